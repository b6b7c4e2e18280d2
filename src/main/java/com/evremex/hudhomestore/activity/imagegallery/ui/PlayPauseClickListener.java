/*
 * Starts or stops the gallery slideshow on tap, depending on the activity's playing flag.
 */
package com.evremex.hudhomestore.activity.imagegallery.ui;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final ImageDetailActivity activity;

    PlayPauseClickListener(ImageDetailActivity imageDetailActivity) {
        this.activity = imageDetailActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playing) {
            activity.pauseSlideshow();
        } else {
            activity.startSlideshow();
            // After resuming, the controls are hidden at once so the slideshow runs full screen.
            activity.hideControls();
        }
    }
}
