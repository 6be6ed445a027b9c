/*
 * ViewPager page transformer that fades and shrinks pages as they move off centre, without
 * shifting them sideways. Pages more than one page away sit at alpha 0.5 and scale 0.9.
 */
package net.dortalix.peace.business;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private String TAG = DepthPageTransformer.class.getSimpleName();

    private static float MIN_SCALE = 0.9f;
    private static float MIN_ALPHA = 0.5f;


    @Override
    public void transformPage(View view, float position) {
        int width = view.getWidth();
        int height = view.getHeight();

        if (position < -1) {
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else if (position <= 0) {
            // Both sides apply the same formula to |position|. At -0.5, alpha is 0.5 + 1.5*0.5*0.5
            // = 0.875 and scale is 0.975. From |position| of about 1/3 inward, Math.min caps both
            // at 1, and at ±1 they match the off-screen values.
            view.setAlpha(Math.min(1, MIN_ALPHA + 1.5f * (1 - Math.abs(position)) * (1 - MIN_ALPHA)));
            float scaleXY = Math.min(1, MIN_SCALE + 1.5f * (1 - Math.abs(position)) * (1 - MIN_SCALE));
            view.setScaleX(scaleXY);
            view.setScaleY(scaleXY);
        } else if (position <= 1) {
            view.setAlpha(Math.min(1, MIN_ALPHA + 1.5f * (1 - Math.abs(position)) * (1 - MIN_ALPHA)));
            float scaleXY = Math.min(1, MIN_SCALE + 1.5f * (1 - Math.abs(position)) * (1 - MIN_SCALE));
            view.setScaleX(scaleXY);
            view.setScaleY(scaleXY);
        } else {
            view.setAlpha(MIN_ALPHA);
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }
}
