/*
 * Click handler that opens the image gallery when the header thumbnail is tapped; it is attached
 * only when the listing has photos.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.view.View;

class ThumbnailClickListener implements View.OnClickListener
{
  final PropertyHeaderFragment fragment;

  ThumbnailClickListener(PropertyHeaderFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    fragment.openImageGallery();
  }
}
