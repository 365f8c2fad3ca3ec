// Stand-in for the map library's SupportMapFragment: an androidx Fragment whose view is a plain
// drawn View (no tiles) showing the GoogleMap's markers around its camera target. getMapAsync hands
// the fragment's GoogleMap to the callback on the main thread; a tap on the view calls the map's
// click listener with the tapped LatLng; a drag pans the camera while scroll gestures are on.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    public SupportMapFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is a plain View that draws only red marker dots on a flat background, unlike
        // the real fragment, which shows map tiles.
        MapView view = new MapView(inflater.getContext(), mMap);
        mMap.setView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMap.setView(null);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mMap));
    }

    private static class MapView extends View {

        private final GoogleMap mMap;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private float mLastY;
        private boolean mDragging;
        private float mTapX = -1;
        private float mTapY = -1;

        MapView(Context context, GoogleMap map) {
            super(context);
            mMap = map;
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setClickable(true);
            setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float radius = 8 * getResources().getDisplayMetrics().density;
            mPaint.setColor(Color.RED);
            for (Marker marker : mMap.getMarkers()) {
                float[] point = mMap.toScreen(marker.getPosition(), getWidth(), getHeight());
                canvas.drawCircle(point[0], point[1], radius, mPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = event.getX();
                    mDownY = mLastY = event.getY();
                    mDragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                        mDragging = true;
                    }
                    if (mDragging && mMap.getUiSettings().isScrollGesturesEnabled()) {
                        mMap.panBy(event.getX() - mLastX, event.getY() - mLastY);
                    }
                    mLastX = event.getX();
                    mLastY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!mDragging) {
                        mTapX = event.getX();
                        mTapY = event.getY();
                        performClick();
                    }
                    return true;
                default:
                    return true;
            }
        }

        @Override
        public boolean performClick() {
            super.performClick();
            // A click without a touch (keyboard, accessibility, a test) taps the centre: the
            // camera target.
            float x = mTapX >= 0 ? mTapX : getWidth() / 2f;
            float y = mTapY >= 0 ? mTapY : getHeight() / 2f;
            mTapX = mTapY = -1;
            mMap.onTap(x, y, getWidth(), getHeight());
            return true;
        }
    }
}
