// Stand-in for the map library's UiSettings: keeps the gesture switch the app sets (dragging the
// stand-in map pans its camera only while scroll gestures are on).
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mScrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
    }

    boolean isScrollGesturesEnabled() {
        return mScrollGesturesEnabled;
    }
}
