/*
 * Rings an alarm from a foreground Android service. onStartCommand reads an Alarm from the intent,
 * posts an ongoing alarm-category notification, then play() starts looping audio on the alarm
 * stream, with optional vibration and an optional gentle volume ramp. A handler message scheduled
 * ten minutes ahead broadcasts an alarm-killed intent and stops the service unless stop() removes
 * it first. Before Android S, a non-idle call state that differs from the state seen at start does
 * the same. Bound clients reach the instance through LocalBinder and can call stop(),
 * decreaseVolumeLevelTemporarily or pauseDeviceVibrateTemporarily; the last two undo their effect
 * after 2.5 seconds. onDestroy runs stop() and then releases the call listener and both wake
 * locks.
 */
package com.ixvadex.alarmclockneon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.alarmclocklibrary.AlarmAlertWakeLock;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ServiceAlarmKlaxon extends Service
{

    /**
     * Player for the current ring. It is null before play(), for silent alarms, after stop(), and
     * after the error listener has released it.
     */
    private MediaPlayer mMediaPlayer;
    private TelephonyManager mTelephonyManager;
    /**
     * Call state read just after playback starts, before Android S only. Until onStartCommand sets
     * it, the int default 0 equals CALL_STATE_IDLE.
     */
    private int mInitialCallState;
    /**
     * Set true at the end of every play(), even when the alarm is silent or playback failed.
     * stop() releases the player and cancels vibration only while this is true.
     */
    private boolean mPlaying = false;
    /**
     * Used with repeat index 0: wait 500 ms, vibrate 500 ms, then loop from the start. The
     * notification channel reuses it as its vibration pattern.
     */
    private static final long[] sVibratePattern = new long[] {500, 500};
    /**
     * Set when play() finishes. sendKillBroadcast turns the elapsed time into whole minutes.
     */
    private long mStartTime;

    private Vibrator mVibrator;
    private PowerManager.WakeLock mScreenWakeLock;
    /**
     * Assigned only after play() returns, so during play() the previous alarm is still current.
     * The kill paths and both restore timers read it.
     */
    private Alarm mCurrentAlarm;
    /**
     * Current gentle wake-up level. The ramp runnable writes it on an executor thread; startAlarm
     * seeds it with one step.
     */
    private float volume = 0.1f;
    /** Raises the volume during gentle wake-up; stop() shuts it down. */
    private ScheduledExecutorService scheduleTaskExecutor;

    /**
     * Replaced by a new Timer on each call, because a cancelled java.util.Timer throws
     * IllegalStateException when asked to schedule again. stop() cancels both timers.
     */
    Timer timerDecreaseVolume = new Timer();
    Timer timerPauseVibrate = new Timer();

    /**
     * These flags mark a restore still pending, so a repeated call cancels the earlier timer and
     * only the latest restore runs.
     */
    boolean isVolumeDecreases = false;
    boolean isVibratePaused = false;


    /**
     * Shared by channel creation and every notification posted here. Once the channel exists,
     * Android keeps its importance and sound, so edits to createNotificationChannel do not reach
     * installed channels.
     */
    String channelId = "com.ixvadex.alarm.clock.neon.ALARM_HIGH_PRIORITY_CHANNEL";

    /**
     * Handed to every client in onBind. LocalBinder returns the object itself, so it only works
     * for clients in the same process.
     */
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon onBind");
        return mBinder;
    }

    /**
     * Allows for communication with service.
     */
    public class LocalBinder extends Binder
    {
        /**
         * Gives in-process clients direct access to the running service, for example to call
         * stop().
         */
        ServiceAlarmKlaxon getService()
        {
            // Return this instance.
            return ServiceAlarmKlaxon.this;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }




    /**
     * Built with the no-argument Handler, so it runs on the looper of the thread that creates the
     * service. Only what code 1000, posted by enableKiller, is handled; other codes are ignored.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message message)
        {
            Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon handleMessage");
            switch (message.what) {
                case 1000:
                    Log.d(Constants.LOG_TAG, "*********** Alarm killer triggered ***********");
                    // enableKiller boxes the alarm id into obj, so this cast matches what it
                    // posts.
                    Integer alarmId = (Integer) message.obj;
                    sendKillBroadcast(alarmId);
                    // stopSelf leads to onDestroy, which calls stop() and releases the locks.
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * Registered in onCreate only below Android S and unregistered in onDestroy under the same
     * check.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener()
    {
        public void onCallStateChanged(int state, String ignored)
        {
            callStateChanged(state);
        }
    };

    /**
     * Kills the alarm when the call state becomes non-idle and differs from mInitialCallState.
     * Example: the alarm starts while idle (0), then an incoming call rings (1), so the alarm is
     * killed. If the alarm started during a call (OFFHOOK, 2), staying OFFHOOK keeps it ringing,
     * but a new RINGING state still kills it.
     */
    public void callStateChanged(int state)
    {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon mPhoneStateListener");
        // The user might already be in a call when the alarm fires.
        // When we register onCallStateChanged,
        // we get the initial in-call state which kills the alarm.
        // Check against the initial call state so we don't kill the alarm during
        // a call.
        if (state != TelephonyManager.CALL_STATE_IDLE
                && state != mInitialCallState)
        {
            // stop playing the alarm
            if (mCurrentAlarm != null)
            {
                sendKillBroadcast(mCurrentAlarm.id);
            }
            stopSelf();
        }
    }



    /**
     * Builds the ongoing notification for the alarm. Its PendingIntents all target
     * ActivityAlarmAlert and use the request codes id, id+1000, id+2000 and id+3000; for example,
     * alarm 7 uses 7, 1007, 2007 and 3007. The full-screen intent and the click intent differ only
     * in flags, which intent matching ignores. Without separate request codes, FLAG_UPDATE_CURRENT
     * would fold them into a single PendingIntent.
     */
    public Notification getPersistentNotification(Context context, Alarm alarm)
    {
        Intent notificationIntent;
        PendingIntent contentIntentFullScreen;
        PendingIntent contentIntentClick;
        PendingIntent stopActionIntent;
        PendingIntent snoozeActionIntent;

        notificationIntent = new Intent(context, ActivityAlarmAlert.class);
        notificationIntent.putExtra(Constants.getALARM_INTENT_EXTRA(), alarm);
        // SINGLE_TOP lets an ActivityAlarmAlert that is already on top receive the intent through
        // onNewIntent instead of a new instance being created.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        contentIntentFullScreen = PendingIntent.getActivity(context, alarm.id, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        notificationIntent = new Intent(context, ActivityAlarmAlert.class);
        notificationIntent.putExtra(Constants.getALARM_INTENT_EXTRA(), alarm);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        contentIntentClick = PendingIntent.getActivity(context,
                alarm.id + 1000,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        notificationIntent = new Intent(context, ActivityAlarmAlert.class);
        notificationIntent.setAction("STOP_ALARM");
        notificationIntent.putExtra(Constants.getALARM_INTENT_EXTRA(), alarm);
        stopActionIntent = PendingIntent.getActivity(context,
                alarm.id + 2000,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        notificationIntent = new Intent(context, ActivityAlarmAlert.class);
        notificationIntent.setAction("SNOOZE_ALARM");
        notificationIntent.putExtra(Constants.getALARM_INTENT_EXTRA(), alarm);
        snoozeActionIntent = PendingIntent.getActivity(context,
                alarm.id + 3000,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        String label = alarm.getLabelOrDefault(context);
        String notifyText = context.getString(R.string.alarm_notify_text);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context,channelId)
                        .setContentTitle(label)
                        .setContentText(notifyText)
                        .setSmallIcon(R.drawable.stat_notify_alarm)
                        .setAutoCancel(false)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(true)
                        .setOnlyAlertOnce(false)
                        .setDeleteIntent(null) // Can't delete during alarm
                        .setCategory(Notification.CATEGORY_ALARM)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(contentIntentClick);


        // The full-screen launch is attached only when it is allowed. Otherwise tapping the
        // content intent is the only way the notification opens the activity.
        if (canUseFullScreenIntent(context)) {
            notificationBuilder.setFullScreenIntent(contentIntentFullScreen, true);
        }

        // Asks the system to show the notification at once, rather than allowing the short delay
        // Android S may apply to foreground-service notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }

        // The large icon is rendered from a widget style on every build; it is left out when
        // rendering returns null.
        Bitmap bm = getBitmapNotificationBigIcon(context);
        if(bm!=null){
            notificationBuilder.setLargeIcon(bm);
        }

        Notification notification = notificationBuilder.build();
        // These flags keep "clear all" and swipe-to-dismiss from removing the notification while
        // the alarm rings.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        return notification;
    }

    @Override
    public void onCreate()
    {
        // The channel is created here so that it exists before onStartCommand calls
        // startForeground and notify. The CPU wake lock taken here is released only in onDestroy.
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon onCreate");
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            // The telephony manager and call listener exist only below Android S. Every other
            // telephony access checks the same SDK condition, because the field stays null on
            // newer versions.
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        AlarmAlertWakeLock.acquireCpuWakeLock(this);

        // Important: ensure channel exists before we do foreground/notify
        createNotificationChannel();
    }

    /**
     * Creates the high-importance alarm channel only when it is missing. The channel bypasses Do
     * Not Disturb, vibrates with sVibratePattern, and plays the default alarm sound with no audio
     * attributes.
     */
    private void createNotificationChannel() {
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm == null) return;

        NotificationChannel channel = nm.getNotificationChannel(channelId);
        if(channel==null) {
            channel = new NotificationChannel(
                    channelId,
                    "Alarm Notifications",           // user visible name in Settings
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("Active alarm notifications");
            channel.enableVibration(true);
            channel.setVibrationPattern(sVibratePattern);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            channel.setBypassDnd(true);
            channel.enableLights(true);
            channel.setShowBadge(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                channel.setAllowBubbles(false);
            }
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), null);
            nm.createNotificationChannel(channel);
        }
    }

    /**
     * stop() runs first so that audio, vibration, timers and the pending killer end before the
     * locks are released. The screen lock is timed, so isHeld guards against releasing a lock that
     * has already expired.
     */
    @Override
    public void onDestroy()
    {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon onDestroy");
        stop();
        // Stop listening for incoming calls.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mScreenWakeLock != null && mScreenWakeLock.isHeld()) {
            mScreenWakeLock.release();
        }
        AlarmAlertWakeLock.releaseCpuLock();
    }

	
    /**
     * Sets the player to volumeLevel at once, then after 2500 ms sets it back to volume_level
     * divided by the stream maximum. A repeat call cancels the pending restore, so the 2.5 seconds
     * count from the latest call.
     */
    public void decreaseVolumeLevelTemporarily(final float volumeLevel)
    {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon decreaseVolumeLevelTemporarily");

        if(isVolumeDecreases){
            timerDecreaseVolume.cancel();
        }
        isVolumeDecreases = true;

        Log.d(Constants.LOG_TAG,"ServiceAlarmKlaxon decreaseVolumeLevelTemporarily volumeLevel=" + volumeLevel);

        try {
            // The player may be null, for example for a silent alarm or after a playback error.
            // The catch absorbs that case, and the restore timer is still scheduled.
            mMediaPlayer.setVolume(volumeLevel,volumeLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }

         timerDecreaseVolume = new Timer();
        timerDecreaseVolume.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if(mCurrentAlarm!=null && mMediaPlayer!=null) {
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

                        // value from 0.0 to 1.0
                        float alarmVolumePercentage = 1.0f / streamMaxVolume;
                        // Example: a stream maximum of 7 gives 0.1429 per level, so volume_level 5
                        // restores 0.714.
                        float giveBackRealVolume = (mCurrentAlarm.volume_level * alarmVolumePercentage);

                        mMediaPlayer.setVolume(giveBackRealVolume, giveBackRealVolume);
                        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon onBind giveBackRealVolume=" + giveBackRealVolume);

                        // If the alarm or player is gone, the flag stays true and the timer stays
                        // alive. The next call or stop() cancels it.
                        isVolumeDecreases = false;
                        // Cancelling from inside the one-shot task ends the timer's background
                        // thread.
                        timerDecreaseVolume.cancel();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 2500);

    }
	
	

	/**
	 * Cancels vibration, then after 2500 ms restarts the repeating pattern if the current alarm
	 * vibrates. Repeat calls cancel the pending restart, the same way the volume method does.
	 */
	public void pauseDeviceVibrateTemporarily()
	{
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon pauseDeviceVibrateTemporarily");

        if(isVibratePaused){
            timerPauseVibrate.cancel();
        }
        isVibratePaused = true;

        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon pauseDeviceVibrateTemporarily()");
        try {
            mVibrator.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

         timerPauseVibrate = new Timer();
        timerPauseVibrate.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if(mCurrentAlarm!=null && mVibrator!=null){
                        // When the alarm does not vibrate, nothing restarts and the flag stays
                        // true until a later call or stop() cancels the timer.
                        if(mCurrentAlarm.vibrate) {
                            Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon pauseDeviceVibrateTemporarily() run() mCurrentAlarm.vibrate");
                            try {
                                mVibrator.vibrate(sVibratePattern, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isVibratePaused = false;
                            timerPauseVibrate.cancel();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 2500);
    }


    /**
     * Below Android 14 this always returns true. On 14 and later it asks NotificationManager, and
     * returns false when the manager is unavailable.
     */
    private boolean canUseFullScreenIntent(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            return nm != null && nm.canUseFullScreenIntent();
        }
        return true;
    }

    /**
     * With START_STICKY, a restart after the process is killed delivers a null intent. That case,
     * and an intent with no parseable Alarm, stop the service without ringing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon onStartCommand");

        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        Alarm alarm = intent.getParcelableExtra(Constants.getALARM_INTENT_EXTRA());
        if (alarm == null) {
            Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon failed to parse the alarm from the intent");
            stopSelf();
            return START_NOT_STICKY;
        }

        // A new alarm arriving while another rings reports the old one as killed. play() then
        // replaces its sound, vibration and killer.
        if (mCurrentAlarm != null) {
            sendKillBroadcast(mCurrentAlarm.id);
        }

        // On Android 14+ ask the user for the full-screen intent permission if it is missing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // Android 14+
            // Check if we have the full-screen intent permission
            if (!canUseFullScreenIntent(this)) {
                // This permission prompt uses id alarm.id+3000, so it does not replace the
                // foreground notification posted under alarm.id.
                NotificationManager nm = getSystemService(NotificationManager.class);
                if (nm != null) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                            .setContentTitle("Alarm permission required")
                            .setContentText("Allow full-screen notifications for the alarm to work properly")
                            .setSmallIcon(R.drawable.stat_notify_alarm)
                            .setPriority(NotificationCompat.PRIORITY_HIGH);

                    // Add intent to open settings
                    Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
                    // The package: URI opens the full-screen permission page for this app
                    // specifically.
                    settingsIntent.setData(Uri.parse("package:" + getPackageName()));
                    PendingIntent pendingIntent = PendingIntent.getActivity(
                            this, 0, settingsIntent, PendingIntent.FLAG_IMMUTABLE
                    );
                    builder.setContentIntent(pendingIntent);

                    nm.notify(alarm.id + 3000, builder.build());
                }
            }
        }

        // Continue with normal foreground service
        Notification n = getPersistentNotification(this, alarm);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later the service type must be one declared for this service in the
            // manifest, or startForeground throws.
            startForeground(alarm.id, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(alarm.id, n);
        }

        // Always notify
        NotificationManager nm = getSystemService(NotificationManager.class);
        // Posts the same notification again under the foreground id, which replaces it rather than
        // adding a second one.
        if (nm != null) nm.notify(alarm.id, n);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                // Acquire wake lock
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    // ACQUIRE_CAUSES_WAKEUP turns the screen on. onDestroy or the timeout releases
                    // this lock. Ten minutes matches the 600000 ms killer delay.
                    mScreenWakeLock = pm.newWakeLock(
                            PowerManager.FULL_WAKE_LOCK |
                                    PowerManager.ACQUIRE_CAUSES_WAKEUP,
                            "AlarmClock:WakeLock"
                    );
                    // Timed acquire: if onDestroy never runs, the lock is released on its own
                    // after 600000 ms.
                    mScreenWakeLock.acquire(10 * 60 * 1000L); // 10 minutes
                }

                // Start the activity directly when full-screen intents are not allowed
                if (!canUseFullScreenIntent(this)) {
                    try {
                        Intent activityIntent = new Intent(this, ActivityAlarmAlert.class);
                        activityIntent.putExtra(Constants.getALARM_INTENT_EXTRA(), alarm);
                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(activityIntent);
                    } catch (Exception e) {
                        Log.e(Constants.LOG_TAG, "Failed to start alarm activity: " + e.getMessage());
                        // Don't crash if activity fails to start
                    }
                }
            } catch (Exception e) {
                Log.e(Constants.LOG_TAG, "Failed to acquire wake lock: " + e.getMessage());
                // Don't crash if wake lock fails
            }
        }

        // Start playing the sound
        play(alarm);
        mCurrentAlarm = alarm;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Read after play(), so the call state at the moment the alarm starts is what
            // callStateChanged compares against.
            mInitialCallState = mTelephonyManager.getCallState();
        }

        return Service.START_STICKY;
    }

    /**
     * Reports the alarm id and how long it rang, rounded to whole minutes. Example: 600000 ms
     * gives 10, and 89999 ms gives 1.4999, which rounds to 1. setPackage limits delivery to
     * receivers in this app.
     */
    private void sendKillBroadcast(int alarmId)
    {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon sendKillBroadcast");
        int minutes = (int) Math
                .round((System.currentTimeMillis() - mStartTime) / 60000.0);
        Intent i = new Intent(Constants.getALARM_KILLED());

            i.setPackage(getPackageName());

        i.putExtra("alarm_id", alarmId);
        i.putExtra(Constants.getALARM_KILLED_TIMEOUT(), minutes);
        sendBroadcast(i);

    }

    /**
     * Calls stop() first, so a second play() removes the previous player, vibration, ramp, timers
     * and killer before starting over. The killer is armed and mPlaying set even when no sound
     * could be played.
     */
    private void play(Alarm alarm)
    {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon play");
        // stop() checks to see if we are already playing.
        stop();


        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon.play() " + alarm.id + " uriRingTone " + alarm.uriRingTone);

        if (!alarm.silent)
        {
            Uri alarmNoise = alarm.uriRingTone;

            if (alarmNoise == null)
            {
                alarmNoise = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon Using default alarm: " + alarmNoise.toString());
            }



            mMediaPlayer = new MediaPlayer();
            // Returning true marks the error as handled. Nulling the field makes stop() and the
            // volume methods skip the released player.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    Log.e(Constants.LOG_TAG, "ServiceAlarmKlaxon Error occurred while playing audio.");
                    mp.reset();
                    mp.release();
                    mMediaPlayer = null;
                    return true;
                }
            });

            try
            {
                // Before Android S, an active call makes the alarm play the bundled in-call sound
                // at volume 0.125 instead of the chosen ringtone.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE)
                {
                    Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon Using the in-call alarm");
                    mMediaPlayer.setVolume(0.125f,
                            0.125f);
                    setDataSourceFromResource(getResources(), mMediaPlayer, R.raw.in_call_alarm);

                }
                else
                {
                    mMediaPlayer.setDataSource(this, alarmNoise);
                }
                // Any exception from setting the source or preparing leads to the fallback below.
                startAlarm(mMediaPlayer,alarm);
            }
            catch (Exception ex)
            {
                Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon Using the fallback ringtone ");
                ex.printStackTrace();
                // Use the fallback ringtone.
                try
                {
                    // Must reset the media player to clear the error state.
                    mMediaPlayer.reset();
                    setDataSourceFromResource(getResources(), mMediaPlayer,
                            R.raw.fallbackring);
                    startAlarm(mMediaPlayer,alarm);
                }
                catch (Exception ex2)
                {
                    // Vibration and the killer still go ahead after this.
                    Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon Failed to play fallback ringtone" + ex2);
                    // At this point we just don't play anything.
                }
            }
        }

        // Vibrate the alarm
        if (alarm.vibrate) {

            try {
                mVibrator.vibrate(sVibratePattern, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                mVibrator.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The stop() at the start of play() removed any earlier killer message, so only this one
        // is pending.
        enableKiller(alarm.id);
        mPlaying = true;
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Prepares synchronously and loops on STREAM_ALARM. With gentleWakeUp, a ramp task runs every
     * 2500 ms starting at once. Each tick sets the current volume and adds one step while it is
     * below alarmMaxVolume. Example: a maximum of 7 and volume_level 7 give a target of 1.0 and a
     * step of 6/99 ≈ 0.0606. Tick k sets 0.0606×(k+1), which first reaches 1.03 at tick 16, about
     * 40 s in.
     */
    private void startAlarm(MediaPlayer mediaPlayer,Alarm alarm) throws IOException, IllegalArgumentException, IllegalStateException {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon startAlarm");
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mediaPlayer.setLooping(true);
        mediaPlayer.prepare();

        if (alarm.gentleWakeUp) {
            Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon alarm.gentleWakeUp");
            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);

            // value from 0.0 to 1.0
            float alarmMaxVolume = ((float) alarm.volume_level / streamMaxVolume);
            float increaseValue = ((float) (streamMaxVolume - 1) / 99);
            Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon startAlarm  alarmMaxVolume="+alarmMaxVolume);
            Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon startAlarm increaseValue="+increaseValue);

            volume = increaseValue;

            // Each gentle play creates a new executor; the one from the previous play was already
            // shut down by stop().
            scheduleTaskExecutor = Executors.newScheduledThreadPool(5);

            // Raise the volume step by step until the alarm's volume is reached
            final Runnable runnable = new Runnable() {
                public void run() {
                    Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon scheduleTaskExecutor run() volume=" + volume);

                    // The lambda captures the mediaPlayer parameter, so ticks keep targeting this
                    // player until stop() shuts the executor down.
                    mediaPlayer.setVolume(volume, volume);
                    if (volume >= alarmMaxVolume) {
                        // do nothing
                    } else {
                        volume += increaseValue;
                    }
                }
            };

            scheduleTaskExecutor.scheduleAtFixedRate(runnable, 0, 2500, TimeUnit.MILLISECONDS);

        }

        mediaPlayer.start();
    }

    private void setDataSourceFromResource(Resources resources, MediaPlayer player, int res) throws IOException {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon setDataSourceFromResource");
        // Raw resources live inside the APK, so the start offset and length select the sound's
        // bytes within the shared file.
        AssetFileDescriptor afd = resources.openRawResourceFd(res);
        if (afd != null) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // MediaPlayer allows the caller to close the descriptor as soon as setDataSource
            // returns.
            afd.close();
        }
    }

    /**
     * Stops alarm audio and vibration and disables the alarm killer
     */
    public void stop()
    {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon.stop()");
        if (mPlaying)
        {
            mPlaying = false;

            if (mMediaPlayer != null)
            {
                Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon stop() mMediaPlayer != null");

                // The player is released and nulled here, so a later stop() or volume call cannot
                // touch a released instance.
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }


            try {
                mVibrator.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when nothing was playing, so any pending kill message, gentle wake-up, volume
        // restore or vibration restart is always removed.
        if (scheduleTaskExecutor != null) scheduleTaskExecutor.shutdownNow();
        timerDecreaseVolume.cancel();
        timerPauseVibrate.cancel();
        disableKiller();
    }

    /**
     * Posts what code 1000 with the boxed alarm id, to fire after 600000 ms (10 minutes) unless
     * disableKiller removes it first.
     */
    private void enableKiller(int alarmId)
    {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon enableKiller");
        mHandler.sendMessageDelayed(
                mHandler.obtainMessage(1000, Integer.valueOf(alarmId)),
                600000L);
    }

    private void disableKiller()
    {
        Log.d(Constants.LOG_TAG, "ServiceAlarmKlaxon disableKiller");
        // Removes every pending killer message, whatever alarm id it carries.
        mHandler.removeMessages(1000);
    }


    /**
     * Loads a widget style from a zip in the "main" asset folder, recolors its glow to the app's
     * primary glow color, and renders it to a bitmap.
     */
    public Bitmap getBitmapNotificationBigIcon(Context context){


        GenerateBitmap generateBitmap = new GenerateBitmap();

        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_alarm_ntf_icon.zip");
        widgetStyle.setZipAssetFolderName("main");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(context));


        return generateBitmap.getBitmapByWidgetStyle(context,widgetStyle);

    }

}
