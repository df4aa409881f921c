/*
 * Part of the in-process stand-in for the KS3 service (no KS3 service can be had here):
 * media processing. No transcoder can be had, so: video/snapshot gives a blank image of the
 * asked width/height (a missing side follows 16:9) and format (f_, default jpg); video/info gives
 * JSON about the source object; video/convert passes the source bytes through unchanged;
 * sys/saveas (b_/o_ in URL-safe Base64) stores the output. Async jobs run at once and are
 * recorded as JSON files under the hidden folder ".async-process/<bucket>" of the root.
 */
package com.ksyun.ks3.stub;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ksyun.ks3.dto.GetAsyncProcessResult;
import com.ksyun.ks3.exception.Ks3ClientException;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Turns a process string into steps with parse, where '|' separates steps and each step is a name
 * followed by comma-separated key_value pairs; render acts on the first step only, while saveAs
 * and the callback lookup in submit search the whole list. submit, get and list share one JSON
 * file per job, named by its process id, and list reads each file back through get and orders the
 * jobs by start time, then by id.
 */
public final class MediaService {

    static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** One step of a process string: "name,k_v,k_v". */
    public static final class Op {
        public final String name;
        public final Map<String, String> params = new LinkedHashMap<>();

        Op(String text) {
            String[] parts = text.split(",");
            name = parts[0].trim();
            for (int i = 1; i < parts.length; i++) {
                int u = parts[i].indexOf('_');
                if (u <= 0) {
                    throw ObjectService.error(400, "InvalidArgument", "Bad process parameter: " + parts[i]);
                }
                params.put(parts[i].substring(0, u), parts[i].substring(u + 1));
            }
        }
    }

    /** The output of a processing step. */
    public static final class Output {
        public final byte[] data;
        public final String contentType;

        Output(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private MediaService() {
    }

    public static List<Op> parse(String process) {
        if (process == null || process.trim().isEmpty()) {
            throw ObjectService.error(400, "InvalidArgument", "The process is empty.");
        }
        List<Op> ops = new ArrayList<>();
        for (String step : process.split("\\|")) {
            ops.add(new Op(step));
        }
        return ops;
    }

    static Op find(List<Op> ops, String name) {
        for (Op op : ops) {
            if (op.name.equals(name)) {
                return op;
            }
        }
        return null;
    }

    /** Runs the first step of the process on the source object. */
    public static Output render(String bucket, String key, List<Op> ops) {
        File source = ObjectService.objectFile(bucket, key);
        Op op = ops.get(0);
        try {
            switch (op.name) {
                case "video/snapshot":
                    return snapshot(op);
                case "video/info":
                    return new Output(info(bucket, key, source), "application/json");
                case "video/convert":
                    String f = op.params.getOrDefault("f", "mp4");
                    return new Output(Files.readAllBytes(source.toPath()), "video/" + f);
                default:
                    throw ObjectService.error(400, "InvalidArgument", "Unsupported process: " + op.name);
            }
        } catch (IOException e) {
            throw new Ks3ClientException(e);
        }
    }

    private static Output snapshot(Op op) throws IOException {
        int w = intParam(op, "w", 0);
        int h = intParam(op, "h", 0);
        if (w == 0 && h == 0) {
            w = 640;
        }
        if (h == 0) {
            h = Math.max(1, Math.round(w * 9f / 16f));
        } else if (w == 0) {
            w = Math.max(1, Math.round(h * 16f / 9f));
        }
        String f = op.params.getOrDefault("f", "jpg").toLowerCase();
        String type = f.equals("jpg") || f.equals("jpeg") ? "jpeg" : f;
        if (!type.equals("jpeg") && !type.equals("png")) {
            throw ObjectService.error(400, "InvalidArgument", "Unsupported snapshot format: " + f);
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, type, out);
        return new Output(out.toByteArray(), "image/" + type);
    }

    private static int intParam(Op op, String name, int def) {
        String v = op.params.get(name);
        if (v == null) {
            return def;
        }
        try {
            int n = Integer.parseInt(v);
            if (n < 0) {
                throw new NumberFormatException();
            }
            return n;
        } catch (NumberFormatException e) {
            throw ObjectService.error(400, "InvalidArgument", "Bad value of " + name + ": " + v);
        }
    }

    private static byte[] info(String bucket, String key, File source) throws IOException {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("bucket", bucket);
        info.put("key", key);
        info.put("size", source.length());
        String dot = key.contains(".") ? key.substring(key.lastIndexOf('.') + 1) : "";
        info.put("format", dot);
        info.put("etag", ObjectService.etag(source));
        info.put("lastModified", time(new Date(source.lastModified())));
        return JSON.writerWithDefaultPrettyPrinter().writeValueAsBytes(info);
    }

    static String decode(Op op, String name) {
        String v = op.params.get(name);
        if (v == null) {
            return null;
        }
        try {
            return new String(Base64.getUrlDecoder().decode(v), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw ObjectService.error(400, "InvalidArgument", "The " + name + " value is not URL-safe Base64: " + v);
        }
    }

    /** Where sys/saveas stores the output: {bucket, key}, or null without saveas. */
    public static String[] saveAs(List<Op> ops, String sourceBucket) {
        Op op = find(ops, "sys/saveas");
        if (op == null) {
            return null;
        }
        String b = decode(op, "b");
        String o = decode(op, "o");
        if (o == null || o.isEmpty()) {
            throw ObjectService.error(400, "InvalidArgument", "sys/saveas needs o_ (the output key).");
        }
        return new String[] {b == null ? sourceBucket : b, o};
    }

    static String time(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    // ---- async jobs ----

    private static File jobDir(String bucket) {
        return new File(new File(StubService.root(), ".async-process"), bucket);
    }

    private static String processType(String opName) {
        switch (opName) {
            case "video/convert":
                return "mediaConvert";
            case "video/snapshot":
                return "videoSnapshot";
            case "video/info":
                return "videoInfo";
            default:
                throw ObjectService.error(400, "InvalidArgument", "Unsupported process: " + opName);
        }
    }

    /** Runs the job at once and records it; a failure is recorded, not thrown. */
    public static GetAsyncProcessResult submit(String bucket, String key, String process) {
        ObjectService.bucketDir(bucket);
        List<Op> ops = parse(process);
        String type = processType(ops.get(0).name);
        GetAsyncProcessResult job = new GetAsyncProcessResult();
        job.setProcessId(Character.toUpperCase(type.charAt(0)) + type.substring(1) + "-" + UUID.randomUUID());
        job.setProcessType(type);
        job.setBucketName(bucket);
        job.setObjectKey(key);
        job.setParams(new LinkedHashMap<>(ops.get(0).params));
        Op callback = find(ops, "callback");
        // Only the decoded url is stored on the job and nothing here sends a request to it,
        // whereas the real service notifies the callback address when the job ends.
        job.setCallbackUrl(callback == null ? null : decode(callback, "url"));
        job.setStartTime(time(new Date()));
        job.setOutputs(new ArrayList<>());
        try {
            Output output = render(bucket, key, ops);
            String[] target = saveAs(ops, bucket);
            if (target != null) {
                ObjectService.putObject(target[0], target[1], output.data);
                GetAsyncProcessResult.Output out = new GetAsyncProcessResult.Output();
                out.setBucketName(target[0]);
                out.setObjectKey(target[1]);
                job.getOutputs().add(out);
            }
            job.setStatus("Success");
        } catch (ObjectService.ServiceError e) {
            job.setStatus("Failed");
            job.setCode(e.code);
            job.setMessage(e.getMessage());
        }
        job.setEndTime(time(new Date()));
        File dir = jobDir(bucket);
        dir.mkdirs();
        try {
            JSON.writerWithDefaultPrettyPrinter().writeValue(new File(dir, job.getProcessId() + ".json"), job);
        } catch (IOException e) {
            throw new Ks3ClientException(e);
        }
        return job;
    }

    public static GetAsyncProcessResult get(String bucket, String processId) {
        ObjectService.bucketDir(bucket);
        File file = new File(jobDir(bucket), processId + ".json");
        if (processId == null || processId.contains("/") || !file.isFile()) {
            throw ObjectService.error(404, "NoSuchProcess", "The specified process does not exist: " + processId);
        }
        try {
            return JSON.readValue(file, GetAsyncProcessResult.class);
        } catch (IOException e) {
            throw new Ks3ClientException(e);
        }
    }

    /** The bucket's jobs matching the filters (null = any), oldest first. */
    public static List<GetAsyncProcessResult> list(String bucket, String processType, String status) {
        ObjectService.bucketDir(bucket);
        List<GetAsyncProcessResult> jobs = new ArrayList<>();
        File[] files = jobDir(bucket).listFiles((d, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                GetAsyncProcessResult job = get(bucket, f.getName().substring(0, f.getName().length() - 5));
                if ((processType == null || processType.equalsIgnoreCase(job.getProcessType()))
                        && (status == null || status.equalsIgnoreCase(job.getStatus()))) {
                    jobs.add(job);
                }
            }
        }
        jobs.sort(Comparator.comparing(GetAsyncProcessResult::getStartTime)
                .thenComparing(GetAsyncProcessResult::getProcessId));
        return jobs;
    }
}
