package com.ixvadex.weather.clock.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the one-minute alarm that HelperWeatherClockLibrary.setNextAlarmForOneMinuteBroadcastReceiverAsnyc
 * sets, and hands the minute's work to JobIntentServiceRemoteViewRefreshMinutely.
 */
public class BroadcastReceiverRemoteViewRefreshMinutely extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Hands off at once, so the minute's work runs outside onReceive, which must return
        // quickly.
        JobIntentServiceRemoteViewRefreshMinutely.enqueueWork(context, intent);
    }
}
