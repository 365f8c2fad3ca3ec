// Stand-in for the map library's OnMapReadyCallback: SupportMapFragment.getMapAsync hands the
// GoogleMap to it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
