/*
 * Stand-in for an STS service and its plug-in (neither can be had here): issues temporary
 * credentials in-process. Name it in fs.ks3.sts.auth.plugin.client.impl. Setting
 * fs.ks3.sts.stub.duration.seconds (default 900): how long issued credentials last.
 */
package com.ksyun.sts.auth.client;

import com.ksyun.sts.auth.security.sts.GetSTSResponse;

import java.io.IOException;
import java.util.UUID;

import org.apache.hadoop.conf.Configuration;

public class LocalStsAuthClient implements StsAuthClient {

    private long durationMillis = 900_000L;

    @Override
    public void init(Configuration conf) throws IOException {
        durationMillis = conf.getLong("fs.ks3.sts.stub.duration.seconds", 900L) * 1000L;
    }

    @Override
    public GetSTSResponse getSTS(String region, String bucket) throws IOException {
        if (bucket == null || bucket.isEmpty()) {
            throw new IOException("STS: no bucket given");
        }
        GetSTSResponse response = new GetSTSResponse();
        response.setTempAK("STSTMP" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
        response.setTempSK(UUID.randomUUID().toString().replace("-", ""));
        response.setTempToken(UUID.randomUUID().toString());
        response.setExpiredDate(System.currentTimeMillis() + durationMillis);
        return response;
    }

    @Override
    public GetSTSResponse getStsWithAccountId(String region, String bucket, String accountId) throws IOException {
        return getSTS(region, bucket);
    }
}
