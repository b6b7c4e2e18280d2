/*
 * Animation callback for the agent screen. When the progress overlay's fade-out finishes, it sets
 * the activity's progressContainer to GONE; the other callbacks do nothing.
 */
package com.evremex.hudhomestore.activity.agentinfo.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the progress overlay once it has faded out, showing the agents.
 */
class FadeOutListener implements Animation.AnimationListener {
    /**
     * Kept so the end callback can reach the activity's progressContainer field.
     */
    final AgentActivity activity;

    FadeOutListener(AgentActivity activity) {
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
