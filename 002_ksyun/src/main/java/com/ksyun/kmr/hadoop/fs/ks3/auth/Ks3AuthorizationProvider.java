package com.ksyun.kmr.hadoop.fs.ks3.auth;

import com.ksyun.kmr.hadoop.fs.ks3.Constants;
import com.ksyun.ks3.dto.Authorization;

import java.net.URI;

import javax.annotation.Nullable;

import org.apache.hadoop.conf.Configuration;

/**
 * The default provider: a fixed access key and secret key from the settings fs.ks3.access.key and
 * fs.ks3.secret.key. Without an access key the credentials carry none and the service refuses
 * every request.
 */
public class Ks3AuthorizationProvider implements AuthorizationProvider {

    private final Authorization authorization;

    public Ks3AuthorizationProvider(@Nullable URI uri, Configuration conf) {
        this.authorization = new Authorization(conf.getTrimmed(Constants.ACCESS_KEY),
                conf.getTrimmed(Constants.SECRET_KEY));
    }

    @Override
    public Authorization getCredentials() {
        return authorization;
    }

    @Override
    public void refresh() {

    }
}
