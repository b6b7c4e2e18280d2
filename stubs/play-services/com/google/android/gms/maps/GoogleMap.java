// Stand-in for Google Play services' map object, which can't run here (it needs Google's map
// renderer and servers): it keeps the camera and the markers, and shows each marker as a small
// TextView (content description = title) in the map fragment's FrameLayout, placed by projecting
// its position around the camera target. Tapping a marker view, or calling the marker's
// showInfoWindow(), opens its info window above it; tapping the window calls the info window
// click listener.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface InfoWindowAdapter {
        /** The whole info window, or null to use getInfoContents instead. */
        View getInfoWindow(Marker marker);

        /** The contents of the info window, placed in a plain frame. */
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        /** Returns true when it handled the click, so no info window is shown. */
        boolean onMarkerClick(Marker marker);
    }

    private static final int MARKER_DP = 24;

    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private final List<Marker> markers = new ArrayList<Marker>();
    // Parallel to markers while the fragment's view exists.
    private final List<View> markerViews = new ArrayList<View>();
    private InfoWindowAdapter adapter;
    private OnInfoWindowClickListener infoClickListener;
    private OnMarkerClickListener markerClickListener;
    // Kept without a view too, so a window opened before the view exists appears with it.
    private Marker infoMarker;
    private View infoView;
    private FrameLayout frame;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        if (frame != null) {
            addMarkerView(marker);
        }
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        // The zoom is kept as given, unlike Play services, which clamps it between the map's
        // minimum and maximum zoom levels.
        zoom = update.zoom;
        if (frame != null) {
            for (int n = 0; n < markers.size(); n++) {
                place(markerViews.get(n), markers.get(n).getPosition(), 0);
            }
            placeInfoView();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Called by the marker's showInfoWindow(); one info window is open at a time. */
    public void showInfoWindow(Marker marker) {
        infoMarker = marker;
        if (frame != null) {
            addInfoView();
        }
    }

    /** The fragment's new view; runs on the main thread, from onCreateView. */
    void attach(FrameLayout frame) {
        this.frame = frame;
        markerViews.clear();
        for (Marker marker : markers) {
            addMarkerView(marker);
        }
        if (infoMarker != null) {
            addInfoView();
        }
    }

    void detach() {
        frame = null;
        markerViews.clear();
        infoView = null;
    }

    private void addMarkerView(final Marker marker) {
        int size = dp(MARKER_DP);
        TextView view = new TextView(frame.getContext());
        view.setText(marker.getTitle());
        view.setContentDescription(marker.getTitle());
        view.setGravity(Gravity.CENTER);
        view.setMinWidth(size);
        view.setBackgroundColor(Color.RED);
        view.setTextColor(Color.WHITE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the listener returns false, this stub only opens the info window. Play
                // services also moves the camera so the marker is centred.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                }
            }
        });
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size, Gravity.CENTER));
        markerViews.add(view);
        place(view, marker.getPosition(), 0);
        // Later markers must not cover an open window.
        if (infoView != null) {
            infoView.bringToFront();
        }
    }

    private void addInfoView() {
        if (infoView != null) {
            frame.removeView(infoView);
            infoView = null;
        }
        final Marker marker = infoMarker;
        // With no adapter, no window opens here at all. Play services shows a default window with
        // the marker's title.
        View content = adapter != null ? adapter.getInfoWindow(marker) : null;
        boolean contentsOnly = content == null && adapter != null;
        if (contentsOnly) {
            content = adapter.getInfoContents(marker);
        }
        if (content == null) {
            return;
        }
        FrameLayout window = new FrameLayout(frame.getContext());
        if (contentsOnly) {
            // getInfoContents gives only the contents, so the window gets a plain background of its
            // own.
            window.setBackgroundColor(Color.WHITE);
        }
        // The content stays a live view here, so its own children can take clicks and later
        // changes. Play services draws the info window as an image.
        window.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        window.setContentDescription("Info window " + marker.getTitle());
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoClickListener != null) {
                    infoClickListener.onInfoWindowClick(marker);
                }
            }
        });
        frame.addView(window, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoView = window;
        placeInfoView();
    }

    private void placeInfoView() {
        if (infoView == null) {
            return;
        }
        // Measured here because the window has not been laid out yet.
        infoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        place(infoView, infoMarker.getPosition(), dp(MARKER_DP) / 2f + infoView.getMeasuredHeight() / 2f);
    }

    /**
     * Views sit centred in the frame, so the translation is the offset from the camera target:
     * Web Mercator, with a world 256dp wide at zoom 0 that doubles with each zoom level.
     */
    private void place(View view, LatLng position, float above) {
        double world = dp(256) * Math.pow(2, zoom);
        view.setTranslationX((float) ((position.longitude - target.longitude) / 360 * world));
        view.setTranslationY((float) ((mercatorY(position.latitude) - mercatorY(target.latitude)) * world) - above);
    }

    // Grows southwards; clamped because the poles lie at infinity.
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return -Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private int dp(int value) {
        return Math.round(value * frame.getResources().getDisplayMetrics().density);
    }
}
