/*
 * Shows one property photo inside the image gallery screen. newInstance packs the image and case
 * numbers into the fragment's arguments, and onCreate reads them back. onActivityCreated asks the
 * host ImageDetailActivity's fetcher to load the photo into the view found in onCreateView.
 * onDestroyView cancels that load and clears the view, so the host's fetcher is shared by every
 * photo fragment it shows.
 */
package com.evremex.hudhomestore.activity.imagegallery.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.imageloading.ImageLoader;
import com.evremex.hudhomestore.model.Photo;
import com.evremex.hudhomestore.widget.RecyclingImageView;

public class PropertyImageFragment extends Fragment {
    private int imageNumber = 0;
    private String caseNumber = "";
    private RecyclingImageView imageView = null;

    /**
     * Values go into arguments rather than fields because Android restores a re-created fragment's
     * arguments, but not values passed any other way.
     */
    public static PropertyImageFragment newInstance(int imageNum, String caseNum) {
        PropertyImageFragment imageFragment = new PropertyImageFragment();
        Bundle args = new Bundle();
        args.putInt("PropertyImageNumber", imageNum);
        args.putString("PropertyCaseNumber", caseNum);
        imageFragment.setArguments(args);
        return imageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageNumber = getArguments().getInt("PropertyImageNumber");
        caseNumber = getArguments().getString("PropertyCaseNumber");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_item, container, false);
        imageView = (RecyclingImageView) v.findViewById(R.id.property_image);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Image number 0 is the field's default and counts as no image, so nothing loads and no
        // click listener is attached.
        if (imageNumber != 0 && caseNumber != null) {
            imageView.setOnClickListener((ImageDetailActivity) getActivity());
        	try {
        		if (ImageDetailActivity.class.isInstance(getActivity())) {
                    Photo photo = new Photo();
                    photo.setType("image");
                    photo.setCaseNumber(caseNumber);
                    photo.setImageNumber(imageNumber);
                    // The photo is sized as a landscape box: its height takes the host's short
                    // side and its width the long side.
                    photo.setThumbnailHeight(((ImageDetailActivity) getActivity()).getShortSide());
                    photo.setThumbnailWidth(((ImageDetailActivity) getActivity()).getLongSide());
        			((ImageDetailActivity) getActivity()).getImageFetcher().loadImage(photo, imageView);
        		}
        	} catch (OutOfMemoryError error) {
        		// An out-of-memory error while loading is logged and swallowed, so the gallery
        		// keeps running.
        		error.printStackTrace();
        	}
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling first stops a pending load from landing on a view being torn down, and
        // clearing the drawable drops the view's reference to the bitmap.
        if (imageView != null) {
            ImageLoader.cancelWork(imageView);
            imageView.setImageDrawable(null);
        }
    }
}
