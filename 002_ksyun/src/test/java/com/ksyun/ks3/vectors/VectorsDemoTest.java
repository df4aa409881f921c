/*
 * Calls public no-argument VectorsDemo methods by name through reflection, in the order a user
 * would, and captures each printout. Each printout is checked for the expected pieces and for the
 * absence of the word Exception. Each call builds a new VectorsDemo, so later steps see earlier
 * ones only through the stub root set for the test. The sequence runs from bucket and index
 * creation through vectors, queries and policy to deletions, then checks the not-found messages.
 */
package com.ksyun.ks3.vectors;

import com.ksyun.ks3.demo.VectorsDemo;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;

/** Job 1: every VectorsDemo method in a user's order, sharing state through the stand-in root. */
public class VectorsDemoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PrintStream out;

    @Before
    public void setUp() throws Exception {
        System.setProperty("ks3.stub.root", tmp.newFolder("root").getPath());
        out = System.out;
    }

    @After
    public void tearDown() {
        System.setOut(out);
        System.clearProperty("ks3.stub.root");
    }

    /**
     * Replaces System.out with a UTF-8 stream for the call, since the demo prints Chinese text,
     * and restores it even if the method throws. A failure inside the method reaches the test
     * wrapped in InvocationTargetException.
     */
    private String run(String method) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            VectorsDemo.class.getMethod(method).invoke(new VectorsDemo());
        } finally {
            System.setOut(out);
        }
        String printed = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        // Any printed "Exception" counts as a failure, so an error that a demo catches and prints
        // still fails the step.
        assertTrue(method + " printed: " + printed, !printed.contains("Exception"));
        return printed;
    }

    private static void has(String printed, String... parts) {
        for (String p : parts) {
            assertTrue("expected '" + p + "' in: " + printed, printed.contains(p));
        }
    }

    @Test
    public void demoInUsersOrder() throws Exception {
        has(run("createVectorBucket"), "向量桶创建成功: my-vector-bucket", "vectorBucketKrn: krn:", "requestId: ");
        has(run("getVectorBucket"), "桶名: my-vector-bucket", "地域: BEIJING", "创建时间(ms): ");
        has(run("listVectorBuckets"), "第 1 页，本页数量: 1", "  my-vector-bucket (krn=krn:", "列举完成");
        has(run("createIndex"), "索引创建成功: my-index", "indexKrn: krn:");
        has(run("getIndex"), "索引名: my-index", "维度: 3", "距离度量: EUCLIDEAN", "数据类型: float32");
        has(run("listIndexes"), "  my-index (krn=krn:");
        has(run("putVectors"), "写入成功，requestId=");
        has(run("getVectors"), "key=doc-001, metadata={", "category=faq", "key=doc-002, metadata=null");
        has(run("listVectorsByPage"), "  key=doc-001", "  key=doc-002", "列举完成，共 2 条");
        // The four segments split the two vectors: two segments hold one each and two are empty.
        has(run("listVectorsBySegment"), "段 1: 0 条", "段 2: 1 条", "段 3: 0 条", "段 4: 1 条");
        String query = run("queryVectors");
        // The query result holds doc-001 at distance 0.0 and leaves doc-002 out.
        has(query, "key=doc-001, distance=0.0, metadata={");
        assertTrue(query, !query.contains("doc-002"));
        has(run("putVectorBucketPolicy"), "设置 Policy 成功");
        has(run("getVectorBucketPolicy"), "Policy: {\"Version\":\"2008-10-17\"", "bucket/my-vector-bucket\"]}]}");
        has(run("deleteVectorBucketPolicy"), "删除 Policy 成功");
        has(run("deleteVectors"), "删除成功");
        // Listed again after deleteVectors to show the index now holds 0 vectors.
        has(run("listVectorsByPage"), "列举完成，共 0 条");
        has(run("deleteIndex"), "索引删除成功: my-index");
        // After the deletions, getIndex and later getVectorBucket must print their not-found
        // messages rather than an exception.
        has(run("getIndex"), "索引不存在");
        has(run("deleteVectorBucket"), "向量桶删除成功: my-vector-bucket");
        has(run("getVectorBucket"), "向量桶不存在");
    }
}
