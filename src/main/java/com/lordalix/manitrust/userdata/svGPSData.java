package com.lordalix.manitrust.userdata;

/**
 * One location fix: latitude and longitude in degrees, accuracy in metres. All 0 until filled.
 */
public class svGPSData {

    private double mLatitude;
    private double mLongitude;
    private float mAccuracy;

    /** Latitude in degrees. */
    public double getLatitude() {
        return mLatitude;
    }

    /** Sets the latitude in degrees. */
    public void setLatitude(double pLatitude) {
        mLatitude = pLatitude;
    }

    /** Longitude in degrees. */
    public double getLongitude() {
        return mLongitude;
    }

    /** Sets the longitude in degrees. */
    public void setLongitude(double pLongitude) {
        mLongitude = pLongitude;
    }

    /** Accuracy in metres. */
    public float getAccuracy() {
        return mAccuracy;
    }

    /** Sets the accuracy in metres. */
    public void setAccuracy(float pAccuracy) {
        mAccuracy = pAccuracy;
    }
}
