/*
 * Robolectric tests of the ringing path, from the receiver to Dismiss and Snooze. An alarm is
 * saved through the AlarmsTest helpers. It is fired by handing the intent from the earliest
 * AlarmManager registration to a new AlarmReceiver, and the started activity and service intents
 * are then read back from the shadow application's queues. alertFor skips the receiver: it builds
 * and binds a ServiceAlarmKlaxon itself, then sets up ActivityAlarmAlert with a hand-made alarm
 * and keeps the controller in alert so a test can destroy the activity later. Each test then
 * presses buttons or sends sensor events and checks finishing, stopped services, registrations,
 * notifications and audio settings.
 */
package com.ixvadex.alarmclockneon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Ringing: the receiver, the klaxon, the alert's challenges, Snooze and Dismiss. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    private Application context;
    /**
     * Shadow of the application's AlarmManager. Registrations made by the code under test collect
     * here during one test, and the tests read them back.
     */
    private ShadowAlarmManager alarmManager;
    /**
     * Set by alertFor so a test can later call destroy() and run the activity's teardown.
     */
    private ActivityController<ActivityAlarmAlert> alert;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Fires the earliest registered alert through AlarmReceiver, as AlarmManager does. */
    private void fireNextAlert() {
        // peekNextScheduledAlarm returns the registration with the earliest trigger time. At least
        // one alarm must be registered before this is called.
        ShadowAlarmManager.ScheduledAlarm next = alarmManager.peekNextScheduledAlarm();
        // Calls onReceive directly and synchronously with the saved intent; no broadcast is sent
        // and the clock is not moved to the trigger time.
        new AlarmReceiver().onReceive(context, shadowOf(next.operation).getSavedIntent());
    }

    /**
     * Takes started-activity intents off the shadow queue until one targets the given class.
     * Intents for other classes are consumed and lost. The result is null once the queue runs out.
     */
    private Intent nextStarted(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(context).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * The alarm is saved 30 minutes ahead. Its method and shake are then changed only on this
     * in-memory copy, which reaches the klaxon and the alert through intent extras and not through
     * the provider.
     */
    private ActivityAlarmAlert alertFor(String method, int shake) {
        int[] t = AlarmsTest.inMinutes(30);
        int id = AlarmsTest.addAlarm(context, t[0], t[1], new Alarm.DaysOfWeek(0), "Wake up");
        Alarm alarm = Alarms.getAlarm(context.getContentResolver(), id);
        alarm.alarm_method = method;
        alarm.shake = shake;
        Intent ring = new Intent(context, ServiceAlarmKlaxon.class).putExtra(Constants.getALARM_INTENT_EXTRA(), alarm);
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        ServiceAlarmKlaxon klaxon = Robolectric.buildService(ServiceAlarmKlaxon.class, ring).create().startCommand(0, 1).get();
        // Makes a bindService call to ServiceAlarmKlaxon connect to this very instance. It must
        // come before the activity's setup, which runs its create, start and resume steps.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, ServiceAlarmKlaxon.class), klaxon.onBind(ring));
        Intent intent = new Intent(context, ActivityAlarmAlert.class).putExtra(Constants.getALARM_INTENT_EXTRA(), alarm);
        // setup() runs the activity up to resumed and visible. The controller is kept in the field
        // alert.
        return (alert = Robolectric.buildActivity(ActivityAlarmAlert.class, intent).setup()).get();
    }

    @Test
    public void atAlarmTimeTheAlertOpensAndTheKlaxonPlaysAndVibrates() throws Exception {
        // Every data source gets a known duration of 1000 ms and no preparation delay, so the
        // shadow player can play whatever ringtone the klaxon picks.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer as it is created, so the test can check the last one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        int[] t = AlarmsTest.inMinutes(1);
        int id = AlarmsTest.addAlarm(context, t[0], t[1], new Alarm.DaysOfWeek(0), "Wake up");

        fireNextAlert();

        Intent alert = nextStarted(ActivityAlarmAlert.class);
        assertEquals(id, ((Alarm) alert.getParcelableExtra(Constants.getALARM_INTENT_EXTRA())).id);
        // The first started service must be the klaxon; reading it also removes it from the shadow
        // queue.
        Intent klaxon = shadowOf(context).getNextStartedService();
        assertEquals(ServiceAlarmKlaxon.class.getName(), klaxon.getComponent().getClassName());
        // After one ring, a non-repeating alarm is disabled in the provider and nothing is left
        // registered.
        assertFalse("a one-time alarm turns off", Alarms.getAlarm(context.getContentResolver(), id).enabled);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());

        // The receiver only queued the start, so the service is built and started here from the
        // same intent.
        ServiceAlarmKlaxon service = Robolectric.buildService(ServiceAlarmKlaxon.class, klaxon).create().startCommand(0, 1).get();
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertEquals(id, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Wake up", ongoing.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(players.get(players.size() - 1).isPlaying());
        // getPattern returns the timing array last passed to vibrate, here 500 ms off and 500 ms
        // on.
        assertArrayEquals(new long[]{500, 500}, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        // A second alarm, waking gently, replaces the first; a playback error does not crash.
        Alarm second = Alarms.getAlarm(context.getContentResolver(), id);
        second.gentleWakeUp = true;
        // Threads alive before the second start are snapshotted, so threads started by the gentle
        // wake-up can be told apart afterwards.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Start id 2 and the same alarm id, as a second delivery would arrive.
        service.onStartCommand(new Intent(klaxon).putExtra(Constants.getALARM_INTENT_EXTRA(), second), 0, 2);
        assertTrue("it vibrates", shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        ShadowMediaPlayer player = shadowOf(players.get(players.size() - 1));
        // With ASSERT, any call the klaxon makes on the player in an invalid state fails the test
        // instead of being ignored.
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Runs the handlers posted to the main looper, including any reaction to the error.
        shadowOf(Looper.getMainLooper()).idle();
        service.onDestroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // "pool-" is the prefix of thread names from the default factory in
            // java.util.concurrent.Executors. Each such new thread gets up to 2 s after onDestroy
            // to end.
            if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                thread.join(2000);
                assertFalse("the gentle wake-up's threads end", thread.isAlive());
            }
        }
    }

    @Test
    public void repeatingAlarmStaysOnAndIsRegisteredForItsNextDay() {
        int[] now = AlarmsTest.inMinutes(0);
        // Mask 0x7f sets all seven day bits and the time is the current minute, so the alarm
        // repeats every day.
        int id = AlarmsTest.addAlarm(context, now[0], now[1], new Alarm.DaysOfWeek(0x7f), "");

        fireNextAlert();

        assertNotNull(nextStarted(ActivityAlarmAlert.class));
        assertTrue(Alarms.getAlarm(context.getContentResolver(), id).enabled);
        long untilNext = alarmManager.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // The current minute counts as already passed. The next registration is therefore
        // tomorrow's: more than 23 h away and at most 24 h.
        assertTrue(untilNext > 23 * 3600000L && untilNext <= 24 * 3600000L);
    }

    /** Scrolls view fully onto the screen, as a user's swipe would, if it can be scrolled there. */
    private static void assertReachable(View view) {
        // With immediate set to true, ancestors that can scroll do so at once to bring the whole
        // rectangle into view.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect shown = new Rect();
        // Checks only the height: the visible part must be as tall as the view, so no row of it is
        // clipped.
        assertTrue(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
    }

    @Test
    public void mathAnswerUnlocksDismissWhichStopsTheKlaxon() {
        // Method "2" with shake 0. Until the math problem is solved, Dismiss must not finish the
        // activity.
        ActivityAlarmAlert activity = alertFor("2", 0);
        activity.findViewById(R.id.styleTextImageButtonDismiss).performClick();
        assertFalse(activity.isFinishing());

        // The problem is shown as "a+b"; the two operands are parsed and summed to get the
        // expected answer.
        String[] operands = ((StyleTextImageView) activity.findViewById(R.id.textViewMathProblem)).getText().split("\\+");
        String answer = Integer.toString(Integer.parseInt(operands[0]) + Integer.parseInt(operands[1]));
        int[] keys = {R.id.imageViewNumPad0, R.id.imageViewNumPad1, R.id.imageViewNumPad2, R.id.imageViewNumPad3,
                R.id.imageViewNumPad4, R.id.imageViewNumPad5, R.id.imageViewNumPad6, R.id.imageViewNumPad7,
                R.id.imageViewNumPad8, R.id.imageViewNumPad9};
        // Typing 9 and then the back key first checks that a wrong digit can be erased before the
        // answer is typed.
        activity.findViewById(keys[9]).performClick();
        activity.findViewById(R.id.imageViewNumPadBackButton).performClick();
        for (char digit : answer.toCharArray()) {
            // digit - '0' turns a character into the index of its key, because keys holds keys 0
            // to 9 in order.
            activity.findViewById(keys[digit - '0']).performClick();
        }
        // A correct answer alone must not stop the klaxon; only the later Dismiss press does.
        assertTrue(shadowOf(context).getNextStoppedService() == null);

        // Both the number pad and Dismiss must be reachable by scrolling on the default test
        // screen.
        assertReachable(activity.findViewById(R.id.imageViewNumPad0));
        assertReachable(activity.findViewById(R.id.styleTextImageButtonDismiss));
        activity.findViewById(R.id.styleTextImageButtonDismiss).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(ServiceAlarmKlaxon.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void engineerLevelAsksAQuestionToo() {
        // For method "4" the problem text ends in "= ?" and has no "a+b" form. A digit key appends
        // to the result field.
        ActivityAlarmAlert activity = alertFor("4", 0);
        assertTrue(((StyleTextImageView) activity.findViewById(R.id.textViewMathProblem)).getText().endsWith("= ?"));
        activity.findViewById(R.id.imageViewNumPad7).performClick();
        assertEquals("7", ((StyleTextImageView) activity.findViewById(R.id.editTextMathResult)).getText());
    }

    @Test
    public void anErrorStopsTheKlaxonAndTheClosedAlertPutsTheRingerBack() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The user's settings before ringing: silent ringer and alarm stream volume 2.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);
        ActivityAlarmAlert activity = alertFor("2", 0);
        // Opening the alert raises the alarm stream to 5.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // handleException must finish the alert and stop the klaxon.
        activity.handleException(new IllegalStateException(), "test");
        assertTrue(activity.isFinishing());
        assertEquals(ServiceAlarmKlaxon.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        // Destroying the activity puts back both the ringer mode and the alarm volume saved before
        // the alert opened.
        alert.destroy();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void shakingTheTargetCountUnlocksSnooze() {
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // The accelerometer is registered before alertFor, so the activity finds it when it is
        // created.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityAlarmAlert activity = alertFor("1", 1);
        // Each pass first checks that Snooze is still refused, then sends one strong sideways
        // reading (25 on x, gravity on z) 300 ms after the last. After four readings Snooze is
        // still refused; the fifth unlocks it.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.styleTextImageButtonSnooze).performClick();
            assertFalse(activity.isFinishing());
            ShadowSystemClock.advanceBy(Duration.ofMillis(300));
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25f, 0f, 9.81f}).build());
        }
        activity.findViewById(R.id.styleTextImageButtonSnooze).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void snoozeRingsAgainLaterAndItsNotificationCancelsIt() {
        // Method "0" sets no challenge, so the first Snooze press is accepted.
        ActivityAlarmAlert activity = alertFor("0", 0);
        Alarm alarm = activity.getIntent().getParcelableExtra(Constants.getALARM_INTENT_EXTRA());
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.styleTextImageButtonSnooze).performClick();
        // Runs the main looper so the toast and the other posted work happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.alarm_alert_snooze_set, 10), ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm snooze = alarmManager.peekNextScheduledAlarm();
        assertEquals(Constants.getALARM_ALERT_POSTPONE_ACTION(), shadowOf(snooze.operation).getSavedIntent().getAction());
        // The snooze must fire 10 minutes after the press. It is bounded by the times read before
        // and after the press, because the exact moment is not known.
        assertTrue(snooze.triggerAtTime >= before + 10 * 60000 && snooze.triggerAtTime <= System.currentTimeMillis() + 10 * 60000);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The snooze notification's id comes from getSnoozeNotificationId for this alarm, and its
        // channel must exist.
        Notification notice = shadowOf(nm).getNotification(ActivityAlarmAlert.getSnoozeNotificationId(alarm));
        assertNotNull(nm.getNotificationChannel(notice.getChannelId()));
        Intent cancel = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Constants.getCANCEL_SNOOZE(), cancel.getAction());

        // The snooze, due in 10 minutes, is earlier than the alarm due in 30, so it is the one
        // fired here.
        fireNextAlert();
        assertNotNull("the snoozed alarm rings again", nextStarted(ActivityAlarmAlert.class));

        // Sends the notification's own cancel intent. After it, each remaining registration must
        // be a regular alert; an empty list also passes.
        new AlarmReceiver().onReceive(context, cancel);
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager.getScheduledAlarms()) {
            assertEquals(Constants.getALARM_ALERT_ACTION(), shadowOf(scheduled.operation).getSavedIntent().getAction());
        }
    }
}
