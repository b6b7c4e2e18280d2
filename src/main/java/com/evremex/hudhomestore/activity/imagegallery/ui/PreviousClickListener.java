/*
 * Moves the gallery back one image on tap, pausing a running slideshow first.
 */
package com.evremex.hudhomestore.activity.imagegallery.ui;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
    final ImageDetailActivity activity;

    PreviousClickListener(ImageDetailActivity imageDetailActivity) {
        this.activity = imageDetailActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playing) {
            activity.pauseSlideshow();
        }

        int currentImage = activity.imagePager.getCurrentItem();
        // At index 0 the tap does nothing, because this button does not wrap to the last image.
        if (currentImage>0) {
            activity.imagePager.setCurrentItem(currentImage-1);
        }
    }
}
