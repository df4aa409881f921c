/*
 * Hands out temporary KS3 credentials fetched from a Ranger credentials client and caches them
 * until they expire. The constructor reads the appid, region and account id from the configuration
 * and builds the bucket name. The inner fetcher asks the client for an STS response, using the
 * account-id variant when an account id is configured, and turns it into an Authorization. Callers
 * reach all of this through getCredentials, which refetches lazily once the stored expiry time has
 * passed.
 */
package com.ksyun.kmr.hadoop.fs.ks3.auth;

import com.ksyun.kmr.hadoop.fs.ks3.CredentialsClient;
import com.ksyun.kmr.hadoop.fs.ks3.RangerCredentialsClient;
import com.ksyun.ks3.dto.Authorization;
import com.ksyun.ranger.security.sts.GetSTSResponse;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;

import org.apache.hadoop.conf.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RangerAuthorizationProvider implements AuthorizationProvider {

    private static final Logger log = LoggerFactory.getLogger(RangerAuthorizationProvider.class);

    private RangerCredentialsFetcher rangerCredentialsFetcher;

    private RangerCredentialsClient rangerClient;

    private String bucketNameWithoutAppid;

    private String bucketRegion;

    private String appId;

    private String accountId;

    /**
     * The client argument must be a RangerCredentialsClient, since it is cast to that type. The
     * region defaults to cn-beijing-6 and falls back to fs.ks3.userinfo.region only when the
     * region key is set to an empty string.
     */
    public RangerAuthorizationProvider(@Nullable URI uri, Configuration conf, CredentialsClient rangerClient) {
        if (null != conf) {
            this.appId = conf.get("fs.ks3.userinfo.appid");
            this.bucketNameWithoutAppid = uri == null ? null
                    : getBucketNameWithoutAppid(uri.getHost(), conf.get("fs.ks3.userinfo.appid"));
            this.bucketRegion = conf.get("fs.ks3.bucket.region", "cn-beijing-6");
            this.rangerClient = (RangerCredentialsClient) rangerClient;
            if (bucketRegion == null || bucketRegion.isEmpty()) {
                this.bucketRegion = conf.get("fs.ks3.userinfo.region");
            }
            this.accountId = conf.get("fs.ks3.userinfo.accountid");
            this.rangerCredentialsFetcher = new RangerCredentialsFetcher();
        }
    }

    /**
     * Makes sure the name carries the appid suffix: with appid 123, host mybucket becomes
     * mybucket-123, while mybucket-123 is kept as is. A null or empty appid leaves the host
     * unchanged.
     */
    private String getBucketNameWithoutAppid(String originBucketName, String appidStr) {
        if (appidStr == null || appidStr.isEmpty()) {
            return originBucketName;
        }
        if (originBucketName.endsWith("-" + appidStr)) {
            return originBucketName;
        } else {
            return originBucketName + "-" + appidStr;
        }
    }

    class RangerCredentialsFetcher {
        private AtomicReference<Authorization> lastCredentialsRef = new AtomicReference<Authorization>();
        /**
         * Holds the expiry date from the last successful STS response. It is compared with
         * System.currentTimeMillis, so it is read as epoch milliseconds.
         */
        private AtomicLong lastGetCredentialsTimeStamp = new AtomicLong();

        /**
         * The check is repeated under the fetcher's monitor, so concurrent callers that find the
         * cache expired cause one fetch, and the rest then read the stored value. A failed fetch
         * returns null even when older, expired credentials are still cached.
         */
        Authorization getCredentials() {
            log.info("Get credentials");
            if (needSyncFetchNewCredentials()) {
                synchronized (this) {
                    if (needSyncFetchNewCredentials()) {
                        return fetchNewCredentials();
                    }
                }
            }
            return lastCredentialsRef.get();
        }

        private boolean needSyncFetchNewCredentials() {
            if (lastCredentialsRef.get() == null) {
                return true;
            }
            return System.currentTimeMillis() > lastGetCredentialsTimeStamp.get();
        }

        private Authorization fetchNewCredentials() {
            try {
                if (rangerClient == null) {
                    log.error("Ranger provider's ranger client is null, impossible!");
                }
                GetSTSResponse stsResp;
                if (accountId != null) {
                    log.info("Get credentials with accountId {}", accountId);
                    stsResp = rangerClient.getStsWithAccountId(bucketRegion, bucketNameWithoutAppid, accountId);
                } else {
                    log.info("Get credentials without accountId");
                    stsResp = rangerClient.getSTS(bucketRegion, bucketNameWithoutAppid);
                }
                // A null response, or one whose auth check did not pass, leaves the cache and
                // expiry untouched, so the next call tries again.
                if (stsResp == null) {
                    log.error("Ranger provider get fetch new credentials get sts resp null");
                    return null;
                }
                if (!stsResp.isCheckAuthPass()) {
                    return null;
                }
                Authorization authorization = null;
                // When the response has no session token, the two-argument Authorization is built;
                // otherwise the token is included.
                if (stsResp.getTempToken() == null) {
                    authorization = new Authorization(stsResp.getTempAK(), stsResp.getTempSK());
                } else {
                    authorization = new Authorization(stsResp.getTempAK(), stsResp.getTempSK(), stsResp.getTempToken());
                }
                lastCredentialsRef.set(authorization);
                lastGetCredentialsTimeStamp.set(stsResp.getExpiredDate());
                log.info("Fetch new credentials success, ak {}, expire time {}", stsResp.getTempAK(), stsResp.getExpiredDate());
                return authorization;
            } catch (IOException e) {
                log.error("Fetch credentials failed", e);
            }
            return null;
        }
    }

    @Override
    public Authorization getCredentials() {
        return rangerCredentialsFetcher.getCredentials();
    }

    /**
     * Does nothing; renewal happens only inside getCredentials once the cached expiry has passed.
     */
    @Override
    public void refresh() {

    }
}
