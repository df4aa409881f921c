/*
 * Stand-in for the KS3 client library's Ks3 interface (the library can't be had here):
 * the operations of a KS3 client that its callers use.
 */
package com.ksyun.ks3.service;

import com.ksyun.ks3.dto.Authorization;
import com.ksyun.ks3.dto.CompleteMultipartUploadResult;
import com.ksyun.ks3.dto.CopyResult;
import com.ksyun.ks3.dto.GetObjectResult;
import com.ksyun.ks3.dto.HeadBucketResult;
import com.ksyun.ks3.dto.HeadObjectResult;
import com.ksyun.ks3.dto.InitiateMultipartUploadResult;
import com.ksyun.ks3.dto.ObjectListing;
import com.ksyun.ks3.dto.ObjectListingV2;
import com.ksyun.ks3.dto.PartETag;
import com.ksyun.ks3.dto.PutObjectResult;
import com.ksyun.ks3.service.request.CompleteMultipartUploadRequest;
import com.ksyun.ks3.service.request.CopyObjectRequest;
import com.ksyun.ks3.service.request.CopyPartRequest;
import com.ksyun.ks3.service.request.GetObjectRequest;
import com.ksyun.ks3.service.request.HeadObjectRequest;
import com.ksyun.ks3.service.request.InitiateMultipartUploadRequest;
import com.ksyun.ks3.service.request.ListObjectsRequest;
import com.ksyun.ks3.service.request.ListObjectsV2Request;
import com.ksyun.ks3.service.request.PutObjectRequest;
import com.ksyun.ks3.service.request.UploadPartRequest;

/**
 * This stub declares only the operations its callers use; the library's Ks3 interface declares
 * more, such as bucket creation and deletion.
 */
public interface Ks3 {

    void setAuth(Authorization auth);

    HeadBucketResult headBucket(String bucket);

    ObjectListing listObjects(String bucket);

    ObjectListing listObjects(String bucket, String prefix);

    ObjectListing listObjects(ListObjectsRequest request);

    ObjectListingV2 listObjectsV2(String bucket);

    ObjectListingV2 listObjectsV2(String bucket, String prefix);

    ObjectListingV2 listObjectsV2(ListObjectsV2Request request);

    HeadObjectResult headObject(HeadObjectRequest request);

    GetObjectResult getObject(GetObjectRequest request);

    PutObjectResult putObject(PutObjectRequest request);

    void deleteObject(String bucket, String key);

    CopyResult copyObject(CopyObjectRequest request);

    InitiateMultipartUploadResult initiateMultipartUpload(InitiateMultipartUploadRequest request);

    PartETag uploadPart(UploadPartRequest request);

    CopyResult copyPart(CopyPartRequest request);

    CompleteMultipartUploadResult completeMultipartUpload(CompleteMultipartUploadRequest request);

    /** Releases the client; it takes no requests afterwards. */
    void shutdown();
}
