package com.ixvadex.weather.clock.library.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.weather.clock.library.Constants;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

/**
 * Base of this app's home-screen widgets. Each kind of widget shows its own design with the
 * time, the next alarm and the weather of the place chosen for it in WidgetLocationConfigureActivity;
 * the minute refresh keeps it current.
 */
public abstract class WidgetAbstract extends AppWidgetProvider {

    /** The kinds of widget; kind n (1..) is the n-th provider and shows the n-th design. */
    static final Class<?>[] APP_WIDGET_PROVIDERS = {WidgetClockWeather4x1.class, WidgetClockWeather4x2.class};
    /**
     * In the same order as APP_WIDGET_PROVIDERS; kind n uses entry n - 1.
     */
    static final String[] APP_WIDGET_ZIP_NAMES = {"widget_remote_clock_4x1.zip", "widget_remote_clock_4x2.zip"};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            refreshAppWidget(context, appWidgetId);
        }
        // Schedules the next minute refresh after every widget is drawn.
        HelperWeatherClockLibrary.setNextAlarmForOneMinuteBroadcastReceiverAsnyc(context);
    }

    /** Draws the widget; a widget of no kind of this app is left alone. */
    public static void refreshAppWidget(Context context, int appWidgetId) {
        Bitmap bitmap = getAppWidgetBitmap(context, appWidgetId);
        if (bitmap == null) {
            return;
        }
        // The whole widget is one bitmap in a single image view.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_remote_views);
        remoteViews.setImageViewBitmap(R.id.imageViewWidget, bitmap);
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews);
    }

    /** What the widget shows, in the units of the settings; null for a widget of no kind of this app. */
    static Bitmap getAppWidgetBitmap(Context context, int appWidgetId) {
        int type = WidgetAdvancedConfigureFragmentActivity.getAppWidgetTypeByAppWidgetId(context, appWidgetId);
        // Kind 0 marks a widget of no kind of this app.
        if (type == 0) {
            return null;
        }
        // Kinds start at 1, so kind 1 reads index 0, "widget_remote_clock_4x1.zip".
        return WidgetHelper.getRemoteViewsBitmap(context, APP_WIDGET_ZIP_NAMES[type - 1],
                new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(context, appWidgetId),
                Constants.isUseMetricEnabled(context), Constants.getIdUnitWindSpeed(context), Constants.getIdUnitPressure(context));
    }
}
