/*
 * Part of the in-process stand-in for the KS3 service (no KS3 service can be had here): the
 * vectors service. It keeps vector buckets, indexes, vectors and bucket policies in one JSON file
 * under StubService.root() (so separate runs share them) and answers the JSON actions the vectors
 * requests send (POST, operation name as key, JSON body).
 */
package com.ksyun.ks3.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ksyun.ks3.http.Request;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class VectorsService {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String STATE_FILE = "vectors.json";
    private static final int DEFAULT_MAX_RESULTS = 500;
    private static final int DEFAULT_TOP_K = 10;

    /** One answer: HTTP status, request id and body (JSON, or the policy text). */
    public static final class Answer {
        private final int status;
        private final String requestId;
        private final String body;

        Answer(int status, String body) {
            this.status = status;
            this.requestId = StubService.newRequestId();
            this.body = body;
        }

        public int getStatus() {
            return status;
        }

        public String getRequestId() {
            return requestId;
        }

        public String getBody() {
            return body;
        }
    }

    /** An error answer on its way out. */
    private static final class Failure extends RuntimeException {
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private VectorsService() {
    }

    public static synchronized Answer handle(Request request) {
        try {
            String[] caller = caller(request);
            JsonNode in = request.getContent() == null ? MAPPER.createObjectNode() : MAPPER.readTree(request.getContent());
            File file = new File(StubService.root(), STATE_FILE);
            ObjectNode state = file.isFile() ? (ObjectNode) MAPPER.readTree(file) : MAPPER.createObjectNode();
            ObjectNode buckets = state.has("buckets") ? (ObjectNode) state.get("buckets") : state.putObject("buckets");
            Object out = run(request.getKey(), in, buckets, caller[0], caller[1]);
            if (!(out instanceof String)) {
                File tmp = new File(file.getPath() + ".tmp");
                MAPPER.writerWithDefaultPrettyPrinter().writeValue(tmp, state);
                Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return new Answer(200, out instanceof String ? (String) out : MAPPER.writeValueAsString(out));
        } catch (Failure f) {
            return error(f.status, f.code, f.getMessage());
        } catch (IOException e) {
            return error(400, "MalformedJSON", e.getMessage());
        }
    }

    private static Answer error(int status, String code, String message) {
        ObjectNode e = MAPPER.createObjectNode().put("code", code).put("message", message);
        return new Answer(status, e.toString());
    }

    /**
     * The access key and region named by the V4 Authorization header
     * ("AWS4-HMAC-SHA256 Credential=AK/date/region/service/aws4_request, ..."); 403 without one.
     */
    private static String[] caller(Request request) {
        String auth = null;
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            if (h.getKey().equalsIgnoreCase("Authorization")) {
                auth = h.getValue();
            }
        }
        String prefix = "AWS4-HMAC-SHA256 Credential=";
        if (auth == null || !auth.startsWith(prefix)) {
            throw new Failure(403, "AccessDenied", "request is not signed with Signature Version 4");
        }
        // Only the credential scope is read here: the access key and region come from it, and the
        // signature after it is never computed or compared, so any request with a well-formed V4
        // Authorization header is accepted. A real service signed with Signature Version 4 rejects
        // a request whose signature does not match.
        String[] scope = auth.substring(prefix.length()).split("[,\\s]")[0].split("/");
        if (scope.length != 5 || scope[0].trim().isEmpty()) {
            throw new Failure(403, "AccessDenied", "the Authorization header names no access key");
        }
        return new String[]{scope[0], scope[2]};
    }

    /** Runs one action; returns a JSON node to send, or the text to send as it is (read-only). */
    private static Object run(String op, JsonNode in, ObjectNode buckets, String accessKey, String region) {
        ObjectNode out = MAPPER.createObjectNode();
        switch (String.valueOf(op)) {
            case "CreateVectorBucket": {
                String name = in.path("vectorBucketName").asText();
                if (buckets.has(name)) {
                    throw new Failure(409, "BucketAlreadyExists", "vector bucket " + name + " already exists");
                }
                ObjectNode b = buckets.putObject(name);
                b.put("vectorBucketName", name);
                b.put("vectorBucketKrn", "krn:ksc:ks3vectors:" + region.toLowerCase() + ":" + accessKey + ":bucket/" + name);
                b.put("location", region);
                b.put("creationTime", System.currentTimeMillis() / 1000);
                b.putObject("indexes");
                return out.put("vectorBucketKrn", b.get("vectorBucketKrn").asText());
            }
            case "GetVectorBucket":
                out.set("vectorBucket", bucketInfo(bucket(in, buckets)));
                return out;
            case "ListVectorBuckets": {
                List<JsonNode> all = new ArrayList<>();
                for (String name : new TreeSet<>(names(buckets))) {
                    if (name.startsWith(in.path("prefix").asText(""))) {
                        all.add(bucketInfo((ObjectNode) buckets.get(name)));
                    }
                }
                return page(all, "vectorBucketName", in, "vectorBuckets", out);
            }
            case "DeleteVectorBucket":
                buckets.remove(bucket(in, buckets).get("vectorBucketName").asText());
                return out;
            case "CreateIndex": {
                ObjectNode b = bucket(in, buckets);
                ObjectNode indexes = (ObjectNode) b.get("indexes");
                String name = in.path("indexName").asText();
                if (indexes.has(name)) {
                    throw new Failure(409, "IndexAlreadyExists", "index " + name + " already exists");
                }
                ObjectNode i = indexes.putObject(name);
                i.put("indexName", name);
                i.put("indexKrn", b.get("vectorBucketKrn").asText() + "/index/" + name);
                i.set("dimension", in.get("dimension"));
                i.set("distanceMetric", in.get("distanceMetric"));
                i.set("dataType", in.get("dataType"));
                if (in.has("metadataConfiguration")) {
                    i.set("metadataConfiguration", in.get("metadataConfiguration"));
                }
                i.put("creationTime", System.currentTimeMillis() / 1000);
                i.putObject("vectors");
                return out.put("indexKrn", i.get("indexKrn").asText());
            }
            case "GetIndex":
                out.set("index", indexInfo(index(in, buckets)));
                return out;
            case "ListIndexes": {
                ObjectNode indexes = (ObjectNode) bucket(in, buckets).get("indexes");
                List<JsonNode> all = new ArrayList<>();
                for (String name : new TreeSet<>(names(indexes))) {
                    if (name.startsWith(in.path("prefix").asText(""))) {
                        all.add(indexInfo((ObjectNode) indexes.get(name)));
                    }
                }
                return page(all, "indexName", in, "indexes", out);
            }
            case "DeleteIndex": {
                ObjectNode i = index(in, buckets);
                String[] krn = locate(i.get("indexKrn").asText());
                ((ObjectNode) buckets.get(krn[0]).get("indexes")).remove(krn[1]);
                return out;
            }
            case "PutVectors": {
                ObjectNode index = index(in, buckets);
                ObjectNode vectors = (ObjectNode) index.get("vectors");
                for (JsonNode v : in.path("vectors")) {
                    if (floats(v.path("data")).length != index.path("dimension").asInt()) {
                        throw new Failure(400, "ValidationException", "vector " + v.path("key").asText()
                                + " does not have the index's " + index.path("dimension").asInt() + " dimensions");
                    }
                    vectors.set(v.path("key").asText(), v);
                }
                return out;
            }
            case "GetVectors": {
                ObjectNode vectors = (ObjectNode) index(in, buckets).get("vectors");
                ArrayNode list = out.putArray("vectors");
                for (JsonNode key : in.path("keys")) {
                    if (vectors.has(key.asText())) {
                        list.add(vectorInfo(vectors.get(key.asText()), in));
                    }
                }
                return out;
            }
            case "ListVectors": {
                ObjectNode vectors = (ObjectNode) index(in, buckets).get("vectors");
                List<String> keys = new ArrayList<>(new TreeSet<>(names(vectors)));
                int count = in.path("segmentCount").asInt(1);
                int segment = in.path("segmentIndex").asInt(1);
                // Segment i (1-based) of n holds the i-th of n contiguous runs of the sorted keys.
                List<String> mine = keys.subList((segment - 1) * keys.size() / count, segment * keys.size() / count);
                List<JsonNode> all = new ArrayList<>();
                for (String key : mine) {
                    all.add(vectorInfo(vectors.get(key), in));
                }
                return page(all, "key", in, "vectors", out);
            }
            case "DeleteVectors": {
                ObjectNode vectors = (ObjectNode) index(in, buckets).get("vectors");
                for (JsonNode key : in.path("keys")) {
                    vectors.remove(key.asText());
                }
                return out;
            }
            case "QueryVectors":
                return query(index(in, buckets), in, out);
            case "PutVectorBucketPolicy":
                bucket(in, buckets).put("policy", in.path("policy").asText());
                return out;
            case "GetVectorBucketPolicy": {
                ObjectNode b = bucket(in, buckets);
                if (!b.has("policy")) {
                    throw new Failure(404, "NoSuchVectorBucketPolicy", "vector bucket has no policy");
                }
                return b.get("policy").asText();
            }
            case "DeleteVectorBucketPolicy":
                bucket(in, buckets).remove("policy");
                return out;
            default:
                throw new Failure(400, "InvalidAction", "unknown operation " + op);
        }
    }

    /** The topK vectors nearest the query vector among those the filter keeps, nearest first. */
    private static ObjectNode query(ObjectNode index, JsonNode in, ObjectNode out) {
        boolean cosine = "cosine".equals(index.path("distanceMetric").asText());
        double[] q = floats(in.path("queryVector"));
        List<JsonNode> hits = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        for (JsonNode v : index.get("vectors")) {
            if (!matches(v.path("metadata"), in.path("filter"))) {
                continue;
            }
            double[] d = floats(v.path("data"));
            if (d.length != q.length) {
                throw new Failure(400, "ValidationException", "query vector has " + q.length
                        + " dimensions, vector " + v.path("key").asText() + " has " + d.length);
            }
            double dot = 0, qq = 0, dd = 0, sq = 0;
            for (int i = 0; i < q.length; i++) {
                dot += q[i] * d[i];
                qq += q[i] * q[i];
                dd += d[i] * d[i];
                sq += (q[i] - d[i]) * (q[i] - d[i]);
            }
            double distance = cosine ? 1 - dot / Math.sqrt(qq * dd) : Math.sqrt(sq);
            int at = 0;
            while (at < distances.size() && distances.get(at) <= distance) {
                at++;
            }
            hits.add(at, v);
            distances.add(at, distance);
        }
        int topK = in.path("topK").asInt(DEFAULT_TOP_K);
        ArrayNode list = out.putArray("vectors");
        for (int i = 0; i < Math.min(topK, hits.size()); i++) {
            ObjectNode v = vectorInfo(hits.get(i), in);
            if (in.path("returnDistance").asBoolean(false)) {
                v.put("distance", distances.get(i));
            }
            list.add(v);
        }
        return out;
    }

    /** The filter form {"eq": {field: value, ...}}: every field equals the given value. */
    private static boolean matches(JsonNode metadata, JsonNode filter) {
        if (filter.isMissingNode() || filter.isNull()) {
            return true;
        }
        Iterator<Map.Entry<String, JsonNode>> ops = filter.fields();
        while (ops.hasNext()) {
            Map.Entry<String, JsonNode> op = ops.next();
            if (!op.getKey().equals("eq")) {
                throw new Failure(400, "ValidationException", "unsupported filter operator " + op.getKey());
            }
            Iterator<Map.Entry<String, JsonNode>> eq = op.getValue().fields();
            while (eq.hasNext()) {
                Map.Entry<String, JsonNode> e = eq.next();
                JsonNode have = metadata.path(e.getKey());
                boolean same = have.isNumber() && e.getValue().isNumber()
                        ? have.doubleValue() == e.getValue().doubleValue()
                        : have.equals(e.getValue());
                if (!same) {
                    return false;
                }
            }
        }
        return true;
    }

    private static double[] floats(JsonNode vectorData) {
        JsonNode a = vectorData.path("float32");
        double[] d = new double[a.size()];
        for (int i = 0; i < d.length; i++) {
            d[i] = a.get(i).asDouble();
        }
        return d;
    }

    /** One page of the sorted entries, after the entry whose name field is nextToken. */
    private static ObjectNode page(List<JsonNode> all, String nameField, JsonNode in, String listField, ObjectNode out) {
        int max = in.path("maxResults").asInt(DEFAULT_MAX_RESULTS);
        String after = in.path("nextToken").asText(null);
        ArrayNode list = out.putArray(listField);
        for (JsonNode e : all) {
            if (after != null && e.get(nameField).asText().compareTo(after) <= 0) {
                continue;
            }
            if (list.size() == max) {
                out.put("nextToken", list.get(max - 1).get(nameField).asText());
                break;
            }
            list.add(e);
        }
        return out;
    }

    private static ObjectNode bucketInfo(ObjectNode b) {
        ObjectNode info = b.deepCopy();
        info.remove("indexes");
        info.remove("policy");
        return info;
    }

    private static ObjectNode indexInfo(ObjectNode i) {
        ObjectNode info = i.deepCopy();
        info.remove("vectors");
        return info;
    }

    private static ObjectNode vectorInfo(JsonNode v, JsonNode in) {
        ObjectNode info = MAPPER.createObjectNode();
        info.set("key", v.get("key"));
        if (in.path("returnData").asBoolean(false)) {
            info.set("data", v.get("data"));
        }
        if (in.path("returnMetadata").asBoolean(false) && v.hasNonNull("metadata")) {
            info.set("metadata", v.get("metadata"));
        }
        return info;
    }

    /** The bucket named by vectorBucketName or vectorBucketKrn; 404 when there is none. */
    private static ObjectNode bucket(JsonNode in, ObjectNode buckets) {
        String name = in.has("vectorBucketKrn") ? locate(in.get("vectorBucketKrn").asText())[0]
                : in.path("vectorBucketName").asText();
        if (!buckets.has(name)) {
            throw new Failure(404, "NoSuchVectorBucket", "vector bucket " + name + " does not exist");
        }
        return (ObjectNode) buckets.get(name);
    }

    /** The index named by indexKrn or vectorBucketName + indexName; 404 when there is none. */
    private static ObjectNode index(JsonNode in, ObjectNode buckets) {
        String[] krn = in.has("indexKrn") ? locate(in.get("indexKrn").asText())
                : new String[]{in.path("vectorBucketName").asText(), in.path("indexName").asText()};
        if (!buckets.has(krn[0])) {
            throw new Failure(404, "NoSuchVectorBucket", "vector bucket " + krn[0] + " does not exist");
        }
        JsonNode index = buckets.get(krn[0]).get("indexes").get(krn[1]);
        if (index == null) {
            throw new Failure(404, "NoSuchIndex", "index " + krn[1] + " does not exist");
        }
        return (ObjectNode) index;
    }

    /** Bucket and index name from a KRN ".../bucket/NAME[/index/INDEX]". */
    private static String[] locate(String krn) {
        int at = krn.indexOf(":bucket/");
        String[] parts = (at < 0 ? "" : krn.substring(at + 8)).split("/index/", 2);
        return new String[]{parts[0], parts.length > 1 ? parts[1] : ""};
    }

    private static List<String> names(JsonNode node) {
        List<String> names = new ArrayList<>();
        node.fieldNames().forEachRemaining(names::add);
        return names;
    }
}
