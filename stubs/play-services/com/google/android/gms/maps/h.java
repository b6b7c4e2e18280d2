// Stand-in for Google Play services' info window click listener, which can't run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.d;

public interface h {
    void a(d marker);
}
