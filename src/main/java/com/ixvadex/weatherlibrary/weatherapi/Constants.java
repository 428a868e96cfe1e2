package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the weather library, kept in its own preferences: the weather providers chosen for
 * the app and for widgets, the address of the weather and place-search service, and the texts of
 * the wind and pressure units (ids 1..5, in the order of the settings dialogs).
 */
public class Constants {

    private static final String SHARED_PREFS_NAME = "weather_library_preferences";
    private static final String KEY_PROVIDER_ACTIVITY = "weatherProviderIdActivity";
    private static final String KEY_PROVIDER_REMOTE = "weatherProviderIdForRemote";
    private static final String KEY_SERVICE_URL = "weatherServiceUrl";
    /** System property read when no service address is stored. */
    public static final String PROPERTY_SERVICE_URL = "weather.service.url";

    private static final String[] WIND_UNIT_TEXTS = {"km/h", "mph", "m/s", "kn", "Bft"};
    private static final String[] PRESSURE_UNIT_TEXTS = {"mb", "inHg", "mmHg", "kPa", "atm"};

    public static String getSharedPrefsName() {
        return SHARED_PREFS_NAME;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getWeatherProviderIdActivity(Context context) {
        return prefs(context).getInt(KEY_PROVIDER_ACTIVITY, 1);
    }

    public static void setWeatherProviderIdActivity(Context context, int providerId) {
        prefs(context).edit().putInt(KEY_PROVIDER_ACTIVITY, providerId).apply();
    }

    public static int getWeatherProviderIdForRemote(Context context) {
        return prefs(context).getInt(KEY_PROVIDER_REMOTE, 1);
    }

    public static void setWeatherProviderIdForRemote(Context context, int providerId) {
        prefs(context).edit().putInt(KEY_PROVIDER_REMOTE, providerId).apply();
    }

    /**
     * The base address of the weather service, ending with "/": the stored setting, else the
     * system property weather.service.url, else "" (then every request fails with an error).
     */
    public static String getWeatherServiceUrl(Context context) {
        String url = prefs(context).getString(KEY_SERVICE_URL, null);
        if (url == null) {
            url = System.getProperty(PROPERTY_SERVICE_URL, "");
        }
        return url.isEmpty() || url.endsWith("/") ? url : url + "/";
    }

    public static void setWeatherServiceUrl(Context context, String url) {
        prefs(context).edit().putString(KEY_SERVICE_URL, url).commit();
    }

    /** Days asked from the service: 10 for provider 3, 7 for the others. */
    public static int getNumberOfDays(int providerId) {
        return providerId == 3 ? 10 : 7;
    }

    public static String getWindDistanceTextByUnitId(int unitId) {
        return WIND_UNIT_TEXTS[Math.max(1, Math.min(5, unitId)) - 1];
    }

    public static String getPressureTextByUnitId(int unitId) {
        return PRESSURE_UNIT_TEXTS[Math.max(1, Math.min(5, unitId)) - 1];
    }
}
