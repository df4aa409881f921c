/*
 * Tests Ks3VectorsClient against a new stub root per test, each holding a vector bucket vbk made
 * by a client built with keys. One test reads a creationTime given as ISO-8601 text without
 * fractional seconds into epoch milliseconds. The other checks that a bad bucket name, a topK of 0
 * and an index dimension of 0 throw in the client. A valid request from the same unsigned client
 * is refused by the service with 403.
 */
package com.ksyun.ks3.vectors;

import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.exception.Ks3ServiceException;
import com.ksyun.ks3.vectors.dto.DistanceMetric;
import com.ksyun.ks3.vectors.dto.VectorBucket;
import com.ksyun.ks3.vectors.dto.VectorData;
import com.ksyun.ks3.vectors.request.CreateIndexRequest;
import com.ksyun.ks3.vectors.request.QueryVectorsRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class Ks3VectorsClientTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Ks3VectorsClient client;

    @Before
    public void setUp() throws Exception {
        System.setProperty("ks3.stub.root", tmp.newFolder("root").getPath());
        // Built with keys "ak" and "sk" so it can create the bucket. It is shut down in tearDown
        // before the root property is cleared.
        client = Ks3VectorsClient.newBuilder().credentialsProvider("ak", "sk").build();
        client.createVectorBucket("vbk");
    }

    @After
    public void tearDown() {
        client.shutdown();
        System.clearProperty("ks3.stub.root");
    }

    /** Job 2: a creation time given as ISO-8601 text without fractional seconds. */
    @Test
    public void isoCreationTimeWithoutMillis() {
        // 2024-01-01T00:00:00Z is 1704067200 s; adding 1 day, 3 h, 4 min and 5 s gives 1704164645
        // s, read as 1704164645000 ms.
        assertEquals(Long.valueOf(1704164645000L), VectorsJsonMapper.fromJson(
                "{\"creationTime\":\"2024-01-02T03:04:05Z\"}", VectorBucket.class).getCreationTime());
    }

    /** Job 2: requests the client validates as wrong never reach the service (which would answer 403 here). */
    @Test
    public void invalidRequestsFailBeforeTheService() {
        // No credentials, so any request that reached the service would get 403. A client-side
        // exception here shows that validation ran first.
        Ks3VectorsClient unsigned = Ks3VectorsClient.newBuilder().build();
        try {
            unsigned.createVectorBucket("Bad_Name");
            fail();
        } catch (Ks3ClientException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("vectorBucketName"));
        }
        try {
            // A topK of 0 fails as IllegalArgumentException, not Ks3ClientException, so this catch
            // differs in type from the other two.
            unsigned.queryVectors(new QueryVectorsRequest("vbk", "i", new VectorData(new float[]{1})).withTopK(0));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("topK"));
        }
        try {
            // A dimension of 0 is refused, and the message names the field.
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
}
