/*
 * Stand-in for the KS3 client library's RetryStrategy (the library can't be had here).
 * The in-process stand-in service is never retried; the strategy is only kept in the config.
 */
package com.ksyun.ks3.service.retry;

public interface RetryStrategy {
}
