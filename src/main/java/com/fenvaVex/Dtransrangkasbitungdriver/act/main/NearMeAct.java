/*
 * Lists items near the device's last known position. onCreate sets the toolbar label from the
 * intent, then either searches right away when fine location is granted or asks for the
 * permission; the permission callback searches once it is granted. searchNearMe reads the last GPS
 * fix, falls back to the network fix, and passes lat and lng with the list view to
 * SearchProductFragment.searchOnline. The request that call returns is kept for onStop to cancel.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.app.SearchProductFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import java.util.HashMap;
import java.util.Map;

public class NearMeAct extends AppCompatActivity {

    private static final String TAG_SEARCH_NEAR_ME = "search_near_me";
    private static final String TAG_LAT = "lat";
    private static final String TAG_LNG = "lng";
    private StringRequest strReq;
    private ViewHolder viewHolder;

    public static class ViewHolder {

        public final TextView toolbarText;
        public final ListView itemList;

        public ViewHolder(Activity activity) {
            toolbarText = (TextView) activity.findViewById(R.id.toolbar_title);
            itemList = (ListView) activity.findViewById(R.id.item_list);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_me);
        viewHolder = new ViewHolder(this);
        viewHolder.toolbarText.setText(getIntent().getStringExtra(Utility.EXTRA_SEARCH_LABEL));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            searchNearMe();
        } else {
            // The answer arrives in onRequestPermissionsResult under REQUEST_PERMISSION_LOCATION.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    Utility.REQUEST_PERMISSION_LOCATION);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result array from an interrupted request, leaves the screen empty
        // without a message.
        if (requestCode == Utility.REQUEST_PERMISSION_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            searchNearMe();
        }

    }

    /**
     * Both callers reach this method only after fine location is granted, which is why the lint
     * warning can be suppressed.
     */
    @SuppressWarnings("MissingPermission")
    private void searchNearMe() {

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only cached fixes are read and no new fix is requested, so a device with no recent GPS
        // or network position gets the no-location toast.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // Connectivity is checked before the location result, so an offline device sees the
        // connection toast even when a location exists.
        if (!Utility.isOnline(this)) {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        } else if (location == null) {
            Toast.makeText(this, R.string.near_me_no_location, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            // Coordinates are sent as decimal strings through String.valueOf; for example, -6.35
            // becomes "-6.35".
            params.put(TAG_LAT, String.valueOf(location.getLatitude()));
            params.put(TAG_LNG, String.valueOf(location.getLongitude()));
            strReq = SearchProductFragment.searchOnline(this, viewHolder.itemList, Utility.URL_SEARCH_NEAR_ME_APP,
                    TAG_SEARCH_NEAR_ME, params);
        }

    }

    @Override
    public void onStop() {

        if (strReq != null) {
            strReq.cancel();
        }
        super.onStop();

    }

}
