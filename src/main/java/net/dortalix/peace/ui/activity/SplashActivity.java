/*
 * Splash screen that picks a configured splash image and holds it for a set time before opening
 * the main screen. initData scans ConfigManager's splash entries for the first one whose time
 * window contains now, and takes its photo and duration. It preloads that photo at screen size and
 * then shows it with a fade-in. It also posts a delayed message to the handler, which opens
 * MainFragmentActivity and finishes this screen.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.peace.help.utils.ScreenDisplayUtils;

import java.util.List;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.entity.result.ConfigResultEntity;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.utils.ImageLoader;

import org.xutils.view.annotation.ViewInject;

public class SplashActivity extends BaseFragmentActivity {

    @ViewInject(R.id.iv_splash)
    private ImageView splashImage;

    /**
     * Null when no entry is currently active.
     */
    private String photoUrl;
    /**
     * Taken from the active entry, or 0 when none matches; initData then raises it to at least
     * 1000 ms.
     */
    private long durationMillis;

    @Override
    protected Object getContentLayout() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initData() {
        List<ConfigResultEntity.SplashEntity> splashEntities = ConfigManager.getInstance().getSplashScreens();

        // The first entry whose window strictly contains the current time wins. Start and end are
        // compared with currentTimeMillis, so they are epoch milliseconds.
        if(splashEntities != null) {
            for (int i = 0; i < splashEntities.size(); i++) {
                ConfigResultEntity.SplashEntity splashEntity = splashEntities.get(i);
                if(splashEntity != null
                        && System.currentTimeMillis() > splashEntity.getStart_date()
                        && System.currentTimeMillis() < splashEntity.getEnd_date()) {
                    this.photoUrl = splashEntity.getPhoto();
                    this.durationMillis = splashEntity.getDuration();
                    break;
                }
            }
        }

        // Floor of one second. For example, a 500 ms entry, or no match at 0 ms, both become 1000
        // ms.
        if(durationMillis < 1000) {
            durationMillis = 1000;
        }
        // Starts loading the photo at full screen size through a NonViewAware target, so decoding
        // begins without a view and reports to the shared loading listener.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(photoUrl, new NonViewAware(new ImageSize(ScreenDisplayUtils.getInstance().getScreen_width(HappyApp.getInstance()),
                ScreenDisplayUtils.getInstance().getScreen_height(HappyApp.getInstance())), ViewScaleType.FIT_INSIDE), ImageLoader.getLoadingListener());
        try {
            // Blocks the calling thread for 200 ms before the image is bound to the view.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The fade lasts durationMillis plus 2000. For example, 1000 gives 3000 ms, so the fade
        // outlasts the delay before the next screen.
        ImageLoader.display(photoUrl, splashImage, buildDisplayOptions((int) (durationMillis+2000)));
        // 11: open the main screen once the splash duration has passed
        handler.sendEmptyMessageDelayed(11, durationMillis);
    }

    /**
     * A no-argument Handler is tied to the looper of the thread that creates the activity. It
     * overrides dispatchMessage, so messages are handled there rather than in handleMessage.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    ImageLoader.display(photoUrl, splashImage, buildDisplayOptions((int) (durationMillis+2000)));
                    break;
                case 11:
                    startActivity(new Intent(SplashActivity.this, MainFragmentActivity.class));
                    // Finishing removes the splash so Back from the main screen does not return
                    // here.
                    finish();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * No placeholder images, a fade-in of the given length, and memory and disk caching with EXIF
     * orientation applied. RGB_565 uses 2 bytes per pixel, half of ARGB_8888, which matters for
     * full-screen bitmaps.
     */
    public DisplayImageOptions buildDisplayOptions(int mInAnimationDuration){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)
                .showImageForEmptyUri(null)
                .showImageOnFail(null)
                .displayer(new FadeInBitmapDisplayer(mInAnimationDuration))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .extraForDownloader(null)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

}
