/*
 * Puts an image and a video into the stub root and runs LlmCompletionsDemo's JSON and streamed
 * completions, checking that the answers name each object with its type and size. A subclass
 * limits each read of the returned content to two bytes, to check that multibyte UTF-8 text still
 * prints whole. Deleting the video then makes the streamed call print a NoSuchKey error and no
 * events.
 */
package com.ksyun.ks3.demo;

import com.ksyun.ks3.dto.Authorization;
import com.ksyun.ks3.dto.CompletionResult;
import com.ksyun.ks3.service.Ks3Client;
import com.ksyun.ks3.service.request.CompletionRequest;
import com.ksyun.ks3.stub.ObjectService;
import org.junit.Rule;
import org.junit.Test;

import java.io.FilterInputStream;
import java.io.IOException;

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
        // More than one event before the closing [DONE] line shows the answer arrived in pieces,
        // not as one body.
        assertTrue(DemoRun.count(sse, "SSE Event: {") > 1);
        assertTrue(sse, sse.contains("(video, ") && sse.contains("34 ") && sse.endsWith("SSE Event: [DONE]\n"));

        // a body read two bytes at a time still prints whole characters
        LlmCompletionsDemo trickle = new LlmCompletionsDemo() {
            @Override
            public Ks3Client initKs3Client() {
                return new Ks3Client(new Authorization("yourAccessKey", "yourSecretKey")) {
                    @Override
                    public CompletionResult llmCompletions(CompletionRequest request) {
                        CompletionResult result = super.llmCompletions(request);
                        result.setContent(new FilterInputStream(result.getContent()) {
                            @Override
                            public int read(byte[] b, int off, int len) throws IOException {
                                // Caps every array read at two bytes, which forces many short
                                // reads.
                                return super.read(b, off, Math.min(len, 2));
                            }
                        });
                        return result;
                    }
                };
            }
        };
        json = DemoRun.out(trickle::completionsWithJsonResponse);
        assertTrue(json, json.contains("请描述这张图片的内容"));

        ObjectService.deleteObject("bucket-name", "path/to/video.mp4");
        String missing = DemoRun.out(demo::completionsWithSseResponse);
        // Zero events: the missing object must fail the call before any event is printed.
        assertEquals(0, DemoRun.count(missing, "SSE Event"));
        assertTrue(missing, missing.contains("Error Code: NoSuchKey"));
    }
}
