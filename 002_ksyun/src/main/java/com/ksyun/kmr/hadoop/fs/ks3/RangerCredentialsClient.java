/*
 * The Ranger client created in initialize serves every later call, so initialize must run first.
 * Permission checks use the short name of the user passed with each call, while both STS requests
 * always use the user stored at initialize, even if the current user has changed since. Paths are
 * checked without scheme and authority, and a refused check throws with the full path in its
 * message.
 */
package com.ksyun.kmr.hadoop.fs.ks3;

import com.ksyun.ranger.security.authorization.AccessType;
import com.ksyun.ranger.security.client.RangerClient;
import com.ksyun.ranger.security.sts.GetSTSResponse;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.security.AccessControlException;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.token.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks each access with Ranger and gets temporary credentials from it for the user captured at
 * initialize. A denied access throws AccessControlException.
 */
public class RangerCredentialsClient implements CredentialsClient {

    private static final Logger LOG = LoggerFactory.getLogger(RangerCredentialsClient.class);

    private RangerClient rangerClient;

    private String user;

    @Override
    public void initialize(Configuration conf, String bucket) throws IOException {
        // Captured once, so later STS requests stay under this user.
        this.user = UserGroupInformation.getCurrentUser().getShortUserName();
        this.rangerClient = new RangerClient(conf);
        LOG.info("Ranger credentials client initialized for user [{}], bucket [{}]", user, bucket);
    }

    @Override
    public Token<?> getDelegationToken(String renewer) throws IOException {
        // Ranger issues no delegation token.
        return null;
    }

    @Override
    public void checkPermission(Path path, AccessType accessType, UserGroupInformation currentUser)
            throws IOException {
        String checkedPath = Path.getPathWithoutSchemeAndAuthority(path).toString();
        String checkedUser = currentUser.getShortUserName();
        if (!rangerClient.checkPermission(checkedUser, checkedPath, accessType)) {
            throw new AccessControlException(String.format(
                    "Permission denied: user=%s, access=%s, path=\"%s\"", checkedUser, accessType, path));
        }
    }

    @Override
    public GetSTSResponse getSTS(String bucketRegion, String bucketNameWithoutAppid) throws IOException {
        return rangerClient.getSTS(user, bucketRegion, bucketNameWithoutAppid);
    }

    @Override
    public GetSTSResponse getStsWithAccountId(String bucketRegion, String bucketNameWithoutAppid,
                                              String accountId) throws IOException {
        return rangerClient.getStsWithAccountId(user, bucketRegion, bucketNameWithoutAppid, accountId);
    }

    @Override
    public void close() {
        // The null check lets close run safely even when initialize never did.
        if (rangerClient != null) {
            rangerClient.close();
        }
    }
}
