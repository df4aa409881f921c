/*
 * Stand-in for the KS3 client library's HttpClientConfig (the library can't be had here).
 * The stand-in service runs in-process, so these connection settings are only kept.
 */
package com.ksyun.ks3.http;

/**
 * Only setters exist here, so the stored settings can never be read back, whereas the library's
 * class also offers getters for them.
 */
public class HttpClientConfig {

    private int connectionTimeOut;
    private int socketTimeOut;
    private int socketSendBufferSizeHint;
    private int socketReceiveBufferSizeHint;
    private int maxRetry;
    private int connectionTTL;
    private int maxConnections;
    private String proxyHost;
    private int proxyPort;
    private String proxyDomain;
    private String proxyUserName;
    private String proxyPassWord;
    private String proxyWorkStation;
    private boolean preemptiveBasicProxyAuth;

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public void setSocketTimeOut(int socketTimeOut) {
        this.socketTimeOut = socketTimeOut;
    }

    public void setSocketSendBufferSizeHint(int socketSendBufferSizeHint) {
        this.socketSendBufferSizeHint = socketSendBufferSizeHint;
    }

    public void setSocketReceiveBufferSizeHint(int socketReceiveBufferSizeHint) {
        this.socketReceiveBufferSizeHint = socketReceiveBufferSizeHint;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void setConnectionTTL(int connectionTTL) {
        this.connectionTTL = connectionTTL;
    }

    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setProxyDomain(String proxyDomain) {
        this.proxyDomain = proxyDomain;
    }

    public void setProxyUserName(String proxyUserName) {
        this.proxyUserName = proxyUserName;
    }

    public void setProxyPassWord(String proxyPassWord) {
        this.proxyPassWord = proxyPassWord;
    }

    public void setProxyWorkStation(String proxyWorkStation) {
        this.proxyWorkStation = proxyWorkStation;
    }

    public void setPreemptiveBasicProxyAuth(boolean preemptiveBasicProxyAuth) {
        this.preemptiveBasicProxyAuth = preemptiveBasicProxyAuth;
    }
}
