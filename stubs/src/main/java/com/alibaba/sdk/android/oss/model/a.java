// Replacement for the Aliyun OSS Android SDK 1.x (not served by any registry): model.a is the
// (obfuscated) ClientConfiguration: a(int) connect timeout, b(int) socket timeout,
// d(int) max connections, a(boolean) security tunnel required.
package com.alibaba.sdk.android.oss.model;

public class a {

    int connectTimeout;
    int socketTimeout;
    int maxConnections;
    boolean securityTunnelRequired;

    public void a(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void b(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void d(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public void a(boolean securityTunnelRequired) {
        this.securityTunnelRequired = securityTunnelRequired;
    }
}
