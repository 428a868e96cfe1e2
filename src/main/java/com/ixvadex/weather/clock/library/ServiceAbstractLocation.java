package com.ixvadex.weather.clock.library;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;
import com.ixvadex.geocoderlibrary.GeoCoderIxvaDex;
import com.ixvadex.weatherlibrary.weatherapi.FetchWeatherTask;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.TaskFinishedListener;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;

/**
 * Base of the services that draw the widgets and the notification: it keeps the saved device
 * place ("mylocation") where the device is, so they show the weather of where the user is.
 */
public abstract class ServiceAbstractLocation extends Service {

    /** A move shorter than this keeps the place, as the main screen's location requests do. */
    static final float SMALLEST_DISPLACEMENT_METERS = 3000;

    /**
     * When the user saved the device place and allows the location, takes the device's last
     * location; once it is 3 km or more from the place, the place is renamed, moved and fetched
     * again (FetchWeatherTask stores it).
     */
    public void startLocationUpdates(Context context) {
        final Context applicationContext = context.getApplicationContext();
        // Without a saved device place nothing is updated; a refused permission likewise ends
        // here.
        final GeoCellWeather myLocation = new HelperWeatherLibrary().readGeoCellWeatherByGeoCellId(applicationContext, "mylocation");
        if (myLocation == null || ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Only the last known location is read, which may be empty or old; no new fix is
        // requested.
        LocationServices.getFusedLocationProviderClient(applicationContext).getLastLocation().addOnSuccessListener(location -> {
            // Example: a fix 2,999 m away keeps the place, one 3,000 m away moves it.
            if (location == null || getDistanceMeters(myLocation, location) < SMALLEST_DISPLACEMENT_METERS) {
                return;
            }
            new GeoCoderIxvaDex(applicationContext, "").setOnResultReceivedListenerLocationName(locationName -> {
                String geoCell = GeocellGenerator.compute(location.getLatitude(), location.getLongitude());
                myLocation.setLatitude(location.getLatitude());
                myLocation.setLongitude(location.getLongitude());
                myLocation.setLocationName(locationName);
                myLocation.setGeoCell(geoCell);
                myLocation.setGeoCellForLocationName(geoCell);
                // Both results are ignored; a failed fetch is not retried here.
                new FetchWeatherTask(applicationContext, new TaskFinishedListener() {
                    @Override
                    public void taskFinished(GeoCellWeather geoCellWeather) {
                    }

                    @Override
                    public void taskFinishedWithError(String errorMessage) {
                    }
                }, myLocation, Constants.getAppVersionCode(), false);
            }, location);
        });
    }

    static float getDistanceMeters(GeoCellWeather place, Location location) {
        // distanceBetween writes the distance in metres into results[0], so the array needs at
        // least one element.
        float[] results = new float[1];
        Location.distanceBetween(place.getLatitude(), place.getLongitude(), location.getLatitude(), location.getLongitude(), results);
        return results[0];
    }
}
