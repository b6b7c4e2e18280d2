/*
 * Holds a Status and a list as a parcelable API result; getStatus exposes the Status, and writing
 * to a Parcel is handed to the static method a of the dq class.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class hl$b implements com.google.android.gms.common.api.Result, SafeParcelable {
    public static final dq CREATOR;
    /**
     * Version code: 1 from the no-argument constructor, otherwise whatever value the
     * three-argument constructor receives.
     */
    final int c;

    public Status a;
    public List b;

    public hl$b() {
        c = 1;
    }

    public Status getStatus() {
        return this.a;
    }

    static {
        CREATOR = new dq();
    }

    hl$b(int versionCode, Status status, List results) {
        c = versionCode;
        this.a = status;
        this.b = results;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        dq.a(this, out, flags);
    }
}
