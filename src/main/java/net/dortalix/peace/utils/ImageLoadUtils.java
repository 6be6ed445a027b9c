/*
 * Forwards to ImageLoader, so both classes share one loader and the same default options.
 */
package net.dortalix.peace.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示（与 ImageLoader 相同）
 */
public class ImageLoadUtils {

    public static void display(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.displayImage(uri, imageView, options);
    }

    public static DisplayImageOptions getDefaultOptions() {
        return ImageLoader.getDefaultOptions();
    }
}
