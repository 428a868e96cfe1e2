package com.ixvadex.weather.clock.library.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Refreshes the app's home-screen widgets.
 */
public class WidgetHelper {

    /**
     * Off the main thread, asks every widget provider of this package to update all its widgets.
     * The alarm list passes true when it closes, the minute refresh false; both refresh all.
     */
    public static void refreshAllWidgetsInAsyncTask(final Context context, boolean fromApp) {
        final Context appContext = context.getApplicationContext();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                refreshAllWidgets(appContext);
            }
        });
    }

    static void refreshAllWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : manager.getInstalledProvidersForPackage(context.getPackageName(), null)) {
            int[] ids = manager.getAppWidgetIds(info.provider);
            if (ids.length > 0) {
                context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .setComponent(info.provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
            }
        }
    }
}
