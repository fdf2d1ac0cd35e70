/*
 * Finds the device's city and posts it to the server. requestLocation picks a provider and uses
 * its last known fix, or waits for one update on the main looper. It hands the fix to locateCity,
 * which geocodes and uploads on a new thread. Nothing is sent when no provider is enabled.
 */
package com.jt.liaop.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Looper;

import com.velnolio.log.Logger;
import com.velnolio.requestdata.FProtocol;
import com.velnolio.requestdata.RequestTask;
import com.jt.liaop.HeydoApplication;
import com.jt.liaop.core.constants.Const2;
import com.jt.liaop.core.utils.AppUtil;

import java.util.HashMap;
import java.util.List;

public class LocationUtil {
    public static void requestLocation(final Context context) {

        final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationProvider provider = null;
        // The network provider is preferred over GPS when both are enabled. If neither is enabled,
        // the method returns without making a request.
        if (locationManager.isProviderEnabled(locationManager.NETWORK_PROVIDER)) {
            provider = locationManager.getProvider(locationManager.NETWORK_PROVIDER);
        } else if (locationManager
                .isProviderEnabled(locationManager.GPS_PROVIDER)) {
            provider = locationManager
                    .getProvider(locationManager.GPS_PROVIDER);
        }
        if (provider == null) {
            return;
        }
        Location location = locationManager
                .getLastKnownLocation(provider.getName());
        if (location != null) {
            locateCity(context, location);

        } else {
            // no cached location, request a single update
            locationManager.requestSingleUpdate(provider.getName(), new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    locateCity(context, location);
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {
                    Logger.e("location", "onStatusChanged");
                }

                @Override
                public void onProviderEnabled(String s) {
                    Logger.e("location", "onProvider enabled");
                }

                @Override
                public void onProviderDisabled(String s) {
                    Logger.e("location", "onProvider disabled");
                }
            }, Looper.getMainLooper());
        }
    }

    /**
     * The geocoder asks the network, so the lookup and the upload run off the main thread, where
     * both the cached location and the single update arrive.
     */
    private static void locateCity(final Context context, final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = reverseGeocode(context, location);
                uploadCity(context, city);
            }
        }).start();
    }

    /**
     * Asks for at most one address. An empty list makes get(0) throw, and that error and any
     * geocoder failure are caught and logged, leaving the empty string as the result. getLocality
     * itself can return null when the address has no locality.
     */
    private static String reverseGeocode(Context context, Location location) {
        String retCity = "";
        Geocoder geocoder = new Geocoder(context);
        try {
            List<Address> addList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            retCity = addList.get(0).getLocality();
            Logger.e("location", addList.get(0).toString());
            Logger.e("location", "city is " + retCity);
        } catch (Exception e) {
            Logger.e("location", "get location error is " + e.toString());
        }
        return retCity;
    }

    private static void uploadCity(Context context, String city) {
        // Whole seconds since the epoch plus the application's server time offset, turned into a
        // decimal string.
        String timez = (System.currentTimeMillis() / 1000 + HeydoApplication.instance.getServerTimeOffset()) + "";

        HashMap<String, String> params = new HashMap<>();
        params.put(Const2.ParamKeys.GUID, AppUtil.getGuid());
        params.put(Const2.ParamKeys.CITY, city);

        // RequestSigner.sign receives the URL, the guid and city params and the timestamp, and its
        // result is the URL the POST is sent to. The response is not examined here.
        String url = RequestSigner.sign(Const2.UrlConfig.UPDATE_LOCATION_URL,params,timez);
        new RequestTask(context,null).builder().method(FProtocol.HttpMethod.POST).url(url).build().execute();



    }

}
