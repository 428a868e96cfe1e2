/*
 * Gets the device location from the fused location provider once coarse location permission is
 * held, and passes each fix to the overridable locationReceived hook. manageFusedLocationServices
 * is the entry point. With permission, it builds the callback and request, delivers the last known
 * location at once, and starts periodic updates if device location is switched on. Without
 * permission, it asks through EasyPermissions, but only when no weather point exists yet.
 * Permission results go through onRequestPermissionsResult to onPermissionsGranted, which calls
 * manageFusedLocationServices again, or to onPermissionsDenied, which opens the search screen.
 * Updates stop in onPause.
 */
package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses receive fixes by overriding locationReceived, and are told by dismissProgressDialog
 * when no last known location exists.
 */
public abstract class ActivityWeatherFusedLocation extends ActivityAnimatedBackground implements
    EasyPermissions.PermissionCallbacks {
    LocationRequest mLocationRequest;
    /**
     * Request code sent with the permission request; the granted and denied callbacks here do not
     * check it.
     */
    int requestCode_LOCATION = 0x101;
    /**
     * Counts denials for this activity instance; each denial also opens the search screen.
     */
    protected int permissionDeniedCount_Location = 0;




    @Override
    public void onPause() {
        super.onPause();
        // startLocationUpdates is private and only called from manageFusedLocationServices, so
        // updates resume only when that method runs again.
        stopLocationUpdates();
    }

    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Update interval of 60000 ms (60 s), fastest interval of 8000 ms (8 s), and a smallest
     * displacement of 3000 metres, all applied in createLocationRequest.
     */
    private static int UPDATE_INTERVAL = 60000;
    private static int FASTEST_INTERVAL = 8000;
    private static int DISPLACEMENT = 3000;

    private LocationCallback mLocationCallback;

    private void stopLocationUpdates() {
        // Both fields stay null until manageFusedLocationServices has run with permission, so a
        // pause before then does nothing.
        if (mFusedLocationClient != null && mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(Constants.LOG_TAG, "Permission onPermissionsGranted");
        // Checks coarse location itself instead of the granted list, so any grant with that
        // permission held restarts location handling.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            manageFusedLocationServices();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(Constants.LOG_TAG, "Permission onPermissionsDenied");
        permissionDeniedCount_Location++;
        openActivitySearch(this);
    }

    public static void openActivitySearch(Activity activity) {
        Intent intent = new Intent(activity, ActivitySearch.class);
        // If ActivitySearch is already on the back stack, the activities above it are cleared and
        // that instance is reused rather than a second one being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, MainFragmentActivity.PLACE_AUTOCOMPLETE_REQUEST_CODE);
    }

    @SuppressLint("MissingPermission")
    protected void manageFusedLocationServices() {
        final String[] permissionsNeeded = {
            Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (EasyPermissions.hasPermissions(this, permissionsNeeded)) {
            // The callback must exist before startLocationUpdates, which registers it, and before
            // stopLocationUpdates can remove it.
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    Log.d(Constants.LOG_TAG,
                        "ActivityWeatherAbstract manageFusedLocationServices mLocationCallback onLocationResult");
                    if (locationResult != null) {
                        // Only the first reported location is used
                        for (Location location : locationResult.getLocations()) {
                            locationReceived(location);
                            break;
                        }
                    }
                }
            };

            createLocationRequest();

            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // The activity-scoped listener delivers a cached fix right away; with no cached fix,
            // only the progress hook is called.
            mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            locationReceived(location);
                        } else {
                            dismissProgressDialog();
                        }
                    }
                });

            // Even with permission, periodic updates start only when device location is enabled;
            // otherwise only the last known location is used.
            if (isPermissionLocationEnabled() && HelperWeatherLibrary
                .isLocationEnabled(context)) {
                startLocationUpdates();
            }


        } else {
            // Without permission, the prompt appears only when no weather point has been added;
            // otherwise the method does nothing.
            if (!HelperWeatherClockLibrary.isAnyWeatherPointAdded(context)) {
                EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_description_location), requestCode_LOCATION,
                    permissionsNeeded);
            }
        }
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    public boolean isPermissionLocationEnabled() {
        boolean result = false;

        final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (EasyPermissions.hasPermissions(this, permissions)) {
            result = true;
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        if (mFusedLocationClient == null) {
            return;
        }
        // A null Looper makes callbacks run on the calling thread's looper.
        mFusedLocationClient
            .requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */);
    }

    /**
     * Empty hook called for the last known location and for the first location of each update
     * batch.
     */
    public void locationReceived(Location location) {

    }

    public void dismissProgressDialog() {

    }
}
