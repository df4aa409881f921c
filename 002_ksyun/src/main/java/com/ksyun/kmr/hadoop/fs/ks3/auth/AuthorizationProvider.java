package com.ksyun.kmr.hadoop.fs.ks3.auth;

import com.ksyun.ks3.dto.Authorization;

/**
 * Gives the credentials the KS3 client signs its requests with. Chosen by
 * fs.ks3.authorization.provider.class.
 */
public interface AuthorizationProvider {

    /**
     * The credentials to use now; null when none can be had, so requests are refused.
     */
    Authorization getCredentials();

    /**
     * Drops what the provider holds, so the next call fetches anew.
     */
    void refresh();
}
