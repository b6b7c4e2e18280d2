/*
 * Click handler that forwards a tap on the favorite button to the header fragment, which flips the
 * favorite and redraws the icon.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener
{
  final PropertyHeaderFragment fragment;

  FavoriteClickListener(PropertyHeaderFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    fragment.toggleFavorite();
  }
}
