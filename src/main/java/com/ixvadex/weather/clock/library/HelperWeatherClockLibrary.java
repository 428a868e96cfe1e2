package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;

import java.util.ArrayList;

/**
 * Helpers of the weather clock library: the app style and its colours and backgrounds, saved
 * places, notifications, widgets and the minute refresh.
 */
public class HelperWeatherClockLibrary {

    private static final String KEY_APP_STYLE_ID = "appStyleId";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The app colour chosen in settings, 0..7. */
    public static int getAppStyleId(Context context) {
        return prefs(context).getInt(KEY_APP_STYLE_ID, 0);
    }

    public static void setAppStyleId(Context context, int styleId) {
        prefs(context).edit().putInt(KEY_APP_STYLE_ID, styleId).commit();
    }

    public static int getIntegerPrimaryGlowColor(Context context) {
        return ApplicationMain.getIntegerPrimaryGlowColor(context);
    }

    public static int getIntegerPrimaryMainColor(Context context) {
        return ApplicationMain.getIntegerPrimaryMainColor(context);
    }

    public static int getIntegerSecondaryMainColor(Context context) {
        return ApplicationMain.getIntegerSecondaryMainColor(context);
    }

    private static final int[] PRIMARY_HUES = {R.integer.theme1_integerPrimaryHue, R.integer.theme2_integerPrimaryHue,
            R.integer.theme3_integerPrimaryHue, R.integer.theme4_integerPrimaryHue, R.integer.theme5_integerPrimaryHue,
            R.integer.theme6_integerPrimaryHue, R.integer.theme7_integerPrimaryHue, R.integer.theme8_integerPrimaryHue};

    /** The hue offset of the stored app style, for ColorFilterGenerator.adjustColor. */
    public static int getIntegerPrimaryHue(Context context) {
        return context.getResources().getInteger(PRIMARY_HUES[Math.max(0, Math.min(PRIMARY_HUES.length - 1, getAppStyleId(context)))]);
    }

    /** The background of the neon screens. */
    public static int getBackgroundMainDrawableResId(Context context) {
        return R.drawable.main_background_neon;
    }

    /** The background under the rotating star layers of the main screen. */
    public static int getBackgroundMainDrawableWithOutStarsResId(Context context) {
        return R.drawable.main_background_neon_without_stars;
    }

    /** Converts dp to pixels. */
    public static int getScaledValue(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /*
     * Weather points, ids and selection. A saved place is reached through internal ids above
     * FIRST_GEO_CELL_WEATHER_ID, which app widget ids (handed out by the host from 1 up) never
     * reach, so both kinds share the id -> place mapping of HelperWeatherLibrary.
     */
    static final int FIRST_GEO_CELL_WEATHER_ID = 1000000000;
    private static final String KEY_NEXT_GEO_CELL_WEATHER_ID = "lastAllocatedGeoCellWeatherId";
    private static final String KEY_SELECTED_WEATHER_ID = "selectedWeatherId";

    public static GeoCellWeather getGeoCellWeatherByGeoCoderPoint(GeoCoderPoint geoCoderPoint) {
        GeoCellWeather geoCellWeather = new GeoCellWeather();
        String geoCell = GeocellGenerator.compute(geoCoderPoint.getLatitude(), geoCoderPoint.getLongitude());
        geoCellWeather.setLatitude(geoCoderPoint.getLatitude());
        geoCellWeather.setLongitude(geoCoderPoint.getLongitude());
        geoCellWeather.setLocationName(geoCoderPoint.getLocationName());
        geoCellWeather.setAddress(geoCoderPoint.getAddress());
        geoCellWeather.setGeoCell(geoCell);
        geoCellWeather.setGeoCellForLocationName(geoCell);
        geoCellWeather.setGeoCellId(geoCell);
        return geoCellWeather;
    }

    public static ArrayList<GeoCellWeather> getGeoCellWeatherArrayListFromGeoCoderPointArray(ArrayList<GeoCoderPoint> geoCoderPoints) {
        ArrayList<GeoCellWeather> geoCellWeathers = new ArrayList<>();
        for (GeoCoderPoint geoCoderPoint : geoCoderPoints) {
            geoCellWeathers.add(getGeoCellWeatherByGeoCoderPoint(geoCoderPoint));
        }
        return geoCellWeathers;
    }

    /** A new internal id for a place about to be saved; it is the last id once the place is stored. */
    public static int getGeoCellWeatherIdForNewSavingGeoPoint(Context context) {
        int id = prefs(context).getInt(KEY_NEXT_GEO_CELL_WEATHER_ID, FIRST_GEO_CELL_WEATHER_ID) + 1;
        prefs(context).edit().putInt(KEY_NEXT_GEO_CELL_WEATHER_ID, id).commit();
        return id;
    }

    /** The newest internal id that leads to a stored place; 0 when no place is stored. */
    public static int getLastGeoCellWeatherId(Context context) {
        int last = 0;
        for (int id : new HelperWeatherLibrary().getIdsOfStoredPlaces(context)) {
            if (id > FIRST_GEO_CELL_WEATHER_ID && id > last) {
                last = id;
            }
        }
        return last;
    }

    public static int getSelectedWeatherId(Context context) {
        return prefs(context).getInt(KEY_SELECTED_WEATHER_ID, 0);
    }

    public static void setSelectedWeatherId(Context context, int id) {
        prefs(context).edit().putInt(KEY_SELECTED_WEATHER_ID, id).commit();
    }

    public static boolean isAnyWeatherPointAdded(Context context) {
        return getLastGeoCellWeatherId(context) != 0;
    }

    /** Whether the place (null: no place) is stored already. */
    public static boolean isLocationSettedBefore(Context context, GeoCellWeather geoCellWeather) {
        return geoCellWeather != null && geoCellWeather.getGeoCellId() != null
                && new HelperWeatherLibrary().readGeoCellWeatherByGeoCellId(context, geoCellWeather.getGeoCellId()) != null;
    }

    public static boolean isMyLocationSettedBefore(Context context) {
        return new HelperWeatherLibrary().readGeoCellWeatherByGeoCellId(context, "mylocation") != null;
    }

    /** Stores the flag on the saved place, if it is still saved. */
    public static void setRefreshNeededCityListFlagToGeoCellWeather(Context context, GeoCellWeather geoCellWeather, boolean isRefreshNeeded) {
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        GeoCellWeather stored = helperWeatherLibrary.readGeoCellWeatherByGeoCellId(context, geoCellWeather.getGeoCellId());
        if (stored != null) {
            stored.setRefreshNeededCityList(isRefreshNeeded);
            helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, stored);
        }
    }
}
