/*
 * Implements every operation as a no-op. Setup, permission checks and close do nothing, and all
 * three lookups return null, so no access is ever denied and no credentials or tokens are
 * supplied.
 */
package com.ksyun.kmr.hadoop.fs.ks3;

import com.ksyun.ranger.security.authorization.AccessType;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.token.Token;

public class DefaultCredentialsClient implements CredentialsClient {

    @Override
    public void initialize(Configuration conf, String bucket)
            throws IOException {

    }

    @Override
    public Token<?> getDelegationToken(String renewer)
            throws IOException {

        // Null is returned for any renewer, meaning no delegation token is issued.
        return null;
    }

    /**
     * Empty body never throws, so every path and access type is allowed for any user.
     */
    @Override
    public void checkPermission(Path path, AccessType accessType, UserGroupInformation currentUser)
            throws IOException {

    }

    @Override
    public Object getSTS(String bucketRegion, String bucketNameWithoutAppid)
            throws IOException {
        // Region and bucket name are ignored; no STS credentials are ever produced.
        return null;
    }

    @Override
    public Object getStsWithAccountId(String bucketRegion, String bucketNameWithoutAppid, String accountId)
            throws IOException {

        // Ignores all three arguments and gives the same null result as getSTS.
        return null;

    }

    @Override
    public void close() {

    }
}
