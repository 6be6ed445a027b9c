/*
 * ViewPager page transformer that scales, fades and nudges pages by their offset from centre;
 * pages more than one page away get alpha 0.5 and scale 0.9. Alpha maps scale 0.9 to 1 linearly
 * onto 0.5 to 1, so position 0.05 gives scale 0.95 and alpha 0.75.
 */
package net.dortalix.peace.business;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer1 implements ViewPager.PageTransformer {
    private String TAG = DepthPageTransformer1.class.getSimpleName();

    private static float MIN_SCALE = 0.9f;
    private static float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int width = view.getWidth();
        int height = view.getHeight();

        // 利用页面的缩放和移动达到视觉上的立体效果
        if (position < -1) { // [-Infinity,-1)
            // 页面在屏幕左侧，不可见
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
        // [-1,1]
        else if (position <= 1) {
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // scaleFactor is 1 - |position| floored at 0.9, so it only drops below 1 within 0.1 of
            // centre. Example: a 1080x1920 page at position 0.5 gets scale 0.9, vertMargin 96 and
            // horzMargin 54.
            float vertMargin = height * (1 - scaleFactor) / 2;
            float horzMargin = width * (1 - scaleFactor) / 2;

            // Left pages shift by horzMargin - vertMargin/2 and right pages by the negative of
            // that; in the example above the shift is -54 + 48 = -6 pixels.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 -
                    MIN_ALPHA));

        } else { // (1,+Infinity]
            // 页面在屏幕右侧，不可见
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }
}
