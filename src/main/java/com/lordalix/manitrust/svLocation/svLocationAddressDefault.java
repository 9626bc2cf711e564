package com.lordalix.manitrust.svLocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.svUITemplateBlank;
import com.lordalix.manitrust.userdata.svGPSData;

/**
 * Base of the screens that mark a place: reads the location providers' state and the last fix.
 */
public class svLocationAddressDefault extends svUITemplateBlank {

    LocationListener mLocationListener = new LocationListener() {
        public void onLocationChanged(Location pLocation) {
            displayGPSParams();
        }
        public void onStatusChanged(String pProvider, int pStatus, Bundle pExtras) {
        }
        public void onProviderEnabled(String pProvider) {
        }
        public void onProviderDisabled(String pProvider) {
        }
    };

    LocationManager getLocationManager() {
        return (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    /** True when the GPS provider is switched on. */
    public boolean getGPSEnabled() {
        return getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** True when the network provider is switched on (high accuracy). */
    public boolean getNWGPSEnabled() {
        return getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Asks the location manager for fresh fixes from GPS. */
    public void refreshGPS() {
        getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
    }

    /** Shows the last fix in txt_mark_address. */
    public void displayGPSParams() {
        svGPSData lGPSData = new svGPSData();
        getGPSLocation(lGPSData);
        TextView lText = (TextView) findViewById(R.id.txt_mark_address);
        lText.setText(lGPSData.getLatitude() + "," + lGPSData.getLongitude() + " (" + lGPSData.getAccuracy() + " m)");
    }

    /** Fills pData from the last known fix, GPS first, then network. */
    public void getGPSLocation(svGPSData pData) {
        LocationManager lManager = getLocationManager();
        Location lLocation = lManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lLocation == null) lLocation = lManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (lLocation == null) return;
        pData.setLatitude(lLocation.getLatitude());
        pData.setLongitude(lLocation.getLongitude());
        pData.setAccuracy(lLocation.getAccuracy());
    }
}
