/*
 * Supplies temporary storage credentials through a pluggable STS auth client whose class is named
 * by the configuration key fs.ks3.sts.auth.plugin.client.impl. initialize must run first: it
 * creates and initialises that client once and keeps it in a field. getSTS and getStsWithAccountId
 * forward to the client and return null while it is unset. Delegation tokens are refused with an
 * IOException, while permission checks and close only log at debug level.
 */
package com.ksyun.kmr.hadoop.fs.ks3;

import com.ksyun.ranger.security.authorization.AccessType;
import com.ksyun.sts.auth.client.StsAuthClient;
import com.ksyun.sts.auth.security.sts.GetSTSResponse;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.token.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StsCredentialsClient implements CredentialsClient {

    private static final Logger LOG = LoggerFactory.getLogger(StsCredentialsClient.class);

    /**
     * Stays null until initialize succeeds, which is why both STS lookups test it and return null
     * instead of calling through.
     */
    private StsAuthClient stsAuthClient;

    public StsCredentialsClient() {
    }

    @Override
    public void initialize(Configuration conf, String bucket) throws IOException {
        try {
            initStsAuthClientImpl(conf);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * If the configuration key is unset, the class is null and the instantiation step fails, which
     * is reported as an IOException like any other init error.
     */
    private void initStsAuthClientImpl(Configuration conf) throws IOException, ClassNotFoundException {
        Class<?> stsAuthClientImplClass = conf.getClass(
                "fs.ks3.sts.auth.plugin.client.impl", null
        );
        String fsKs3ImplClass = conf.get("fs.ks3.impl");
        LOG.info("Got stsAuthClientImplClass [{}], fsKs3ImplClass[{}]",
                stsAuthClientImplClass, fsKs3ImplClass);
        LOG.info("Init StsAuthClientImpl... {}", stsAuthClientImplClass);
        if (stsAuthClient == null) {
            synchronized (StsCredentialsClient.class) {
                if (stsAuthClient == null) {
                    try {
                        // The field is assigned only after the client's init returns, so a client
                        // whose init throws is never kept and the next initialize tries again.
                        StsAuthClient tmpClient = (StsAuthClient) stsAuthClientImplClass.newInstance();
                        tmpClient.init(conf);
                        stsAuthClient = tmpClient;
                        LOG.info("Init StsAuthClientImpl SUCCESS");
                    } catch (Exception e) {
                        LOG.error(String.format("Init %s FAILED", "fs.ks3.sts.auth.plugin.client.impl"), e);
                        throw new IOException(String.format("Init %s failed", "fs.ks3.sts.auth.plugin.client.impl"), e);
                    }
                }
            }
        }
    }

    @Override
    public Token<?> getDelegationToken(String renewer) throws IOException{
        throw new IOException("StsCredentialsClient not support getDelegationToken");
    }

    @Override
    public void checkPermission(Path path, AccessType accessType, UserGroupInformation currentUser)
            throws IOException {
        // Returns without checking anything, so callers never receive a denial from this client.
        LOG.debug("StsCredentialsClient not support checkPermission");
    }

    @Override
    public GetSTSResponse getSTS(String bucketRegion, String bucketNameWithoutAppid) throws IOException {
        if (this.stsAuthClient != null) {
            return this.stsAuthClient.getSTS(bucketRegion, bucketNameWithoutAppid);
        }
        return null;
    }

    @Override
    public GetSTSResponse getStsWithAccountId(String bucketRegion, String bucketNameWithoutAppid,
                                              String accountId) throws IOException {
        if (this.stsAuthClient != null) {
            return this.stsAuthClient.getStsWithAccountId(bucketRegion, bucketNameWithoutAppid, accountId);
        }
        return null;
    }

    @Override
    public void close() {
        // The delegate client is not closed here; only a debug message is logged.
        LOG.debug("Close StsAuthClient");
    }
}
