/*
 * Stand-in for the KS3 client library's AutoAbortInputStream (the library can't be had here):
 * an object's content stream; abort() drops it without reading the rest.
 */
package com.ksyun.ks3;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AutoAbortInputStream extends FilterInputStream {

    private volatile boolean aborted;

    public AutoAbortInputStream(InputStream in) {
        super(in);
    }

    /** Closes the content at once; the stream reads as ended afterwards. */
    public void abort() {
        aborted = true;
        try {
            in.close();
        } catch (IOException ignored) {
            // nothing to keep: the stream is dropped
        }
    }

    @Override
    public int read() throws IOException {
        return aborted ? -1 : in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return aborted ? -1 : in.read(b, off, len);
    }
}
