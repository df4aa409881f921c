/*
 * Stand-in for the KS3 client library's CompleteMultipartUploadResult (the library can't be had here).
 */
package com.ksyun.ks3.dto;

public class CompleteMultipartUploadResult extends Ks3Result {
}
