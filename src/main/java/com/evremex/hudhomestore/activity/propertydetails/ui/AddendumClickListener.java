/*
 * Click handler that forwards a tap on the addendums button to the header fragment, which opens
 * the addendum list for a result.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.view.View;

class AddendumClickListener implements View.OnClickListener
{
  final PropertyHeaderFragment fragment;

  AddendumClickListener(PropertyHeaderFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    fragment.openAddendums();
  }
}
