/*
 * Caches four colours of the stored app style in static fields. The colours are read from eight
 * parallel themes, and a cached value equal to COLOR_NOT_LOADED makes the next getter that has a
 * Context reread all four. It also holds the last full-screen ad time, which spaces out
 * full-screen ads, and the app-open ad manager created at startup. startService picks a foreground
 * start from API 26.
 */
package com.ixvadex.weather.clock.library;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.iap.BillingClientLifecycle;
import com.ixvadex.mobilerisecommonlibrary.Log;

/**
 * The application. It caches the colours of the app style chosen in settings: the value
 * COLOR_NOT_LOADED (written by ActivitySettings before a restart) means "reload from the stored
 * style" on the next getter that has a Context. It also caps how often full-screen ads show, and
 * holds the billing client and the app-open ad manager.
 */
public class ApplicationMain extends Application {

    /**
     * Any cached colour equal to this value counts as not yet read.
     */
    static final int COLOR_NOT_LOADED = 2132143243;
    /** Shortest time between two full-screen ads. */
    static final long FULL_SCREEN_AD_INTERVAL_MILLIS = 3 * 60 * 1000L;

    /**
     * These four arrays are indexed alike by style id, so each must keep eight entries in the same
     * theme order. loadColors clamps by GLOW_COLORS.length.
     */
    private static final int[] GLOW_COLORS = {R.integer.theme1_integerPrimaryGlowColor, R.integer.theme2_integerPrimaryGlowColor,
            R.integer.theme3_integerPrimaryGlowColor, R.integer.theme4_integerPrimaryGlowColor, R.integer.theme5_integerPrimaryGlowColor,
            R.integer.theme6_integerPrimaryGlowColor, R.integer.theme7_integerPrimaryGlowColor, R.integer.theme8_integerPrimaryGlowColor};
    private static final int[] MAIN_COLORS = {R.integer.theme1_integerPrimaryMainColor, R.integer.theme2_integerPrimaryMainColor,
            R.integer.theme3_integerPrimaryMainColor, R.integer.theme4_integerPrimaryMainColor, R.integer.theme5_integerPrimaryMainColor,
            R.integer.theme6_integerPrimaryMainColor, R.integer.theme7_integerPrimaryMainColor, R.integer.theme8_integerPrimaryMainColor};
    private static final int[] SECONDARY_COLORS = {R.integer.theme1_integerSecondaryMainColor, R.integer.theme2_integerSecondaryMainColor,
            R.integer.theme3_integerSecondaryMainColor, R.integer.theme4_integerSecondaryMainColor, R.integer.theme5_integerSecondaryMainColor,
            R.integer.theme6_integerSecondaryMainColor, R.integer.theme7_integerSecondaryMainColor, R.integer.theme8_integerSecondaryMainColor};
    private static final int[] STROKE_COLORS = {R.integer.theme1_integerPrimaryStrokeColor, R.integer.theme2_integerPrimaryStrokeColor,
            R.integer.theme3_integerPrimaryStrokeColor, R.integer.theme4_integerPrimaryStrokeColor, R.integer.theme5_integerPrimaryStrokeColor,
            R.integer.theme6_integerPrimaryStrokeColor, R.integer.theme7_integerPrimaryStrokeColor, R.integer.theme8_integerPrimaryStrokeColor};

    private static int integerPrimaryGlowColor = COLOR_NOT_LOADED;
    private static int integerPrimaryMainColor = COLOR_NOT_LOADED;
    private static int integerSecondaryMainColor = COLOR_NOT_LOADED;
    private static int integerPrimaryStrokeColor = COLOR_NOT_LOADED;
    /** Alpha, 0..255, of the coloured backgrounds behind rows and tiles. */
    private static int integerOpacity = 160;
    /**
     * Zero means no ad yet, so the first check passes because the current time is far beyond the
     * interval.
     */
    private static long lastFullScreenAdMillis = 0;

    /**
     * Null until onCreate runs.
     */
    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Colours are loaded before the ad manager exists.
        loadColors(this);
        appOpenManager = new AppOpenManager(this);
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        return BillingClientLifecycle.getInstance(this);
    }

    /** Reads the four colours of the stored app style (style id 0..7 uses theme1..theme8). */
    static void loadColors(Context context) {
        // Out-of-range ids are clamped: a stored 9 gives 7 (theme8), and -1 gives 0 (theme1).
        int styleId = Math.max(0, Math.min(GLOW_COLORS.length - 1, HelperWeatherClockLibrary.getAppStyleId(context)));
        integerPrimaryGlowColor = context.getResources().getInteger(GLOW_COLORS[styleId]);
        integerPrimaryMainColor = context.getResources().getInteger(MAIN_COLORS[styleId]);
        integerSecondaryMainColor = context.getResources().getInteger(SECONDARY_COLORS[styleId]);
        integerPrimaryStrokeColor = context.getResources().getInteger(STROKE_COLORS[styleId]);
    }

    /**
     * If any single getter finds the sentinel, all four colours are reloaded, not just that one.
     */
    private static void loadIfReset(Context context, int cachedColor) {
        if (cachedColor == COLOR_NOT_LOADED) {
            loadColors(context);
        }
    }

    public static int getIntegerPrimaryGlowColor(Context context) {
        loadIfReset(context, integerPrimaryGlowColor);
        return integerPrimaryGlowColor;
    }

    public static int getIntegerPrimaryMainColor(Context context) {
        loadIfReset(context, integerPrimaryMainColor);
        return integerPrimaryMainColor;
    }

    /**
     * Without a Context nothing is reloaded, so this can return COLOR_NOT_LOADED itself.
     */
    public static int getIntegerPrimaryMainColor() {
        return integerPrimaryMainColor;
    }

    public static int getIntegerSecondaryMainColor(Context context) {
        loadIfReset(context, integerSecondaryMainColor);
        return integerSecondaryMainColor;
    }

    public static int getIntegerPrimaryStrokeColor(Context context) {
        loadIfReset(context, integerPrimaryStrokeColor);
        return integerPrimaryStrokeColor;
    }

    public static int getIntegerOpacity() {
        return integerOpacity;
    }

    /**
     * These setters store the raw value; storing COLOR_NOT_LOADED forces a reload on the next
     * getter that takes a Context.
     */
    public static void setIntegerPrimaryGlowColor(int color) { integerPrimaryGlowColor = color; }

    public static void setIntegerPrimaryMainColor(int color) { integerPrimaryMainColor = color; }

    public static void setIntegerSecondaryMainColor(int color) { integerSecondaryMainColor = color; }

    public static void setIntegerPrimaryStrokeColor(int color) { integerPrimaryStrokeColor = color; }

    /** Starts a service that may be started from the background: as a foreground service from API 26. */
    public static void startService(Context context, Intent intent, String serviceName) {
        Log.d(Constants.LOG_TAG, "startService " + serviceName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a service started this way must call startForeground soon after, or the
            // system raises an error.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void fullScreenAdShowed() {
        // Uses wall-clock time, the same clock the check below reads.
        lastFullScreenAdMillis = System.currentTimeMillis();
    }

    public static boolean isInterstitalShowOk() {
        // Example: an ad at time t makes a check at t+120000 ms false (120000 < 180000), and a
        // check at t+180000 true.
        return System.currentTimeMillis() - lastFullScreenAdMillis >= FULL_SCREEN_AD_INTERVAL_MILLIS;
    }
}
