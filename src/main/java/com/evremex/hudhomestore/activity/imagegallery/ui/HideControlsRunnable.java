/*
 * Posted on the gallery activity's handler with a delay, so the action bar and navigation controls
 * hide after a pause.
 */
package com.evremex.hudhomestore.activity.imagegallery.ui;

class HideControlsRunnable implements Runnable {
    final ImageDetailActivity activity;

    HideControlsRunnable(ImageDetailActivity imageDetailActivity) {
        this.activity = imageDetailActivity;
    }

    @Override
    public void run() {
        activity.hideControls();
    }
}
