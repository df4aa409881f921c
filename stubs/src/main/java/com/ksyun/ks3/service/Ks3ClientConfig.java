/*
 * Stand-in for the KS3 client library's Ks3ClientConfig (the library can't be had here):
 * the client's settings. The stand-in service runs in-process, so endpoint and protocol are
 * kept but no connection is made with them.
 */
package com.ksyun.ks3.service;

import com.ksyun.ks3.auth.Ks3Signer;
import com.ksyun.ks3.http.HttpClientConfig;
import com.ksyun.ks3.service.retry.RetryStrategy;

/**
 * Keeps each client setting in a plain field that its setter stores as given; defaults are http,
 * V2 signing, CRC checks on and a new HttpClientConfig, and toString leaves out the signer, HTTP
 * config and retry strategy.
 */
public class Ks3ClientConfig {

    public enum PROTOCOL {
        http, https
    }

    public enum SignerVersion {
        V2, V4
    }

    private String endpoint;
    private String region;
    private PROTOCOL protocol = PROTOCOL.http;
    private SignerVersion version = SignerVersion.V2;
    private String signerClass;
    private Ks3Signer ks3Signer;
    private boolean pathStyleAccess;
    private boolean crcCheckEnabled = true;
    private HttpClientConfig httpClientConfig = new HttpClientConfig();
    private RetryStrategy retryStrategy;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getRegionName() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setProtocol(PROTOCOL protocol) {
        this.protocol = protocol;
    }

    public void setVersion(SignerVersion version) {
        this.version = version;
    }

    public void setSignerClass(String signerClass) {
        this.signerClass = signerClass;
    }

    public Ks3Signer getKs3Signer() {
        return ks3Signer;
    }

    public void setKs3Signer(Ks3Signer ks3Signer) {
        this.ks3Signer = ks3Signer;
    }

    public void setPathStyleAccess(boolean pathStyleAccess) {
        this.pathStyleAccess = pathStyleAccess;
    }

    public void setCrcCheckEnabled(boolean crcCheckEnabled) {
        this.crcCheckEnabled = crcCheckEnabled;
    }

    public void setHttpClientConfig(HttpClientConfig httpClientConfig) {
        this.httpClientConfig = httpClientConfig;
    }

    public void setRetryStrategy(RetryStrategy retryStrategy) {
        this.retryStrategy = retryStrategy;
    }

    @Override
    public String toString() {
        return "Ks3ClientConfig(endpoint=" + endpoint + ", region=" + region + ", protocol=" + protocol
                + ", version=" + version + ", signerClass=" + signerClass + ", pathStyleAccess=" + pathStyleAccess
                + ", crcCheckEnabled=" + crcCheckEnabled + ")";
    }
}
