// Stand-in for the Umeng share SDK (not served by any registry): image to share (bytes, bitmap or URL).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    final Object image;

    public UMImage(Context context, byte[] data) {
        image = data;
    }

    public UMImage(Context context, Bitmap bitmap) {
        image = bitmap;
    }

    public UMImage(Context context, String url) {
        image = url;
    }
}
