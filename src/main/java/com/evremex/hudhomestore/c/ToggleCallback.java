package com.evremex.hudhomestore.c;

public interface ToggleCallback {
    void setIgnoreOrientation(boolean ignore);
    /**
     * Returns false when offline, and then shows the no-connection toast if showErrorMessage is
     * true.
     */
    boolean checkConnection(boolean showErrorMessage);
    void setSearchEnabled(boolean enabled);
    boolean isIgnoreOrientation();
}
