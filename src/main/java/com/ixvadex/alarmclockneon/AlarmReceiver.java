/*
 * Dispatches on the broadcast action. A clear-notification action stops the klaxon service unless
 * an alert is on screen. An emergency-protocol action stores a control time, and a cancel-snooze
 * action clears the postponed entry for one alarm id. Any other action is treated as a firing
 * alarm: it is rebuilt from parcel bytes and deferred by a minute while another alert is alive.
 * Otherwise it is shown, disabled or rescheduled, and sounded.
 */
package com.ixvadex.alarmclockneon;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;

import com.ixvadex.alarmclocklibrary.AlarmAlertWakeLock;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.ApplicationMain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives alarm broadcasts and starts the AlarmAlert activity and the klaxon
 * service for the alarm carried in the intent.
 */
public class AlarmReceiver extends BroadcastReceiver {
    String channelId = "com.ixvadex.alarm.clock.neon.CHANNEL_ID_ALARM_NOTIFICATION";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d(Constants.LOG_TAG, "AlarmReceiver onReceive intent action=" + intent.getAction());
        if (Constants.getCLEAR_NOTIFICATION().equals(intent.getAction())) {
            Log.d(Constants.LOG_TAG, "AlarmReceiver onReceive stopService=");
            // Leaves the klaxon running while the alert activity reports itself running, so
            // clearing the notification cannot silence an alarm that is still on screen.
            if (!ActivityAlarmAlert.isAlarmRunning) {
                Intent startIntent = new Intent(context, ServiceAlarmKlaxon.class);
                context.stopService(startIntent);
            }

        } else if (Constants.getEMERGENCY_PROTOCOL().equals(intent.getAction())) {

            SharedPreferences prefs = context.getSharedPreferences("basit_clock_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = prefs.edit();
            // A missing extra stores 0. The value is saved under a different key name than the
            // extra's, and apply() writes asynchronously.
            long mazeTiltControlTimeMillisL= intent.getLongExtra("control_time_millis", 0L);
            ed.putLong("controlTimeMillis", mazeTiltControlTimeMillisL);
            ed.apply();
            Log.d(Constants.LOG_TAG, "AlarmReceiver onReceive EMERGENCY_PROTOCOL mazeTiltControlTimeMillis= " + mazeTiltControlTimeMillisL);
        }
        else  if (Constants.getCANCEL_SNOOZE().equals(intent.getAction())) {
            int alarmId;
            try {
                 // An absent extra yields -1, which is passed on unchanged. Any exception returns
                 // early without clearing anything.
                 alarmId = intent.getIntExtra("alarm_id", -1);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
           Log.d(Constants.LOG_TAG, "AlarmReceiver onReceive CANCEL_SNOOZE");
            Alarms.clearPostPoneByAlarmId(context, alarmId);

        }
        else {
            Alarm alarm = null;
            // The alarm is carried as raw parcel bytes; unmarshal it here.
            final byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
            if (data != null) {
                Parcel in = Parcel.obtain();
                in.unmarshall(data, 0, data.length);
                // unmarshall leaves the read position at the end of the data, so it must be reset
                // to 0 before the CREATOR reads, or it would read nothing.
                in.setDataPosition(0);
                alarm = Alarm.CREATOR.createFromParcel(in);
                // The alarm is fully built before the parcel goes back to the pool. Reading after
                // recycle would be invalid.
                in.recycle();
            }

            if (alarm == null) {
                Log.d(Constants.LOG_TAG, "AlarmReceiver failed to parse the alarm from the intent");
                return;
            }

            long currentTime = System.currentTimeMillis();

            DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS aaa");
            Log.d(Constants.LOG_TAG, "AlarmReceiver.onReceive() id " + alarm.id + " setFor " + df.format(new Date(alarm.time)));

            SharedPreferences prefs = context.getSharedPreferences("basit_clock_preferences", Context.MODE_PRIVATE);

            // While another alert is marked alive, this alarm is saved to ring one minute later.
            // The count goes 0→1 … 5→6, which allows six deferrals. On the seventh delivery the
            // count is 6, so the alive flag and count are reset and this alarm rings now.
            if (Alarms.isAlarmAlertAlive(prefs) ) {
                int postPoneCount = Alarms.getPostPoneCountForAliveAlert(prefs);
                if(postPoneCount<=5){
                    postPoneCount = postPoneCount + 1;
                    Alarms.setPostPoneCountForAliveAlert(prefs, postPoneCount);
                    Alarms.savePostPonedAlert(context, alarm, currentTime + (60 * 1000));

                    Log.d(Constants.LOG_TAG, "AlarmReceiver Alarm Postponed because other alarm ringing id=" +  alarm.id + " label=" + alarm.label + " postPoneCountForAliveAlert =" +postPoneCount);
                    return;
                }else{
                    Alarms.setPostPoneCountForAliveAlert(prefs,0);
                    Alarms.setAlarmAlertAlive(prefs, false);

                    Log.d(Constants.LOG_TAG, "AlarmReceiver Alarm Postponed reset probably zombie alarm=" +  alarm.id + " label=" + alarm.label);

                }
            }

            AlarmAlertWakeLock.acquireCpuWakeLock(context);
            // Closing system dialogs is only broadcast up to Android 11, since Android 12 and
            // later restrict this broadcast for apps.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }

            Log.d(Constants.LOG_TAG, "AlarmReceiver onReceive " + "alarm_method is not DISMISS_METHOD_MAZETILT");
            Intent displayAlarm = new Intent(context, ActivityAlarmAlert.class);

            displayAlarm.putExtra(Constants.getALARM_INTENT_EXTRA(), alarm);

            // NEW_TASK is required to start an activity from a receiver's context. NO_USER_ACTION
            // keeps the launch from counting as a user-initiated switch.
            displayAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // From Android 14, the start explicitly opts in to launching from the background
            // through the options bundle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ActivityOptions options = ActivityOptions.makeBasic();
                options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
                context.startActivity(displayAlarm, options.toBundle());
            } else {
                context.startActivity(displayAlarm);
            }

            // The alarm is now ringing, so any postponed copy pending for this id is turned off.
            Alarms.disablePostPoneAlert(context, alarm.id);

            // A one-shot alarm is disabled after it fires. A repeating one stays enabled, and both
            // the next regular alert and the next postponed alert are scheduled again.
            if (!alarm.daysOfWeek.isRepeatSet()) {
                Log.d(Constants.LOG_TAG, "AlarmReceiver onReceive " + "!alarm.daysOfWeek.isRepeatSet");
                Alarms.enableAlarm(context, alarm.id, false);

            } else {
                Log.d(Constants.LOG_TAG, "AlarmReceiver onReceive " + "alarm.daysOfWeek.isRepeatSet");
                Alarms.setNextAlert(context);
                Alarms.setNextPostPonedAlert(context);
            }

            Intent sentIntent = new Intent(context, ServiceAlarmKlaxon.class);
            // The klaxon service receives the same alarm object as the activity, under the same
            // extra key.
            sentIntent.putExtra(Constants.getALARM_INTENT_EXTRA(), alarm);
            ApplicationMain.startService(context, sentIntent, "ServiceAlarmKlaxon");
        }
    }
}
