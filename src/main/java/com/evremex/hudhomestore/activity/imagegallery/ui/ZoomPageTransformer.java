package com.evremex.hudhomestore.activity.imagegallery.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Alpha, scale and translation need API 11. The activity installs this transformer only from
 * Honeycomb on.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ZoomPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;
    final ImageDetailActivity activity;

    public ZoomPageTransformer(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // position is the page's offset from the centre in page widths. Pages beyond one width
        // either side are made invisible.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // The scale reaches MIN_SCALE once the offset passes 0.15. At position 0.5 the scale
            // is 0.85 and the alpha 0.5. At 0 both are 1.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Shifts each shrunk page back toward the centre. On a 1000x1600 page at 0.85,
            // horzMargin is 75 and vertMargin 120, a shift of 15.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }

    }
}
