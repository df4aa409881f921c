/*
 * Declares the client-side operations of the vectors service: vector bucket lifecycle, index
 * management, writing, reading, listing and deleting vectors, similarity queries, and bucket
 * policies. Each operation takes a request object and returns a typed result, or a plain Ks3Result
 * when nothing is returned. A few overloads take only a bucket name, or nothing, and stand in for
 * the request form. Failures surface as Ks3ClientException or Ks3ServiceException, and shutdown
 * ends the use of an instance.
 */
package com.ksyun.ks3.vectors;

import com.ksyun.ks3.dto.Ks3Result;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.exception.Ks3ServiceException;
import com.ksyun.ks3.vectors.dto.CreateIndexResult;
import com.ksyun.ks3.vectors.dto.CreateVectorBucketResult;
import com.ksyun.ks3.vectors.dto.GetIndexResult;
import com.ksyun.ks3.vectors.dto.GetVectorBucketPolicyResult;
import com.ksyun.ks3.vectors.dto.GetVectorBucketResult;
import com.ksyun.ks3.vectors.dto.GetVectorsResult;
import com.ksyun.ks3.vectors.dto.ListIndexesResult;
import com.ksyun.ks3.vectors.dto.ListVectorBucketsResult;
import com.ksyun.ks3.vectors.dto.ListVectorsResult;
import com.ksyun.ks3.vectors.dto.QueryVectorsResult;
import com.ksyun.ks3.vectors.request.CreateIndexRequest;
import com.ksyun.ks3.vectors.request.CreateVectorBucketRequest;
import com.ksyun.ks3.vectors.request.DeleteIndexRequest;
import com.ksyun.ks3.vectors.request.DeleteVectorBucketPolicyRequest;
import com.ksyun.ks3.vectors.request.DeleteVectorBucketRequest;
import com.ksyun.ks3.vectors.request.DeleteVectorsRequest;
import com.ksyun.ks3.vectors.request.GetIndexRequest;
import com.ksyun.ks3.vectors.request.GetVectorBucketPolicyRequest;
import com.ksyun.ks3.vectors.request.GetVectorBucketRequest;
import com.ksyun.ks3.vectors.request.GetVectorsRequest;
import com.ksyun.ks3.vectors.request.ListIndexesRequest;
import com.ksyun.ks3.vectors.request.ListVectorBucketsRequest;
import com.ksyun.ks3.vectors.request.ListVectorsRequest;
import com.ksyun.ks3.vectors.request.PutVectorBucketPolicyRequest;
import com.ksyun.ks3.vectors.request.PutVectorsRequest;
import com.ksyun.ks3.vectors.request.QueryVectorsRequest;

/**
 * KS3 S3 Vectors 操作接口，异常使用 {@link Ks3ClientException} 与 {@link Ks3ServiceException}。
 * <p>
 * 实现类：{@link Ks3VectorsClient}。
 */
public interface Ks3Vectors {

    /** CreateVectorBucket — 创建 Vectors Bucket。 */
    CreateVectorBucketResult createVectorBucket(CreateVectorBucketRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /** 便捷方法，按 bucket 名创建。 */
    CreateVectorBucketResult createVectorBucket(String vectorBucketName)
            throws Ks3ClientException, Ks3ServiceException;

    /** DeleteVectorBucket — 删除 Vectors Bucket。 */
    Ks3Result deleteVectorBucket(DeleteVectorBucketRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /**
     * Bucket-name shortcut; Ks3VectorsClient wraps the name in a DeleteVectorBucketRequest and
     * calls the request form, so both overloads send the same request.
     */
    Ks3Result deleteVectorBucket(String vectorBucketName)
            throws Ks3ClientException, Ks3ServiceException;

    /** GetVectorBucket — 获取 Vectors Bucket 信息。 */
    GetVectorBucketResult getVectorBucket(GetVectorBucketRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /**
     * Bucket-name shortcut; Ks3VectorsClient builds a GetVectorBucketRequest from the name and
     * delegates to the request form.
     */
    GetVectorBucketResult getVectorBucket(String vectorBucketName)
            throws Ks3ClientException, Ks3ServiceException;

    /** ListVectorBuckets — 列出 Vectors Bucket。 */
    ListVectorBucketsResult listVectorBuckets(ListVectorBucketsRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /**
     * No-argument form; Ks3VectorsClient passes a ListVectorBucketsRequest made with its
     * no-argument constructor, so only that request's own defaults apply.
     */
    ListVectorBucketsResult listVectorBuckets()
            throws Ks3ClientException, Ks3ServiceException;

    /** CreateIndex — 创建 Index。 */
    CreateIndexResult createIndex(CreateIndexRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /** GetIndex — 获取 Index 信息。 */
    GetIndexResult getIndex(GetIndexRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /** ListIndexes — 列出 Bucket 下所有 Index。 */
    ListIndexesResult listIndexes(ListIndexesRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /** DeleteIndex — 删除 Index。 */
    Ks3Result deleteIndex(DeleteIndexRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /** PutVectors — 批量写入向量。 */
    Ks3Result putVectors(PutVectorsRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /** GetVectors — 按 key 获取向量。 */
    GetVectorsResult getVectors(GetVectorsRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /** ListVectors — 分页列出向量。 */
    ListVectorsResult listVectors(ListVectorsRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /** DeleteVectors — 按 key 批量删除向量。 */
    Ks3Result deleteVectors(DeleteVectorsRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /** QueryVectors — 相似度检索。 */
    QueryVectorsResult queryVectors(QueryVectorsRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /** PutVectorBucketPolicy — 设置 Vector Bucket 策略。 */
    Ks3Result putVectorBucketPolicy(PutVectorBucketPolicyRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /** GetVectorBucketPolicy — 获取 Vector Bucket 策略。 */
    GetVectorBucketPolicyResult getVectorBucketPolicy(GetVectorBucketPolicyRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /** DeleteVectorBucketPolicy — 删除 Vector Bucket 策略。 */
    Ks3Result deleteVectorBucketPolicy(DeleteVectorBucketPolicyRequest request)
            throws Ks3ClientException, Ks3ServiceException;

    /**
     * In Ks3VectorsClient this forwards to the shared Ks3CoreController's shutdown, which every
     * operation on the instance uses.
     */
    void shutdown();
}
