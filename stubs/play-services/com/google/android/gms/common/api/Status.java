// Stand-in for Google Play services' call status, which can't run here: a status code and
// message that can be parcelled and compared.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the real Status, this one implements neither Result nor SafeParcelable.
 */
public final class Status implements Parcelable {
    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt(), in.readString());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Status)) {
            return false;
        }
        Status status = (Status) other;
        return statusCode == status.statusCode
                && (statusMessage == null ? status.statusMessage == null : statusMessage.equals(status.statusMessage));
    }

    @Override
    public int hashCode() {
        return 31 * statusCode + (statusMessage == null ? 0 : statusMessage.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parcel is a bare int and then a string, not the real class's SafeParcelable layout
        // with field ids.
        out.writeInt(statusCode);
        out.writeString(statusMessage);
    }
}
