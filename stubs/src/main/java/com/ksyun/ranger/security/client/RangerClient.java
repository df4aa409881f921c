/*
 * Stand-in for the Ranger service and its client (neither can be had here): answers permission
 * checks from a setting and issues temporary credentials.
 *
 * Setting fs.ks3.ranger.stub.deny: comma-separated rules "user:ACCESS:/path", where user and
 * ACCESS (READ or WRITE) may be "*". A rule denies its path and everything below it; whatever no
 * rule denies is allowed. Setting fs.ks3.ranger.stub.sts.duration.seconds (default 900): how long
 * issued credentials last.
 */
package com.ksyun.ranger.security.client;

import com.ksyun.ranger.security.authorization.AccessType;
import com.ksyun.ranger.security.sts.GetSTSResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.hadoop.conf.Configuration;

public class RangerClient {

    private final List<String[]> denyRules = new ArrayList<>();
    private final long durationMillis;

    public RangerClient(Configuration conf) {
        for (String rule : conf.getTrimmedStrings("fs.ks3.ranger.stub.deny")) {
            String[] parts = rule.split(":", 3);
            if (parts.length != 3) {
                throw new IllegalArgumentException("Bad rule in fs.ks3.ranger.stub.deny: " + rule);
            }
            denyRules.add(parts);
        }
        durationMillis = conf.getLong("fs.ks3.ranger.stub.sts.duration.seconds", 900L) * 1000L;
    }

    /**
     * Whether the user may have the access to the path (a path without scheme and bucket).
     */
    public boolean checkPermission(String user, String path, AccessType accessType) {
        for (String[] rule : denyRules) {
            boolean userMatches = "*".equals(rule[0]) || rule[0].equals(user);
            boolean accessMatches = "*".equals(rule[1]) || rule[1].equalsIgnoreCase(accessType.name());
            String prefix = rule[2].endsWith("/") && rule[2].length() > 1
                    ? rule[2].substring(0, rule[2].length() - 1) : rule[2];
            boolean pathMatches = "/".equals(prefix) || path.equals(prefix) || path.startsWith(prefix + "/");
            if (userMatches && accessMatches && pathMatches) {
                return false;
            }
        }
        return true;
    }

    public GetSTSResponse getSTS(String user, String region, String bucket) {
        GetSTSResponse response = new GetSTSResponse();
        response.setCheckAuthPass(true);
        response.setTempAK("RANGERTMP" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
        response.setTempSK(UUID.randomUUID().toString().replace("-", ""));
        response.setTempToken(UUID.randomUUID().toString());
        response.setExpiredDate(System.currentTimeMillis() + durationMillis);
        return response;
    }

    public GetSTSResponse getStsWithAccountId(String user, String region, String bucket, String accountId) {
        return getSTS(user, region, bucket);
    }

    public void close() {
    }
}
