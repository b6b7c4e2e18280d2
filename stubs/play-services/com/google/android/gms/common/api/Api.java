// Stand-in for Google Play services' API token, which can't run here: only marks which API a
// client is built with (LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
}
