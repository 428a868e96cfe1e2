package com.ixvadex.weather.clock.library;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;

/**
 * From API 26, the service that draws the widgets and the status-bar notification on the command
 * "UPDATE_ALL_REMOTE_VIEWS". It runs in the foreground with the status-bar notification, and only
 * while that notification is enabled; with widgets alone it stops after each command.
 */
public class ServiceForegroundForRemoteViewsV26 extends ServiceAbstractLocation {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- ServiceForegroundForRemoteViewsV26 onStartCommand");
        // Posts the status-bar notification freshly drawn, so the command need not redraw it.
        startForeground(HelperNotificationLibrary.NOTIFICATION_ID, HelperNotificationLibrary.getNotification(this));
        // A sticky restart delivers a null intent, which draws nothing.
        if (intent != null && intent.hasExtra("UPDATE_ALL_REMOTE_VIEWS")) {
            WidgetHelper.refreshAllWidgetsInAsyncTask(this, false);
            startLocationUpdates(this);
        }
        // stopSelf(startId) stops the service only if no newer command has arrived since.
        if (!HelperWeatherClockLibrary.isNotificationEnabled(this)) {
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Whether a service of this app of that class is running now. */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 26 this lists only the calling app's own services.
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
