/*
 * Stand-in for the KS3 client library's Ks3ObjectListIterator (the library can't be had here):
 * pages through a v2 listing, one ObjectListingV2 per next(), passing the continuation token on.
 */
package com.ksyun.ks3.service.task;

import com.ksyun.ks3.dto.ObjectListingV2;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.service.Ks3;
import com.ksyun.ks3.service.request.ListObjectsV2Request;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class Ks3ObjectListIterator implements Iterator<ObjectListingV2> {

    private final Ks3 client;
    private final ListObjectsV2Request request;
    private long requestInterval;
    private boolean started;
    private boolean done;

    public Ks3ObjectListIterator(Ks3 client, ListObjectsV2Request request) {
        this.client = client;
        this.request = request;
    }

    /** Milliseconds to wait before each list request after the first. */
    public void setRequestInterval(long requestInterval) {
        this.requestInterval = requestInterval;
    }

    @Override
    public boolean hasNext() {
        return !done;
    }

    @Override
    public ObjectListingV2 next() {
        if (done) {
            throw new NoSuchElementException();
        }
        if (started && requestInterval > 0) {
            try {
                Thread.sleep(requestInterval);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new Ks3ClientException("listing interrupted", e);
            }
        }
        started = true;
        ObjectListingV2 page;
        try {
            page = client.listObjectsV2(request);
        } catch (RuntimeException e) {
            done = true;
            throw e;
        }
        if (page.isTruncated()) {
            request.setContinuationToken(page.getNextContinuationToken());
        } else {
            done = true;
        }
        return page;
    }
}
