/*
 * Animation callback for the favorites list. Once the progress fade-out ends, it sets the
 * fragment's progressContainer to GONE; the start and repeat callbacks are empty.
 */
package com.evremex.hudhomestore.activity.favorites.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the progress overlay once it has faded out, showing the favorites.
 */
class FadeOutAnimationListener implements Animation.AnimationListener {
    /**
     * Gives the end callback direct access to the fragment's progressContainer field.
     */
    final FavoritesFragment fragment;

    FadeOutAnimationListener(FavoritesFragment fragment) {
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
