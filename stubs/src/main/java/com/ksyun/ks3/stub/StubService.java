/*
 * Part of the in-process stand-in for the KS3 service (no KS3 service can be had here).
 * Where the service keeps its data: the folder named by the system property ks3.stub.root,
 * default "ks3-stub" in the JVM's temp folder, so separate processes share it.
 */
package com.ksyun.ks3.stub;

import java.io.File;
import java.util.UUID;

public final class StubService {

    private StubService() {
    }

    public static File root() {
        String root = System.getProperty("ks3.stub.root");
        if (root == null || root.isEmpty()) {
            root = new File(System.getProperty("java.io.tmpdir"), "ks3-stub").getPath();
        }
        File dir = new File(root);
        dir.mkdirs();
        return dir;
    }

    public static String newRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
