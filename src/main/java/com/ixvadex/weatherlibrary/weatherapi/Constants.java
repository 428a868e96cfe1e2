package com.ixvadex.weatherlibrary.weatherapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the weather library, kept in its own preferences: the weather providers chosen for
 * the app and for widgets, the address of the weather and place-search service, and the texts of
 * the wind and pressure units (ids 1..5, in the order of the settings dialogs).
 */
public class Constants {

    /**
     * HelperWeatherLibrary stores the saved places in this same file through getSharedPrefsName,
     * so renaming it loses both the settings and the places.
     */
    private static final String SHARED_PREFS_NAME = "weather_library_preferences";
    private static final String KEY_PROVIDER_ACTIVITY = "weatherProviderIdActivity";
    private static final String KEY_PROVIDER_REMOTE = "weatherProviderIdForRemote";
    private static final String KEY_SERVICE_URL = "weatherServiceUrl";
    /** System property read when no service address is stored. */
    public static final String PROPERTY_SERVICE_URL = "weather.service.url";

    /**
     * The index is unit id minus one, so this order must match the settings dialogs and the cases
     * in the convert methods.
     */
    private static final String[] WIND_UNIT_TEXTS = {"km/h", "mph", "m/s", "knots", "Beaufort"};
    private static final String[] PRESSURE_UNIT_TEXTS = {"mbar", "inHg", "mmHg", "kPa", "hPa"};

    public static String getSharedPrefsName() {
        return SHARED_PREFS_NAME;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getWeatherProviderIdActivity(Context context) {
        // Provider 1 is used until one is chosen.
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
        // A stored "" counts as set, so the system property is read only when the key is absent.
        String url = prefs(context).getString(KEY_SERVICE_URL, null);
        if (url == null) {
            url = System.getProperty(PROPERTY_SERVICE_URL, "");
        }
        // For example, "base" becomes "base/". An empty address stays empty so that get() rejects
        // it before any network call.
        return url.isEmpty() || url.endsWith("/") ? url : url + "/";
    }

    public static void setWeatherServiceUrl(Context context, String url) {
        // commit blocks until written to disk, unlike the apply used for the other settings.
        prefs(context).edit().putString(KEY_SERVICE_URL, url).commit();
    }

    /** Days asked from the service: 10 for provider 3, 7 for the others. */
    public static int getNumberOfDays(int providerId) {
        return providerId == 3 ? 10 : 7;
    }

    public static String getWindDistanceTextByUnitId(int unitId) {
        // Out-of-range ids are clamped: 0 or below gives the text of unit 1, and 6 or above gives
        // the text of unit 5.
        return WIND_UNIT_TEXTS[Math.max(1, Math.min(5, unitId)) - 1];
    }

    public static String getPressureTextByUnitId(int unitId) {
        return PRESSURE_UNIT_TEXTS[Math.max(1, Math.min(5, unitId)) - 1];
    }

    /** A wind speed given in km/h, in the unit of unitId (Beaufort as its force number). */
    public static int convertWindSpeed(int kmph, int unitId) {
        // Any id other than 2 to 5, unit 1 included, returns km/h unchanged. For example, 100 km/h
        // is 62 mph, 36 km/h is 10 m/s, and 37 km/h is 20 knots.
        switch (unitId) {
            case 2: return Math.round(kmph / 1.609344f);
            case 3: return Math.round(kmph / 3.6f);
            case 4: return Math.round(kmph / 1.852f);
            case 5:
                // These are the upper km/h bounds of forces 0 to 11. For example, 20 km/h is over
                // 19 but not over 28, so force 4; anything over 117 is force 12, and negative
                // speeds give 0.
                int[] beaufortUpperKmph = {1, 5, 11, 19, 28, 38, 49, 61, 74, 88, 102, 117};
                for (int force = 0; force < beaufortUpperKmph.length; force++) {
                    if (kmph <= beaufortUpperKmph[force]) {
                        return force;
                    }
                }
                return 12;
            default: return kmph;
        }
    }

    /** A pressure given in millibar (hPa), in the unit of unitId. */
    public static float convertPressure(int millibar, int unitId) {
        // For 1013 mbar: unit 2 gives 29.91 inHg (rounded to hundredths), unit 3 gives 760 mmHg,
        // and unit 4 gives 101.3 kPa. Units 1 and 5 return it unchanged, since mbar and hPa are
        // equal.
        switch (unitId) {
            case 2: return Math.round(millibar * 0.02953f * 100f) / 100f;
            case 3: return Math.round(millibar * 0.750062f);
            case 4: return Math.round(millibar) / 10f;
            default: return millibar;
        }
    }
}
