/*
 * Stand-in for the STS plug-in's StsAuthClient (the plug-in can't be had here): the interface a
 * plug-in named in fs.ks3.sts.auth.plugin.client.impl implements to issue temporary credentials.
 */
package com.ksyun.sts.auth.client;

import com.ksyun.sts.auth.security.sts.GetSTSResponse;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;

public interface StsAuthClient {

    void init(Configuration conf) throws IOException;

    GetSTSResponse getSTS(String region, String bucket) throws IOException;

    GetSTSResponse getStsWithAccountId(String region, String bucket, String accountId) throws IOException;
}
