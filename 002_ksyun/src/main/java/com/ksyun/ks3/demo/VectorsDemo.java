/*
 * Demonstrates each operation of the KS3 vectors service: buckets, indexes, vectors and bucket
 * policies. Every public method builds its own client through initVectorsClient, sends one request
 * or a paging loop, prints what comes back and shuts the client down in its finally block. The
 * methods share only the literal bucket name "my-vector-bucket" and index name "my-index", so they
 * must run in dependency order: create the bucket, then the index, then put vectors before
 * getting, listing, querying or deleting them. The index dimension of 3 must match the three-float
 * arrays used in putVectors and queryVectors. Service errors print the error fields and request
 * id; client errors print only the message.
 */
package com.ksyun.ks3.demo;

import com.ksyun.ks3.auth.CredentialsProvider;
import com.ksyun.ks3.auth.StaticCredentialsProvider;
import com.ksyun.ks3.dto.Ks3Result;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.exception.Ks3ServiceException;
import com.ksyun.ks3.vectors.Ks3VectorsClient;
import com.ksyun.ks3.vectors.dto.CreateIndexResult;
import com.ksyun.ks3.vectors.dto.CreateVectorBucketResult;
import com.ksyun.ks3.vectors.dto.DistanceMetric;
import com.ksyun.ks3.vectors.dto.GetIndexResult;
import com.ksyun.ks3.vectors.dto.GetVectorBucketPolicyResult;
import com.ksyun.ks3.vectors.dto.GetVectorBucketResult;
import com.ksyun.ks3.vectors.dto.GetVectorsResult;
import com.ksyun.ks3.vectors.dto.InputVector;
import com.ksyun.ks3.vectors.dto.ListIndexesResult;
import com.ksyun.ks3.vectors.dto.ListVectorBucketsResult;
import com.ksyun.ks3.vectors.dto.ListVectorsResult;
import com.ksyun.ks3.vectors.dto.MetadataConfiguration;
import com.ksyun.ks3.vectors.dto.OutputVector;
import com.ksyun.ks3.vectors.dto.QueryVectorsResult;
import com.ksyun.ks3.vectors.dto.VectorBucket;
import com.ksyun.ks3.vectors.dto.VectorData;
import com.ksyun.ks3.vectors.dto.VectorIndex;
import com.ksyun.ks3.vectors.request.CreateIndexRequest;
import com.ksyun.ks3.vectors.request.CreateVectorBucketRequest;
import com.ksyun.ks3.vectors.request.DeleteIndexRequest;
import com.ksyun.ks3.vectors.request.DeleteVectorBucketPolicyRequest;
import com.ksyun.ks3.vectors.request.DeleteVectorBucketRequest;
import com.ksyun.ks3.vectors.request.DeleteVectorsRequest;
import com.ksyun.ks3.vectors.request.GetIndexRequest;
import com.ksyun.ks3.vectors.request.GetVectorBucketPolicyRequest;
import com.ksyun.ks3.vectors.request.GetVectorBucketRequest;
import com.ksyun.ks3.vectors.request.GetVectorsRequest;
import com.ksyun.ks3.vectors.request.ListIndexesRequest;
import com.ksyun.ks3.vectors.request.ListVectorBucketsRequest;
import com.ksyun.ks3.vectors.request.ListVectorsRequest;
import com.ksyun.ks3.vectors.request.PutVectorBucketPolicyRequest;
import com.ksyun.ks3.vectors.request.PutVectorsRequest;
import com.ksyun.ks3.vectors.request.QueryVectorsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * KS3 Vectors Java SDK Demo。
 *
 * <p>演示内容：
 * <ul>
 *   <li>向量桶 CRUD：createVectorBucket / getVectorBucket / listVectorBuckets / deleteVectorBucket</li>
 *   <li>索引 CRUD：createIndex / getIndex / listIndexes / deleteIndex</li>
 *   <li>向量操作：putVectors / getVectors / listVectors / queryVectors / deleteVectors</li>
 *   <li>桶策略：putVectorBucketPolicy / getVectorBucketPolicy / deleteVectorBucketPolicy</li>
 * </ul>
 *
 * <p>分页列举通过 nextToken 手动翻页，直到 nextToken 为空。
 */
public class VectorsDemo {

    /**
     * 构造一个已挂好凭证的 vectors 客户端，其余配置使用 SDK 默认值。
     */
    private Ks3VectorsClient initVectorsClient() {
        // Every client built here signs its requests with this fixed key pair; changing it affects
        // all demo methods at once.
        String accessKeyId = "yourAccessKey";
        String accessKeySecret = "yourSecretKey";
        // A static provider returns the same credentials for the whole life of the client.
        CredentialsProvider cp = new StaticCredentialsProvider(accessKeyId, accessKeySecret);

        return Ks3VectorsClient.newBuilder()
                .credentialsProvider(cp)
                .build();
    }

    // =========================================================================
    // 向量桶
    // =========================================================================

    /** 创建向量桶。 */
    @SuppressWarnings("unused")
    public void createVectorBucket() {
        // The client is created per call and owned by this method, which is why each method ends
        // with its own shutdown.
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        try {
            // The call either returns a result or throws; the success lines below run only when
            // the bucket was created.
            CreateVectorBucketResult result = client.createVectorBucket(
                    new CreateVectorBucketRequest(bucketName));
            System.out.println("向量桶创建成功: " + bucketName);
            System.out.println("vectorBucketKrn: " + result.getVectorBucketKrn());
            System.out.println("requestId: " + result.getRequestId());
        } catch (Ks3ServiceException e) {
            // Service-side failures carry an error code, HTTP status and request id, and this
            // catch reads them before the more general client exception catch.
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", code=" + e.getErrorCode()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            // Shutdown sits in finally so the client is released on success and on both exception
            // paths alike.
            client.shutdown();
        }
    }

    /** 获取向量桶信息。 */
    @SuppressWarnings("unused")
    public void getVectorBucket() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        try {
            GetVectorBucketResult result = client.getVectorBucket(
                    new GetVectorBucketRequest(bucketName));
            // The result may wrap no bucket object, so the fields are read only after the null
            // check below.
            VectorBucket bucket = result.getVectorBucket();
            if (bucket != null) {
                System.out.println("桶名: " + bucket.getVectorBucketName());
                System.out.println("KRN: " + bucket.getVectorBucketKrn());
                System.out.println("地域: " + bucket.getLocation());
                // Creation time is printed as the raw millisecond value, with no conversion to a
                // date.
                System.out.println("创建时间(ms): " + bucket.getCreationTime());
            }
        } catch (Ks3ServiceException e) {
            // A 404 status is reported as a missing bucket instead of dumping the full error, so a
            // typo in bucketName shows up as "does not exist".
            if (e.getStatusCode() == 404) {
                System.out.println("向量桶不存在");
            } else {
                System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                        + ", status=" + e.getStatusCode()
                        + ", requestId=" + e.getRequestId());
            }
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /**
     * 列举所有向量桶（分页）。
     * <p>用 nextToken 逐页翻页，直到 nextToken 为空。
     */
    @SuppressWarnings("unused")
    public void listVectorBuckets() {
        Ks3VectorsClient client = initVectorsClient();
        try {
            // A null token on the first request means start from the beginning; each later request
            // sends the token returned by the previous page.
            String nextToken = null;
            int pageIndex = 1;
            // A do-while guarantees the first page is fetched even though no token exists yet.
            do {
                ListVectorBucketsResult result = client.listVectorBuckets(
                        new ListVectorBucketsRequest()
                                .withMaxResults(100)
                                .withNextToken(nextToken));
                List<VectorBucket> buckets = result.getVectorBuckets();
                System.out.println("第 " + pageIndex + " 页，本页数量: "
                        + (buckets == null ? 0 : buckets.size()));
                if (buckets != null) {
                    for (VectorBucket b : buckets) {
                        System.out.println("  " + b.getVectorBucketName()
                                + " (krn=" + b.getVectorBucketKrn() + ")");
                    }
                }
                // The token is read after the page is printed, so the last page is shown before
                // the loop condition ends it.
                nextToken = result.getNextToken();
                // pageIndex ends one past the last page number and is used only in the per-page
                // header.
                pageIndex++;
            } while (nextToken != null && !nextToken.isEmpty());
            System.out.println("列举完成");
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /** 删除向量桶。 */
    @SuppressWarnings("unused")
    public void deleteVectorBucket() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        try {
            // The result carries no payload beyond the request id, so a generic Ks3Result is
            // enough.
            Ks3Result result = client.deleteVectorBucket(new DeleteVectorBucketRequest(bucketName));
            System.out.println("向量桶删除成功: " + bucketName
                    + ", requestId=" + result.getRequestId());
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    // =========================================================================
    // 索引
    // =========================================================================

    /**
     * 创建索引。
     * <p>维度 3（与 putVectors、queryVectors 的向量一致），距离度量 EUCLIDEAN；raw_text 设为不可过滤的元数据字段。
     */
    @SuppressWarnings("unused")
    public void createIndex() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        String indexName = "my-index";
        try {
            MetadataConfiguration meta = new MetadataConfiguration();
            // raw_text is declared non-filterable, so it may be stored as vector metadata but
            // cannot be used in a query filter such as the one in queryVectors.
            meta.setNonFilterableMetadataKeys(Arrays.asList("raw_text"));

            // The arguments are bucket, index, dimension 3 and the Euclidean metric; every vector
            // written to or queried against this index must have exactly 3 floats.
            CreateIndexRequest indexReq =
                    new CreateIndexRequest(bucketName, indexName, 3, DistanceMetric.EUCLIDEAN);
            // Metadata configuration is attached to the request before createIndex sends it;
            // setting it afterwards would have no effect on this call.
            indexReq.setMetadataConfiguration(meta);

            CreateIndexResult result = client.createIndex(indexReq);
            System.out.println("索引创建成功: " + indexName);
            // The returned KRN identifies the new index and is the same value getIndex later
            // prints as indexKrn.
            System.out.println("indexKrn: " + result.getIndexKrn());
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /** 获取索引信息。 */
    @SuppressWarnings("unused")
    public void getIndex() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        String indexName = "my-index";
        try {
            // Both bucket name and index name are required because indexes are scoped to one
            // vector bucket.
            GetIndexResult result = client.getIndex(new GetIndexRequest(bucketName, indexName));
            VectorIndex index = result.getIndex();
            if (index != null) {
                System.out.println("索引名: " + index.getIndexName());
                System.out.println("indexKrn: " + index.getIndexKrn());
                // Dimension, metric and data type are read back from the service, so they confirm
                // what createIndex actually stored.
                System.out.println("维度: " + index.getDimension());
                System.out.println("距离度量: " + index.getDistanceMetric());
                System.out.println("数据类型: " + index.getDataType());
                System.out.println("创建时间(ms): " + index.getCreationTime());
            }
        } catch (Ks3ServiceException e) {
            // As in getVectorBucket, a 404 is treated as "index does not exist"; any other status
            // is printed in full.
            if (e.getStatusCode() == 404) {
                System.out.println("索引不存在");
            } else {
                System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                        + ", status=" + e.getStatusCode()
                        + ", requestId=" + e.getRequestId());
            }
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /** 列举某个向量桶下的所有索引（分页）。 */
    @SuppressWarnings("unused")
    public void listIndexes() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        try {
            String nextToken = null;
            do {
                // Same token paging as listVectorBuckets, limited to indexes of one bucket and
                // without a page counter.
                ListIndexesResult result = client.listIndexes(
                        new ListIndexesRequest(bucketName)
                                .withMaxResults(100)
                                .withNextToken(nextToken));
                List<VectorIndex> indexes = result.getIndexes();
                if (indexes != null) {
                    for (VectorIndex idx : indexes) {
                        System.out.println("  " + idx.getIndexName()
                                + " (krn=" + idx.getIndexKrn() + ")");
                    }
                }
                // An empty or null token ends the loop after the current page's indexes are
                // printed.
                nextToken = result.getNextToken();
            } while (nextToken != null && !nextToken.isEmpty());
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /** 删除索引。 */
    @SuppressWarnings("unused")
    public void deleteIndex() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        String indexName = "my-index";
        try {
            // Deleting the index removes the target that all the vector operations below rely on;
            // they fail after this call until createIndex runs again.
            Ks3Result result = client.deleteIndex(new DeleteIndexRequest(bucketName, indexName));
            System.out.println("索引删除成功: " + indexName
                    + ", requestId=" + result.getRequestId());
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    // =========================================================================
    // 向量操作
    // =========================================================================

    /** 批量写入向量，第一条带元数据，第二条不带。 */
    @SuppressWarnings("unused")
    public void putVectors() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        String indexName = "my-index";
        try {
            List<InputVector> vectors = new ArrayList<>();
            // Metadata mixes a string and a double; the category value "faq" is what the filter in
            // queryVectors matches on.
            Map<String, Object> meta1 = new HashMap<>();
            meta1.put("category", "faq");
            meta1.put("score", 0.9);
            // Keys doc-001 and doc-002 are the same keys that getVectors and deleteVectors
            // address, so those methods act on the vectors written here.
            InputVector v1 = new InputVector("doc-001", new VectorData(new float[]{1.0f, 2.0f, 3.0f}));
            // Only v1 gets metadata; v2 has no category, so the faq filter in queryVectors can
            // never return it.
            v1.setMetadata(meta1);
            vectors.add(v1);

            InputVector v2 = new InputVector("doc-002", new VectorData(new float[]{4.0f, 5.0f, 6.0f}));
            vectors.add(v2);

            // Both vectors go in a single request, and the service reports success or failure for
            // the batch as one result.
            Ks3Result result = client.putVectors(
                    new PutVectorsRequest(bucketName, indexName, vectors));
            System.out.println("写入成功，requestId=" + result.getRequestId());
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /** 按 key 批量获取指定向量。 */
    @SuppressWarnings("unused")
    public void getVectors() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        String indexName = "my-index";
        try {
            // Two keys are requested at once; returnData and returnMetadata ask the service to
            // include the vector values and metadata, though only key and metadata are printed.
            GetVectorsResult result = client.getVectors(new GetVectorsRequest(
                    bucketName, indexName, Arrays.asList("doc-001", "doc-002"))
                    .withReturnData(true)
                    .withReturnMetadata(true));
            List<OutputVector> vectors = result.getVectors();
            // A null list is skipped, so nothing is printed when the service returns no vectors
            // field.
            if (vectors != null) {
                for (OutputVector v : vectors) {
                    System.out.println("key=" + v.getKey()
                            + ", metadata=" + v.getMetadata());
                }
            }
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /**
     * 分页列举索引中所有向量。nextToken 翻页直到为空。
     */
    @SuppressWarnings("unused")
    public void listVectorsByPage() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        String indexName = "my-index";
        try {
            String nextToken = null;
            // total accumulates across pages, so after the loop it holds the number of vectors
            // seen in all pages; a null page adds 0.
            int total = 0;
            do {
                ListVectorsResult result = client.listVectors(new ListVectorsRequest(bucketName, indexName)
                        .withMaxResults(100)
                        .withNextToken(nextToken)
                        .withReturnMetadata(true));
                List<OutputVector> vectors = result.getVectors();
                if (vectors != null) {
                    // The count is taken from the page size before the per-key loop, so it matches
                    // the printed keys exactly.
                    total += vectors.size();
                    for (OutputVector v : vectors) {
                        System.out.println("  key=" + v.getKey());
                    }
                }
                nextToken = result.getNextToken();
            } while (nextToken != null && !nextToken.isEmpty());
            System.out.println("列举完成，共 " + total + " 条");
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /**
     * 分段扫描：把索引分成 {@code segmentCount} 段，每段单独列举。
     * <p>为简化演示，这里同步按段顺序遍历，每段只取第一页。
     */
    @SuppressWarnings("unused")
    public void listVectorsBySegment() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        String indexName = "my-index";
        // The index is split into 4 segments, and the same count must be sent with each segment
        // request so the service partitions the index the same way every time.
        int segmentCount = 4;
        try {
            // Segment numbers run from 1 to segmentCount inclusive, so this loop sends indexes 1,
            // 2, 3 and 4.
            for (int segmentIndex = 1; segmentIndex <= segmentCount; segmentIndex++) {
                ListVectorsResult result = client.listVectors(new ListVectorsRequest(bucketName, indexName)
                        .withMaxResults(100)
                        .withSegmentCount(segmentCount)
                        .withSegmentIndex(segmentIndex));
                List<OutputVector> vectors = result.getVectors();
                // A null list in a segment is printed as 0 instead of failing.
                System.out.println("段 " + segmentIndex + ": " + (vectors == null ? 0 : vectors.size()) + " 条");
            }
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /**
     * 相似度搜索。
     * <p>只返回 category 等于 faq 的向量，取前 5 条并带回数据、元数据和距离。
     */
    @SuppressWarnings("unused")
    public void queryVectors() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        String indexName = "my-index";
        try {
            // The filter is a nested map of the form {"eq": {"category": "faq"}}: the outer key
            // names the operator and the inner map gives field and value.
            Map<String, Object> filter = new HashMap<>();
            Map<String, Object> eq = new HashMap<>();
            eq.put("category", "faq");
            filter.put("eq", eq);

            QueryVectorsResult result = client.queryVectors(new QueryVectorsRequest(
                    bucketName, indexName,
                    new VectorData(new float[]{1.0f, 2.0f, 3.0f}))
                    .withTopK(5)
                    .withFilter(filter)
                    .withReturnData(true)
                    .withReturnMetadata(true)
                    .withReturnDistance(true));
            List<OutputVector> vectors = result.getVectors();
            if (vectors != null) {
                for (OutputVector v : vectors) {
                    System.out.println("key=" + v.getKey()
                            + ", distance=" + v.getDistance()
                            + ", metadata=" + v.getMetadata());
                }
            }
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /** 按 key 批量删除向量。 */
    @SuppressWarnings("unused")
    public void deleteVectors() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        String indexName = "my-index";
        try {
            // Both keys written by putVectors are deleted in one request, after which getVectors
            // and queryVectors no longer find them.
            Ks3Result result = client.deleteVectors(new DeleteVectorsRequest(
                    bucketName, indexName, Arrays.asList("doc-001", "doc-002")));
            System.out.println("删除成功，requestId=" + result.getRequestId());
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    // =========================================================================
    // 桶策略（Bucket Policy）
    // =========================================================================

    /** 设置桶策略。policy 为 JSON 字符串。 */
    @SuppressWarnings("unused")
    public void putVectorBucketPolicy() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        try {
            // The policy is built by string concatenation, so quotes must stay escaped for the
            // body to remain valid JSON; it allows two vector actions on one resource.
            String policy = "{"
                    + "\"Version\":\"2008-10-17\","
                    + "\"Statement\":[{\"Sid\":\"1\",\"Effect\":\"Allow\","
                    + "\"Principal\":{\"KSC\":[\"krn:ksc:iam::12345:user/bob\"]},"
                    + "\"Action\":[\"ks3:PutVectors\",\"ks3:GetVectors\"],"
                    + "\"Resource\":[\"krn:ksc:ks3vectors:beijing:12345:bucket/my-vector-bucket\"]"
                    + "}]}";
            // The policy text is sent as given; any syntax or content problem is reported by the
            // service as a Ks3ServiceException.
            Ks3Result result = client.putVectorBucketPolicy(
                    new PutVectorBucketPolicyRequest(bucketName, policy));
            System.out.println("设置 Policy 成功，requestId=" + result.getRequestId());
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /** 获取桶策略。 */
    @SuppressWarnings("unused")
    public void getVectorBucketPolicy() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        try {
            GetVectorBucketPolicyResult result = client.getVectorBucketPolicy(
                    new GetVectorBucketPolicyRequest(bucketName));
            // The policy comes back as a string and is printed unparsed, in the same JSON form
            // putVectorBucketPolicy sent.
            System.out.println("Policy: " + result.getPolicy());
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }

    /** 删除桶策略。 */
    @SuppressWarnings("unused")
    public void deleteVectorBucketPolicy() {
        Ks3VectorsClient client = initVectorsClient();
        String bucketName = "my-vector-bucket";
        try {
            // Only the policy is removed; the bucket, its indexes and its vectors are untouched.
            Ks3Result result = client.deleteVectorBucketPolicy(
                    new DeleteVectorBucketPolicyRequest(bucketName));
            System.out.println("删除 Policy 成功，requestId=" + result.getRequestId());
        } catch (Ks3ServiceException e) {
            System.out.println("Ks3ServiceException: " + e.getErrorMessage()
                    + ", status=" + e.getStatusCode()
                    + ", requestId=" + e.getRequestId());
        } catch (Ks3ClientException e) {
            System.out.println("Ks3ClientException: " + e.getMessage());
        } finally {
            client.shutdown();
        }
    }
}
