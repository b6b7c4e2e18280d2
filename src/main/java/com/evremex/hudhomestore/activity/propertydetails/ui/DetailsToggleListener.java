/*
 * Click handler for the details retry control: a removed listing leaves the screen, any other case
 * shows the progress container and loads again.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.view.View;

class DetailsToggleListener implements View.OnClickListener
{
  final PropertyDetailsActivity activity;

  DetailsToggleListener(PropertyDetailsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v)
  {
    if (activity.listingRemoved) {
      activity.onBackPressed();
    } else {
      activity.progressContainer.setVisibility(View.VISIBLE);
      activity.loadProperty();
    }
  }
}
