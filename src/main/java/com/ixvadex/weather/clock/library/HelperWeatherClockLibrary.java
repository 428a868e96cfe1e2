package com.ixvadex.weather.clock.library;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.text.format.DateUtils;
import android.util.StateSet;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline.GeocellGenerator;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

import java.util.ArrayList;

import needle.Needle;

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
        // 0 until a style has been chosen.
        return prefs(context).getInt(KEY_APP_STYLE_ID, 0);
    }

    public static void setAppStyleId(Context context, int styleId) {
        // commit() writes synchronously, so the style is on disk before the caller goes on.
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
        // A stored style out of range is clamped: -1 gives the first theme and 9 the eighth.
        return context.getResources().getInteger(PRIMARY_HUES[Math.max(0, Math.min(PRIMARY_HUES.length - 1, getAppStyleId(context)))]);
    }

    /** Records whether quick settings tile 1 is on the panel. */
    public static void setQuickTile1Enabled(Context context, boolean isEnabled) {
        prefs(context).edit().putBoolean("isQuickTile1Enabled", isEnabled).apply();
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
        // Rounded to the nearest pixel: 14 dp at density 2.75 is 38.5, which gives 39 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A button's looks from its design zip in the app's glow colour: glowSize when pressed, 5 otherwise. */
    public static StateListDrawable getStateListDrawablesForButton(Context context, String zipName, GeoCellWeather geoCellWeather, int glowSize) {
        return getStateListDrawablesForButton(context, zipName, geoCellWeather, glowSize, getIntegerPrimaryGlowColor(context), null, null);
    }

    /** As above, with the design's text replaced by text, except texts equal to dontChangeText. */
    public static StateListDrawable getStateListDrawablesForButton(Context context, String zipName, GeoCellWeather geoCellWeather, int glowSize,
                                                                   String text, String dontChangeText) {
        return getStateListDrawablesForButton(context, zipName, geoCellWeather, glowSize, getIntegerPrimaryGlowColor(context), text, dontChangeText);
    }

    /**
     * A button's looks from its design zip (bound to the place's weather, if one is given) in
     * glowColor: glowSize when pressed, 5 otherwise. A non-null text replaces the design's texts,
     * except those equal to a non-null dontChangeText.
     */
    public static StateListDrawable getStateListDrawablesForButton(Context context, String zipName, GeoCellWeather geoCellWeather, int glowSize,
                                                                   int glowColor, String text, String dontChangeText) {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipName);
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, glowColor);
        // Texts equal to dontChangeText keep their value; the others become text.
        if (text != null && dontChangeText != null) {
            HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text, dontChangeText);
        } else if (text != null) {
            HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text);
        }
        GenerateBitmap generateBitmap = new GenerateBitmap();
        // The copy is made before the normal glow is set on widgetStyle, so each state keeps its
        // own glow size.
        WidgetStyle pressed = HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle.deepCopy(), glowSize);
        WidgetStyle normal = HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 5);
        boolean useMetric = Constants.isUseMetricEnabled(context);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed must be added before WILD_CARD: StateListDrawable takes the first matching
        // state, and the wildcard matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, geoCellWeather == null
                ? new WidgetDrawable(context, generateBitmap, pressed) : new WidgetDrawable(context, generateBitmap, pressed, geoCellWeather, useMetric));
        stateListDrawable.addState(StateSet.WILD_CARD, geoCellWeather == null
                ? new WidgetDrawable(context, generateBitmap, normal) : new WidgetDrawable(context, generateBitmap, normal, geoCellWeather, useMetric));
        return stateListDrawable;
    }

    /** The glowing line drawn under titles and above the banner. */
    public static Bitmap getBitmapBottomLine(Context context) {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_icon_bottom_line.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, getIntegerPrimaryGlowColor(context));
        return new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle);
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
        // One geocell string serves as cell, name cell and id, so two points in the same cell
        // share an id.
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
        // Keeps the input order; an empty list gives an empty list.
        for (GeoCoderPoint geoCoderPoint : geoCoderPoints) {
            geoCellWeathers.add(getGeoCellWeatherByGeoCoderPoint(geoCoderPoint));
        }
        return geoCellWeathers;
    }

    /** A new internal id for a place about to be saved; it is the last id once the place is stored. */
    public static int getGeoCellWeatherIdForNewSavingGeoPoint(Context context) {
        // The first id handed out is 1000000001; this counter only grows, so a deleted place's id
        // is not handed out again here.
        int id = prefs(context).getInt(KEY_NEXT_GEO_CELL_WEATHER_ID, FIRST_GEO_CELL_WEATHER_ID) + 1;
        // commit() stores the id before it is returned, so the next call gets the next one.
        prefs(context).edit().putInt(KEY_NEXT_GEO_CELL_WEATHER_ID, id).commit();
        return id;
    }

    /** The newest internal id that leads to a stored place; 0 when no place is stored. */
    public static int getLastGeoCellWeatherId(Context context) {
        int last = 0;
        for (int id : new HelperWeatherLibrary().getIdsOfStoredPlaces(context)) {
            // Widget ids are skipped, so widgets alone never count as a saved place.
            if (id > FIRST_GEO_CELL_WEATHER_ID && id > last) {
                last = id;
            }
        }
        return last;
    }

    public static int getSelectedWeatherId(Context context) {
        // 0 until a place is selected.
        return prefs(context).getInt(KEY_SELECTED_WEATHER_ID, 0);
    }

    public static void setSelectedWeatherId(Context context, int id) {
        prefs(context).edit().putInt(KEY_SELECTED_WEATHER_ID, id).commit();
    }

    public static boolean isAnyWeatherPointAdded(Context context) {
        // True only when a place with an internal id is stored; places reached only through
        // widgets do not count.
        return getLastGeoCellWeatherId(context) != 0;
    }

    /** Whether the place (null: no place) is stored already. */
    public static boolean isLocationSettedBefore(Context context, GeoCellWeather geoCellWeather) {
        // Matches by geocell id, so another point in the same cell counts as stored.
        return geoCellWeather != null && geoCellWeather.getGeoCellId() != null
                && new HelperWeatherLibrary().readGeoCellWeatherByGeoCellId(context, geoCellWeather.getGeoCellId()) != null;
    }

    public static boolean isMyLocationSettedBefore(Context context) {
        // The current-location place is looked up under the geocell id "mylocation".
        return new HelperWeatherLibrary().readGeoCellWeatherByGeoCellId(context, "mylocation") != null;
    }

    /** Stores the flag on the saved place, if it is still saved. */
    public static void setRefreshNeededCityListFlagToGeoCellWeather(Context context, GeoCellWeather geoCellWeather, boolean isRefreshNeeded) {
        HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
        // Writes the stored copy, so only the flag changes and the caller's copy is not written
        // back.
        GeoCellWeather stored = helperWeatherLibrary.readGeoCellWeatherByGeoCellId(context, geoCellWeather.getGeoCellId());
        if (stored != null) {
            stored.setRefreshNeededCityList(isRefreshNeeded);
            helperWeatherLibrary.writeGeoCellWeatherIntoSharedPreferences(context, stored);
        }
    }

    /*
     * Notifications, widgets and the minute refresh. The status-bar notification and the widgets
     * are drawn by ServiceForegroundForRemoteViewsV26 (UpdateWidgetService before API 26), which
     * JobIntentServiceRemoteViewRefreshMinutely starts each minute while any of them is active.
     */
    private static final String KEY_NOTIFICATION_ENABLED = "isNotificationEnabled";

    public static boolean isNotificationEnabled(Context context) {
        return prefs(context).getBoolean(KEY_NOTIFICATION_ENABLED, false);
    }

    /** Turning it off also stops the foreground service that shows it. */
    public static void setIsNotificationEnabled(Context context, boolean isEnabled) {
        prefs(context).edit().putBoolean(KEY_NOTIFICATION_ENABLED, isEnabled).commit();
        // The service is stopped only when turning off; when turning on, starting it is left to
        // the caller, as in enableStatusBarNotifications.
        if (!isEnabled) {
            context.stopService(new Intent(context, ServiceForegroundForRemoteViewsV26.class));
        }
    }

    /** Turns the status-bar notification on, shows it and starts the minute refresh. */
    public static void enableStatusBarNotifications(Context context) {
        setIsNotificationEnabled(context, true);
        // The flag is stored first with commit(), so whatever reads it while handling the command
        // sees the notification on.
        startServiceWithCommand(context, "UPDATE_ALL_REMOTE_VIEWS");
        // Starts the minute chain that keeps the notification current.
        setNextAlarmForOneMinuteBroadcastReceiverAsnyc(context);
    }

    /** Redraws the status-bar notification on a background thread, if it is enabled. */
    public static void refreshNotificationAsync(Context context) {
        // The application context, so the background task holds no activity.
        final Context applicationContext = context.getApplicationContext();
        Needle.onBackgroundThread().withTaskType("remote-views").execute(new Runnable() {
            @Override
            public void run() {
                refreshNotification(applicationContext);
            }
        });
    }

    static void refreshNotification(Context context) {
        if (isNotificationEnabled(context)) {
            HelperNotificationLibrary.showNotification(context);
        }
    }

    /** Redraws the notification and every widget now, on the calling thread. */
    public static void refreshEverythingDirectly(Context context) {
        refreshNotification(context);
        WidgetHelper.refreshAllWidgets(context);
    }

    public static boolean isAnyWidgetOrNotificationActiveViewsActive(Context context) {
        // True when the notification is on or at least one widget exists.
        return isNotificationEnabled(context) || WidgetHelper.getAllAppWidgetIds(context).length > 0;
    }

    public static boolean IsScreenOn(Context context) {
        // Uses isInteractive, so "on" means ready for the user, not only lit.
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /**
     * Sends command to the service that draws the widgets and the notification, as an extra of
     * that name: ServiceForegroundForRemoteViewsV26 from API 26, else UpdateWidgetService.
     */
    public static void startServiceWithCommand(Context context, String command) {
        // From API 26 the system limits background service starts, so the foreground service is
        // used there.
        Class<?> serviceClass = Constants.isOreoAndHigherApi26() ? ServiceForegroundForRemoteViewsV26.class : UpdateWidgetService.class;
        // The command travels as a boolean extra named after itself, for example
        // UPDATE_ALL_REMOTE_VIEWS = true.
        Intent intent = new Intent(context, serviceClass).putExtra(command, true);
        ApplicationMain.startService(context, intent, serviceClass.getSimpleName());
    }

    /**
     * Sets the alarm that wakes BroadcastReceiverRemoteViewRefreshMinutely at the start of the next
     * minute (not waking the device); a new call replaces the alarm, so the chain never doubles.
     */
    public static void setNextAlarmForOneMinuteBroadcastReceiverAsnyc(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 and the same receiver give the same PendingIntent each time, which is why
        // a new alarm replaces the old one. FLAG_IMMUTABLE is required from API 31.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, BroadcastReceiverRemoteViewRefreshMinutely.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Rounds up to the next whole minute: 125,000 ms gives 180,000, and exactly 120,000 also
        // gives 180,000.
        long nextMinute = (System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS + 1) * DateUtils.MINUTE_IN_MILLIS;
        // From API 31 exact alarms need the user's permission; without it the alarm is inexact and
        // may fire late, so a minute can be missed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExact(AlarmManager.RTC, nextMinute, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, nextMinute, pendingIntent);
        }
    }
}
