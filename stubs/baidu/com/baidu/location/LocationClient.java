// Stand-in for the Baidu Location SDK (com.baidu.location): no Baidu location service here. A fix comes from
// the settings (system properties location.lat, location.lng, location.city, location.province,
// location.district, location.country), else from Android's last known location, its address from
// android.location.Geocoder.
// No fix known: nothing is delivered and the client tries again after the scan span.
// Fixes are delivered on the main thread, every scan span while started.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK, whose listener also receives failed attempts as a location carrying an
 * error type, a failed attempt here reaches no listener at all.
 */
public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation fix = locate();
            boolean again = option.scanSpan >= 1000 || fix == null;
            if (fix != null) {
                for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
            }
            if (started && again) main.postDelayed(this, Math.max(option.scanSpan, 1000));
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(tick);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(tick);
    }

    private BDLocation locate() {
        BDLocation b = new BDLocation();
        String lat = System.getProperty("location.lat");
        String lng = System.getProperty("location.lng");
        if (lat != null && lng != null) {
            b.latitude = Double.parseDouble(lat);
            b.longitude = Double.parseDouble(lng);
        } else {
            Location last = lastKnown();
            if (last == null) return null;
            b.latitude = last.getLatitude();
            b.longitude = last.getLongitude();
            b.radius = last.getAccuracy();
        }
        if (!option.needAddress) return b;
        b.city = System.getProperty("location.city");
        b.province = System.getProperty("location.province");
        b.district = System.getProperty("location.district");
        b.country = System.getProperty("location.country");
        if (b.city == null && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(b.latitude, b.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    b.city = found.get(0).getLocality();
                    b.province = found.get(0).getAdminArea();
                    b.district = found.get(0).getSubLocality();
                    b.country = found.get(0).getCountryName();
                }
            } catch (Exception e) {
                // no address for this fix
            }
        }
        return b;
    }

    private Location lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location best = null;
        try {
            for (String p : lm.getProviders(true)) {
                if (!option.openGps && LocationManager.GPS_PROVIDER.equals(p)) continue;
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            return null; // location permission not granted
        }
        return best;
    }
}
