// Stand-in for the Baidu Location SDK (com.baidu.location), which is not served: only what the app calls.
package com.baidu.location;

import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Baidu's LocationClient: the fixes come from Android's LocationManager (GPS and network
 * providers), are wrapped in a {@link BDLocation} and handed to the registered listeners. No Baidu
 * positioning service, no reverse geocoding, no coordinate conversion.
 */
public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            deliverError();
            return;
        }
        long interval = Math.max(option.scanSpan, 1000);
        try {
            boolean requested = false;
            if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0f, androidListener, Looper.getMainLooper());
                requested = true;
            }
            if (manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0f, androidListener, Looper.getMainLooper());
                requested = true;
            }
            if (!requested) {
                deliverError();
            }
        } catch (SecurityException e) {
            deliverError();
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(androidListener);
        }
    }

    public void restart() {
        stop();
        start();
    }

    public void enableLocInForeground(int id, Notification notification) {
        // the foreground notification is the app's service's business here
    }

    public void disableLocInForeground(boolean removeNotification) {
    }

    private boolean isOnce() {
        return option.isOnceLocation || option.scanSpan < 1000;
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        BDLocation result = new BDLocation();
        boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
        result.setLocType(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        result.setLocTypeDescription(location.getProvider());
        if (!gps) {
            result.setNetworkLocationType("wf");
        }
        result.setLatitude(location.getLatitude());
        result.setLongitude(location.getLongitude());
        result.setAltitude(location.getAltitude());
        result.setRadius(location.getAccuracy());
        result.setDirection(location.getBearing());
        result.setSpeed(location.getSpeed());
        result.setGpsAccuracyStatus(gps && location.hasAccuracy() && location.getAccuracy() > 100
                ? BDLocation.GPS_ACCURACY_BAD : BDLocation.GPS_ACCURACY_GOOD);
        long time = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        result.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time)));
        notifyListeners(result);
        if (isOnce()) {
            stop();
        }
    }

    private void deliverError() {
        BDLocation result = new BDLocation();
        result.setLocType(BDLocation.TypeCriteriaException);
        result.setLocTypeDescription("no location provider or no permission");
        notifyListeners(result);
    }

    private void notifyListeners(BDLocation result) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(result);
        }
    }
}
