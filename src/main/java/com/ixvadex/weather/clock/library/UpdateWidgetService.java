/*
 * A legacy background service used only below API 26, since on API 26 and higher it stops itself
 * at creation and on every start. A start intent carrying the UPDATE_ALL_REMOTE_VIEWS extra
 * refreshes the notification, refreshes all widgets asynchronously and starts location updates. It
 * returns START_STICKY so the system recreates it after a kill. Binding returns an empty local
 * binder.
 */
package com.ixvadex.weather.clock.library;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;

public class UpdateWidgetService extends ServiceAbstractLocation
{
    private final IBinder mBinder = new LocalBinder();

    @SuppressWarnings({"UnusedDeclaration", "Deprecation"})
    @Override
    public void onCreate()
    {
        // onStartCommand also checks the API level, so no refresh work runs on newer APIs even
        // when a start arrives.
        if (Constants.isOreoAndHigherApi26())
        {
            stopSelf();
        }
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- UpdateWidgetService onCreate()");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- UpdateWidgetService onTaskRemoved()");
        super.onTaskRemoved(rootIntent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Constants.isOreoAndHigherApi26())
        {
            stopSelf();
            // START_NOT_STICKY keeps the system from recreating the service on API 26 and higher.
            return START_NOT_STICKY;
        }

        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- UpdateWidgetService onStartCommand");
        // After a sticky restart the system may pass a null intent; nothing is refreshed then, but
        // START_STICKY is still returned.
        if (intent != null) {

            // Only the presence of the key matters, and its value is ignored; SCREEN_OFF and any
            // other extra trigger no work.
            if (intent.hasExtra("UPDATE_ALL_REMOTE_VIEWS")) {
                HelperWeatherClockLibrary.refreshNotificationAsync(this);
                WidgetHelper.refreshAllWidgetsInAsyncTask(this,false);
                startLocationUpdates(this);
            } else if (intent.hasExtra("SCREEN_OFF")) {
                // nothing to do on screen off
            }

        }

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- UpdateWidgetService onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d(Constants.LOG_TAG, "WigdetUpdate Ixvadex -- UpdateWidgetService onBind");
        // Every client gets the same binder instance, and LocalBinder exposes no methods.
        return mBinder;
    }

    /**
     * Binder returned to bound clients.
     */
    public class LocalBinder extends Binder
    {
    }

}
