/*
 * Runs as a foreground service that reports the device's GPS position to the server. Each start
 * command sets up a low-importance notification channel (on Android 8 and later), shows an ongoing
 * notification, registers for GPS updates and sends the last known fix at once. Every fix received
 * in onLocationChanged becomes a form POST carrying the stored user token, the device language and
 * the coordinates, queued through AppController. onDestroy unregisters the listener and cancels
 * the latest request; the service cannot be bound, only started.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import java.util.HashMap;
import java.util.Map;

public class LocationService extends Service implements LocationListener {

    private static final String TAG = LocationService.class.getSimpleName();
    private static final String TAG_UPDATE_LOCATION = "update_driver_location";
    private static final String TAG_LAT = "lat";
    private static final String TAG_LNG = "lng";
    /**
     * Minimum time between GPS updates in milliseconds: 30000 ms is 30 seconds, and the minimum
     * distance passed with it is 0, so updates come even while the device stays still.
     */
    private static final long UPDATE_INTERVAL = 30000;
    /**
     * Fixed id, so repeated starts replace the same notification instead of adding new ones.
     */
    private static final int NOTIFICATION_ID = 1;
    private LocationManager locationManager;
    private PrefManager prefManager;
    /**
     * Holds only the most recent request; onDestroy can cancel only this one.
     */
    private StringRequest strReq;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs again on every start command; registering the same listener again replaces its
        // earlier registration instead of doubling updates.
        prefManager = new PrefManager(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Utility.CHANNEL_DRIVER_ID, Utility.CHANNEL_DRIVER_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(Utility.CHANNEL_DRIVER_DESCRIPTION);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Called on every start, ahead of any location work, so the service is in the foreground
        // with a visible notification while it tracks.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, Utility.CHANNEL_DRIVER_ID)
                .setSmallIcon(R.drawable.ic_driver_location).setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.driver_on_duty_notification)).build());

        try {

            // Needs location permission; without it a SecurityException jumps to the catch below.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL, 0, this);
            // Sends the last cached fix straight away so the server gets a position without
            // waiting up to 30 seconds; it is null when no fix is cached.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                onLocationChanged(location);
            }

        } catch (SecurityException e) {
            Log.e(TAG, String.format("[%s][%s] %s", TAG_UPDATE_LOCATION, Utility.TAG_LOG_ERROR, e.getMessage()));
            // Stops the service after logging, though the method still returns START_STICKY below.
            stopSelf();
        }

        // START_STICKY lets the system recreate a killed service and call this again with a null
        // intent, which is harmless because the intent is never read.
        return START_STICKY;

    }

    @Override
    public void onLocationChanged(final Location location) {

        // Builds a new POST for each fix; Volley calls getParams when it builds the body, so the
        // token is read at send time.
        strReq = new StringRequest(Request.Method.POST, Utility.URL_ACCOUNT_DRIVER_UPDATE_LOCATION, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_UPDATE_LOCATION, Utility.TAG_LOG_RESPONSE, response));
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_UPDATE_LOCATION, Utility.TAG_LOG_ERROR, error.getMessage()));
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Sends an empty string when no login has stored a token.
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                // The location is captured by the closure; for example, a latitude of -6.35 is
                // sent as "-6.35".
                params.put(TAG_LAT, String.valueOf(location.getLatitude()));
                params.put(TAG_LNG, String.valueOf(location.getLongitude()));
                return params;

            }

        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_UPDATE_LOCATION);

    }

    /**
     * Empty, as LocationListener requires these callbacks; provider status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {

        // Null checks cover a destroy that happens before onStartCommand has set these fields.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        if (strReq != null) {
            strReq.cancel();
        }
        super.onDestroy();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through start requests.
        return null;
    }

}
