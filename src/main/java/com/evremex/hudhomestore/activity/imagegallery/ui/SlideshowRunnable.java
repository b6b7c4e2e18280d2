/*
 * Advances the gallery one image each time it runs, wrapping from the last image to the first. It
 * then reposts itself on the activity's handler to run again five seconds later.
 */
package com.evremex.hudhomestore.activity.imagegallery.ui;

class SlideshowRunnable implements Runnable {
    final ImageDetailActivity activity;

    SlideshowRunnable(ImageDetailActivity imageDetailActivity) {
        this.activity = imageDetailActivity;
    }

    @Override
    public void run() {
        int currentImage = activity.imagePager.getCurrentItem();
        // autoAdvancePosition records where the slideshow last left the pager. A different current
        // item means the user changed the page, so the slideshow stops instead of jumping.
        if (currentImage!=activity.autoAdvancePosition)
        {
            // The user moved the pager, so stop the slideshow
            activity.pauseSlideshow();
        } else {
            int newImage;
            // With 4 images, index 3 wraps to 0, while index 1 simply becomes 2.
            if (currentImage>=activity.imageCount - 1) {
                // Wrap around to the first image after the last one
                newImage = 0;
            } else {
                newImage = currentImage +1;
            }
            if (newImage==0) {
                boolean smoothScroll = true;
                activity.imagePager.setCurrentItem(newImage, smoothScroll);
            } else {
                boolean smoothScroll = true;
                activity.imagePager.setCurrentItem(newImage, smoothScroll);
            }
            activity.autoAdvancePosition = newImage;
            // Reposting through the activity's field lets pauseSlideshow cancel this same pending
            // callback.
            activity.handler.postDelayed(activity.slideshowRunnable, 5000);
        }
    }
}
