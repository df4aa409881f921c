/*
 * Stand-in for the KS3 client library's Ks3Client (the library can't be had here).
 * Instead of sending HTTP requests it hands each one to the in-process stand-in service
 * (com.ksyun.ks3.stub), which keeps the data under StubService.root(). Every call gets a fresh
 * request id, carried by the result or by the Ks3ServiceException it throws.
 */
package com.ksyun.ks3.service;

import com.ksyun.ks3.AutoAbortInputStream;
import com.ksyun.ks3.dto.Authorization;
import com.ksyun.ks3.dto.CompleteMultipartUploadResult;
import com.ksyun.ks3.dto.CopyResult;
import com.ksyun.ks3.dto.GetObjectResult;
import com.ksyun.ks3.dto.HeadBucketResult;
import com.ksyun.ks3.dto.HeadObjectResult;
import com.ksyun.ks3.dto.InitiateMultipartUploadResult;
import com.ksyun.ks3.dto.Ks3Object;
import com.ksyun.ks3.dto.Ks3ObjectSummary;
import com.ksyun.ks3.dto.Ks3Result;
import com.ksyun.ks3.dto.ObjectListing;
import com.ksyun.ks3.dto.ObjectListingV2;
import com.ksyun.ks3.dto.ObjectMetadata;
import com.ksyun.ks3.dto.PartETag;
import com.ksyun.ks3.dto.PutObjectResult;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.service.request.CompleteMultipartUploadRequest;
import com.ksyun.ks3.service.request.CopyObjectRequest;
import com.ksyun.ks3.service.request.CopyPartRequest;
import com.ksyun.ks3.service.request.GetObjectRequest;
import com.ksyun.ks3.service.request.HeadObjectRequest;
import com.ksyun.ks3.service.request.InitiateMultipartUploadRequest;
import com.ksyun.ks3.service.request.ListObjectsRequest;
import com.ksyun.ks3.service.request.ListObjectsV2Request;
import com.ksyun.ks3.service.request.PutObjectRequest;
import com.ksyun.ks3.service.request.UploadPartRequest;
import com.ksyun.ks3.stub.ObjectService;
import com.ksyun.ks3.stub.StubService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

public class Ks3Client implements Ks3 {

    /** One call to the stand-in service. */
    protected interface Call<T> {
        T run(String requestId) throws IOException;
    }

    private volatile Authorization auth;
    private Ks3ClientConfig ks3config = new Ks3ClientConfig();
    private volatile boolean shutdown;

    public Ks3Client(Authorization auth) {
        this.auth = auth;
    }

    public Ks3Client withKs3config(Ks3ClientConfig ks3config) {
        this.ks3config = ks3config;
        return this;
    }

    public Ks3ClientConfig getKs3config() {
        return ks3config;
    }

    @Override
    public void setAuth(Authorization auth) {
        this.auth = auth;
    }

    @Override
    public void shutdown() {
        shutdown = true;
    }

    /** Runs the call as the service would: credentials checked, errors turned into exceptions. */
    protected <T> T call(Call<T> call) {
        if (shutdown) {
            throw new Ks3ClientException("the client has been shut down");
        }
        String requestId = StubService.newRequestId();
        try {
            Authorization a = auth;
            ObjectService.checkAccess(a == null ? null : a.getAccessKeyId());
            T result = call.run(requestId);
            if (result instanceof Ks3Result) {
                ((Ks3Result) result).setRequestId(requestId);
            }
            return result;
        } catch (ObjectService.ServiceError e) {
            throw e.toException(requestId);
        } catch (IOException e) {
            throw new Ks3ClientException(e.getMessage(), e);
        }
    }

    @Override
    public HeadBucketResult headBucket(String bucket) {
        return call(id -> {
            ObjectService.bucketDir(bucket);
            HeadBucketResult result = new HeadBucketResult();
            result.setStatueCode(200);
            result.getHeaders().put("x-kss-request-id", id);
            return result;
        });
    }

    // ---- listing ----

    @Override
    public ObjectListing listObjects(String bucket) {
        return listObjects(new ListObjectsRequest(bucket));
    }

    @Override
    public ObjectListing listObjects(String bucket, String prefix) {
        ListObjectsRequest request = new ListObjectsRequest(bucket);
        request.setPrefix(prefix);
        return listObjects(request);
    }

    @Override
    public ObjectListing listObjects(ListObjectsRequest request) {
        return call(id -> {
            int max = maxKeys(request.getMaxKeys());
            ObjectService.Page page = ObjectService.list(request.getBucket(), request.getPrefix(),
                    request.getMarker(), request.getDelimiter(), max);
            ObjectListing listing = new ObjectListing();
            listing.setBucketName(request.getBucket());
            listing.setPrefix(request.getPrefix());
            listing.setDelimiter(request.getDelimiter());
            listing.setMaxKeys(max);
            listing.setMarker(request.getMarker());
            fill(request.getBucket(), page, listing.getObjectSummaries(), listing.getCommonPrefixes());
            listing.setTruncated(page.truncated);
            if (page.truncated) {
                listing.setNextMarker(page.last);
            }
            return listing;
        });
    }

    @Override
    public ObjectListingV2 listObjectsV2(String bucket) {
        return listObjectsV2(new ListObjectsV2Request(bucket));
    }

    @Override
    public ObjectListingV2 listObjectsV2(String bucket, String prefix) {
        return listObjectsV2(new ListObjectsV2Request(bucket, prefix));
    }

    @Override
    public ObjectListingV2 listObjectsV2(ListObjectsV2Request request) {
        return call(id -> {
            int max = maxKeys(request.getMaxKeys());
            String token = request.getContinuationToken();
            String after = null;
            if (token != null && !token.isEmpty()) {
                try {
                    after = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    throw ObjectService.error(400, "InvalidArgument", "The continuation token is not valid.");
                }
            }
            ObjectService.Page page = ObjectService.list(request.getBucket(), request.getPrefix(), after,
                    request.getDelimiter(), max);
            ObjectListingV2 listing = new ObjectListingV2();
            listing.setBucketName(request.getBucket());
            listing.setPrefix(request.getPrefix());
            listing.setDelimiter(request.getDelimiter());
            listing.setMaxKeys(max);
            listing.setContinuationToken(token);
            fill(request.getBucket(), page, listing.getObjectSummaries(), listing.getCommonPrefixes());
            listing.setKeyCount(page.entries.size());
            listing.setTruncated(page.truncated);
            if (page.truncated) {
                listing.setNextContinuationToken(
                        Base64.getUrlEncoder().encodeToString(page.last.getBytes(StandardCharsets.UTF_8)));
            }
            return listing;
        });
    }

    private static int maxKeys(Integer maxKeys) {
        if (maxKeys != null && (maxKeys < 0 || maxKeys > 1000)) {
            throw ObjectService.error(400, "InvalidArgument", "max-keys must be in 0..1000: " + maxKeys);
        }
        return maxKeys == null || maxKeys == 0 ? 1000 : maxKeys;
    }

    private static void fill(String bucket, ObjectService.Page page, java.util.List<Ks3ObjectSummary> summaries,
                             java.util.List<String> commonPrefixes) {
        for (ObjectService.Entry entry : page.entries) {
            if (entry.commonPrefix) {
                commonPrefixes.add(entry.key);
                continue;
            }
            Ks3ObjectSummary summary = new Ks3ObjectSummary();
            summary.setBucketName(bucket);
            summary.setKey(entry.key);
            summary.setSize(entry.file.length());
            summary.setLastModified(new Date(entry.file.lastModified()));
            summary.setLastAccess(new Date(entry.file.lastModified()));
            summary.setETag(ObjectService.etag(entry.file));
            summary.setStorageClass("STANDARD");
            summaries.add(summary);
        }
    }

    // ---- objects ----

    static ObjectMetadata metadata(File file, String key) {
        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentLength(file.length());
        meta.setLastModified(new Date(file.lastModified()));
        meta.setETag(ObjectService.etag(file));
        String type = URLConnection.guessContentTypeFromName(key);
        meta.setContentType(type == null ? "application/octet-stream" : type);
        return meta;
    }

    @Override
    public HeadObjectResult headObject(HeadObjectRequest request) {
        return call(id -> {
            HeadObjectResult result = new HeadObjectResult();
            result.setObjectMetadata(metadata(ObjectService.objectFile(request.getBucket(), request.getKey()),
                    request.getKey()));
            return result;
        });
    }

    @Override
    public GetObjectResult getObject(GetObjectRequest request) {
        return call(id -> {
            File file = ObjectService.objectFile(request.getBucket(), request.getKey());
            ObjectMetadata meta = metadata(file, request.getKey());
            InputStream in = ObjectService.openRange(file, request.getRangeStart(), request.getRangeEnd());
            if (request.getRangeStart() >= 0) {
                long end = request.getRangeEnd() < request.getRangeStart() || request.getRangeEnd() >= file.length()
                        ? file.length() - 1 : request.getRangeEnd();
                meta.setContentLength(Math.max(0, end - request.getRangeStart() + 1));
            }
            Ks3Object object = new Ks3Object();
            object.setBucketName(request.getBucket());
            object.setKey(request.getKey());
            object.setObjectMetadata(meta);
            object.setObjectContent(new AutoAbortInputStream(in));
            GetObjectResult result = new GetObjectResult();
            result.setObject(object);
            return result;
        });
    }

    @Override
    public PutObjectResult putObject(PutObjectRequest request) {
        return call(id -> {
            File file;
            if (request.getFile() != null) {
                try (InputStream in = new FileInputStream(request.getFile())) {
                    file = ObjectService.putObject(request.getBucket(), request.getKey(), in, -1);
                }
            } else {
                ObjectMetadata meta = request.getObjectMeta();
                long length = meta == null ? -1 : meta.getContentLength();
                file = ObjectService.putObject(request.getBucket(), request.getKey(), request.getInputStream(),
                        length);
            }
            PutObjectResult result = new PutObjectResult();
            result.setETag(ObjectService.etag(file));
            return result;
        });
    }

    @Override
    public void deleteObject(String bucket, String key) {
        call(id -> {
            ObjectService.deleteObject(bucket, key);
            return null;
        });
    }

    @Override
    public CopyResult copyObject(CopyObjectRequest request) {
        return call(id -> {
            File file = ObjectService.copyObject(request.getSourceBucket(), request.getSourceKey(),
                    request.getDestinationBucket(), request.getDestinationKey(), -1, -1);
            CopyResult result = new CopyResult();
            result.setETag(ObjectService.etag(file));
            result.setLastModified(new Date(file.lastModified()));
            return result;
        });
    }

    // ---- multipart upload ----

    @Override
    public InitiateMultipartUploadResult initiateMultipartUpload(InitiateMultipartUploadRequest request) {
        return call(id -> {
            InitiateMultipartUploadResult result = new InitiateMultipartUploadResult();
            result.setBucket(request.getBucket());
            result.setKey(request.getKey());
            result.setUploadId(ObjectService.initiateMultipartUpload(request.getBucket(), request.getKey()));
            return result;
        });
    }

    @Override
    public PartETag uploadPart(UploadPartRequest request) {
        return call(id -> new PartETag(request.getPartNumber(), ObjectService.uploadPart(request.getBucket(),
                request.getKey(), request.getUploadId(), request.getPartNumber(), request.getContent(),
                request.getPartSize())));
    }

    @Override
    public CopyResult copyPart(CopyPartRequest request) {
        return call(id -> {
            CopyResult result = new CopyResult();
            result.setETag(ObjectService.copyPart(request.getSourceBucket(), request.getSourceKey(),
                    request.getDestinationBucket(), request.getDestinationKey(), request.getUploadId(),
                    request.getPartNumber(), request.getBeginRange(), request.getEndRange()));
            result.setLastModified(new Date());
            return result;
        });
    }

    @Override
    public CompleteMultipartUploadResult completeMultipartUpload(CompleteMultipartUploadRequest request) {
        return call(id -> {
            File file = ObjectService.completeMultipartUpload(request.getBucket(), request.getKey(),
                    request.getUploadId(), request.getPartETags());
            CompleteMultipartUploadResult result = new CompleteMultipartUploadResult();
            result.setBucket(request.getBucket());
            result.setKey(request.getKey());
            result.setETag(ObjectService.etag(file));
            return result;
        });
    }

    @Override
    public String toString() {
        return "Ks3Client(" + auth + ", " + ks3config + ")";
    }
}
