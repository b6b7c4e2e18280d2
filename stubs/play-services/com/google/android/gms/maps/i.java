// Stand-in for Google Play services' marker click listener, which can't run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.d;

public interface i {
    /** Returns true when it handled the click, so no info window is shown. */
    boolean a(d marker);
}
