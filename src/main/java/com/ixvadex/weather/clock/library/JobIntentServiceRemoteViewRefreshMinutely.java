/*
 * Runs once per minute tick to keep widget and notification views fresh. It stops early when no
 * widget or notification view is active. When the screen is on, it always sends the update-all
 * command to the refresh service. When the screen is off, it sends the command only if that
 * service is no longer running, checking the Oreo-and-later foreground service or the legacy
 * service by API level. It then schedules the next one-minute alarm and stops itself.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.JobIntentServiceWorkAround;

import com.ixvadex.mobilerisecommonlibrary.Log;

public class JobIntentServiceRemoteViewRefreshMinutely extends JobIntentServiceWorkAround {
    public static void enqueueWork(Context context, Intent intent) {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- enqueueWork JobSchedule JobIntentServiceRemoteViewRefreshMinutely");
        // JobIntentService requires the same job id, here 1000, for every enqueue of this class.
        JobIntentService.enqueueWork(context, JobIntentServiceRemoteViewRefreshMinutely.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Context context = getApplicationContext();

        // Returning here also skips the rescheduling below, so the minute cycle ends while no
        // views are active.
        if (!HelperWeatherClockLibrary.isAnyWidgetOrNotificationActiveViewsActive(context)) {
            return;
        }

        boolean isScreenOn = HelperWeatherClockLibrary.IsScreenOn(context);
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- onHandleWork JobSchedule JobIntentServiceRemoteViewRefreshMinutely isScreenOn="+isScreenOn);

        boolean sendStartCommand = false;

        if (isScreenOn) {
            sendStartCommand = true;
        } else // screen off: restart the service only if it was killed
        {
            // Which service class is checked depends on the API level, because the legacy service
            // stops itself on API 26 and higher.
            boolean serviceRunning = Constants.isOreoAndHigherApi26() ? ServiceForegroundForRemoteViewsV26.isServiceRunning(context, ServiceForegroundForRemoteViewsV26.class)
                    : ServiceForegroundForRemoteViewsV26.isServiceRunning(context, UpdateWidgetService.class);
            if (!serviceRunning) {
                sendStartCommand = true;
                Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- onHandleWork JobSchedule JobIntentServiceRemoteViewRefreshMinutely isScreenOn="+isScreenOn+" screenoff but service killed, restarting...");
            }
        }

        if (sendStartCommand) {
            HelperWeatherClockLibrary.startServiceWithCommand(context, "UPDATE_ALL_REMOTE_VIEWS");
        }

        // Rescheduling on every run with active views keeps the one-minute cycle going.
        HelperWeatherClockLibrary.setNextAlarmForOneMinuteBroadcastReceiverAsnyc(this);

        stopSelf();
    }
}
