/*
 * Stand-in for the KS3 client library's StaticCredentialsProvider (the library can't be had here):
 * one fixed key pair, optionally with a security token.
 */
package com.ksyun.ks3.auth;

public class StaticCredentialsProvider implements CredentialsProvider {

    private final String accessKeyId;
    private final String accessKeySecret;
    private final String securityToken;

    public StaticCredentialsProvider(String accessKeyId, String accessKeySecret) {
        this(accessKeyId, accessKeySecret, null);
    }

    public StaticCredentialsProvider(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }

    @Override
    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    @Override
    public String getSecurityToken() {
        return securityToken;
    }
}
