/*
 * Animation callback for the addendums list. When the fade-out ends, it sets the fragment's
 * progressContainer to GONE; the start and repeat callbacks do nothing.
 */
package com.evremex.hudhomestore.activity.addendums.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the progress overlay once it has faded out, showing the addendums.
 */
class ProgressFadeListener implements Animation.AnimationListener {
    /**
     * Held so the end callback can reach the fragment's progressContainer field directly.
     */
    final AddendumListFragment fragment;

    ProgressFadeListener(AddendumListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // the fade leaves the view transparent but still laid out, so remove it
        fragment.progressContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
