package com.ksyun.ks3.demo;

import com.ksyun.ks3.dto.CompletionParam;
import com.ksyun.ks3.dto.CompletionResult;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.exception.Ks3ServiceException;
import com.ksyun.ks3.service.Ks3Client;
import com.ksyun.ks3.service.request.CompletionRequest;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Completions API Usage Example
 */
public class LlmCompletionsDemo extends InitKs3ClientDemo {

    /**
     * Call the completions API
     * Example: Obtain JSON response
     */
    public void completionsWithJsonResponse() {
        // The inner try-with-resources closes the response stream before the finally block shuts
        // this client down.
        Ks3Client ks3Client = initKs3Client();

        try {
            // Create CompletionParam
            CompletionParam param = new CompletionParam()
                    .addMessage(new CompletionParam.Message()
                            .setRole("user")
                            .addTextContent("请描述这张图片的内容")
                            .addImageUrlContent("ks3://bucket-name/path/to/image.jpg"));

            // Create CompletionRequest
            CompletionRequest request = new CompletionRequest("bucket-name", param);

            // Send request
            CompletionResult result = ks3Client.llmCompletions(request);

            // Read JSON response content
            try (InputStream content = result.getContent()) {
                // try-with-resources accepts a null resource and skips closing it, so a null
                // content stream prints nothing and the method ends without error.
                if (content != null) {
                    // Read the whole response body into a string
                    byte[] bytes = new byte[4096];
                    int bytesRead;
                    // Collects the whole body in memory, so the full JSON reply must fit in the
                    // heap. 4096 is only the chunk size for each read, not a limit on body length.
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // read returns -1 at end of stream. The bytes are decoded once at the end, so a
                    // character split between two reads stays whole.
                    while ((bytesRead = content.read(bytes)) != -1) {
                        // Only the first bytesRead bytes of the buffer are valid after each read.
                        // For example, a 5000-byte body may arrive as 4096 and then 904 bytes, and
                        // copying the whole buffer the second time would append 3192 stale bytes.
                        body.write(bytes, 0, bytesRead);
                    }
                    System.out.println("JSON 响应: " + new String(body.toByteArray(), StandardCharsets.UTF_8));
                }
            }

        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } catch (IOException e) {
            // Catches failures from reading or closing the content stream inside the
            // try-with-resources block.
            System.out.println("IOException occurred while reading response content.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }

    /**
     * Call the completions API
     * Example: Stream response using Server-Sent Events (SSE)
     */
    public void completionsWithSseResponse() {
        // Same client lifecycle as the JSON method: the stream closes first, then finally shuts
        // the client down.
        Ks3Client ks3Client = initKs3Client();

        try {
            // Create CompletionParam with streaming enabled
            CompletionParam param = new CompletionParam()
                    .setStream(true)
                    .addMessage(new CompletionParam.Message()
                            .setRole("user")
                            .addTextContent("请分析这段视频的内容")
                            .addVideoUrlContent("ks3://bucket-name/path/to/video.mp4", 1.0f));

            // Create CompletionRequest
            CompletionRequest request = new CompletionRequest("bucket-name", param);

            // Send request
            CompletionResult result = ks3Client.llmCompletions(request);

            // Read SSE response stream
            try (InputStream content = result.getContent()) {
                if (content != null) {
                    // Parse SSE format using BufferedReader
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(content, StandardCharsets.UTF_8));
                    String line;
                    // Collects the data lines of the current event. It is emptied after each
                    // printed event so that events do not run together.
                    StringBuilder eventData = new StringBuilder();
                    // readLine strips the line terminator, so the blank line that ends an SSE
                    // event arrives as an empty string. For example, "data: {"x":1}" gives
                    // substring(5) " {"x":1}", which is trimmed to {"x":1}. Two data lines in one
                    // event are joined with no separator.
                    while ((line = reader.readLine()) != null) {
                        if (line.isEmpty()) {
                            // Empty line indicates end of an event, process accumulated data
                            if (eventData.length() > 0) {
                                // The length check skips blank lines that have no pending data,
                                // such as two blank lines in a row.
                                System.out.println("SSE Event: " + eventData);
                                eventData.setLength(0);
                            }
                        } else if (line.startsWith("data:")) {
                            // SSE data line
                            eventData.append(line.substring(5).trim());
                        } else if (line.startsWith("event:")) {
                            // SSE event type line
                            System.out.println("SSE Event Type: " + line.substring(6).trim());
                        } else if (line.startsWith("id:")) {
                            // SSE event ID line
                            System.out.println("SSE Event ID: " + line.substring(3).trim());
                        } else {
                            // Other lines, may be part of data
                            eventData.append(line);
                        }
                    }
                    // Process remaining data
                    if (eventData.length() > 0) {
                        // Prints a last event when the stream ends without a trailing blank line;
                        // without this it would be dropped.
                        System.out.println("SSE Event: " + eventData);
                    }
                }
            }

        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException occurred, which means the request was made to KS3, but KS3 returned an error response for some reason.");
            System.out.println("Error Message: " + e.getErrorMessage());
            System.out.println("Error Code: " + e.getErrorCode());
            System.out.println("Request ID: " + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException occurred, which means the client encountered an internal error while trying to communicate with KS3.");
            System.out.println("Error Message: " + e.getMessage());
        } catch (IOException e) {
            // Catches failures from reading the SSE lines or closing the stream.
            System.out.println("IOException occurred while reading response content.");
            System.out.println("Error Message: " + e.getMessage());
        } finally {
            ks3Client.shutdown();
        }
    }
}
