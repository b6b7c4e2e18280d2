// Stand-in for Google Play services' map fragment, which can't run here (it needs Google's map
// renderer): its view is a plain FrameLayout in which the map stand-in (GoogleMap) lays out its
// markers.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    // One map for the fragment's life, so a retained fragment keeps its markers across a restore.
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map.attach(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.detach();
    }

    /**
     * Never null here, even before the view exists, whereas Play services returns null until the
     * map is ready.
     */
    public GoogleMap getMap() {
        return map;
    }
}
