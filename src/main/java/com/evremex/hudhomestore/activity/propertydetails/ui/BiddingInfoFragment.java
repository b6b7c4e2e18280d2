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
        // With a non-null container, two-argument inflate attaches the layout to it and returns
        // the container, not the inflated root.
        final View v = inflater.inflate(R.layout.bidding_info, container);
        return v;
    }
}
