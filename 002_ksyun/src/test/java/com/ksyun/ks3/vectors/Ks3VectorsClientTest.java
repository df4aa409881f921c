package com.ksyun.ks3.vectors;

import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.exception.Ks3ServiceException;
import com.ksyun.ks3.vectors.dto.DistanceMetric;
import com.ksyun.ks3.vectors.dto.InputVector;
import com.ksyun.ks3.vectors.dto.ListVectorsResult;
import com.ksyun.ks3.vectors.dto.OutputVector;
import com.ksyun.ks3.vectors.dto.VectorData;
import com.ksyun.ks3.vectors.request.CreateIndexRequest;
import com.ksyun.ks3.vectors.request.GetIndexRequest;
import com.ksyun.ks3.vectors.request.ListVectorsRequest;
import com.ksyun.ks3.vectors.request.PutVectorsRequest;
import com.ksyun.ks3.vectors.request.QueryVectorsRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class Ks3VectorsClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Ks3VectorsClient client;

    @Before
    public void setUp() throws Exception {
        System.setProperty("ks3.stub.root", tmp.newFolder("root").getPath());
        client = Ks3VectorsClient.newBuilder().credentialsProvider("ak", "sk").build();
        client.createVectorBucket("vbk");
    }

    @After
    public void tearDown() {
        client.shutdown();
        System.clearProperty("ks3.stub.root");
    }

    private void index(String name, DistanceMetric metric, float[]... vectors) {
        client.createIndex(new CreateIndexRequest("vbk", name, vectors[0].length, metric));
        List<InputVector> in = new ArrayList<>();
        for (int i = 0; i < vectors.length; i++) {
            InputVector v = new InputVector("v" + i, new VectorData(vectors[i]));
            v.setMetadata(Collections.<String, Object>singletonMap("even", i % 2 == 0));
            in.add(v);
        }
        client.putVectors(new PutVectorsRequest("vbk", name, in));
    }

    private List<OutputVector> query(String index, int topK, float... q) {
        return client.queryVectors(new QueryVectorsRequest("vbk", index, new VectorData(q))
                .withTopK(topK).withReturnDistance(true)).getVectors();
    }

    private static void hit(OutputVector v, String key, double distance) {
        assertEquals(key, v.getKey());
        assertEquals(distance, v.getDistance(), 1e-5);
    }

    /** Job 3: real distances, nearest first, topK honoured. */
    @Test
    public void queryReturnsTopKNearestByMetric() {
        index("cos", DistanceMetric.COSINE, new float[]{0, 1}, new float[]{-1, 0}, new float[]{2, 2}, new float[]{1, 0});
        List<OutputVector> cos = query("cos", 3, 1, 0);
        assertEquals(3, cos.size());
        hit(cos.get(0), "v3", 0);
        hit(cos.get(1), "v2", 1 - Math.sqrt(0.5));
        hit(cos.get(2), "v0", 1);

        index("euc", DistanceMetric.EUCLIDEAN, new float[]{3, 4}, new float[]{1, 0}, new float[]{0, 2});
        List<OutputVector> euc = query("euc", 2, 0, 0);
        assertEquals(2, euc.size());
        hit(euc.get(0), "v1", 1);
        hit(euc.get(1), "v2", 2);

        // the eq filter keeps only vectors whose metadata matches
        List<OutputVector> even = client.queryVectors(new QueryVectorsRequest("vbk", "euc", new VectorData(new float[]{0, 0}))
                .withFilter(Collections.<String, Object>singletonMap("eq", Collections.singletonMap("even", true)))
                .withReturnDistance(true).withReturnMetadata(true)).getVectors();
        assertEquals(2, even.size());
        hit(even.get(0), "v2", 2);
        hit(even.get(1), "v0", 5);
        assertEquals(true, even.get(0).getMetadata().get("even"));
    }

    /** Job 2: requests the client validates as wrong never reach the service (which would answer 403 here). */
    @Test
    public void invalidRequestsFailBeforeTheService() {
        Ks3VectorsClient unsigned = Ks3VectorsClient.newBuilder().build();
        try {
            unsigned.createVectorBucket("Bad_Name");
            fail();
        } catch (Ks3ClientException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("vectorBucketName"));
        }
        try {
            unsigned.queryVectors(new QueryVectorsRequest("vbk", "i", new VectorData(new float[]{1})).withTopK(0));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("topK"));
        }
        try {
            unsigned.createIndex(new CreateIndexRequest("vbk", "i", 0, DistanceMetric.COSINE));
            fail();
        } catch (Ks3ClientException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("dimension"));
        }
        // a valid request from the same client does reach the service, which refuses it unsigned
        try {
            unsigned.listVectorBuckets();
            fail();
        } catch (Ks3ServiceException e) {
            assertEquals(403, e.getStatusCode());
        }
    }

    @Test
    public void missingIndexOrBucketIs404() {
        for (GetIndexRequest r : Arrays.asList(new GetIndexRequest("vbk", "none"), new GetIndexRequest("nobucket", "i"))) {
            try {
                client.getIndex(r);
                fail();
            } catch (Ks3ServiceException e) {
                assertEquals(404, e.getStatusCode());
                assertTrue(e.getRequestId() != null);
            }
        }
    }

    /** Pages follow nextToken to the end; the segments together hold every vector once. */
    @Test
    public void listVectorsPagesAndSegments() {
        index("i", DistanceMetric.EUCLIDEAN, new float[]{1}, new float[]{2}, new float[]{3}, new float[]{4}, new float[]{5});
        List<String> paged = new ArrayList<>();
        String token = null;
        int pages = 0;
        do {
            ListVectorsResult r = client.listVectors(new ListVectorsRequest("vbk", "i").withMaxResults(2).withNextToken(token));
            for (OutputVector v : r.getVectors()) {
                paged.add(v.getKey());
                assertNull(v.getData());
            }
            token = r.getNextToken();
            pages++;
        } while (token != null);
        assertEquals(Arrays.asList("v0", "v1", "v2", "v3", "v4"), paged);
        assertEquals(3, pages);

        List<String> segmented = new ArrayList<>();
        for (int s = 1; s <= 3; s++) {
            for (OutputVector v : client.listVectors(new ListVectorsRequest("vbk", "i")
                    .withSegmentCount(3).withSegmentIndex(s).withReturnData(true)).getVectors()) {
                segmented.add(v.getKey());
                assertEquals(1, v.getData().getFloat32().length);
            }
        }
        Collections.sort(segmented);
        assertEquals(paged, segmented);
    }
}
