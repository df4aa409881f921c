/*
 * Declares what a Hadoop object-store filesystem needs for credential handling. It sets up against
 * a configuration and a bucket, issues delegation tokens and short-lived STS credentials, and
 * checks path access for a user.
 */
package com.ksyun.kmr.hadoop.fs.ks3;

import com.ksyun.ranger.security.authorization.AccessType;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.token.Token;

/**
 * CredentialsClient 处理and获取 临时密钥 token
 * Checks permissions
 * Get DelegationToken
 */
public interface CredentialsClient {
    void initialize(Configuration conf, String bucket)
            throws IOException ;

    /**
     * The renewer argument names who may renew the returned token; an implementation may return
     * null when it issues no token.
     */
    Token<?> getDelegationToken(String renewer)
            throws IOException ;

    void checkPermission(Path path, AccessType accessType, final UserGroupInformation currentUser)
            throws IOException ;

    /**
     * Returns Object, so a caller has to cast the result to the credential type the implementation
     * produces.
     */
    Object getSTS(String region, String bucketNameWithoutAppid)
            throws IOException;

    Object getStsWithAccountId(String region, String bucketNameWithoutAppid, String accountId)
            throws IOException ;

    void close();
}
