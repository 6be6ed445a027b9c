/*
 * Application entry that publishes itself as a process-wide instance and, on creation, initialises
 * the helper, push, setup, thread, image-loading and third-party login components in a fixed
 * order. The managers reach shared preferences through HappyApp.getInstance(), so that static
 * reference must be set before anything touches them. The image loader configuration is built
 * lazily once and reused, and callers get a lazily created activity list.
 */
package net.dortalix.peace;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.peace.help.HelpUtils;
import com.peace.help.utils.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.business.PushBusiness;
import net.dortalix.peace.business.ThirdPartyLoginBusiness;
import net.dortalix.peace.common.AppSetup;

public class HappyApp extends Application {

    static HappyApp instance;

    public static HappyApp getInstance() {
        return instance;
    }

    public static org.xutils.DbManager.DaoConfig dbConfig;

    public static org.xutils.DbManager.DaoConfig getDbConfig() {
        return dbConfig;
    }

    private List<Activity> activities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initialisation below, so code run from these calls can already use
        // getInstance().
        instance = this;

        ///初始化包
        HelpUtils.init(this);

        //注册推送
        PushBusiness push = new PushBusiness();
        push.registerPush(this);

        new AppSetup(this);

        //线程管理
        ThreadManager.getInstance();

        //imageLoader
        initImageLoader(getApplicationContext());

        //分享初始化
        ThirdPartyLoginBusiness loginBusiness = new ThirdPartyLoginBusiness();
        loginBusiness.configureSdks();

    }


    public void initImageLoader(Context context) {
        // The context argument is not consulted; the configuration's builder is bound to this
        // Application itself.
        ImageLoader.getInstance().init(getImageLoaderConfig());
    }

    private ImageLoaderConfiguration imageLoaderConfig;

    public ImageLoaderConfiguration getImageLoaderConfig() {

        // Built once and cached, so later calls return the same object: three worker threads, a 60
        // MB disk cache (62,914,560 bytes) with MD5-named files, and last-in-first-out task order,
        // so the most recently requested images load first.
        if (imageLoaderConfig == null) {
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                    .threadPriority(3)
                    .threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(60 * 1024 * 1024)
                    .tasksProcessingOrder(QueueProcessingType.LIFO);
            imageLoaderConfig = builder.writeDebugLogs().build();
        }
        return imageLoaderConfig;
    }

    public List<Activity> getActivities() {
        if (activities == null) {
            activities = new ArrayList<Activity>();
        }
        return activities;
    }
}
