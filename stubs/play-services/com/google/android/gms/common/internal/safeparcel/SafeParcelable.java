// Stand-in for Google Play services' SafeParcelable marker interface, which can't run here: a
// plain Parcelable.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
