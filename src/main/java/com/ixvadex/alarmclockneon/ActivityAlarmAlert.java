/*
 * Runs the full-screen screen of a ringing alarm. It reads the Alarm from the starting intent,
 * binds to the klaxon service without creating it, shows itself over the lock screen and inflates
 * a layout chosen by the alarm's method code. For codes "1" to "4", Snooze and Dismiss stay locked
 * until the user types the answer to a math question or shakes the device enough. Snooze stores a
 * postponed alert and stops the klaxon; Dismiss cancels the notifications and stops it. The static
 * isAlarmRunning flag gates both paths, and onDestroy undoes the preferences mark, receiver, bind,
 * volume and ringer mode.
 */
package com.ixvadex.alarmclockneon;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.alarmclocklibrary.AccelerometerListener;
import com.ixvadex.alarmclocklibrary.AccelerometerManager;
import com.ixvadex.alarmclocklibrary.HelperMathQuestions;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.InterfaceExcludeOpenAds;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;
import com.ixvadex.widgetdesigncommonlibrary.TypefaceFactory;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

import java.util.Calendar;
import java.util.Random;

/**
 * Implements AccelerometerListener so that AccelerometerManager can deliver onShake and
 * onAccelerationChanged to this activity.
 */
public class ActivityAlarmAlert extends Activity implements AccelerometerListener,
        InterfaceExcludeOpenAds {

    /**
     * The application context, set in onCreate and again in the receiver, so it keeps no closed
     * alert alive. snooze() hands it to Alarms and to the notification builder.
     */
    private static Context CONTEXT;
    /**
     * This flag is static, so its value outlives any single instance. onCreate sets it to true for
     * each alert. Snooze, Dismiss and handleException set it to false before calling snooze() or
     * dismiss(), which act only when it is false.
     */
    public static boolean isAlarmRunning = true;
    /**
     * Gates the Snooze and Dismiss click handlers. It is true at once for method "0" and false for
     * the math and shake methods until enableButtons runs. updateLayout sets it again on every
     * call, so a re-inflated shake or math layout starts locked.
     */
    private boolean isButtonsEnabled;
    AudioManager audioManager;
    /**
     * Looked up in onResume only when the accelerometer is supported; onShake ignores every event
     * while it is null.
     */
    ProgressBar progressBarShake;

    /**
     * The alarm from the starting intent; nearly every method reads it, and inflateView may
     * rewrite its alarm_method to "0".
     */
    private Alarm mAlarm;

    /**
     * The alarm stream volume and ringer mode as they were before updateLayout changed them;
     * onDestroy writes them back when the alarm does not use the device volume.
     */
    int currentAlarmSoundVolume;
    int currentRingerMode;

    Helper helper = new Helper();
    /**
     * The shake count that unlocks the buttons: the alarm's shake level times 5, or 10 when the
     * level is 0. onShake compares the reported count against it for equality.
     */
    private int mShakeIntensity;
    /**
     * Set by serviceConnection once the bind completes and cleared on disconnect, so it can be
     * null at any moment; setAlarmVolumeAndPauseVibrateTemporary checks for that before using it.
     */
    ServiceAlarmKlaxon alarmKlaxonService;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedPreferencesEditor;

    TypefaceFactory typefaceFactory;

    static final int[] CLOCKS = {R.layout.clock_digital,};

    /**
     * Receives the bind started in bindToAlarmKlaxonService. Connection callbacks arrive on the
     * main thread, so the service reference can appear only after onCreate has returned.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName className) {
            Log.d(Constants.LOG_TAG, "onServiceDisconnected()");
            alarmKlaxonService = null;
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(Constants.LOG_TAG, "onServiceConnected()");
            alarmKlaxonService = ((ServiceAlarmKlaxon.LocalBinder) service).getService();
        }
    };

    /**
     * Lets the window appear above the lock screen, turns the screen on and keeps it on while the
     * alert is shown. onCreate, onAttachedToWindow and onResume each apply the same state again.
     */
    private void setSHOW_WHEN_LOCKED() {
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert onCreate()");

        // These preferences hold the alive mark written through Alarms.setAlarmAlertAlive;
        // onDestroy and handleException clear it again.
        sharedPreferences = this.getApplicationContext().getSharedPreferences("basit_clock_preferences", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();

        try
        {
            // Flag 0 binds only to a klaxon service that exists. While it does not,
            // alarmKlaxonService stays null and the temporary volume drop on keypresses and shakes
            // is skipped.
            bindToAlarmKlaxonService();

            typefaceFactory = TypefaceFactory.getInstance();

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            // If the extra is missing, mAlarm is null. The next use then throws, and so does the
            // dismiss in handleException; every starter of this unexported activity puts it in.
            mAlarm = getIntent().getParcelableExtra(Constants.getALARM_INTENT_EXTRA());

            // Marked alive and running before any layout work, so a failure further down still
            // goes through handleException, which clears both.
            Alarms.setAlarmAlertAlive(sharedPreferences, true);
            isAlarmRunning = true;

            //multiplying by 5 for sensitive
            mShakeIntensity = mAlarm.getShake() * 5;

            //Default 0 is disabled so set value more then max
            if (mShakeIntensity == 0) {
                // A level of 0 becomes 10. By comparison, level 3 gives 15, and onShake unlocks
                // the buttons when the reported count equals that value.
                mShakeIntensity = 10;
            }

            // Make the alarm alert wake the device if necessary.
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            setSHOW_WHEN_LOCKED();

            //get current ringer mode
            currentRingerMode=audioManager.getRingerMode();

            //get current alarm sound volume
            currentAlarmSoundVolume=audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

            Log.d(Constants.LOG_TAG, "ActivityAlarmAlert currentAlarmSoundVolume= " + currentAlarmSoundVolume);

            // Must run after the ringer mode and alarm volume are read above, because updateLayout
            // may overwrite both and onDestroy restores whatever was saved there.
            updateLayout();

            // Register to get the alarm killed/snooze intent.

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The newer branch passes RECEIVER_NOT_EXPORTED, which limits delivery to
                // broadcasts sent from this app; the older branch uses the plain registration.
                registerReceiver(mReceiver, new IntentFilter(Constants.getALARM_KILLED()), RECEIVER_NOT_EXPORTED);
            }
            else
            {
                registerReceiver(mReceiver, new IntentFilter(Constants.getALARM_KILLED()));
            }

            CONTEXT = getApplicationContext();

        }
        catch (Exception e)
        {
            handleException(e, "Oncreate");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this instead of recreating the activity only for the changes the manifest
        // declares. updateLayout re-inflates everything: a math alarm gets a new question and an
        // empty answer, and shake or math alarms start with locked buttons again.
        super.onConfigurationChanged(newConfig);
        // Setup a new Layout when orientation switch
        updateLayout();
    }

    /**
     * This is the shared failure path. It clears the alive mark, runs the non-killed dismiss path
     * and closes the activity. It clears isAlarmRunning first, so dismiss stops the klaxon service.
     */
    public void handleException(Exception e, String where)
    {
        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert Exception " + where);

        e.printStackTrace();
        Alarms.setAlarmAlertAlive(sharedPreferences, false);
        isAlarmRunning = false;
        dismiss(false);
        finish();
    }

    private void setTitle() {
        // Shows the alarm's label, or the default that getLabelOrDefault supplies, in the title
        // view of whichever layout inflateView chose. Each of those layouts therefore has to
        // contain imageViewAlertTitle.
        String label = mAlarm.getLabelOrDefault(this);

        StyleTextImageView styleTextImageViewAlertTitle = (StyleTextImageView) findViewById(R.id.imageViewAlertTitle);

        styleTextImageViewAlertTitle.setText(label);
    }

    /**
     * Maps the method code to a layout: "0" has no task, "1" is shake, and "2" to "4" are math. An
     * unknown code is rewritten to "0" on the alarm itself, so updateLayout,
     * shakeViewsToInformUser and onDestroy later treat it as an alarm with no task, with its
     * buttons enabled.
     */
    protected View inflateView(LayoutInflater inflater) {
        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert inflateView mAlarm.alarm_method= " + mAlarm.alarm_method);



        if (mAlarm.alarm_method.equals("0")) {
            return inflater.inflate(R.layout.alarm_alert_with_no_method, null);
        } else if (mAlarm.alarm_method.equals("2") || mAlarm.alarm_method.equals("3") || mAlarm.alarm_method.equals("4")) {
            return inflater.inflate(R.layout.alarm_alert_with_math, null);
        } else if (mAlarm.alarm_method.equals("1")) {
            return inflater.inflate(R.layout.alarm_alert_shake, null);
        }
        else
        {
            mAlarm.alarm_method = "0";
            return inflater.inflate(R.layout.alarm_alert_with_no_method, null);
        }
    }

    private void updateLayout() {
        StyleTextImageButton.integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);
        StyleTextImageView.integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Replaces the whole view tree. Every findViewById below and in later handlers reads the
        // new layout, and listeners set on the old views go away with them.
        setContentView(inflateView(inflater));

        StyleTextImageButton styleTextImageButtonSnooze = (StyleTextImageButton) findViewById(R.id.styleTextImageButtonSnooze);

        /* snooze button: postpone the alarm */
        styleTextImageButtonSnooze.requestFocus();
        styleTextImageButtonSnooze.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // While locked, a press only animates the task area as a hint. Once unlocked,
                // isAlarmRunning is cleared first because snooze() returns at once while it is
                // true.
                if (isButtonsEnabled) {
                    try {
                        isAlarmRunning = false;
                        snooze();
                    } catch (Exception e) {
                        handleException(e, "Snooze");
                    }
                }
                else
                {
                    shakeViewsToInformUser();
                }
            }
        });

        StyleTextImageButton styleTextImageButtonDismiss = (StyleTextImageButton) findViewById(R.id.styleTextImageButtonDismiss);

        /* dismiss button: close notification */
        findViewById(R.id.styleTextImageButtonDismiss).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (isButtonsEnabled) {
                            try {
                                // Cleared before dismiss(false), which only then cancels the
                                // notifications and stops the klaxon; finish() leads to onDestroy
                                // for the volume and bind cleanup.
                                isAlarmRunning = false;
                                dismiss(false);
                                finish();
                            } catch (Exception e) {
                                handleException(e, "Dismiss");
                            }
                        }
                        else
                        {
                            shakeViewsToInformUser();
                        }
                    }
                });

        // Unless the alarm uses the device volume, the ringer is forced to normal and the alarm
        // stream is set to the alarm's own level. The original ringer mode and volume are saved in
        // onCreate, and onDestroy puts them back.
        if(!mAlarm.use_device_volume)
        {
            try {
                //Bazi cihazlarda alarm seviyesi 0 ayarlandiginda vibrate olmuyor
                //Normal profile geciyoruz
                //Use alarm volume level are set to false
                try {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                } catch (Exception e) {
                    // Without Do Not Disturb access the ringer stays; the volume is still set.
                    e.printStackTrace();
                }

                //Alarm volume level adjust
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, mAlarm.volume_level, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert updateLayout() mAlarm.alarm_method= " + mAlarm.alarm_method);

        String widgetDisplayString;
        widgetDisplayString = getAlarmTimeString(mAlarm);

        ImageView alarmTimeImageView = (ImageView) findViewById(R.id.imageViewAlarmTimeClock);

        // The time is shown as a styled drawable built by getWidgetDrawableAlarmTimeClock on an
        // ImageView, not as plain text.
        alarmTimeImageView.setImageDrawable(getWidgetDrawableAlarmTimeClock(widgetDisplayString));

        setTitle();

        // Unlock rules by method: "0" needs no task; "2" asks an easy sum and "3" or "4" a harder
        // scenario question, each unlocked by typing the exact answer; "1" waits in onShake for
        // enough shakes.
        if (mAlarm.alarm_method.equals("0")) {

            isButtonsEnabled = true;

        } else if (mAlarm.alarm_method.equals("2") || mAlarm.alarm_method.equals("3") || mAlarm.alarm_method.equals("4")) {

            isButtonsEnabled = false;

            // Methods "3" and "4" ask the harder questions of HelperMathQuestions. The buttons
            // unlock only through enableButtons().
            if (mAlarm.alarm_method.equals("2")) {
                askQuestion(true);

            } else if (mAlarm.alarm_method.equals("3") || mAlarm.alarm_method.equals("4")) {
                askQuestion(false);

            }


            ((Button) findViewById(R.id.buttonPassThisQuestion)).setOnClickListener(new View.OnClickListener() {

                // Pass replaces the question with a new one of the same difficulty. askQuestion
                // empties the typed text and rebinds the keypad to the new answer.
                public void onClick(View v) {
                    try {

                        if (mAlarm.alarm_method.equals("2")) {
                            Log.d(Constants.LOG_TAG, "Pass the easy question");
                            askQuestion(true);

                        } else if (mAlarm.alarm_method.equals("3") || mAlarm.alarm_method.equals("4")) {
                            Log.d(Constants.LOG_TAG, "Pass the average question");
                            askQuestion(false);
                        }
                    } catch (Exception e) {
                        handleException(e, "Pass button");
                    }
                }
            });

        } else if (mAlarm.alarm_method.equals("1")) {
            isButtonsEnabled = false;
            // Starts the phone hint animation here; onResume attaches the accelerometer listener
            // separately, and onDestroy clears the animation.
            shakeDeviceAnimationToView(getApplicationContext());
        }
    }

    /**
     * Gives visible feedback for a press on a locked button by playing R.anim.shake on the task
     * area: the answer field for math alarms, the phone image for shake alarms. Method "0" never
     * locks its buttons, so it has no branch.
     */
    private void shakeViewsToInformUser()
    {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        if (mAlarm.alarm_method.equals("2") || mAlarm.alarm_method.equals("3") || mAlarm.alarm_method.equals("4")) {

            View editTextMathResult = findViewById(R.id.editTextMathResult);
            editTextMathResult.startAnimation(shake);

        } else if (mAlarm.alarm_method.equals("1")) {
            View imageView = findViewById(R.id.imageViewShakeDevice);
            imageView.startAnimation(shake);
        }
    }

    /**
     * Starts the shake_device animation on the phone image; clearShakeDeviceAnimationFromView
     * stops it again from onDestroy.
     */
    private void shakeDeviceAnimationToView(Context context) {

        ImageView imageView = (ImageView) findViewById(R.id.imageViewShakeDevice);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.shake_device);
        imageView.startAnimation(anim);
    }

    private void clearShakeDeviceAnimationFromView() {
        ImageView imageView = (ImageView) findViewById(R.id.imageViewShakeDevice);
        imageView.clearAnimation();
    }

    /**
     * Called on every keypad digit and on shakes past a quarter of the progress bar. It returns
     * quietly until the bind has completed, and errors from the service are only logged, so the
     * caller's own work still runs.
     */
    private void setAlarmVolumeAndPauseVibrateTemporary(float maxVolume)
    {
        if(alarmKlaxonService == null)
        {
            return;
        }

        try{
            //lower audio alarm volume temporarily
            alarmKlaxonService.decreaseVolumeLevelTemporarily(0.01f);
            //pause vibrator
            alarmKlaxonService.pauseDeviceVibrateTemporarily();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /*
    Flag 0 does not automatically create the service if it's not already running.
    */
    private void bindToAlarmKlaxonService() {

        boolean isServiceBinded;

        Intent intent = new Intent(this, ServiceAlarmKlaxon.class);

        isServiceBinded = false;

        try {
            // bindService returns false when the service cannot be bound, and a thrown error is
            // caught as well; in both cases the alert keeps working, only without the temporary
            // volume drop.
            isServiceBinded = bindService(intent, serviceConnection, 0);
        } catch (Exception e) {

            e.printStackTrace();
        }

        Log.d(Constants.LOG_TAG, "bindToAlarmKlaxonService --*-*-*-* -*-*- *-*-* -*- isServiceBinded=" + isServiceBinded);
    }



    /**
     * Scans the running services for the klaxon class name. onResume uses the result only for a
     * log line.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServiceAlarmKlaxon.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wires the ten keypad images to the digits 0 to 9 by array position and the backspace image
     * to removing the last character. Each digit press appends to the answer field and unlocks the
     * buttons when the whole text equals result. With result "57", pressing 5 then 7 unlocks;
     * after a wrong digit such as "578" the text never matches until it is erased. askQuestion
     * calls this again after Pass, and the new listeners replace the old ones and capture the new
     * answer.
     */
    private void setOnClickListenerToAllTextViews(ImageView views[],
                                                  StyleTextImageView editTextMathResult, String result,
                                                  ImageView imageViewNumPadBackButton) {
        int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);

        GenerateBitmap generateBitmap = new GenerateBitmap();

        // The keypad style comes from the widget_keypad_0.zip bundle and is recoloured with the
        // current glow colour; each button's digit label is supplied below.
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_keypad_0.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);

        for (int i = 0; i < views.length; i++) {
            // Button i gets the label i, so the array must be in digit order: index 0 is the 0 key
            // and index 9 the 9 key.
            StateListDrawable stateListDrawable = ActivitySetAlarm.getStateListDrawablesForButton(this,
                    widgetStyle, 25, i + "", null);

            views[i].setImageDrawable(stateListDrawable);

            // Copied to a final local so that each listener captures its own digit rather than the
            // changing loop variable.
            final int digit = i;

            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //lower audio alarm volume temporarily
                    //pause vibrator
                    setAlarmVolumeAndPauseVibrateTemporary(0.1f);

                    try {
                        String message = digit + "";

                        String messageNew = editTextMathResult.getText().toString() + message;

                        editTextMathResult.setText(messageNew);

                        if (messageNew.equals(result)) {
                            enableButtons();
                        }
                    } catch (Exception e) {
                        handleException(e, "Onclick");
                    }
                }
            });
        }


        WidgetStyle widgetStyleBackspace = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main",
                "widget_keypad_backspace.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleBackspace, integerPrimaryGlowColor);

        StateListDrawable stateListDrawableBackspace = ActivitySetAlarm.getStateListDrawablesForButton(this,
                widgetStyleBackspace, 25, null, null);

        imageViewNumPadBackButton.setImageDrawable(stateListDrawableBackspace);

        imageViewNumPadBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String text = editTextMathResult.getText();

                    // An empty field is left as it is; otherwise one character is removed, so "57"
                    // becomes "5".
                    if (text.length() > 0) {
                        editTextMathResult.setText(text.substring(0, text.length() - 1));
                    }
                } catch (Exception e) {
                    handleException(e, "button silme");
                }
            }
        });
    }

    /**
     * Returns at once while isAlarmRunning is true, so callers clear it first. Otherwise it
     * cancels the ringing notification, saves a postponed alert snoozeDuration minutes from now
     * and lets Alarms schedule the next alert. It then posts the snooze notification, shows a
     * toast, stops the klaxon and finishes.
     */
    private void snooze() {
        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert snooze()");
        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert snooze isAlarmRunning= " + isAlarmRunning);

        if(isAlarmRunning)
        {
            return;
        }

        final int snoozeMinutes = mAlarm.snoozeDuration;

        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(mAlarm.id);

        // current time plus snooze duration
        long time = System.currentTimeMillis()+snoozeMinutes*60000;

        // With snoozeDuration 10 the postponed alert is saved for now plus 600000 ms, and the
        // notification text and toast show that time and the 10 minutes.
        Alarms.savePostPonedAlert(this, mAlarm, time);

        // Activate the next alarm and schedule any snoozes/repeats.
        Alarms.setNextAlert(CONTEXT);

        // Get the display time for the snooze and update the notification.
        Calendar c = Calendar.getInstance();
        // The Calendar exists only to format the snoozed time for the notification text.
        c.setTimeInMillis(time);

        String notify_snooze_text = getString( R.string.alarm_notify_snooze_label, mAlarm.getLabelOrDefault(this));

        String notify_snooze_text2 = getString(R.string.alarm_notify_snooze_text, Alarms.formatTime(this, c));

        // Notify the user that the alarm has been snoozed.
        Intent cancelSnoozeIntent = new Intent(this, AlarmReceiver.class);
        cancelSnoozeIntent.setAction(Constants.getCANCEL_SNOOZE());
        cancelSnoozeIntent.putExtra("alarm_id", mAlarm.id);
        // Request code mAlarm.id gives one cancel-snooze PendingIntent per alarm, and the
        // broadcast carries the same id under "alarm_id".
        PendingIntent broadcast = PendingIntent.getBroadcast(this, mAlarm.id,
                cancelSnoozeIntent, PendingIntent.FLAG_IMMUTABLE);

        Intent cancelSnoozeIntent2 = new Intent(this, AlarmReceiver.class);
        cancelSnoozeIntent2.setAction(Constants.getCANCEL_SNOOZE());
        cancelSnoozeIntent2.putExtra("alarm_id", mAlarm.id);

        // Used as both content and delete intent, so tapping the snooze notification or swiping it
        // away sends the cancel-snooze broadcast for this alarm id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, mAlarm.id, cancelSnoozeIntent2, PendingIntent.FLAG_IMMUTABLE);

        sendNormalNotification(CONTEXT, mAlarm, pendingIntent, notify_snooze_text, notify_snooze_text2, R.drawable.stat_notify_alarm);

        // Display the snooze minutes in a toast.
        String displayTime = getString(R.string.alarm_alert_snooze_set, snoozeMinutes);
        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert snooze() displayTime=" + displayTime);
        Toast.makeText(this, displayTime, Toast.LENGTH_LONG).show();

        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert snooze stopService=");
        // The klaxon stops only after the postponed alert is saved and the notification posted;
        // finish() then triggers onDestroy for the volume and bind cleanup.
        stopService(new Intent(this, ServiceAlarmKlaxon.class));

        finish();
    }


    /**
     * Two helpers: one for any context, used by sendNormalNotification, and one for this activity,
     * used by dismiss.
     */
    private NotificationManager getNotificationManager(Context context)
    {
        return (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The notification is posted under getSnoozeNotificationId, so it replaces any earlier snooze
     * notification for this alarm, and dismiss() cancels it. Under alarm.id it would be removed
     * with the klaxon's foreground notification when the klaxon stops. It has its own quiet
     * channel.
     */
    public void sendNormalNotification(Context context, Alarm alarm, PendingIntent pendingIntent, String title, String text, int smallIconResId) {
        String channelId = "com.ixvadex.alarm.clock.neon.SNOOZE_CHANNEL";
        // Creating a channel whose id already exists keeps the user's settings for it, so
        // repeating this on every snooze does not reset them.
        getNotificationManager(context).createNotificationChannel(new NotificationChannel(channelId,
                context.getString(R.string.alarm_snooze), NotificationManager.IMPORTANCE_LOW));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentText(text)
                .setContentTitle(title)
                .setSmallIcon(smallIconResId)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setDeleteIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);

        // getNotification() is the older name for build() on the compat builder.
        Notification notification = builder.getNotification();
        getNotificationManager(context).notify(getSnoozeNotificationId(alarm), notification);

    }

    /**
     * Offsets the alarm id by 4000 so the snooze notification gets its own number next to the
     * alarm's notification; alarm 7, for example, uses 4007.
     */
    static int getSnoozeNotificationId(Alarm alarm) {
        return alarm.id + 4000;
    }

    private NotificationManager getNotificationManager()
    {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * With killed true nothing happens here: the kill broadcast only finishes the activity and
     * leaves the notifications and service alone. With killed false it acts only once
     * isAlarmRunning is false. It then cancels the alarm and snooze notifications, stops the
     * klaxon and drops any postponed alert for this alarm id.
     */
    private void dismiss(boolean killed) {
        if(!killed) {
            Log.d(Constants.LOG_TAG, "ActivityAlarmAlert dismiss isAlarmRunning= " + isAlarmRunning);

            if(!isAlarmRunning) {
                getNotificationManager().cancel(mAlarm.id);
                getNotificationManager().cancel(getSnoozeNotificationId(mAlarm));

                Log.d(Constants.LOG_TAG, "ActivityAlarmAlert dismiss stopService=");
                stopService(new Intent(this, ServiceAlarmKlaxon.class));

                Alarms.disablePostPoneAlert(this, mAlarm.id);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is only logged. getIntent() still returns the first one, so a second
        // alarm arriving while this alert is open does not change mAlarm.
        super.onNewIntent(intent);
        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert.OnNewIntent()");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Stops the accelerometer whenever the activity leaves the foreground; onResume restarts
        // it for shake alarms, so shakes count only while the alert is visible.
        super.onPause();

        try
        {
            if (AccelerometerManager.isListening()) {
                AccelerometerManager.stopListening();
            }
        }
        catch(Exception e)
        {
            handleException(e, "onPause");
        }
    }

    public void onDestroy() {
        // Undoes what onCreate and updateLayout set up. Each step sits in its own try, so one
        // failure does not skip the rest, for example a receiver that was never registered because
        // onCreate failed early.
        super.onDestroy();

        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert onDestroy isAlarmRunning=" + isAlarmRunning);

        Alarms.setAlarmAlertAlive(sharedPreferences, false);
        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert.onDestroy()");

        // No longer care if the alarm is playing.
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Puts back the alarm volume and ringer mode that updateLayout changed.
        try {
            if (!mAlarm.use_device_volume) {
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, currentAlarmSoundVolume, 0);
                audioManager.setRingerMode(currentRingerMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            // Only shake alarms started the hint animation, so only they clear it.
            if (mAlarm.alarm_method.equals("1")) {
                clearShakeDeviceAnimationFromView();
            }

            // Ends this activity's bind to the klaxon; stopping the klaxon itself happens in
            // snooze and dismiss.
            unbindService(serviceConnection);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Hides the progress bar container and the phone image once the shake count is reached,
     * leaving the unlocked buttons in view.
     */
    private void closeProgressBarAndShakeVisibility()
    {
        ImageView imageViewShakeDevice = (ImageView) findViewById(R.id.imageViewShakeDevice);
        LinearLayout linearLayoutProgressBarContainer = (LinearLayout) findViewById(R.id.linearLayoutProgressBarContainer);
        linearLayoutProgressBarContainer.setVisibility(View.GONE);
        imageViewShakeDevice.setVisibility(View.GONE);
    }

    /**
     * this is deal with the hardware volume-key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handle volume-key locally.
        int action = event.getAction();
        // Returning true for the volume, camera and focus keys consumes their press and release
        // before the default handling, so they neither change the volume nor reach the system's
        // own handling while the alarm rings.
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            case KeyEvent.KEYCODE_FOCUS:
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the lock-screen flags again once the window is attached.
        setSHOW_WHEN_LOCKED();
    }

    /**
     * Looks up the shake progress bar and, for shake alarms only, registers this activity as the
     * accelerometer listener; onPause removes it again.
     */
    protected void onResume() {
        super.onResume();

        setSHOW_WHEN_LOCKED();

        try {
            // Check if we registered for device shake right now...
            if (AccelerometerManager.isSupported(this)) {
                Log.d(Constants.LOG_TAG, "accelerometer dinlemeye geldik.....");

                progressBarShake = (ProgressBar) findViewById(R.id.progressBarShake);

                Log.d(Constants.LOG_TAG, "accelerometer dinlemeye geldik..... this=" + this);

                if (mAlarm.alarm_method.equals("1")) {
                    AccelerometerManager.startListening(this, this);
                }
            }
        }
        catch(Exception e)
        {
            handleException(e, "Onresume");
        }

        // The service check only feeds a log line.
        if(isMyServiceRunning())
        {
            Log.d(Constants.LOG_TAG, "alarmAlert isMyServiceRunning()=" + isMyServiceRunning());

        }
    }


    /**
     * Left empty so Back cannot close the alert; finish() is called only from Snooze, Dismiss, the
     * kill broadcast and handleException.
     */
    public void onBackPressed() {
        //Do nothing
    }

    @Override
    protected void onStart() {
        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert onStart()");
        super.onStart();
    }

    /**
     * For shake alarms the second argument becomes the bar's progress, and the bar's max is set to
     * the shake level times 5. A bar already at a quarter of its max or more before this update
     * triggers the temporary volume drop. The buttons unlock when the new value equals
     * mShakeIntensity. Shake level 3, for example, gives max 15, a quarter mark of 3.75, and
     * unlocks on a value of 15. For other methods the compared value stays 10000.
     */
    public void onShake(float force, int gelen) {
        try {

            if (progressBarShake != null) {

                float maxVolumeAtShake = 0.1f;
                int progressBarCurrentProgress = 10000;

                if (mAlarm.alarm_method.equals("1")) {

                    //Progress bar descrease 5 times from user shake
                    //25% max volume level
                    float quarterMax = (float) (progressBarShake.getMax() * 0.25);

                    if (progressBarShake.getProgress() >= quarterMax) {
                        //lower audio alarm volume temporarily
                        //pause vibrator
                        setAlarmVolumeAndPauseVibrateTemporary(maxVolumeAtShake);
                    }

                    progressBarCurrentProgress = gelen;
                    progressBarShake.setProgress(progressBarCurrentProgress);
                    progressBarShake.setMax(mAlarm.getShake() * 5);
                }

                if (progressBarCurrentProgress == mShakeIntensity) {
                    closeProgressBarAndShakeVisibility();

                    enableButtons();
                }


            }
        } catch (Exception e) {
            handleException(e, "onShake");
        }
    }

    /**
     * Unlocks Snooze and Dismiss after a solved question or enough shakes. For easy math alarms it
     * also disables Pass, so the solved question stays on screen. The closing dismiss(false) acts
     * only if isAlarmRunning is already false; while the alert rings it is true, so the klaxon
     * keeps going until a button is pressed.
     */
    public void enableButtons()
    {
        isButtonsEnabled = true;

        Log.d(Constants.LOG_TAG, "ActivityAlarmAlert->onShake-> alarm kapandi");

        if (mAlarm.alarm_method.equals("2")) {
            findViewById(R.id.buttonPassThisQuestion).setEnabled(false);
        }

        findViewById(R.id.styleTextImageButtonDismiss).setEnabled(true);
        findViewById(R.id.styleTextImageButtonSnooze).setEnabled(true);

        dismiss(false);
    }



    /**
     * Required by AccelerometerListener; the raw axis values are not needed because shakes arrive
     * through onShake.
     */
    public void onAccelerationChanged(float x, float y, float z) {
        // Do nothing
    }

    /**
     * Easy mode adds two numbers from r.nextInt(91) + 9, each from 9 to 99, so the answer lies
     * between 18 and 198: 12 and 45 show "12+45" with the answer "57". Harder mode picks one of
     * seven HelperMathQuestions scenarios with nextInt(7), where 0 maps to scenario 7 and 6 to
     * scenario 1. Each scenario returns the answer at index 0 and the question text at index 1.
     * The answer field is cleared and the keypad rebound to the new answer.
     */
    private void askQuestion(boolean easy) {
        final StyleTextImageView styleTextImageViewMathProblem = (StyleTextImageView) findViewById(R.id.textViewMathProblem);
        final StyleTextImageView styleTextImageViewMathResultNew = (StyleTextImageView) findViewById(R.id.editTextMathResult);
        String result = "";
        String math = "";

        final ImageView imageViewNumPads[] = new ImageView[]{
                (ImageView) findViewById(R.id.imageViewNumPad0),
                (ImageView) findViewById(R.id.imageViewNumPad1),
                (ImageView) findViewById(R.id.imageViewNumPad2),
                (ImageView) findViewById(R.id.imageViewNumPad3),
                (ImageView) findViewById(R.id.imageViewNumPad4),
                (ImageView) findViewById(R.id.imageViewNumPad5),
                (ImageView) findViewById(R.id.imageViewNumPad6),
                (ImageView) findViewById(R.id.imageViewNumPad7),
                (ImageView) findViewById(R.id.imageViewNumPad8),
                (ImageView) findViewById(R.id.imageViewNumPad9)};

        final ImageView imageViewNumPadBackButton = (ImageView) findViewById(R.id.imageViewNumPadBackButton);

        Random r = new Random();

        String mathProblemScenario[];

        if (easy) {
            int randomInt1 = r.nextInt(25 + 66) + 9;//9 den 99a kadar
            int randomInt2 = r.nextInt(25 + 66) + 9;//9 den 99a kadar

            result += (randomInt1 + randomInt2);
            math += randomInt1 + "+" + randomInt2;

        } else {
            int randomIntTotalScenario = 7;

            int randomInt1 = r.nextInt(randomIntTotalScenario);

            HelperMathQuestions helperMathQuestions = new HelperMathQuestions();

            if (randomInt1 == 0) {
                mathProblemScenario = helperMathQuestions.mathProblemScenario7();

            } else if (randomInt1 == 1) {
                mathProblemScenario = helperMathQuestions.mathProblemScenario2();

            } else if (randomInt1 == 2) {
                mathProblemScenario = helperMathQuestions.mathProblemScenario3();

            } else if (randomInt1 == 3) {
                mathProblemScenario = helperMathQuestions.mathProblemScenario4();

            } else if (randomInt1 == 4) {
                mathProblemScenario = helperMathQuestions.mathProblemScenario5();

            } else if (randomInt1 == 5) {
                mathProblemScenario = helperMathQuestions.mathProblemScenario6();

            } else {
                mathProblemScenario = helperMathQuestions.mathProblemScenario1();
            }

            result = mathProblemScenario[0];
            math = mathProblemScenario[1];
        }

        styleTextImageViewMathProblem.setText(math);
        styleTextImageViewMathResultNew.setText("");
        setOnClickListenerToAllTextViews(imageViewNumPads, styleTextImageViewMathResultNew, result, imageViewNumPadBackButton);
    }


    //Ses azaltma butonu icin
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume key presses return true so the framework does not change the volume; every other
        // key goes to the default handling.
        boolean handled = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    handled = true;
                    break;
                default:
                    break;
            }
        }

        if (handled)
            return handled;
        else
            return super.onKeyDown(keyCode, event);

    }



    /**
     * Loads the alarm-time style from the widget_clock_alarm_time.zip bundle, recolours its font
     * glow with the current primary glow colour, puts the given text in it and wraps the result in
     * a WidgetDrawable.
     */
    private WidgetDrawable getWidgetDrawableAlarmTimeClock(String widgetDisplayString) {
        GenerateBitmap generateBitmap = new GenerateBitmap();

        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_clock_alarm_time.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,  ApplicationMain.getIntegerPrimaryGlowColor(this));

        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, widgetDisplayString);

        return new WidgetDrawable(this, generateBitmap, widgetStyle);
    }

    /**
     * Builds "H:MM" from the alarm's stored hour. In 12-hour mode hour 0 is shown as 12 and hours
     * 13 to 23 as 1 to 11; for example, hour 15 and minute 5 give "3:05".
     */
    private String getAlarmTimeString(Alarm alarm)
    {
        int hour = alarm.hour;
        int minutes = alarm.minutes;

        String hourString = "" + alarm.hour;
        String minutesString = "" + alarm.minutes;

        // Hour 0 becomes 12 only in 12-hour mode; in 24-hour mode it stays "0", so 0:30 shows as
        // "0:30". Hour 12 is left as it is, and no AM or PM marker is added in either mode.
        if (hour >= 0 && hour <= 9) {
            // display in 12h or 24h mode?
            if (!DateFormat.is24HourFormat(this.getApplicationContext())) {
                // 12h mode, end of day: 00:01 should be displayed as 12:01 AM

                if (hourString.equals("00") || hourString.equals("0")) {
                    hourString = "12";
                }

            }
        }

        // 12h mode, afternoon: 15:05 should be displayed as 3:05
        if (hour > 12 && !DateFormat.is24HourFormat(this.getApplicationContext())) {
            hourString = "" + (hour - 12);
        }

        // set minutes
        if (minutes >= 0 && minutes <= 9)
            minutesString = "0" + minutes;

        return hourString + ":" + minutesString;
    }

    /**
     * Listens for the ALARM_KILLED broadcast registered in onCreate. Only a broadcast whose
     * "alarm_id" matches this alert's alarm closes it, and a missing extra reads as -1.
     * dismiss(true) leaves the notifications and the service untouched, so the close only finishes
     * the activity, and onDestroy then restores the volume and unbinds.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(Constants.LOG_TAG, "ActivityAlarmAlert mReceiver onReceive");

            try {
                CONTEXT = context.getApplicationContext();

                int alarmId = intent.getIntExtra("alarm_id", -1);

                Log.d(Constants.LOG_TAG, "ActivityAlarmAlert BroadcastReceiver onReceive alarm calmaya basladi...");

                if (mAlarm.id == alarmId) {
                    Log.d(Constants.LOG_TAG, "ActivityAlarmAlert BroadcastReceiver->onReceive-> alarm kapandi");
                    dismiss(true);
                    ActivityAlarmAlert.this.finish();
                }

            } catch (Exception e) {
                handleException(e, "BroadcastReceiver");
            }
        }
    };




}
