/*
 * Singleton that creates and configures one storage client on the first getClient call and caches
 * it, then caches a bucket handle obtained from that client. The client is given an anonymous
 * callback that joins the request fields into one newline-separated string and returns whatever
 * PhotoUploader.fetchStsToken gives for that string.
 */
package net.dortalix.peace.manager;

import com.alibaba.sdk.android.oss.b_2;
import com.alibaba.sdk.android.oss.c_2;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.m;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.business.PhotoUploader;
import net.dortalix.peace.common.ServerConfig;

/**
 * Oss 管理
 */
public class OssManager {

    private volatile static OssManager instance = null;

    public static OssManager getInstance() {
        if (instance == null) {
            synchronized (OssManager.class) {
                if (instance == null) {
                    instance = new OssManager();
                }
            }
        }
        return instance;
    }

    private OssManager() {

    }

    private b_2 client;

    private com.alibaba.sdk.android.oss.storage.c bucket;

    public b_2 getClient() {
        if (client == null)
            initClient();
        return client;
    }

    public com.alibaba.sdk.android.oss.storage.c getBucket() {
        // Created on first use from getClient(), so the client is always initialised before the
        // bucket.
        if (bucket == null) {
            bucket = getClient().a("example-bucket");
        }
        return bucket;
    }

    private void initClient() {

        com.alibaba.sdk.android.oss.c.a.a();

        client = c_2.a();
        client.a(HappyApp.getInstance());
        client.b(ServerConfig.ossHost);
        client.a(AccessControlList.PRIVATE);
        client.a(AuthenticationType.ORIGIN_AKSK);

        client.a(new m() {
            @Override
            public String a(String verb, String contentMd5, String contentType, String date, String ossHeaders, String resource) {
                // No newline separates ossHeaders from resource, unlike the other fields: verb
                // PUT, empty md5 and type, date D, headers H and resource /r give
                // "PUT\n\n\nD\nH/r".
                String content = verb + "\n" + contentMd5 + "\n" + contentType + "\n" + date + "\n" + ossHeaders + resource;
                return new PhotoUploader().fetchStsToken(content);
            }
        });//鉴权
        // Passes the current time in whole seconds.
        client.a(System.currentTimeMillis() / 1000);

        com.alibaba.sdk.android.oss.model.a conf = new com.alibaba.sdk.android.oss.model.a();
        // 连接超时
        conf.a(30 * 1000);
        // socket超时
        conf.b(30 * 1000);
        // 最大并发请求数
        conf.d(2);
        conf.a(false);
        client.a(conf);
    }


}
