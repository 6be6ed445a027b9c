/*
 * A static front for the library's singleton loader plus a set of DisplayImageOptions presets.
 * Most presets start from baseBuilder (memory and disk cache, EXIF orientation, RGB_565) and add
 * placeholder drawables or a displayer. Each call builds a new options object. The singleton has
 * to be configured before displayImage is first used.
 */
package net.dortalix.peace.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.R;

/**
 * Universal Image Loader 的静态封装：显示网络/本地图片和常用的显示选项
 */
public class ImageLoader {

    /**
     * The library class has the same simple name as this one, hence the fully qualified reference.
     */
    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        loader().displayImage(uri, imageView, options);
    }

    public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                                    ImageLoadingListener listener) {
        loader().displayImage(uri, imageView, options, listener);
    }

    public static void display(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options);
    }

    /**
     * RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving bitmap memory but
     * dropping alpha.
     */
    private static DisplayImageOptions.Builder baseBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * 加载中、地址为空或失败时显示默认图
     */
    public static DisplayImageOptions getOptionsWithPlaceholder(int resId) {
        // One drawable for loading, an empty URI and failure.
        return baseBuilder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .build();
    }

    public static DisplayImageOptions getOptionsWithDefault(int resId) {
        return getOptionsWithPlaceholder(resId);
    }

    public static DisplayImageOptions getDefaultOptions() {
        return getOptionsWithPlaceholder(R.drawable.img_default);
    }

    public static DisplayImageOptions defaultOptions() {
        return getDefaultOptions();
    }

    /**
     * 大图：不显示占位图
     */
    public static DisplayImageOptions getDisplayOptions() {
        // With no placeholders, the view keeps what it showed until the image arrives.
        return baseBuilder().build();
    }

    /**
     * 查看大图
     */
    public static DisplayImageOptions getBitmapDetailOptions() {
        // NONE_SAFE keeps the full size unless the image is too large to show, then scales it
        // down. A default image appears only on failure.
        return baseBuilder()
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .showImageOnFail(R.drawable.img_default)
                .build();
    }

    /**
     * 待上传的照片：本地文件不做磁盘缓存
     */
    public static DisplayImageOptions getUploadPhotoOptions() {
        // Built without baseBuilder, so disk caching stays off for local files; there is no image
        // for an empty URI.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static DisplayImageOptions getAvatarOptions() {
        return getOptionsWithPlaceholder(R.drawable.ic_default_avatar);
    }

    /**
     * 圆角图片，圆角半径为 px
     */
    public static DisplayImageOptions getRoundedOptions(int px) {
        // Same placeholders as getDefaultOptions, plus corners rounded by the given radius in
        // pixels.
        return baseBuilder()
                .showImageOnLoading(R.drawable.img_default)
                .showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default)
                .displayer(new RoundedBitmapDisplayer(px))
                .build();
    }

    public static ImageLoadingListener getLoadingListener() {
        // A listener whose callbacks do nothing, for callers to override.
        return new SimpleImageLoadingListener();
    }

    /**
     * 读取应用内的图片资源
     */
    public static Bitmap getBitmap(int resId) {
        // Decodes with the application's resources; BitmapFactory returns null if the resource
        // cannot be decoded.
        return BitmapFactory.decodeResource(HappyApp.getInstance().getResources(), resId);
    }

    public static Bitmap loadResource(int resId) {
        return getBitmap(resId);
    }
}
