/*
 * JUnit rule that, before each test, makes a temporary folder, sets the ks3.stub.root system
 * property to it and makes one subfolder per bucket given. Afterwards it clears the property and
 * deletes the folder. The static helpers capture what a Runnable prints to System.out and count
 * printed lines by prefix.
 */
package com.ksyun.ks3.demo;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Points the stand-in at a fresh root with the given buckets and captures what a demo prints. */
class DemoRun extends ExternalResource {

    private final TemporaryFolder tmp = new TemporaryFolder();
    private final String[] buckets;

    DemoRun(String... buckets) {
        this.buckets = buckets;
    }

    @Override
    protected void before() throws Throwable {
        tmp.create();
        System.setProperty("ks3.stub.root", tmp.getRoot().getPath());
        for (String b : buckets) {
            new File(tmp.getRoot(), b).mkdir();
        }
    }

    @Override
    protected void after() {
        System.clearProperty("ks3.stub.root");
        tmp.delete();
    }

    File root() {
        return tmp.getRoot();
    }

    static String out(Runnable demo) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush sends every println to the buffer. The old stream is restored in finally even
        // when the demo throws.
        System.setOut(new PrintStream(buf, true));
        try {
            demo.run();
        } finally {
            System.setOut(old);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    static int count(String text, String line) {
        int n = 0;
        // Counts lines that start with the text, not lines that contain it, so "Key: " does not
        // match indented detail lines.
        for (String l : text.split("\n")) {
            if (l.startsWith(line)) {
                n++;
            }
        }
        return n;
    }
}
