/*
 * A plain package-private holder with one field per row widget; it has no methods, and its fields
 * are set and read directly.
 */
package com.evremex.hudhomestore.c;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one property list row, kept in the row's tag so a recycled row skips
 * findViewById.
 */
class PropertyItemViewHolder {
    ImageView thumbnail;
    TextView address;
    TextView bedBath;
    TextView caseNumber;
    TextView cityStateZip;
    TextView county;
    TextView price;
}
