/*
 * Runs each listing method of ListObjectsDemo against buckets laid out in the stub root and counts
 * the Key and CommonPrefix lines it prints. BUCKET and P are used as a literal bucket name and key
 * prefix, and "bucketName" holds a second layout under prefix/. The second test deletes both
 * bucket folders and checks that the demo prints the service's NoSuchBucket error instead of
 * failing.
 */
package com.ksyun.ks3.demo;

import com.ksyun.ks3.stub.ObjectService;
import org.junit.Rule;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ListObjectsDemoTest {

    private static final String BUCKET = "<您的bucket名称>";
    private static final String P = "<object key前缀>";

    @Rule
    public DemoRun run = new DemoRun(BUCKET, "bucketName");

    /**
     * 999 keys, then a common prefix as the 1000th entry (the page's last), then 3 more keys:
     * every paging demo must cross the page end once, without repeating the common prefix.
     */
    @Test
    public void everyMethodPagesThroughKeysAndCommonPrefixes() {
        // Keys P+a0000 to P+a0998 sort before the two P+b<delimiter> keys. Those two fold into one
        // common prefix as the 1000th entry, and P+c0 to P+c2 follow it.
        for (int i = 0; i < 999; i++) {
            ObjectService.putObject(BUCKET, String.format("%sa%04d", P, i), new byte[] {1});
        }
        ObjectService.putObject(BUCKET, P + "b<delimiter>x", new byte[2]);
        ObjectService.putObject(BUCKET, P + "b<delimiter>y", new byte[2]);
        for (int i = 0; i < 3; i++) {
            ObjectService.putObject(BUCKET, P + "c" + i, new byte[3]);
            ObjectService.putObject("bucketName", "prefix/d" + i + "/k", new byte[3]);
        }
        for (int i = 0; i < 1000; i++) {
            ObjectService.putObject("bucketName", String.format("prefix/k%04d", i), new byte[1]);
        }
        ListObjectsDemo demo = new ListObjectsDemo();

        // 1002 is 999 + 3. The two keys under the common prefix never print as keys, and the
        // prefix itself prints once even though the page boundary falls on it.
        for (String out : new String[] {DemoRun.out(demo::listAllObjects),
                DemoRun.out(() -> demo.listAllObjectsV2(demo.initKs3Client()))}) {
            assertEquals(1002, DemoRun.count(out, "Key: "));
            assertEquals(1, DemoRun.count(out, "CommonPrefix: " + P + "b<delimiter>"));
        }
        for (String out : new String[] {DemoRun.out(demo::listObjectsUseRequest),
                DemoRun.out(demo::listObjectsV2UseRequest)}) {
            // The counts show a single page: the 999 keys and the one common prefix that ends it.
            assertEquals(999, DemoRun.count(out, "Key: "));
            assertEquals(1, DemoRun.count(out, "CommonPrefix: "));
        }
        for (String out : new String[] {DemoRun.out(demo::listObjectsSimple), DemoRun.out(demo::listObjectsWithPrefix),
                DemoRun.out(demo::listObjectsV2Simple), DemoRun.out(demo::listObjectsV2WithPrefix)}) {
            // Exactly one full page of 1000 keys. For a size-1 object, the lines under its key
            // give its size and storage class.
            assertEquals(1000, DemoRun.count(out, "Key: "));
            assertTrue(out.contains("  size: 1\n  storageClass: STANDARD\n"));
        }

        // 1003 is bucketName's 1000 prefix/k keys plus the 3 prefix/dN/k keys. They are listed
        // with no delimiter over two pages, only the first of them truncated.
        String pages = DemoRun.out(demo::listObjectsByIterator);
        assertEquals(1003, DemoRun.count(pages, "Key: "));
        assertEquals(1, DemoRun.count(pages, "truncated: true"));
        assertEquals(1, DemoRun.count(pages, "truncated: false"));

        String scan = DemoRun.out(demo::listObjectsByScanner);
        assertEquals(1003, DemoRun.count(scan, "Key: "));
        assertTrue(scan.contains("Key: prefix/d2/k\n  Size: 3\n"));
    }

    @Test
    public void missingBucketPrintsTheServiceError() {
        // Removing a bucket folder is how the stub root stands for a missing bucket. Each demo
        // must then catch the service error and print its code and request id.
        new File(run.root(), BUCKET).delete();
        new File(run.root(), "bucketName").delete();
        ListObjectsDemo demo = new ListObjectsDemo();
        for (Runnable method : new Runnable[] {demo::listAllObjects, demo::listObjectsV2Simple,
                demo::listObjectsByIterator, demo::listObjectsByScanner}) {
            String out = DemoRun.out(method);
            assertTrue(out, out.contains("Error Code: NoSuchBucket\nRequest ID: "));
        }
    }
}
