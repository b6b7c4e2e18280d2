// Stand-in for Google Play services' info window adapter interface, which can't run here.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.d;

public interface g {
    /** The whole info window, or null to use b's contents instead. */
    View a(d marker);

    /** The contents of the info window, placed in a plain frame. */
    View b(d marker);
}
