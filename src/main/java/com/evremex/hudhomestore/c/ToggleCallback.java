package com.evremex.hudhomestore.c;

public interface ToggleCallback {
    void setNearbyEnabled(boolean value);
    /**
     * Receives the control's checked state and returns whether nearby may be enabled.
     */
    boolean isNearbyAllowed(boolean controlIsChecked);
    void setLocationRequired(boolean doOnEnable);
    boolean openLocationSettings();
}
