/*
 * Stand-in for the KS3 client library's PutObjectRequest (the library can't be had here):
 * stores a file, or a stream whose length the metadata gives.
 */
package com.ksyun.ks3.service.request;

import com.ksyun.ks3.dto.ObjectMetadata;

import java.io.File;
import java.io.InputStream;

public class PutObjectRequest extends Ks3WebServiceRequest {

    private final String bucket;
    private final String key;
    private File file;
    private InputStream inputStream;
    private ObjectMetadata objectMeta;

    public PutObjectRequest(String bucket, String key, File file) {
        this.bucket = bucket;
        this.key = key;
        this.file = file;
    }

    public PutObjectRequest(String bucket, String key, InputStream inputStream, ObjectMetadata objectMeta) {
        this.bucket = bucket;
        this.key = key;
        this.inputStream = inputStream;
        this.objectMeta = objectMeta;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public ObjectMetadata getObjectMeta() {
        return objectMeta;
    }
}
