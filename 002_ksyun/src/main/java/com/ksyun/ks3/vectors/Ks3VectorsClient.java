/*
 * Implements Ks3Vectors by forwarding each request to one Ks3CoreController, together with the
 * same config and credentials provider and the response class matching the operation. The
 * constructor fixes the signing setup on the config before anything else uses it: V4 signing with
 * Ks3VectorsV4Signer and CRC checking turned off. It then requires a region and builds the
 * controller last. These settings are written into the config object passed in, so any other
 * holder of that object sees them too. Name-only and no-argument overloads build a request and
 * call the request-taking method.
 */
package com.ksyun.ks3.vectors;

import com.ksyun.ks3.auth.CredentialsProvider;
import com.ksyun.ks3.dto.Ks3Result;
import com.ksyun.ks3.exception.Ks3ClientException;
import com.ksyun.ks3.exception.Ks3ServiceException;
import com.ksyun.ks3.http.Ks3CoreController;
import com.ksyun.ks3.service.Ks3ClientConfig;
import com.ksyun.ks3.utils.StringUtils;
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
import com.ksyun.ks3.vectors.response.CreateIndexResponse;
import com.ksyun.ks3.vectors.response.CreateVectorBucketResponse;
import com.ksyun.ks3.vectors.response.DeleteIndexResponse;
import com.ksyun.ks3.vectors.response.DeleteVectorBucketPolicyResponse;
import com.ksyun.ks3.vectors.response.DeleteVectorBucketResponse;
import com.ksyun.ks3.vectors.response.DeleteVectorsResponse;
import com.ksyun.ks3.vectors.response.GetIndexResponse;
import com.ksyun.ks3.vectors.response.GetVectorBucketPolicyResponse;
import com.ksyun.ks3.vectors.response.GetVectorBucketResponse;
import com.ksyun.ks3.vectors.response.GetVectorsResponse;
import com.ksyun.ks3.vectors.response.ListIndexesResponse;
import com.ksyun.ks3.vectors.response.ListVectorBucketsResponse;
import com.ksyun.ks3.vectors.response.ListVectorsResponse;
import com.ksyun.ks3.vectors.response.PutVectorBucketPolicyResponse;
import com.ksyun.ks3.vectors.response.PutVectorsResponse;
import com.ksyun.ks3.vectors.response.QueryVectorsResponse;
import com.ksyun.ks3.vectors.signer.Ks3VectorsV4Signer;

/**
 * KS3 Vectors 客户端，请求经由 {@link Ks3CoreController} 执行。
 * <p>
 * 使用方式：
 * <pre>
 * Ks3VectorsClient client = Ks3VectorsClient.newBuilder()
 *         .endpoint("ks3vectors-cn-beijing.ksyuncs.com")
 *         .credentialsProvider(ak, sk)
 *         .build();
 * client.createVectorBucket("my-bucket");
 * client.shutdown();
 * </pre>
 * 或直接 {@code new Ks3VectorsClient(credentialsProvider, ks3ClientConfig)}。
 */
public class Ks3VectorsClient implements Ks3Vectors {

    /**
     * Built once in the constructor from the finished config and shared by every operation and by
     * shutdown.
     */
    private final Ks3CoreController client;
    /**
     * Holds the forced V4 signer and CRC setting and is passed on every execute call alongside the
     * request.
     */
    private final Ks3ClientConfig config;
    /**
     * Stored exactly as given; the constructor does not check it for null, and the builder passes
     * null when no credentials method was called.
     */
    private final CredentialsProvider credentialsProvider;

    /**
     * The returned builder fills in the default endpoint and region when they are null, then calls
     * the two-argument constructor.
     */
    public static Ks3VectorsClientBuilder newBuilder() {
        return new Ks3VectorsClientBuilder();
    }

    /**
     * Uses a fresh Ks3ClientConfig, so success depends on whether that config has a region name.
     * The two-argument constructor throws when the region is blank.
     */
    public Ks3VectorsClient(CredentialsProvider credentialsProvider) {
        this(credentialsProvider, new Ks3ClientConfig());
    }

    /**
     * A null config is replaced by a new one, so the region check below still runs on it.
     */
    public Ks3VectorsClient(CredentialsProvider credentialsProvider, Ks3ClientConfig config) {
        if (config == null) {
            config = new Ks3ClientConfig();
        }
        // Vectors 固定使用 V4 签名
        config.setVersion(Ks3ClientConfig.SignerVersion.V4);
        // Set unconditionally, so any signer or version the caller put on the config is
        // overwritten.
        config.setKs3Signer(new Ks3VectorsV4Signer());
        // 关闭 CRC 校验
        config.setCrcCheckEnabled(false);
        // Runs after the signer settings but before the controller exists. A blank region
        // therefore throws without creating anything that would need shutting down. The builder
        // only replaces a null region, so an empty string set through region("") fails here.
        if (StringUtils.isBlank(config.getRegionName())) {
            throw new Ks3ClientException("V4Signer must set region");
        }
        this.config = config;
        this.credentialsProvider = credentialsProvider;
        // Created last so the controller is built from the config already carrying the V4 signer
        // and the CRC setting.
        this.client = new Ks3CoreController(config);
    }

    @Override
    public CreateVectorBucketResult createVectorBucket(CreateVectorBucketRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        // Every request-taking method follows this form; only the request type and the response
        // class differ. Exceptions from execute propagate unchanged.
        return client.execute(config, credentialsProvider, request, CreateVectorBucketResponse.class);
    }

    @Override
    public CreateVectorBucketResult createVectorBucket(String vectorBucketName)
            throws Ks3ClientException, Ks3ServiceException {
        // Builds the request from the name alone and reuses the request form, so both paths share
        // one execute call.
        return createVectorBucket(new CreateVectorBucketRequest(vectorBucketName));
    }

    @Override
    public Ks3Result deleteVectorBucket(DeleteVectorBucketRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, DeleteVectorBucketResponse.class);
    }

    @Override
    public Ks3Result deleteVectorBucket(String vectorBucketName)
            throws Ks3ClientException, Ks3ServiceException {
        return deleteVectorBucket(new DeleteVectorBucketRequest(vectorBucketName));
    }

    @Override
    public GetVectorBucketResult getVectorBucket(GetVectorBucketRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, GetVectorBucketResponse.class);
    }

    @Override
    public GetVectorBucketResult getVectorBucket(String vectorBucketName)
            throws Ks3ClientException, Ks3ServiceException {
        return getVectorBucket(new GetVectorBucketRequest(vectorBucketName));
    }

    @Override
    public ListVectorBucketsResult listVectorBuckets(ListVectorBucketsRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, ListVectorBucketsResponse.class);
    }

    @Override
    public ListVectorBucketsResult listVectorBuckets()
            throws Ks3ClientException, Ks3ServiceException {
        // Sends a request with no parameters set beyond what ListVectorBucketsRequest's
        // no-argument constructor provides.
        return listVectorBuckets(new ListVectorBucketsRequest());
    }

    @Override
    public CreateIndexResult createIndex(CreateIndexRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, CreateIndexResponse.class);
    }

    @Override
    public GetIndexResult getIndex(GetIndexRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, GetIndexResponse.class);
    }

    @Override
    public ListIndexesResult listIndexes(ListIndexesRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, ListIndexesResponse.class);
    }

    @Override
    public Ks3Result deleteIndex(DeleteIndexRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, DeleteIndexResponse.class);
    }

    @Override
    public Ks3Result putVectors(PutVectorsRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, PutVectorsResponse.class);
    }

    @Override
    public GetVectorsResult getVectors(GetVectorsRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, GetVectorsResponse.class);
    }

    @Override
    public ListVectorsResult listVectors(ListVectorsRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, ListVectorsResponse.class);
    }

    @Override
    public Ks3Result deleteVectors(DeleteVectorsRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, DeleteVectorsResponse.class);
    }

    @Override
    public QueryVectorsResult queryVectors(QueryVectorsRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        // Same delegation as the other operations; the query parameters travel entirely inside the
        // request object.
        return client.execute(config, credentialsProvider, request, QueryVectorsResponse.class);
    }

    @Override
    public Ks3Result putVectorBucketPolicy(PutVectorBucketPolicyRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, PutVectorBucketPolicyResponse.class);
    }

    @Override
    public GetVectorBucketPolicyResult getVectorBucketPolicy(GetVectorBucketPolicyRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, GetVectorBucketPolicyResponse.class);
    }

    @Override
    public Ks3Result deleteVectorBucketPolicy(DeleteVectorBucketPolicyRequest request)
            throws Ks3ClientException, Ks3ServiceException {
        return client.execute(config, credentialsProvider, request, DeleteVectorBucketPolicyResponse.class);
    }

    @Override
    public void shutdown() {
        // Closes the controller that all operations share. No flag here blocks later calls on this
        // instance.
        client.shutdown();
    }
}
