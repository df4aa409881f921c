/*
 * Stand-in for the KS3 client library's CredentialsProvider (the library can't be had here):
 * gives a client the access key pair (and an optional security token) it signs requests with.
 */
package com.ksyun.ks3.auth;

public interface CredentialsProvider {

    String getAccessKeyId();

    String getAccessKeySecret();

    /** Null when the credentials are not temporary. */
    String getSecurityToken();
}
