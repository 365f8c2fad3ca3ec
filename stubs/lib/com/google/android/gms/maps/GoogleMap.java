// Stand-in for the map library's GoogleMap: no map tiles here. It keeps its markers and camera
// (target and zoom); SupportMapFragment's view draws the markers around the camera target and
// turns a tap into a LatLng for the map-click listener. Screen and world are tied by a plain flat
// mapping: the view's centre is the camera target, one pixel is 360 / (256 * 2^zoom) degrees.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2;
    private OnMapClickListener mOnMapClickListener;
    private View mView;

    GoogleMap() {
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        redraw();
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.mTarget;
        mZoom = update.mZoom;
        redraw();
    }

    /** No animation here: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    /** Stand-in only: the markers added so far. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    /** Stand-in only: where the camera points. */
    public LatLng getCameraTarget() {
        return mTarget;
    }

    void setView(View view) {
        mView = view;
    }

    void onTap(float x, float y, int width, int height) {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(toLatLng(x, y, width, height));
        }
    }

    void panBy(float dx, float dy) {
        double degrees = degreesPerPixel();
        mTarget = clamp(mTarget.latitude + dy * degrees, mTarget.longitude - dx * degrees);
        redraw();
    }

    LatLng toLatLng(float x, float y, int width, int height) {
        double degrees = degreesPerPixel();
        return clamp(mTarget.latitude - (y - height / 2f) * degrees,
                mTarget.longitude + (x - width / 2f) * degrees);
    }

    float[] toScreen(LatLng latLng, int width, int height) {
        double degrees = degreesPerPixel();
        return new float[]{
                (float) (width / 2f + (latLng.longitude - mTarget.longitude) / degrees),
                (float) (height / 2f - (latLng.latitude - mTarget.latitude) / degrees)};
    }

    private double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, mZoom));
    }

    private static LatLng clamp(double latitude, double longitude) {
        latitude = Math.max(-90, Math.min(90, latitude));
        longitude = ((longitude + 180) % 360 + 360) % 360 - 180;
        return new LatLng(latitude, longitude);
    }

    private void redraw() {
        if (mView != null) {
            mView.invalidate();
        }
    }
}
