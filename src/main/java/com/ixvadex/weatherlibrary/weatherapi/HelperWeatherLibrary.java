/*
 * Reads network and location state, and keeps the saved places in the same SharedPreferences file
 * as Constants' settings, separated from them by key prefixes. A place is the Gson JSON of a
 * GeoCellWeather, stored under geoCellWeather_ plus its geoCellId. An id maps to a geoCellId under
 * geoCellIdOfId_ plus the id. Each read parses a fresh object, so a change to a place lasts only
 * after it is written back. Deleting a place also removes every id that points at it.
 */
package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Map;

/**
 * Network and location state, the status-bar notification status, and the saved places. A place
 * is stored as JSON under its geoCellId; each id (an app widget id, or an internal id of a saved
 * place) maps to the geoCellId of the place it shows.
 */
public class HelperWeatherLibrary {

    private static final String KEY_NOTIFICATION_STATUS = "notificationStatus";
    private static final String PREFIX_ID = "geoCellIdOfId_";
    private static final String PREFIX_PLACE = "geoCellWeather_";
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.getSharedPrefsName(), Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both count as offline.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // From Android 9 on, the system's single location switch is asked; on older versions,
        // location counts as on when either the GPS or the network provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** 0 = off, 1 = dismissable, 2 = on. */
    public static int getNotificationStatus(Context context) {
        // Returns 0 (off) when the status has never been set.
        return prefs(context).getInt(KEY_NOTIFICATION_STATUS, 0);
    }

    public static void setNotificationStatus(Context context, int status) {
        prefs(context).edit().putInt(KEY_NOTIFICATION_STATUS, status).apply();
    }

    public static void addAppWidgetIdToGeoCellWeather(GeoCellWeather geoCellWeather, int id) {
        // Keeps the list free of duplicates; contains compares the boxed id by value.
        if (!geoCellWeather.getAppWidgetIds().contains(id)) {
            geoCellWeather.getAppWidgetIds().add(id);
        }
    }

    public void setGeoCellIdToAppWidgetId(Context context, int id, String geoCellId) {
        // commit writes synchronously, so the mapping is saved before the caller goes on.
        prefs(context).edit().putString(PREFIX_ID + id, geoCellId).commit();
    }

    public String getGeoCellIdOfAppWidgetId(Context context, int id) {
        return prefs(context).getString(PREFIX_ID + id, null);
    }

    /** The place that id shows, or null when nothing is stored for it. */
    public GeoCellWeather readGeoCellWeatherWithWidgetIdFromMemory(Context context, int id) {
        String geoCellId = getGeoCellIdOfAppWidgetId(context, id);
        return geoCellId == null ? null : readGeoCellWeatherByGeoCellId(context, geoCellId);
    }

    public GeoCellWeather readGeoCellWeatherByGeoCellId(Context context, String geoCellId) {
        return fromJson(prefs(context).getString(PREFIX_PLACE + geoCellId, null));
    }

    public void writeGeoCellWeatherIntoSharedPreferences(Context context, GeoCellWeather geoCellWeather) {
        // Replaces any earlier JSON stored under the same geoCellId. Every field is serialized,
        // fetching and appWidgetIds included.
        prefs(context).edit().putString(PREFIX_PLACE + geoCellWeather.getGeoCellId(), GSON.toJson(geoCellWeather)).commit();
    }

    /** Every saved place. */
    public ArrayList<GeoCellWeather> readAllGeoCellWeathers(Context context) {
        ArrayList<GeoCellWeather> places = new ArrayList<>();
        // Only keys with the place prefix are parsed. An entry whose JSON cannot be parsed comes
        // back null from fromJson and is skipped.
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(PREFIX_PLACE)) {
                GeoCellWeather geoCellWeather = fromJson((String) entry.getValue());
                if (geoCellWeather != null) {
                    places.add(geoCellWeather);
                }
            }
        }
        return places;
    }

    /** The ids (widget or internal) that point at a stored place. */
    public ArrayList<Integer> getIdsOfStoredPlaces(Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        SharedPreferences sharedPreferences = prefs(context);
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // An id counts only while the place its mapping names is still stored. For example,
            // geoCellIdOfId_42 mapped to mylocation yields 42 only while geoCellWeather_mylocation
            // exists.
            if (entry.getKey().startsWith(PREFIX_ID) && sharedPreferences.contains(PREFIX_PLACE + entry.getValue())) {
                ids.add(Integer.parseInt(entry.getKey().substring(PREFIX_ID.length())));
            }
        }
        return ids;
    }

    /** Removes the place and every id that points at it. */
    public void deleteGeoCellWeather(Context context, GeoCellWeather geoCellWeather) {
        // All removals are gathered in one editor and committed together. The loop reads the map
        // returned by getAll and does not edit that map.
        SharedPreferences.Editor editor = prefs(context).edit().remove(PREFIX_PLACE + geoCellWeather.getGeoCellId());
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(PREFIX_ID) && geoCellWeather.getGeoCellId().equals(entry.getValue())) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    private static GeoCellWeather fromJson(String json) {
        try {
            // A missing key gives null, and malformed JSON is caught and also gives null, so
            // callers treat a broken entry as absent.
            return json == null ? null : GSON.fromJson(json, GeoCellWeather.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
