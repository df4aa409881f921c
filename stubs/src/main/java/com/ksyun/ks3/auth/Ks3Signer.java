/*
 * Stand-in for the KS3 client library's request signer type (the library can't be had here):
 * what Ks3ClientConfig.setKs3Signer takes. A signer adds the authentication headers to a built
 * request before it is sent.
 */
package com.ksyun.ks3.auth;

import com.ksyun.ks3.http.Request;
import com.ksyun.ks3.service.Ks3ClientConfig;

public interface Ks3Signer {

    void sign(Request request, CredentialsProvider credentialsProvider, Ks3ClientConfig config);
}
