/*
 * Obtains one location and passes it to a listener, trying the GPS provider before the network
 * one. A cached fix is handed over at once; otherwise a one-shot update request goes to the first
 * enabled provider and is dropped as soon as it delivers. When no provider is on or permission is
 * missing, a toast is shown and the listener is not called.
 */
package cn.melvirio.smartswitch.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import cn.melvirio.aframework.utils.AtyUtils;

/**
 * One location fix from the system's LocationManager, GPS first, then network.
 */
public class GPSUtils {

    public interface OnLocationResultListener {
        void onLocationResult(Location location);
    }

    /**
     * Hands on the last known location at once if there is one, else the first new fix.
     */
    public static void getLocation(Context context, final OnLocationResultListener listener) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            String provider = null;
            // If GPS is on and has a last fix, that fix wins. If GPS is on without a fix but
            // network has one, the network fix is returned at once. If neither has one, GPS is the
            // provider asked for updates.
            for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!manager.isProviderEnabled(name)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(name);
                if (last != null) {
                    listener.onLocationResult(last);
                    return;
                }
                if (provider == null) {
                    provider = name;
                }
            }
            // Both providers are off.
            if (provider == null) {
                AtyUtils.showShort(context, "请开启定位服务", false);
                return;
            }
            // Zero time and zero distance let the first fix through without waiting; callbacks run
            // on the main thread, whatever thread called getLocation.
            manager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Unregisters before reporting, so this request delivers only one location.
                    manager.removeUpdates(this);
                    listener.onLocationResult(location);
                }

                // Abstract before API 30, so older systems need them.
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // The provider calls throw this when location permission is not granted; the listener
            // is not called.
            AtyUtils.showShort(context, "定位失败，请授予定位权限", false);
        }
    }
}
