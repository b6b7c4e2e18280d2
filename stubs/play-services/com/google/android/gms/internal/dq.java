// Stand-in for Google Play services' parcel creator of hl$b, which can't run here: writes and
// reads hl$b's version, status and results list in that order.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class dq implements Parcelable.Creator<hl$b> {
    static void a(hl$b result, Parcel out, int flags) {
        out.writeInt(result.c);
        out.writeParcelable(result.a, flags);
        out.writeList(result.b);
    }

    // The loader-only reads are deprecated from SDK 33 but still work on every level.
    @SuppressWarnings("deprecation")
    @Override
    public hl$b createFromParcel(Parcel in) {
        int version = in.readInt();
        Status status = in.readParcelable(Status.class.getClassLoader());
        // readArrayList reads writeList's format and, unlike readList, gives back null for null.
        List results = in.readArrayList(dq.class.getClassLoader());
        return new hl$b(version, status, results);
    }

    @Override
    public hl$b[] newArray(int size) {
        return new hl$b[size];
    }
}
