/*
 * Stand-in for the KS3 client library's ConnectionEvictor (the library can't be had here): the
 * thread that closes idle HTTP connections, one per JVM in the static field instance. The
 * stand-in service runs in-process and holds no connections, so the thread has nothing to close
 * and ends at once.
 */
package com.ksyun.ks3.http;

public class ConnectionEvictor extends Thread {

    private static volatile ConnectionEvictor instance;

    public ConnectionEvictor() {
        super("ConnectionEvictor");
    }

    @Override
    public void run() {
    }
}
