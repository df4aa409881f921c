/*
 * Stand-in for the KS3 client library's CompletionParam (the library can't be had here):
 * the body of an LLM completion: messages (role and text / image / video parts) and stream.
 */
package com.ksyun.ks3.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CompletionParam {

    private Boolean stream;
    private final List<Message> messages = new ArrayList<>();

    public Boolean getStream() {
        return stream;
    }

    public CompletionParam setStream(boolean stream) {
        this.stream = stream;
        return this;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public CompletionParam addMessage(Message message) {
        messages.add(message);
        return this;
    }

    /** One message: a role and its content parts. */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Message {

        private String role;
        private final List<Map<String, Object>> content = new ArrayList<>();

        public String getRole() {
            return role;
        }

        public Message setRole(String role) {
            this.role = role;
            return this;
        }

        public List<Map<String, Object>> getContent() {
            return content;
        }

        public Message addTextContent(String text) {
            Map<String, Object> part = new LinkedHashMap<>();
            part.put("type", "text");
            part.put("text", text);
            content.add(part);
            return this;
        }

        public Message addImageUrlContent(String url) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("url", url);
            Map<String, Object> part = new LinkedHashMap<>();
            part.put("type", "image_url");
            part.put("image_url", image);
            content.add(part);
            return this;
        }

        /** A video, sampled at fps frames a second. */
        public Message addVideoUrlContent(String url, float fps) {
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("url", url);
            video.put("fps", fps);
            Map<String, Object> part = new LinkedHashMap<>();
            part.put("type", "video_url");
            part.put("video_url", video);
            content.add(part);
            return this;
        }
    }
}
