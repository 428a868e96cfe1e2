/*
 * Looks up places by text through the weather service's search.ashx endpoint and turns each JSON
 * result into a GeoCoderPoint. An instance holds only an application Context and the query. Each
 * listener setter starts a new thread that calls the static search, then posts the outcome to the
 * main looper, so listeners run on the UI thread. The location-name path sends the coordinates
 * themselves as the query and takes the first result's name, keeping the coordinate text when
 * nothing comes back.
 */
package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.Constants;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The geocoder: finds places by text, and names a location, through the place search of the
 * weather service. Setting a listener starts the lookup on a background thread; the listener
 * hears the result on the main thread.
 */
public class GeoCoderIxvaDex {

    public interface OnResultReceivedListener {
        /** The places found, most populous first; null or empty when none matched or the search failed. */
        void onResultReceived(ArrayList<GeoCoderPoint> geoCoderPoints);
    }

    public interface OnResultReceivedListenerLocationName {
        void onResultReceived(String locationName);
    }

    private final Context context;
    private final String query;

    public GeoCoderIxvaDex(Context context, String query) {
        // Only the application context is kept, so the background thread holds no reference to the
        // calling Activity.
        this.context = context.getApplicationContext();
        this.query = query;
    }

    /** Searches for places matching query ("name", "name, country" or "lat,lon"). */
    public static ArrayList<GeoCoderPoint> search(Context context, String query) throws WorldWeatherOnline.ServiceException {
        ArrayList<GeoCoderPoint> points = new ArrayList<>();
        // The query is URL-encoded, and at most 10 results are asked for, as JSON.
        JsonObject answer = WorldWeatherOnline.get(Constants.getWeatherServiceUrl(context), "search.ashx",
                "q=" + WorldWeatherOnline.encode(query) + "&num_of_results=10&format=json");
        JsonObject searchApi = answer.getAsJsonObject("search_api");
        // An answer without a search_api object gives an empty list, not null.
        if (searchApi == null) {
            return points;
        }
        for (com.google.gson.JsonElement element : searchApi.getAsJsonArray("result")) {
            JsonObject result = element.getAsJsonObject();
            String name = value(result, "areaName");
            String region = value(result, "region");
            // Example: areaName "Paris", region "Ile-de-France" and country "France" give "Paris,
            // Ile-de-France, France"; with an empty region they give "Paris, France".
            String address = name + (region.isEmpty() ? "" : ", " + region) + ", " + value(result, "country");
            points.add(new GeoCoderPoint(name, address, result.get("latitude").getAsDouble(), result.get("longitude").getAsDouble()));
        }
        return points;
    }

    private static String value(JsonObject result, String key) {
        JsonArray array = result.getAsJsonArray(key);
        // Each field is an array of objects holding a "value". Only the first entry is read, and a
        // missing or empty array yields "".
        return array == null || array.size() == 0 ? "" : array.get(0).getAsJsonObject().get("value").getAsString();
    }

    public void setOnResultReceivedListener(OnResultReceivedListener listener) {
        new Thread(() -> {
            ArrayList<GeoCoderPoint> points;
            try {
                points = search(context, query);
            } catch (WorldWeatherOnline.ServiceException e) {
                Log.e("GeoCoderIxvaDex", "search failed: " + e.getMessage());
                // On failure the listener gets null, while a search that found nothing gives an
                // empty list.
                points = null;
            }
            // The lambda below needs an effectively final variable, and points is assigned in two
            // branches.
            final ArrayList<GeoCoderPoint> result = points;
            new Handler(Looper.getMainLooper()).post(() -> listener.onResultReceived(result));
        }).start();
    }

    /** Names the location by the nearest known place; its coordinates when the service can't. */
    public void setOnResultReceivedListenerLocationName(OnResultReceivedListenerLocationName listener, Location location) {
        new Thread(() -> {
            // Locale.US keeps the decimal point, so a locale that writes a comma can't break the
            // "lat,lon" query; 48.856613, 2.352222 becomes "48.8566,2.3522".
            String coordinates = String.format(Locale.US, "%.4f,%.4f", location.getLatitude(), location.getLongitude());
            String name = coordinates;
            try {
                ArrayList<GeoCoderPoint> points = search(context, coordinates);
                if (!points.isEmpty()) {
                    name = points.get(0).getLocationName();
                }
            } catch (WorldWeatherOnline.ServiceException e) {
                // The name stays the coordinate string, and the listener is still called.
                Log.e("GeoCoderIxvaDex", "location name failed: " + e.getMessage());
            }
            final String locationName = name;
            new Handler(Looper.getMainLooper()).post(() -> listener.onResultReceived(locationName));
        }).start();
    }
}
