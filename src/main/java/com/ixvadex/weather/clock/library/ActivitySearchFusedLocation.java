/*
 * Gets the device location through Google Play services' fused provider, guarded by a
 * coarse-location permission that EasyPermissions handles. With permission, onCreate delivers the
 * last known location and starts periodic updates. On a first start with neither permission nor
 * any saved weather point, it asks for the permission instead. Updates restart in onResume and are
 * removed in onPause. Every location, from the last-known lookup or from the updates, goes to
 * locationReceived, which does nothing in this class.
 */
package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;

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

public class ActivitySearchFusedLocation extends ActivityAbstractIxvadex implements
		EasyPermissions.PermissionCallbacks {
	/**
	 * These values are read by createLocationRequest: updates are wanted about every 10000 ms,
	 * never faster than every 5000 ms, and only after at least 3000 m of movement.
	 */
	private static int UPDATE_INTERVAL = 10000; // 10 sec
	private static int FASTEST_INTERVAL = 5000; // 5 sec
	private static int DISPLACEMENT = 3000; // 3000 meters

	private FusedLocationProviderClient mFusedLocationClient;

	private LocationCallback mLocationCallback;

	LocationRequest mLocationRequest;

	// Says the app needs for COARSE location
	int requestCode_LOCATION = 257;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_zip);

		// Location setup runs first. After it, permission is asked for only when it is missing and
		// no weather point has been added yet, so later starts without permission do not prompt
		// from here.
		manageFusedLocationServices();
		// first time start look for location permission
		if (!isPermissionLocationEnabled()
				&& !HelperWeatherClockLibrary.isAnyWeatherPointAdded(this))// first time start
			manageLocationPermission();
	}

	@SuppressLint("MissingPermission")
	private void manageFusedLocationServices() {
		// The callback is created before the permission check so that it already exists for
		// stopLocationUpdates and for a later startLocationUpdates.
		mLocationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {

				Log.d(Constants.LOG_TAG, "ActivitySearch manageFusedLocationServices mLocationCallback onLocationResult");
				if (locationResult == null) {
					return;
				}

				// only the first location is used
				for (Location location : locationResult.getLocations()) {

					locationReceived(location);

					break;
				}
			}
		};
		createLocationRequest();

		// Without permission the client stays null, so startLocationUpdates and
		// stopLocationUpdates do nothing until onPermissionsGranted calls this method again.
		if (isPermissionLocationEnabled()) {
			// Gets the last known location of the device
			mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
			mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
				@Override
				public void onSuccess(Location location) {

					// Got last known location. In some rare situations this can be null.
					if (location != null) {

						locationReceived(location);
					}

				}
			});

			// Updates also require device location to be switched on, which HelperWeatherLibrary
			// checks.
			if (isPermissionLocationEnabled() && HelperWeatherLibrary.isLocationEnabled(ActivitySearchFusedLocation.this)) {
				// Requests location updates
				startLocationUpdates();
			}
		}
	}

	@SuppressLint("MissingPermission")
	private void startLocationUpdates() {
		String perms[] = { Manifest.permission.ACCESS_COARSE_LOCATION };

		// If permission is missing, this asks for it and returns; a grant comes back through
		// onPermissionsGranted.
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this, getString(R.string.permission_description_location),
					requestCode_LOCATION, perms);
			return;
		}

		if (mFusedLocationClient == null)
			return;
		// With a null Looper, the fused client delivers callbacks on the calling thread's Looper.
		mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */);
	}

	/**
	 * Receives each location from both sources. It is empty here, so the results are dropped
	 * unless a subclass overrides it.
	 */
	public void locationReceived(Location location) {
	}

	private void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(UPDATE_INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
	}

	@Override
	public void onResume() {
		Log.d(Constants.LOG_TAG, "ActivitySearch onResume");
		// Updates are restarted on every resume because onPause removes them.
		if (isPermissionLocationEnabled() && HelperWeatherLibrary.isLocationEnabled(ActivitySearchFusedLocation.this)) {
			startLocationUpdates();
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopLocationUpdates();
	}

	private void stopLocationUpdates() {
		// Either field may be null when permission was never granted; removing the callback stops
		// the updates started by startLocationUpdates.
		if (mFusedLocationClient != null && mLocationCallback != null)
			mFusedLocationClient.removeLocationUpdates(mLocationCallback);
	}

	public void manageLocationPermission() {
		String perms[] = { Manifest.permission.ACCESS_COARSE_LOCATION };

		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this, getString(R.string.permission_description_location),
					requestCode_LOCATION, perms);
		}
	}

	public boolean isPermissionLocationEnabled() {
		String perms[] = { Manifest.permission.ACCESS_COARSE_LOCATION };

		if (EasyPermissions.hasPermissions(this, perms)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwarding the result lets EasyPermissions call onPermissionsGranted or
		// onPermissionsDenied on this activity.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		Log.d(Constants.LOG_TAG, "Permission onPermissionsGranted");
		String perms_[] = { Manifest.permission.ACCESS_COARSE_LOCATION };

		// Permission is checked again before rebuilding the callback, request and client. The
		// rebuild also fetches the last location and starts updates.
		if (EasyPermissions.hasPermissions(this, perms_)) {
			manageFusedLocationServices();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// A denial is only logged, and no location is requested afterwards.
		Log.d(Constants.LOG_TAG, "Permission onPermissionsDenied");

	}
}
