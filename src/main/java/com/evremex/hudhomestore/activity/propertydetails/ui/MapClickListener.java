/*
 * Click handler that forwards a tap on the map button to the header fragment, which opens the
 * address in a map app.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.view.View;

class MapClickListener implements View.OnClickListener
{
  final PropertyHeaderFragment fragment;

  MapClickListener(PropertyHeaderFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    fragment.openMap();
  }
}
