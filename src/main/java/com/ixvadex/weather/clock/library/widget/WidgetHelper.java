package com.ixvadex.weather.clock.library.widget;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;

import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import needle.Needle;

/**
 * Redraws the home-screen widgets, and draws what widgets and the status-bar notification show:
 * a design from assets/main in the app's glow colour, with the time, the next alarm (the font
 * object tagged "alarm") and a place's weather.
 */
public class WidgetHelper {

    /**
     * This must match the tag of the font object in the design, or the alarm text is not replaced.
     */
    static final String TAG_NEXT_ALARM = "alarm";

    /**
     * Redraws every widget on a background thread; with isRefreshNotification the status-bar
     * notification too, which also shows the next alarm (callers that have just redrawn it pass
     * false).
     */
    public static void refreshAllWidgetsInAsyncTask(Context context, final boolean isRefreshNotification) {
        // Only the application context goes to the background task, so no activity or receiver is
        // held while it runs.
        final Context applicationContext = context.getApplicationContext();
        Needle.onBackgroundThread().withTaskType("remote-views").execute(new Runnable() {
            @Override
            public void run() {
                // The true branch is relied on to redraw the widgets as well; refreshAllWidgets
                // alone never touches the notification.
                if (isRefreshNotification) {
                    HelperWeatherClockLibrary.refreshEverythingDirectly(applicationContext);
                } else {
                    refreshAllWidgets(applicationContext);
                }
            }
        });
    }

    public static void refreshAllWidgets(Context context) {
        // With no widgets placed the array is empty and nothing is redrawn.
        for (int appWidgetId : getAllAppWidgetIds(context)) {
            WidgetAbstract.refreshAppWidget(context, appWidgetId);
        }
    }

    /** The ids of every widget of this app on the home screens. */
    public static int[] getAllAppWidgetIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The array grows by each provider's ids in provider order; for example, {5, 9} and then
        // {12} give {5, 9, 12}.
        int[] all = new int[0];
        for (Class<?> provider : WidgetAbstract.APP_WIDGET_PROVIDERS) {
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider));
            int length = all.length;
            all = Arrays.copyOf(all, length + ids.length);
            System.arraycopy(ids, 0, all, length, ids.length);
        }
        return all;
    }

    /** The design zipName with the time, the next alarm and the place's weather (none: null). */
    public static Bitmap getRemoteViewsBitmap(Context context, String zipName, GeoCellWeather geoCellWeather, boolean isUseMetric,
                                              int idUnitWindSpeed, int idUnitPressure) {
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipName);
        // Both edits change the style in place and must come before getBitmapByWidgetStyle, which
        // draws from it.
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(context));
        HelperWidgetStyle.changeWidgetStyleFontTextByTag(widgetStyle, getNextAlarmText(context), TAG_NEXT_ALARM);
        return new GenerateBitmap().getBitmapByWidgetStyle(context, widgetStyle, geoCellWeather, isUseMetric, idUnitWindSpeed, idUnitPressure);
    }

    /** The day and time of the next alarm, as the device's clock format shows them; "" when none is set. */
    static String getNextAlarmText(Context context) {
        AlarmManager.AlarmClockInfo nextAlarm = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock();
        // With no alarm set the alarm slot is drawn with empty text.
        if (nextAlarm == null) {
            return "";
        }
        // The skeleton asks for weekday, hour and minute, and the locale decides their order;
        // en_US gives "Mon 7:30 AM" in 12-hour mode and "Mon 07:30" in 24-hour mode.
        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), DateFormat.is24HourFormat(context) ? "EEEHHmm" : "EEEhmma");
        // The trigger time is epoch milliseconds, shown in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(nextAlarm.getTriggerTime()));
    }
}
