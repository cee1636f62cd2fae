// Stand-in for the Baidu Map SDK (com.baidu.mapapi): the map's state, its markers and info window. Nothing is
// drawn as a map: each marker is a button on the MapView and the info window's view is put on it too, so both
// stay clickable.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the Baidu SDK, animateMapStatus jumps at once and fires start, change and finish within
 * the one call, never the start that carries a reason. A tap anywhere on the view passes the map
 * centre, not the tapped point, to onMapClick. onMapPoiClick and the marker listener's return
 * value are never used.
 */
public class BaiduMap {
    private final MapView view;
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f, 0f);
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
        view.setOnClickListener(v -> {
            if (mapClickListener != null) mapClickListener.onMapClick(status.target);
        });
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (statusListener != null) statusListener.onMapStatusChangeStart(status);
        status = update.applyTo(status);
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    // the device's location is not drawn: no map is
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    /** removes all markers and the info window */
    public void clear() {
        view.markers.removeAllViews();
        hideInfoWindow();
    }

    public Marker addOverlay(MarkerOptions options) {
        final Marker marker = new Marker(options);
        Button b = new Button(view.getContext());
        b.setText(String.format("%.5f, %.5f", options.position.latitude, options.position.longitude));
        if (options.icon != null && options.icon.resId != 0)
            b.setCompoundDrawablesWithIntrinsicBounds(options.icon.resId, 0, 0, 0);
        b.setOnClickListener(v -> {
            if (markerListener != null) markerListener.onMarkerClick(marker);
        });
        view.markers.addView(b);
        return marker;
    }

    public void showInfoWindow(final InfoWindow window) {
        hideInfoWindow();
        View v = window.bitmap.toView(view.getContext());
        v.setOnClickListener(x -> {
            if (window.listener != null) window.listener.onInfoWindowClick();
        });
        view.infoWindow.addView(v);
    }

    public void hideInfoWindow() {
        view.infoWindow.removeAllViews();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }
}
