package com.ksyun.ks3.demo;

import com.ksyun.ks3.dto.Authorization;
import com.ksyun.ks3.service.Ks3Client;
import com.ksyun.ks3.service.Ks3ClientConfig;

/**
 * The base of the KS3 client demos: builds the client each demo method uses.
 */
public class InitKs3ClientDemo {

    /**
     * 构造一个已挂好凭证的 KS3 客户端，endpoint 之外的配置使用 SDK 默认值。
     */
    public Ks3Client initKs3Client() {
        String accessKeyId = "yourAccessKey";
        String accessKeySecret = "yourSecretKey";
        // The endpoint of the region the buckets live in; every other setting keeps its default.
        Ks3ClientConfig config = new Ks3ClientConfig();
        config.setEndpoint("yourEndpoint");

        return new Ks3Client(new Authorization(accessKeyId, accessKeySecret))
                .withKs3config(config);
    }
}
