/*
 * Derives every server address from BASE and decides whether a page URL belongs to that same
 * server.
 */
package net.dortalix.peace.common;

import android.net.Uri;

/**
 * 服务器设置
 */
public class ServerConfig {

    /**
     * API 基地址，所有接口地址都以它开头。可用系统属性 "peace.api.base" 指定，默认是本机回环地址上的服务。
     */
    public static final String BASE = System.getProperty("peace.api.base", "http://127.0.0.1:18080/");

    /**
     * 上传文件（OSS 对象）的路径前缀，后面跟类型目录，如 "photo/"
     */
    public static final String apiPath = "peace/";

    /**
     * 上传文件（OSS）的服务地址，对象地址为它后面跟 "<bucket>/<对象路径>"；指向替身服务器的 oss/
     */
    public static final String ossHost = BASE + "oss/";

    /**
     * 页面是否来自 BASE 所在的服务器（协议、主机、端口都相同）；只有这样的页面能发命令、拿到登录令牌
     */
    public static boolean isOwnPage(String url) {
        Uri own = Uri.parse(BASE);
        // A null URL becomes "", whose scheme is null, so the check returns false instead of
        // throwing.
        Uri page = Uri.parse(url == null ? "" : url);
        // Ports are compared as parsed, so a page without an explicit port gets -1 and never
        // matches the default port 18080.
        return own.getScheme().equalsIgnoreCase(page.getScheme()) && own.getHost().equalsIgnoreCase(page.getHost())
                && own.getPort() == page.getPort();
    }
}
