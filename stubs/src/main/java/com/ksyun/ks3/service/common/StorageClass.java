/*
 * Stand-in for the KS3 client library's StorageClass (the library can't be had here).
 */
package com.ksyun.ks3.service.common;

public enum StorageClass {
    Standard("STANDARD"), StandardInfrequentAccess("STANDARD_IA");

    private final String value;

    StorageClass(String value) {
        this.value = value;
    }

    /** The name the service uses in headers and listings. */
    @Override
    public String toString() {
        return value;
    }
}
