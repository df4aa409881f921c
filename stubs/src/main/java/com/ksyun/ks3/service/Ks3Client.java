/*
 * Stand-in for the KS3 client library's Ks3Client (the library can't be had here).
 * Instead of sending HTTP requests it hands each one to the in-process stand-in service
 * (com.ksyun.ks3.stub), which keeps the data under StubService.root(). Every call gets a fresh
 * request id, carried by the result or by the Ks3ServiceException it throws.
 */
package com.ksyun.ks3.service;

import com.ksyun.ks3.AutoAbortInputStream;
import com.ksyun.ks3.dto.Authorization;
import com.ksyun.ks3.dto.AsyncProcessObjectResult;
import com.ksyun.ks3.dto.CompleteMultipartUploadResult;
import com.ksyun.ks3.dto.CompletionResult;
import com.ksyun.ks3.dto.GetAsyncProcessResult;
import com.ksyun.ks3.dto.ListAsyncProcessResult;
import com.ksyun.ks3.dto.ProcessObjectResult;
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
import com.ksyun.ks3.http.Request;
import com.ksyun.ks3.service.request.CompleteMultipartUploadRequest;
import com.ksyun.ks3.service.request.CompletionRequest;
import com.ksyun.ks3.service.request.ListAsyncProcessRequest;
import com.ksyun.ks3.service.request.ScanObjectsRequest;
import com.ksyun.ks3.service.task.Ks3ObjectListIterator;
import com.ksyun.ks3.service.task.ObjectSummaryHandler;
import com.ksyun.ks3.service.request.CopyObjectRequest;
import com.ksyun.ks3.service.request.CopyPartRequest;
import com.ksyun.ks3.service.request.GetObjectRequest;
import com.ksyun.ks3.service.request.HeadObjectRequest;
import com.ksyun.ks3.service.request.InitiateMultipartUploadRequest;
import com.ksyun.ks3.service.request.ListObjectsRequest;
import com.ksyun.ks3.service.request.ListObjectsV2Request;
import com.ksyun.ks3.service.request.PutObjectRequest;
import com.ksyun.ks3.service.request.UploadPartRequest;
import com.ksyun.ks3.stub.LlmService;
import com.ksyun.ks3.stub.MediaService;
import com.ksyun.ks3.stub.ObjectService;
import com.ksyun.ks3.stub.StubService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Phaser;
import java.util.concurrent.Semaphore;

/**
 * Unlike the library's client, which sends signed HTTP requests to an endpoint taken from its
 * configuration, this one reads the Ks3ClientConfig given to withKs3config only in toString.
 * shutdown only sets a flag, after which call throws Ks3ClientException. Most operations pass a
 * lambda to call. call checks the access key id with ObjectService.checkAccess before running the
 * lambda, then stamps the request id on any Ks3Result. It turns a ServiceError into the exception
 * built for that id, and an IOException into Ks3ClientException.
 */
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
            fill(page, listing.getObjectSummaries(), listing.getCommonPrefixes());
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
            fill(page, listing.getObjectSummaries(), listing.getCommonPrefixes());
            listing.setTruncated(page.truncated);
            if (page.truncated) {
                listing.setNextContinuationToken(
                        Base64.getUrlEncoder().encodeToString(page.last.getBytes(StandardCharsets.UTF_8)));
            }
            return listing;
        });
    }

    private static int maxKeys(Integer maxKeys) {
        return maxKeys == null || maxKeys == 0 ? 1000 : maxKeys;
    }

    private static void fill(ObjectService.Page page, java.util.List<Ks3ObjectSummary> summaries,
                             java.util.List<String> commonPrefixes) {
        for (ObjectService.Entry entry : page.entries) {
            if (entry.commonPrefix) {
                commonPrefixes.add(entry.key);
                continue;
            }
            Ks3ObjectSummary summary = new Ks3ObjectSummary();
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
            InputStream in;
            if (request.getProcess() != null) {
                MediaService.Output output = MediaService.render(request.getBucket(), request.getKey(),
                        MediaService.parse(request.getProcess()));
                in = new ByteArrayInputStream(output.data);
                meta.setContentLength(output.data.length);
                meta.setContentType(output.contentType);
                meta.setETag(null);
            } else {
                in = ObjectService.openRange(file, request.getRangeStart(), request.getRangeEnd());
            }
            if (request.getProcess() == null && request.getRangeStart() >= 0) {
                long end = request.getRangeEnd() < request.getRangeStart() || request.getRangeEnd() >= file.length()
                        ? file.length() - 1 : request.getRangeEnd();
                meta.setContentLength(Math.max(0, end - request.getRangeStart() + 1));
            }
            Ks3Object object = new Ks3Object();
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
            return result;
        });
    }

    /** Gets the object (or its processed form) into the file, making its folder; returns its metadata. */
    public ObjectMetadata getObjectToFile(GetObjectRequest request, File file) throws IOException {
        Ks3Object object = getObject(request).getObject();
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            object.getObjectContent().abort();
            throw new IOException("cannot make folder " + parent);
        }
        try (InputStream in = object.getObjectContent();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        return object.getObjectMetadata();
    }

    /** Gets the object (or its processed form) as UTF-8 text. */
    public String getObjectAsString(GetObjectRequest request) throws IOException {
        try (InputStream in = getObject(request).getObject().getObjectContent()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    // ---- listing helpers: iterator and scanner ----

    public Ks3ObjectListIterator newObjectListIterator(ListObjectsV2Request request) {
        return new Ks3ObjectListIterator(this, request);
    }

    /**
     * Hands every object under the request's prefix to the handler, and every failure to its
     * onError. Prefixes down to maxDepthOfParallelism "/" levels below the prefix become jobs of
     * their own on `parallel` threads; when `jobs` jobs are already queued a job runs in the
     * thread that found it. Handler calls never overlap. Returns when the scan is over.
     */
    public void scanObjects(ScanObjectsRequest request, ObjectSummaryHandler handler) {
        ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, request.getParallel()));
        Semaphore queued = new Semaphore(Math.max(1, request.getJobs()));
        Phaser running = new Phaser(1);
        try {
            scanJob(request, handler, pool, queued, running, request.getPrefix(), 0);
            running.arriveAndAwaitAdvance();
        } finally {
            pool.shutdown();
        }
    }

    private void scanJob(ScanObjectsRequest request, ObjectSummaryHandler handler, ExecutorService pool,
                         Semaphore queued, Phaser running, String prefix, int depth) {
        ListObjectsV2Request list = new ListObjectsV2Request(request.getBucket(), prefix);
        if (depth < request.getMaxDepthOfParallelism()) {
            list.setDelimiter("/");
        }
        try {
            Ks3ObjectListIterator pages = newObjectListIterator(list);
            while (pages.hasNext()) {
                ObjectListingV2 page = pages.next();
                synchronized (handler) {
                    for (Ks3ObjectSummary summary : page.getObjectSummaries()) {
                        handler.handle(summary);
                    }
                }
                for (String sub : page.getCommonPrefixes()) {
                    if (queued.tryAcquire()) {
                        running.register();
                        pool.execute(() -> {
                            try {
                                scanJob(request, handler, pool, queued, running, sub, depth + 1);
                            } finally {
                                queued.release();
                                running.arriveAndDeregister();
                            }
                        });
                    } else {
                        scanJob(request, handler, pool, queued, running, sub, depth + 1);
                    }
                }
            }
        } catch (RuntimeException e) {
            synchronized (handler) {
                handler.onError(e);
            }
        }
    }

    // ---- media processing ----

    /** Runs the process on the object and stores the output where its sys/saveas says. */
    public ProcessObjectResult processObject(String bucket, String key, String process) {
        return call(id -> {
            java.util.List<MediaService.Op> ops = MediaService.parse(process);
            String[] target = MediaService.saveAs(ops, bucket);
            if (target == null) {
                throw ObjectService.error(400, "InvalidArgument", "processObject needs sys/saveas.");
            }
            MediaService.Output output = MediaService.render(bucket, key, ops);
            File file = ObjectService.putObject(target[0], target[1], output.data);
            ProcessObjectResult result = new ProcessObjectResult();
            result.setStatus("success");
            result.setBucket(target[0]);
            result.setObject(target[1]);
            result.setFileSize(file.length());
            return result;
        });
    }

    public AsyncProcessObjectResult asyncProcessObject(String bucket, String key, String process) {
        return call(id -> {
            AsyncProcessObjectResult result = new AsyncProcessObjectResult();
            result.setProcessId(MediaService.submit(bucket, key, process).getProcessId());
            return result;
        });
    }

    public GetAsyncProcessResult getAsyncProcess(String bucket, String processId) {
        return call(id -> MediaService.get(bucket, processId));
    }

    public ListAsyncProcessResult listAsyncProcess(ListAsyncProcessRequest request) {
        return call(id -> {
            java.util.List<GetAsyncProcessResult> all = MediaService.list(request.getBucket(),
                    request.getProcessType(), request.getStatus());
            int max = request.getMaxResults() == null ? 100 : Integer.parseInt(request.getMaxResults());
            int from = 0;
            String token = request.getNextToken();
            if (token != null && !token.isEmpty()) {
                from = -1;
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getProcessId().equals(token)) {
                        from = i;
                    }
                }
                if (from < 0) {
                    throw ObjectService.error(400, "InvalidArgument", "The next token is not valid: " + token);
                }
            }
            int to = Math.min(all.size(), from + max);
            ListAsyncProcessResult result = new ListAsyncProcessResult();
            result.setAsyncProcesses(new java.util.ArrayList<>(all.subList(from, to)));
            result.setNextToken(to < all.size() ? all.get(to).getProcessId() : null);
            return result;
        });
    }

    // ---- LLM completions ----

    public CompletionResult llmCompletions(CompletionRequest request) {
        request.validateParams();
        Request http = new Request();
        request.buildRequest(http);
        return call(id -> {
            LlmService.Answer answer = LlmService.complete(http.getBucket(), http.getContent(), id);
            CompletionResult result = new CompletionResult();
            result.setContent(new ByteArrayInputStream(answer.body));
            return result;
        });
    }

    // ---- multipart upload ----

    @Override
    public InitiateMultipartUploadResult initiateMultipartUpload(InitiateMultipartUploadRequest request) {
        return call(id -> {
            InitiateMultipartUploadResult result = new InitiateMultipartUploadResult();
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
            return result;
        });
    }

    @Override
    public CompleteMultipartUploadResult completeMultipartUpload(CompleteMultipartUploadRequest request) {
        return call(id -> {
            ObjectService.completeMultipartUpload(request.getBucket(), request.getKey(),
                    request.getUploadId(), request.getPartETags());
            return new CompleteMultipartUploadResult();
        });
    }

    @Override
    public String toString() {
        return "Ks3Client(" + auth + ", " + ks3config + ")";
    }
}
