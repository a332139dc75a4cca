/* Stand-in for the Baidu location SDK's LocationClient (com.baidu.location.LocationClient), written from the app's
   calls. Plain device stand-in: the position is Android's LocationManager last known location (newest of all
   providers; gps skipped unless setOpenGps(true)), the province comes from Android's Geocoder when present
   (else null, as the app expects: LocationHelper drops fixes without a province).
   While started, the client reads the device's position at once and then every scan span (setScanSpan, 1000 ms or
   more; less means once), and delivers a BDLocation to the registered listeners on the main thread whenever a
   position is known. stop() ends the scans. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            locate();
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public void start() {
        started = true;
        handler.removeCallbacks(scan);
        scan.run();
    }

    private void locate() {
        final Location location = lastKnownLocation();
        if (location == null) {
            return;
        }
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deliver(location, province(location));
                }
            }, "location-geocode").start();
        } else {
            deliver(location, null);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            if (LocationManager.GPS_PROVIDER.equals(provider) && !option.isOpenGps()) {
                continue;
            }
            try {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 没有定位权限或该方式不可用
            }
        }
        return best;
    }

    private String province(Location location) {
        try {
            List<Address> list = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getAdminArea() != null) {
                return list.get(0).getAdminArea();
            }
        } catch (Exception e) {
            // 地址解析失败
        }
        return null;
    }

    private void deliver(Location location, String province) {
        final BDLocation bd = new BDLocation(location.getLatitude(), location.getLongitude(), province);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener l : listeners) {
                    l.onReceiveLocation(bd);
                }
            }
        });
    }
}
