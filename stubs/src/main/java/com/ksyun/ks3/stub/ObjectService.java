/*
 * Part of the in-process stand-in for the KS3 service (no KS3 service can be had here):
 * buckets and objects on local disk. Each folder directly under StubService.root() is a bucket
 * (made by hand with mkdir); each object is one file in it named by the URL-encoded key.
 * Multipart uploads keep their parts under the hidden folder ".multipart" of the root.
 */
package com.ksyun.ks3.stub;

import com.ksyun.ks3.dto.PartETag;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.exception.Ks3ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

public final class ObjectService {

    /** One entry of a listing page: an object file or a common prefix. */
    public static final class Entry {
        public final String key;
        public final File file;
        public final boolean commonPrefix;

        Entry(String key, File file, boolean commonPrefix) {
            this.key = key;
            this.file = file;
            this.commonPrefix = commonPrefix;
        }
    }

    /** One listing page. */
    public static final class Page {
        public final List<Entry> entries = new ArrayList<>();
        public boolean truncated;
        /** The last entry of the page (key or common prefix), where the next page starts after. */
        public String last;
    }

    private ObjectService() {
    }

    public static ServiceError error(int status, String code, String message) {
        return new ServiceError(status, code, message);
    }

    /** Thrown by the service; the client turns it into Ks3ServiceException with a request id. */
    public static final class ServiceError extends RuntimeException {
        public final int status;
        public final String code;

        ServiceError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        public Ks3ServiceException toException(String requestId) {
            return new Ks3ServiceException(status, code, getMessage(), requestId);
        }
    }

    /**
     * Only a missing or empty access key is refused; no signature or secret is checked, while the
     * real service verifies request signatures and rejects a mismatch.
     */
    public static void checkAccess(String accessKey) {
        if (accessKey == null || accessKey.isEmpty()) {
            throw error(403, "AccessDenied", "Access denied: the request carries no access key.");
        }
    }

    public static File bucketDir(String bucket) {
        if (bucket == null || bucket.isEmpty() || bucket.startsWith(".") || bucket.contains("/")
                || bucket.contains(File.separator)) {
            throw error(404, "NoSuchBucket", "The specified bucket does not exist: " + bucket);
        }
        File dir = new File(StubService.root(), bucket);
        if (!dir.isDirectory()) {
            throw error(404, "NoSuchBucket", "The specified bucket does not exist: " + bucket);
        }
        return dir;
    }

    public static String encodeKey(String key) {
        try {
            String name = URLEncoder.encode(key, "UTF-8");
            // a leading '.' would make "." / ".." or a hidden file: keep it encoded
            return name.startsWith(".") ? "%2E" + name.substring(1) : name;
        } catch (UnsupportedEncodingException e) {
            throw new Ks3ClientException(e);
        }
    }

    public static String decodeKey(String name) {
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The object's file, or 404 NoSuchBucket / NoSuchKey. */
    public static File objectFile(String bucket, String key) {
        File file = new File(bucketDir(bucket), encodeKey(checkKey(key)));
        if (!file.isFile()) {
            throw error(404, "NoSuchKey", "The specified key does not exist: " + key);
        }
        return file;
    }

    private static String checkKey(String key) {
        if (key == null || key.isEmpty()) {
            throw new Ks3ClientException("object key is empty");
        }
        return key;
    }

    /** Writes up to length bytes (all when length < 0) of in as the object, atomically. */
    public static File putObject(String bucket, String key, InputStream in, long length) {
        File dir = bucketDir(bucket);
        File target = new File(dir, encodeKey(checkKey(key)));
        File tmp = new File(dir, ".tmp-" + UUID.randomUUID());
        try {
            try (OutputStream out = new FileOutputStream(tmp)) {
                copy(in, out, length);
            }
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
            return target;
        } catch (IOException e) {
            tmp.delete();
            throw new Ks3ClientException("writing object " + key + " failed", e);
        }
    }

    public static File putObject(String bucket, String key, byte[] data) {
        return putObject(bucket, key, new java.io.ByteArrayInputStream(data), data.length);
    }

    public static void deleteObject(String bucket, String key) {
        File file = objectFile(bucket, key);
        if (!file.delete()) {
            throw new Ks3ClientException("deleting object " + key + " failed");
        }
    }

    /** Copies bytes begin..end (inclusive; whole object when begin < 0) of the source. */
    public static File copyObject(String srcBucket, String srcKey, String dstBucket, String dstKey,
                                  long begin, long end) {
        File src = objectFile(srcBucket, srcKey);
        bucketDir(dstBucket);
        try (InputStream in = openRange(src, begin, end)) {
            return putObject(dstBucket, dstKey, in, -1);
        } catch (IOException e) {
            throw new Ks3ClientException(e);
        }
    }

    /** Opens bytes begin..end of the file (inclusive; to the end when end < begin or past it). */
    public static InputStream openRange(File file, long begin, long end) throws IOException {
        long size = file.length();
        if (begin < 0) {
            begin = 0;
            end = size - 1;
        }
        if (size > 0 && begin >= size) {
            throw error(416, "InvalidRange", "The requested range is not satisfiable: " + begin + "-" + end
                    + " of " + size);
        }
        if (end < begin || end >= size) {
            end = size - 1;
        }
        FileInputStream in = new FileInputStream(file);
        long skip = begin;
        while (skip > 0) {
            long n = in.skip(skip);
            if (n <= 0) {
                break;
            }
            skip -= n;
        }
        return new LimitedInputStream(in, Math.max(0, end - begin + 1));
    }

    /** ETags already computed, by file path, with the length and time they were computed for. */
    private static final java.util.Map<String, String[]> ETAGS = new java.util.concurrent.ConcurrentHashMap<>();

    public static String etag(File file) {
        String stamp;
        try {
            java.nio.file.attribute.BasicFileAttributes a =
                    Files.readAttributes(file.toPath(), java.nio.file.attribute.BasicFileAttributes.class);
            stamp = a.fileKey() + "/" + a.size() + "/" + a.lastModifiedTime().toMillis();
        } catch (IOException e) {
            throw new Ks3ClientException(e);
        }
        String[] known = ETAGS.get(file.getAbsolutePath());
        if (known != null && known[0].equals(stamp)) {
            return known[1];
        }
        String etag = md5(file);
        ETAGS.put(file.getAbsolutePath(), new String[] {stamp, etag});
        return etag;
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                md5.update(buf, 0, n);
            }
            return hex(md5.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new Ks3ClientException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * One page of the bucket's keys after {@code after}, under {@code prefix}, with keys that
     * hold the delimiter after the prefix rolled up into common prefixes.
     */
    public static Page list(String bucket, String prefix, String after, String delimiter, int maxKeys) {
        File dir = bucketDir(bucket);
        String p = prefix == null ? "" : prefix;
        String d = delimiter == null || delimiter.isEmpty() ? null : delimiter;
        String a = after == null ? "" : after;
        TreeMap<String, File> keys = new TreeMap<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                String key = f.getName().startsWith(".") || !f.isFile() ? null : decodeKey(f.getName());
                if (key != null && key.startsWith(p)) {
                    keys.put(key, f);
                }
            }
        }
        Page page = new Page();
        int max = maxKeys <= 0 ? 1000 : maxKeys;
        String lastPrefix = null;
        for (java.util.Map.Entry<String, File> e : keys.entrySet()) {
            String key = e.getKey();
            String common = null;
            if (d != null) {
                int i = key.indexOf(d, p.length());
                if (i >= 0) {
                    common = key.substring(0, i + d.length());
                }
            }
            String name = common != null ? common : key;
            if (name.compareTo(a) <= 0 || name.equals(lastPrefix)) {
                continue;
            }
            if (page.entries.size() == max) {
                page.truncated = true;
                break;
            }
            page.entries.add(new Entry(name, common != null ? null : e.getValue(), common != null));
            page.last = name;
            lastPrefix = common;
        }
        return page;
    }

    // ---- multipart upload: parts in <root>/.multipart/<uploadId>/<partNumber> ----

    private static File uploadDir(String uploadId, boolean mustExist) {
        File dir = new File(new File(StubService.root(), ".multipart"), uploadId == null ? "" : uploadId);
        if (mustExist && (uploadId == null || uploadId.isEmpty() || uploadId.contains("/")
                || !dir.isDirectory())) {
            throw error(404, "NoSuchUpload", "The specified upload does not exist: " + uploadId);
        }
        return dir;
    }

    public static String initiateMultipartUpload(String bucket, String key) {
        bucketDir(bucket);
        String uploadId = UUID.randomUUID().toString().replace("-", "");
        File dir = uploadDir(uploadId, false);
        dir.mkdirs();
        writeString(new File(dir, "target"), bucket + "\n" + checkKey(key));
        return uploadId;
    }

    private static void checkUpload(File dir, String bucket, String key) {
        if (!readString(new File(dir, "target")).equals(bucket + "\n" + key)) {
            throw error(404, "NoSuchUpload", "The upload " + dir.getName() + " is not for " + bucket + "/" + key);
        }
    }

    /** Stores the part and returns its ETag. */
    public static String uploadPart(String bucket, String key, String uploadId, int partNumber,
                                    InputStream in, long length) {
        File dir = uploadDir(uploadId, true);
        checkUpload(dir, bucket, key);
        File part = partFile(dir, partNumber);
        File tmp = new File(dir, ".tmp-" + UUID.randomUUID());
        try {
            try (OutputStream out = new FileOutputStream(tmp)) {
                copy(in, out, length);
            }
            Files.move(tmp.toPath(), part.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            tmp.delete();
            throw new Ks3ClientException("writing part " + partNumber + " failed", e);
        }
        return etag(part);
    }

    public static String copyPart(String srcBucket, String srcKey, String bucket, String key, String uploadId,
                                  int partNumber, long begin, long end) {
        File src = objectFile(srcBucket, srcKey);
        try (InputStream in = openRange(src, begin, end)) {
            return uploadPart(bucket, key, uploadId, partNumber, in, -1);
        } catch (IOException e) {
            throw new Ks3ClientException(e);
        }
    }

    private static File partFile(File dir, int partNumber) {
        if (partNumber < 1 || partNumber > 10000) {
            throw error(400, "InvalidArgument", "Part number must be in 1..10000: " + partNumber);
        }
        return new File(dir, String.valueOf(partNumber));
    }

    /** Joins the listed parts (number, etag) in order into the object. */
    public static void completeMultipartUpload(String bucket, String key, String uploadId,
                                               List<PartETag> partETags) {
        File dir = uploadDir(uploadId, true);
        checkUpload(dir, bucket, key);
        if (partETags == null || partETags.isEmpty()) {
            throw error(400, "MalformedXML", "The part list is empty.");
        }
        List<File> parts = new ArrayList<>();
        int previous = 0;
        for (PartETag partETag : partETags) {
            int n = partETag.getPartNumber();
            File part = partFile(dir, n);
            String want = partETag.geteTag() == null ? "" : partETag.geteTag().replace("\"", "");
            if (!part.isFile() || !etag(part).equals(want)) {
                throw error(400, "InvalidPart", "Part " + n + " was not uploaded or its ETag doesn't match.");
            }
            if (n <= previous) {
                throw error(400, "InvalidPartOrder", "The parts must be listed in ascending order.");
            }
            previous = n;
            parts.add(part);
        }
        try (InputStream in = new java.io.SequenceInputStream(java.util.Collections.enumeration(openAll(parts)))) {
            putObject(bucket, key, in, -1);
        } catch (IOException e) {
            throw new Ks3ClientException(e);
        }
        deleteTree(dir);
    }

    private static List<InputStream> openAll(List<File> files) throws IOException {
        List<InputStream> list = new ArrayList<>();
        for (File f : files) {
            list.add(new FileInputStream(f));
        }
        return list;
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    static void writeString(File file, String s) {
        try {
            Files.write(file.toPath(), s.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new Ks3ClientException(e);
        }
    }

    static String readString(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new Ks3ClientException(e);
        }
    }

    static void copy(InputStream in, OutputStream out, long length) throws IOException {
        byte[] buf = new byte[65536];
        long left = length < 0 ? Long.MAX_VALUE : length;
        while (left > 0) {
            int n = in.read(buf, 0, (int) Math.min(buf.length, left));
            if (n < 0) {
                break;
            }
            out.write(buf, 0, n);
            left -= n;
        }
    }

    /** Reads at most limit bytes of the stream it wraps. */
    static final class LimitedInputStream extends java.io.FilterInputStream {
        private long left;

        LimitedInputStream(InputStream in, long limit) {
            super(in);
            this.left = limit;
        }

        @Override
        public int read() throws IOException {
            if (left <= 0) {
                return -1;
            }
            int b = in.read();
            if (b >= 0) {
                left--;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (left <= 0) {
                return -1;
            }
            int n = in.read(b, off, (int) Math.min(len, left));
            if (n > 0) {
                left -= n;
            }
            return n;
        }

        @Override
        public long skip(long n) throws IOException {
            long s = in.skip(Math.min(n, left));
            left -= s;
            return s;
        }

        @Override
        public int available() throws IOException {
            return (int) Math.min(in.available(), left);
        }
    }
}
