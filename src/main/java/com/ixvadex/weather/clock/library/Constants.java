/*
 * Gives this build its fixed feature flags and store product ids, and reads and writes the user's
 * settings in one private SharedPreferences file; each getter falls back to a default when its key
 * was never written, and each setter writes a single key.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * This variant of the weather clock library: application id 8, the neon alarm clock. It shows no
 * weather, temperature, wind or pressure rows, and it is not the Unity, battery or Huawei build.
 * The user's choices (units, purchases, consent) are kept in SHARED_PREFS_NAME.
 */
public class Constants {

    public static String LOG_TAG = "WeatherClockLibrary";
    /**
     * HelperWeatherClockLibrary opens this same file and keeps its own keys in it (style, selected
     * place, notification).
     */
    public static final String SHARED_PREFS_NAME = "weather_clock_library_preferences";

    /**
     * Stored key names; renaming one makes already stored values unreachable, and its getter then
     * returns the default.
     */
    private static final String KEY_USE_METRIC = "isUseMetricEnabled";
    private static final String KEY_UNIT_WIND_SPEED = "idUnitWindSpeed";
    private static final String KEY_UNIT_PRESSURE = "idUnitPressure";
    private static final String KEY_BUY_PRO = "isBuyProPurchased";
    private static final String KEY_SUBSCRIPTION = "isSubscriptionPurchased";
    private static final String KEY_CONSENT_TAKEN = "isConsentGDPRTaken";
    private static final String KEY_PERSONALIZED_ADS = "isPersonalizedAdsAllowed";
    private static final String KEY_SOUND_ON = "isSoundOnApp";

    /**
     * Each of these returns a constant, so the same build always gives the same answer.
     */
    public static int getApplicationWeatherClockId() { return 8; }
    public static boolean isApplicationNeonStyle() { return true; }
    public static boolean isApplicationAlarmClock() { return true; }
    public static boolean isApplicationUnityWeather() { return false; }
    public static boolean isApplicationBattery() { return false; }
    public static boolean isApplicationHuaweiNewApps() { return false; }
    public static boolean isHuaweiBuild() { return false; }
    public static boolean isApplicationContainsWeather() { return false; }
    public static boolean isApplicationWithTemperature() { return false; }
    public static boolean isApplicationContainsWind() { return false; }
    public static boolean isApplicationContainsPressure() { return false; }
    public static boolean isApplicationOnePage() { return false; }
    public static boolean isApplicationSubscriptionEnabled() { return true; }

    public static boolean isOreoAndHigherApi26() {
        // VERSION_CODES.O is API 26; HelperWeatherClockLibrary uses this to choose between its two
        // remote-view services.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** The versionCode of the manifest, sent with every weather request. */
    public static int getAppVersionCode() { return 1; }

    public static String getApplicationSKU() { return "alarm_clock_neon_pro"; }

    public static String getApplicationSubscriptionMonthlySKU(Context context) { return "alarm_clock_neon_monthly"; }

    public static String getApplicationSubscriptionAnnuallySKU(Context context) { return "alarm_clock_neon_annually"; }

    public static String getACTION_REFRESH(Context context) {
        // The package name prefix gives each installed variant its own action; package a.b gives
        // a.b.ACTION_REFRESH.
        return context.getPackageName() + ".ACTION_REFRESH";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background,
        // unlike the commit() calls in HelperWeatherClockLibrary.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isAdsRemoved(Context context) {
        // Either purchase alone is enough; both default to false, so the result is false until one
        // of them is stored as true.
        return prefs(context).getBoolean(KEY_BUY_PRO, false) || prefs(context).getBoolean(KEY_SUBSCRIPTION, false);
    }

    public static void setBuyProPurchased(Context context, boolean purchased) { putBoolean(context, KEY_BUY_PRO, purchased); }

    public static void setSubscriptionPurchased(Context context, boolean purchased) { putBoolean(context, KEY_SUBSCRIPTION, purchased); }

    /**
     * False until setConsentGDPRTaken stores true.
     */
    public static boolean isConsentGDPRTaken(Context context) { return prefs(context).getBoolean(KEY_CONSENT_TAKEN, false); }

    public static void setConsentGDPRTaken(Context context, boolean taken) { putBoolean(context, KEY_CONSENT_TAKEN, taken); }

    public static boolean isPersonalizedAdsAllowed(Context context) { return prefs(context).getBoolean(KEY_PERSONALIZED_ADS, false); }

    public static void setPersonalizedAdsAllowed(Context context, boolean allowed) { putBoolean(context, KEY_PERSONALIZED_ADS, allowed); }

    /**
     * Defaults to true, so units are metric until the user turns this off.
     */
    public static boolean isUseMetricEnabled(Context context) { return prefs(context).getBoolean(KEY_USE_METRIC, true); }

    public static void setUseMetricEnabled(Context context, boolean useMetric) { putBoolean(context, KEY_USE_METRIC, useMetric); }

    /** Wind speed unit, 1..5 in the order of the settings dialog. */
    public static int getIdUnitWindSpeed(Context context) { return prefs(context).getInt(KEY_UNIT_WIND_SPEED, 1); }

    /**
     * The id is stored as given, with no check against the 1..5 range.
     */
    public static void setIdUnitWindSpeed(Context context, int id) { prefs(context).edit().putInt(KEY_UNIT_WIND_SPEED, id).apply(); }

    /** Pressure unit, 1..5 in the order of the settings dialog. */
    public static int getIdUnitPressure(Context context) { return prefs(context).getInt(KEY_UNIT_PRESSURE, 1); }

    public static void setIdUnitPressure(Context context, int id) { prefs(context).edit().putInt(KEY_UNIT_PRESSURE, id).apply(); }

    /**
     * Sound counts as on until false is stored.
     */
    public static boolean isSoundOnApp(Context context) { return prefs(context).getBoolean(KEY_SOUND_ON, true); }

    public static void setSoundOnApp(Context context, boolean soundOn) { putBoolean(context, KEY_SOUND_ON, soundOn); }
}
