/*
 * Inflates the bidding_info layout as it stands; the fragment holds no state and binds no data, so
 * all of its content comes from the layout.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evremex.hudhomestore.R;

public class BiddingInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.bidding_info, container, false);
        return v;
    }
}
