/*
 * Gathers settings into one Ks3ClientConfig owned by the builder and one credentials provider,
 * with every setter returning the builder for chaining. build fills in the default endpoint and
 * region only where they are still null, then hands both to the Ks3VectorsClient constructor. The
 * last credentials call wins. The same config object goes to every client this builder builds.
 */
package com.ksyun.ks3.vectors;

import com.ksyun.ks3.auth.CredentialsProvider;
import com.ksyun.ks3.auth.StaticCredentialsProvider;
import com.ksyun.ks3.http.HttpClientConfig;
import com.ksyun.ks3.service.Ks3ClientConfig;
import com.ksyun.ks3.service.retry.RetryStrategy;

/**
 * KS3 Vectors 客户端 builder；{@link #build()} 直接返回 {@link Ks3VectorsClient}。
 * <p>
 * 默认 endpoint 为北京外网 {@link #DEFAULT_VECTORS_ENDPOINT}，默认 region 为 BEIJING。
 */
public class Ks3VectorsClientBuilder {

    public static final String DEFAULT_VECTORS_ENDPOINT = "ks3vectors-cn-beijing.ksyuncs.com";
    public static final String DEFAULT_VECTORS_INTERNAL_ENDPOINT = "ks3vectors-cn-beijing-internal.ksyuncs.com";
    public static final String DEFAULT_VECTORS_REGION = "BEIJING";

    /**
     * Passed by reference to each built client, whose constructor writes the signer and CRC
     * settings into it.
     */
    private final Ks3ClientConfig config = new Ks3ClientConfig();
    private CredentialsProvider credentialsProvider;

    public Ks3VectorsClientBuilder() {
    }

    /**
     * Wraps a fixed key pair with no session token; the three-argument form below adds one.
     */
    public Ks3VectorsClientBuilder credentialsProvider(String accessKeyId, String accessKeySecret) {
        this.credentialsProvider = new StaticCredentialsProvider(accessKeyId, accessKeySecret);
        return this;
    }

    public Ks3VectorsClientBuilder credentialsProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.credentialsProvider = new StaticCredentialsProvider(accessKeyId, accessKeySecret, securityToken);
        return this;
    }

    public Ks3VectorsClientBuilder credentialsProvider(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
        return this;
    }

    public Ks3VectorsClientBuilder endpoint(String endpoint) {
        config.setEndpoint(endpoint);
        return this;
    }

    public Ks3VectorsClientBuilder region(String region) {
        config.setRegion(region);
        return this;
    }

    public Ks3VectorsClientBuilder protocol(Ks3ClientConfig.PROTOCOL protocol) {
        config.setProtocol(protocol);
        return this;
    }

    /** 设置 HTTP 客户端配置。 */
    public Ks3VectorsClientBuilder httpClientConfig(HttpClientConfig httpClientConfig) {
        config.setHttpClientConfig(httpClientConfig);
        return this;
    }

    public Ks3VectorsClientBuilder retryStrategy(RetryStrategy retryStrategy) {
        config.setRetryStrategy(retryStrategy);
        return this;
    }

    public Ks3VectorsClient build() {
        // Only null triggers the default; an empty endpoint is passed on as is.
        if (null == config.getEndpoint()) {
            config.setEndpoint(DEFAULT_VECTORS_ENDPOINT);
        }

        // An empty region is not replaced here, so the client constructor's blank-region check
        // throws.
        if (null == config.getRegionName()) {
            config.setRegion(DEFAULT_VECTORS_REGION);
        }

        // credentialsProvider is null if no credentials method was called; the constructor accepts
        // that without a check.
        return new Ks3VectorsClient(credentialsProvider, config);
    }
}
