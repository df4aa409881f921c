/*
 * Stand-in for the KS3 client library's ObjectSummaryHandler (the library can't be had here):
 * what scanObjects hands each object found, and each failure, to.
 */
package com.ksyun.ks3.service.task;

import com.ksyun.ks3.dto.Ks3ObjectSummary;

public interface ObjectSummaryHandler {

    void handle(Ks3ObjectSummary objectSummary);

    void onError(Exception err);
}
