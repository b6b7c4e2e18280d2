/*
 * Click handler that forwards a tap on the gallery button to the header fragment; it is attached
 * only when the listing has photos.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.view.View;

class ImageGalleryClickListener implements View.OnClickListener
{
  final PropertyHeaderFragment fragment;

  ImageGalleryClickListener(PropertyHeaderFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    fragment.openImageGallery();
  }
}
