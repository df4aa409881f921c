/*
 * Part of the in-process stand-in for the KS3 service (no KS3 service can be had here):
 * LLM completions. No model can be had, so the answer is made from the request itself: every
 * ks3://bucket/key the messages name must exist (404 otherwise), and the answer repeats the
 * text and names those objects with their sizes. A JSON body, or server-sent events
 * ("data: ..." lines, a blank line after each event, "data: [DONE]" last) when stream is set.
 */
package com.ksyun.ks3.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class LlmService {

    /** The answer: its body. */
    public static final class Answer {
        public final byte[] body;

        Answer(byte[] body) {
            this.body = body;
        }
    }

    private LlmService() {
    }

    public static Answer complete(String bucket, String body, String requestId) {
        ObjectService.bucketDir(bucket);
        JsonNode request;
        try {
            request = MediaService.JSON.readTree(body);
        } catch (IOException e) {
            throw ObjectService.error(400, "InvalidArgument", "The body is not JSON: " + e.getMessage());
        }
        List<String> texts = new ArrayList<>();
        List<String> objects = new ArrayList<>();
        for (JsonNode message : request.path("messages")) {
            for (JsonNode part : message.path("content")) {
                String type = part.path("type").asText();
                if (type.equals("text")) {
                    texts.add(part.path("text").asText());
                } else if (part.has(type) && part.get(type).has("url")) {
                    String url = part.get(type).get("url").asText();
                    objects.add(url + " (" + type.replace("_url", "") + ", " + size(url) + " bytes)");
                }
            }
        }
        String answer = "[stand-in, no model] You wrote: \"" + String.join(" ", texts) + "\"."
                + (objects.isEmpty() ? "" : " Objects: " + String.join(", ", objects) + ".");
        String id = "chatcmpl-" + requestId;
        long created = System.currentTimeMillis() / 1000;
        if (!request.path("stream").asBoolean(false)) {
            ObjectNode json = MediaService.JSON.createObjectNode();
            json.put("id", id).put("object", "chat.completion").put("created", created);
            ObjectNode choice = json.putArray("choices").addObject();
            choice.put("index", 0);
            choice.putObject("message").put("role", "assistant").put("content", answer);
            choice.put("finish_reason", "stop");
            return new Answer(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder sse = new StringBuilder();
        String[] words = answer.split("(?<= )");
        for (int i = 0; i < words.length; i++) {
            ObjectNode chunk = MediaService.JSON.createObjectNode();
            chunk.put("id", id).put("object", "chat.completion.chunk").put("created", created);
            ArrayNode choices = chunk.putArray("choices");
            ObjectNode choice = choices.addObject();
            choice.put("index", 0);
            ObjectNode delta = choice.putObject("delta");
            if (i == 0) {
                delta.put("role", "assistant");
            }
            delta.put("content", words[i]);
            if (i == words.length - 1) {
                choice.put("finish_reason", "stop");
            }
            sse.append("data: ").append(chunk).append("\n\n");
        }
        sse.append("data: [DONE]\n\n");
        return new Answer(sse.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The size of the object a ks3://bucket/key URL names; 404 when it is missing. */
    private static long size(String url) {
        if (!url.startsWith("ks3://") || url.indexOf('/', 6) < 0) {
            throw ObjectService.error(400, "InvalidArgument", "Not a ks3://bucket/key URL: " + url);
        }
        int slash = url.indexOf('/', 6);
        File file = ObjectService.objectFile(url.substring(6, slash), url.substring(slash + 1));
        return file.length();
    }
}
