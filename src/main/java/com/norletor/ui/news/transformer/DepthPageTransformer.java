package com.norletor.ui.news.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer for a ViewPager. The page leaving to the left fades and rotates about its
 * centre, and the page coming in from the right stays in place while it fades in and grows.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            view.setAlpha((1+position)*(1+position));
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
            // At position -1 the page is rotated -90 degrees. Alpha falls with the square, so
            // position -0.5 gives alpha 0.25 and rotation -45.
            view.setRotation(position*90);
            view.setRotationX(0.3f);

        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            view.setAlpha(1 - position);

            // Counteract the default slide transition
            view.setTranslationX(pageWidth * -position);

            // Scale the page down (between MIN_SCALE and 1)
            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
            // Scale is 1 at position 0 and MIN_SCALE at position 1. For example, position 0.5
            // gives 0.75 + 0.25 * 0.5 = 0.875.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }

}
