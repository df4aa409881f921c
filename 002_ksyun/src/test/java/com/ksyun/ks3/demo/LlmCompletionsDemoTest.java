package com.ksyun.ks3.demo;

import com.ksyun.ks3.stub.ObjectService;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LlmCompletionsDemoTest {

    @Rule
    public DemoRun run = new DemoRun("bucket-name");

    @Test
    public void jsonAndSseAnswerNameTheObjectsAndAMissingOneIs404() {
        ObjectService.putObject("bucket-name", "path/to/image.jpg", new byte[12]);
        ObjectService.putObject("bucket-name", "path/to/video.mp4", new byte[34]);
        LlmCompletionsDemo demo = new LlmCompletionsDemo();

        String json = DemoRun.out(demo::completionsWithJsonResponse);
        assertTrue(json, json.startsWith("JSON 响应: {"));
        assertTrue(json, json.contains("请描述这张图片的内容") && json.contains("ks3://bucket-name/path/to/image.jpg (image, 12 bytes)"));

        String sse = DemoRun.out(demo::completionsWithSseResponse);
        assertTrue(DemoRun.count(sse, "SSE Event: {") > 1);
        assertTrue(sse, sse.contains("(video, ") && sse.contains("34 ") && sse.endsWith("SSE Event: [DONE]\n"));

        ObjectService.deleteObject("bucket-name", "path/to/video.mp4");
        String missing = DemoRun.out(demo::completionsWithSseResponse);
        assertEquals(0, DemoRun.count(missing, "SSE Event"));
        assertTrue(missing, missing.contains("Error Code: NoSuchKey"));
    }
}
