/*
 * Runs MediaProcessDemo's snapshot, video info, save-as and async process methods against a stub
 * root holding a 40-byte video in bucketName, checking image sizes and printed fields. The async
 * job on video/source.avi runs twice. First the source is missing, so the stored job is Failed
 * with NoSuchKey. After the source is put, the job is Success and its output in mybucket holds the
 * source's 7 bytes. Finally getAsyncProcess prints NoSuchProcess.
 */
package com.ksyun.ks3.demo;

import com.ksyun.ks3.dto.GetAsyncProcessResult;
import com.ksyun.ks3.stub.ObjectService;
import org.junit.Rule;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MediaProcessDemoTest {

    @Rule
    public DemoRun run = new DemoRun("bucketName", "mybucket");

    @Test
    public void snapshotInfoSaveasAndAsyncJobs() throws Exception {
        ObjectService.putObject("bucketName", "video/source.mp4", new byte[40]);
        MediaProcessDemo demo = new MediaProcessDemo();

        // The demo saves its snapshot to the fixed /path/to/snapshot.jpg: checked where writable.
        File snapshot = new File("/path/to/snapshot.jpg");
        // Recorded before the run. If the demo had to create /path/to, the test removes those two
        // folders afterwards; folders that already existed are left alone.
        boolean made = !snapshot.getParentFile().exists();
        String shot = DemoRun.out(demo::getObjectWithProcess);
        // The success message is the only sign the fixed path was writable. When it was not, the
        // demo must report the IOException instead.
        if (shot.contains("视频截帧成功")) {
            BufferedImage image = ImageIO.read(snapshot);
            assertEquals(800, image.getWidth());
            assertEquals(450, image.getHeight());
            assertTrue(shot.contains("Content Type: image/jpeg"));
            snapshot.delete();
            if (made) {
                snapshot.getParentFile().delete();
                snapshot.getParentFile().getParentFile().delete();
            }
        } else {
            assertTrue(shot, shot.startsWith("IOException occurred"));
        }

        String info = DemoRun.out(demo::getVideoInfo);
        assertTrue(info, info.contains("\"key\" : \"video/source.mp4\"") && info.contains("\"size\" : 40"));

        String saved = DemoRun.out(demo::processObject);
        assertTrue(saved, saved.contains("目标对象: output/snapshot.png"));
        // The save-as key is stored in the bucket folder as one percent-encoded file name, so
        // output/snapshot.png becomes output%2Fsnapshot.png.
        BufferedImage png = ImageIO.read(new File(run.root(), "mybucket/output%2Fsnapshot.png"));
        assertEquals(800, png.getWidth());
        assertEquals(600, png.getHeight());

        // video/source.avi is missing: the job is recorded as Failed with the error code.
        Matcher id = Pattern.compile("processId: (\\S+)").matcher(DemoRun.out(demo::asyncProcessObject));
        assertTrue(id.find());
        GetAsyncProcessResult job = demo.initKs3Client().getAsyncProcess("bucketName", id.group(1));
        assertEquals("Failed", job.getStatus());
        assertEquals("NoSuchKey", job.getCode());
        // The failed job still keeps its parsed params and its callback URL.
        assertEquals("1920x1080", job.getParams().get("s"));
        assertEquals("https://biz.example.com/ks3/callback", job.getCallbackUrl());
        String list = DemoRun.out(demo::listAsyncProcess);
        assertTrue(list, list.contains("processId=" + id.group(1) + ", status=Failed, objectKey=video/source.avi"));

        ObjectService.putObject("bucketName", "video/source.avi", new byte[7]);
        id = Pattern.compile("processId: (\\S+)").matcher(DemoRun.out(demo::asyncProcessObject));
        assertTrue(id.find());
        job = demo.initKs3Client().getAsyncProcess("bucketName", id.group(1));
        assertEquals("Success", job.getStatus());
        assertEquals("output/sample.mp4", job.getOutputs().get(0).getObjectKey());
        // 7 bytes: the output is the source object's content, written to mybucket as
        // output/sample.mp4.
        assertEquals(7, ObjectService.objectFile("mybucket", "output/sample.mp4").length());

        String unknown = DemoRun.out(demo::getAsyncProcess);
        assertTrue(unknown, unknown.contains("Error Code: NoSuchProcess"));
    }
}
