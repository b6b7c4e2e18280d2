/*
 * Moves the gallery forward one image on tap, pausing a running slideshow first so the manual move
 * is not overridden.
 */
package com.evremex.hudhomestore.activity.imagegallery.ui;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final ImageDetailActivity activity;

    NextClickListener(ImageDetailActivity imageDetailActivity) {
        this.activity = imageDetailActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playing) {
            activity.pauseSlideshow();
        }

        int currentImage = activity.imagePager.getCurrentItem();
        // On the last image (index imageCount - 1) the tap does nothing, because this button does
        // not wrap around.
        if (currentImage<activity.imageCount - 1) {
            activity.imagePager.setCurrentItem(currentImage + 1);
        }
    }
}
