/*
 * Stand-in for the KS3 client library's Authorization (the library can't be had here):
 * the credentials a client signs with: access key, secret key and, for temporary ones, a token.
 */
package com.ksyun.ks3.dto;

public class Authorization {

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public Authorization(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public Authorization(String accessKeyId, String accessKeySecret, String securityToken) {
        this(accessKeyId, accessKeySecret);
        this.securityToken = securityToken;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    @Override
    public String toString() {
        return "Authorization(accessKeyId=" + accessKeyId + ")";
    }
}
