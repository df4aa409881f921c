/*
 * Stand-in for the KS3 client library's GetObjectResult (the library can't be had here).
 */
package com.ksyun.ks3.dto;

public class GetObjectResult extends Ks3Result {

    private Ks3Object object;

    public Ks3Object getObject() {
        return object;
    }

    public void setObject(Ks3Object object) {
        this.object = object;
    }
}
