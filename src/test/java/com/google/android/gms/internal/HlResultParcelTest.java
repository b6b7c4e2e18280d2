/*
 * Round-trips an hl$b through an Android Parcel. It is written with writeToParcel, the read
 * position is rewound, and CREATOR rebuilds it; the rebuilt c, status and b must equal what was
 * written.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.evremex.hudhomestore.AppTest;
import com.google.android.gms.common.api.Status;

import org.junit.Test;

import java.util.Arrays;

public class HlResultParcelTest extends AppTest {

    @Test
    public void readsBackTheWrittenVersionStatusAndResults() {
        hl$b written = new hl$b(3, new Status(7, "network error"), Arrays.asList("161-482913", "512-803346"));
        Parcel parcel = Parcel.obtain();
        written.writeToParcel(parcel, 0);
        // Without rewinding to 0, reading would start after the written data.
        parcel.setDataPosition(0);

        hl$b read = hl$b.CREATOR.createFromParcel(parcel);
        assertEquals(3, read.c);
        assertEquals(new Status(7, "network error"), read.getStatus());
        assertEquals(Arrays.asList("161-482913", "512-803346"), read.b);
        parcel.recycle();
    }
}
