/*
 * Stand-in for the KS3 client library's ScanObjectsRequest (the library can't be had here):
 * what scanObjects walks (bucket, prefix) and how: `parallel` threads; prefixes down to
 * `maxDepthOfParallelism` levels of "/" below the prefix are split into jobs of their own;
 * at most `jobs` jobs wait at once.
 */
package com.ksyun.ks3.service.request;

public class ScanObjectsRequest extends Ks3WebServiceRequest {

    private final String bucket;
    private final String prefix;
    private int parallel = 1;
    private int maxDepthOfParallelism;
    private int jobs = 1;

    public ScanObjectsRequest(String bucket, String prefix) {
        this.bucket = bucket;
        this.prefix = prefix;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getParallel() {
        return parallel;
    }

    public void setParallel(int parallel) {
        this.parallel = parallel;
    }

    public int getMaxDepthOfParallelism() {
        return maxDepthOfParallelism;
    }

    public void setMaxDepthOfParallelism(int maxDepthOfParallelism) {
        this.maxDepthOfParallelism = maxDepthOfParallelism;
    }

    public int getJobs() {
        return jobs;
    }

    public void setJobs(int jobs) {
        this.jobs = jobs;
    }
}
