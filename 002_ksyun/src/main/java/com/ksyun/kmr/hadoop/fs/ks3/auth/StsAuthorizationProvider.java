/*
 * Keeps one set of temporary credentials and fetches a new set when none is held or the clock has
 * passed the stored expiry time. A double check around a lock on the provider lets only one thread
 * fetch, while others read the cached set without locking. An account id, when configured, selects
 * the account-scoped STS request. A failed fetch returns null and leaves the cache and expiry
 * unchanged, so the next call tries again.
 */
package com.ksyun.kmr.hadoop.fs.ks3.auth;

import com.ksyun.kmr.hadoop.fs.ks3.CredentialsClient;
import com.ksyun.kmr.hadoop.fs.ks3.StsCredentialsClient;
import com.ksyun.ks3.dto.Authorization;
import com.ksyun.sts.auth.security.sts.GetSTSResponse;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

import org.apache.hadoop.conf.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Temporary credentials from the STS plug-in (fs.ks3.sts.auth.plugin.client.impl) through
 * {@link StsCredentialsClient}. They are kept until they expire, then fetched again.
 */
public class StsAuthorizationProvider implements AuthorizationProvider {

    private static final Logger log = LoggerFactory.getLogger(StsAuthorizationProvider.class);

    private StsCredentialsClient stsClient;

    private String bucketName;

    private String bucketRegion;

    private String accountId;

    private final AtomicReference<Authorization> lastCredentialsRef = new AtomicReference<Authorization>();

    private final AtomicLong expiredDate = new AtomicLong();

    public StsAuthorizationProvider(@Nullable URI uri, Configuration conf, CredentialsClient stsClient) {
        // The client must be a StsCredentialsClient; any other CredentialsClient fails here with
        // ClassCastException.
        this.stsClient = (StsCredentialsClient) stsClient;
        this.bucketName = uri == null ? null : uri.getHost();
        // fs.ks3.bucket.region wins; fs.ks3.userinfo.region is the fallback.
        this.bucketRegion = conf.get("fs.ks3.bucket.region", conf.get("fs.ks3.userinfo.region"));
        this.accountId = conf.get("fs.ks3.userinfo.accountid");
    }

    @Override
    public Authorization getCredentials() {
        if (lastCredentialsRef.get() == null || System.currentTimeMillis() > expiredDate.get()) {
            synchronized (this) {
                // Checked again under the lock, so a thread that waited while another fetched
                // returns without a second request.
                if (lastCredentialsRef.get() == null || System.currentTimeMillis() > expiredDate.get()) {
                    return fetchNewCredentials();
                }
            }
        }
        return lastCredentialsRef.get();
    }

    private Authorization fetchNewCredentials() {
        try {
            GetSTSResponse stsResp;
            if (accountId != null) {
                stsResp = stsClient.getStsWithAccountId(bucketRegion, bucketName, accountId);
            } else {
                stsResp = stsClient.getSTS(bucketRegion, bucketName);
            }
            // A null answer leaves any old credentials and expiry in place, so later calls keep
            // trying to fetch.
            if (stsResp == null) {
                log.error("STS provider got no credentials");
                return null;
            }
            Authorization authorization;
            // The session token is added only when the STS answer carries one.
            if (stsResp.getTempToken() == null) {
                authorization = new Authorization(stsResp.getTempAK(), stsResp.getTempSK());
            } else {
                authorization = new Authorization(stsResp.getTempAK(), stsResp.getTempSK(), stsResp.getTempToken());
            }
            lastCredentialsRef.set(authorization);
            expiredDate.set(stsResp.getExpiredDate());
            log.info("Fetch new STS credentials success, ak {}, expire time {}", stsResp.getTempAK(), stsResp.getExpiredDate());
            return authorization;
        } catch (IOException e) {
            log.error("Fetch STS credentials failed", e);
        }
        return null;
    }

    @Override
    public void refresh() {
        // Only the credentials are cleared; the expiry stays, and the null reference alone forces
        // the next getCredentials to fetch.
        lastCredentialsRef.set(null);
    }
}
