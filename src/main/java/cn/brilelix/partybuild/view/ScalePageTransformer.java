/*
 * Shrinks ViewPager pages by their distance from the centre, so the current page keeps full size
 * and its neighbours approach MIN_SCALE.
 */
package cn.brilelix.partybuild.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 当前页原大，两侧页缩小
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final float MAX_SCALE = 1.0f;
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // Positions beyond ±1 are clamped, so pages farther out stay at MIN_SCALE instead of
        // shrinking further.
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // Distance from centre reversed: position -0.4 gives 0.6, which scales to 0.85 + 0.6 ×
        // 0.15 = 0.94.
        float tempScale = position < 0 ? 1 + position : 1 - position;
        float scaleValue = MIN_SCALE + tempScale * (MAX_SCALE - MIN_SCALE);
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
    }
}
