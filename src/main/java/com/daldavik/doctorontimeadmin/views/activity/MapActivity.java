/*
 * getData reads the extras and asks the map fragment for its map. onMapReady then draws the
 * marker, centres the camera and listens for taps, and each tap rewrites latitude and longitude.
 * The save button, wired in assignActions, returns whatever those two fields hold when it is
 * pressed.
 */
package com.daldavik.doctorontimeadmin.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.daldavik.doctorontimeadmin.R;
import com.daldavik.doctorontimeadmin.views.master.MasterActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Picks a position on the map. It opens on the "latitude"/"longitude" extras, a tap moves the
 * marker, and save returns the position as "lat"/"lng" with RESULT_OK.
 */
public class MapActivity extends MasterActivity implements OnMapReadyCallback {

    //    #UI#
    private Button saveBtn;
    //    ~UI~

    private GoogleMap mMap;
    /**
     * Set from the extras, then by each tap; if save is pressed before the map is ready, the
     * incoming position comes back unchanged.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_map);
        // setContentView comes first so that MasterActivity's onCreate applies the layout before
        // assignUIReferences looks up save.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void assignUIReferences() {
        saveBtn = findViewById(R.id.save);
        set_toolbar(true, getString(R.string.location));
    }

    @Override
    public void assignActions() {
        saveBtn.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("lat", latitude);
            intent.putExtra("lng", longitude);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void getData() {
        // Missing extras give 0.0, so the map opens at latitude 0, longitude 0.
        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setMarker(new LatLng(latitude, longitude));
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14));
        // A tap replaces the marker; the position is kept until save.
        mMap.setOnMapClickListener(latLng -> {
            latitude = latLng.latitude;
            longitude = latLng.longitude;
            setMarker(latLng);
        });
    }

    private void setMarker(LatLng latLng) {
        // clear removes every marker, so only one marker is ever on the map.
        mMap.clear();
        mMap.addMarker(new MarkerOptions().position(latLng));
    }
}
