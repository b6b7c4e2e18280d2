/*
 * Animation callback for the property details screen. When the overlay's fade-out completes, it
 * sets the activity's progressContainer to GONE; the start and repeat callbacks are left empty.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the progress overlay once it has faded out, showing the loaded details.
 */
class FadeOutListener implements Animation.AnimationListener {
    /**
     * Lets the end callback reach the activity's progressContainer field directly.
     */
    final PropertyDetailsActivity activity;

    FadeOutListener(PropertyDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // the fade leaves the view transparent but still laid out, so remove it
        activity.progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
