/*
 * Supplies device location from Android's LocationManager and from the Google Play services fused
 * location client. The Activity constructor first requests location permissions. If the GPS
 * provider is on, it then builds a GoogleApiClient and calls getLocation, which registers this
 * object for updates and takes a last known fix. Each fix is written to the static location field,
 * and to MainActivity.mLocation as a longitude/latitude Point, then passed to the listener given
 * to setListener. onStart must run for the fused client to connect, which is what triggers
 * onConnected; onDestroy disconnects it and stopUsingGPS removes the LocationManager updates.
 */
package tr.gov.dorvonia.ibbeczane;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.esri.arcgisruntime.geometry.Point;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationService extends Service implements LocationListener , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    String TAG = "LocationService";

    /**
     * Request code passed with the permission request in getPermission; the activity's permission
     * result callback receives this same code.
     */
    private static final int PERMISSIONS_REQUEST_PRIMARY = 0x99;
    // The minimum distance to change Updates in meters
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 0;
    /**
     * The request code used to ask the user to check their device's system settings.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    private Activity mContext = null;
    /**
     * Static, so every instance and other classes share one value; getLocation, onLocationChanged
     * and onConnected all overwrite it.
     */
    public static Location location; // location
    
    /**
     * Cached from the last non-null fix; reads as 0.0 until a fix arrives.
     */
    double latitude; // latitude
    double longitude; // longitude

    /**
     * Built only in the Activity constructor and only when GPS is enabled, so onStart and
     * onDestroy must tolerate null.
     */
    GoogleApiClient mGoogleApiClient;

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // flag for location availability
    boolean canGetLocation = false;

    /**
     * Optional downstream listener; each LocationListener callback here forwards to it only when
     * it is non-null.
     */
    LocationListener listener;

    // Declaring a Location Manager
    protected LocationManager locationManager;

    /**
     * Leaves mContext null, so getLocation on such an instance fails inside its try block and just
     * returns the current static location.
     */
    public LocationService() {
    }
    /**
     * Constructor that takes in a context w/c has call backs for google api
     *
     * @param context activity used for permissions and location access
     */public LocationService(Activity context) {
        mContext = context;
        // The permission request is asynchronous, so getLocation below can run before the user
        // answers; the resulting SecurityException is caught in getLocation.
        getPermission();
        // With only the network provider enabled, neither the client nor getLocation runs here,
        // and canGetLocation stays false.
        if(isGpsEnabled(mContext)){
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(context)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }
            getLocation();
        }
    }

    public void setListener(LocationListener listener){
        this.listener = listener;
    }

    public void removeListener(){
        if(listener!=null)
            listener = null;
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(LOCATION_SERVICE);
            // The passive provider is registered before any provider check, so fixes requested by
            // other apps still reach onLocationChanged when GPS and network are both off.
            locationManager.requestLocationUpdates( LocationManager.PASSIVE_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither provider on, canGetLocation stays false and the method returns whatever
            // the static location already holds.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                // Set to true here and never reset to false, even if providers are later disabled.
                this.canGetLocation = true;
                // Network is tried first; its last known fix, when present, is the one returned.
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
                // If GPS enabled, get latitude/longitude using GPS Services
                if (isGPSEnabled) {
                    // GPS updates are requested only while the shared static location is still
                    // null, so a fix already stored by the network branch or by an earlier
                    // instance skips this branch.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, for example a SecurityException when location permission is missing, is
            // printed and the current static value is returned.
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
    public void stopUsingGPS(){
        if(locationManager != null){
            // Unregisters this object from every provider registered in getLocation; the fused
            // client stays connected until onDestroy.
            locationManager.removeUpdates(LocationService.this);
        }
    }

    /**
     * Function to get latitude
     * */
    public double getLatitude(){
        // Refreshes the cache from the static location when one exists; otherwise it returns the
        // last cached value, or 0.0 if none was ever set.
        if(location != null){
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     * */
    public double getLongitude(){
        if(location != null){
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * Function to check GPS/wifi enabled
     * @return boolean
     * */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        if(this.location !=null){
            // Point takes x then y, so longitude goes first.
            MainActivity.mLocation = new Point(this.location.getLongitude(), this.location.getLatitude());
        }
        if(listener!=null)
            listener.onLocationChanged(this.location);
    }

    @Override
    public void onProviderDisabled( String provider) {
        if(listener!=null)
            listener.onProviderDisabled(provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        if(listener!=null)
            listener.onProviderEnabled(provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if(listener!=null)
            listener.onStatusChanged(provider, status, extras);
    }

    @Override
    public void onConnected(Bundle bundle) {
        //noinspection MissingPermission
        location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if(location !=null){
            MainActivity.mLocation = new Point(location.getLongitude(), location.getLatitude());
        }
        if(location !=null){
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // The listener is called even when location is null, so it must handle a null argument.
        if(listener!=null) listener.onLocationChanged(location);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (mGoogleApiClient != null) {
            // This is the only connect call, so onConnected fires only after the system starts
            // this service.
            mGoogleApiClient.connect();
        }
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    private void getPermission(){
        // Requests both permissions only if at least one is missing and neither needs a rationale
        // shown; when a rationale is due, no request is made and nothing else happens.
        if((ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && !ActivityCompat.shouldShowRequestPermissionRationale(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION)
                && !ActivityCompat.shouldShowRequestPermissionRationale(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION)){

            ActivityCompat.requestPermissions(mContext,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSIONS_REQUEST_PRIMARY);
        }
    }

    private boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; the network provider does not count here.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    }
