/*
 * Reloads the favorites from storage and fetches their first page again when the full-screen error
 * text is tapped.
 */
package com.evremex.hudhomestore.activity.favorites.ui;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final FavoritesFragment fragment;

    RetryClickListener(final FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.reload();
    }
}
