/*
 * Stand-in for the KS3 client library's HttpMethod (the library can't be had here).
 */
package com.ksyun.ks3.http;

public enum HttpMethod {
    GET, PUT, POST, DELETE, HEAD
}
