/*
 * Robolectric tests of how Alarms keeps exactly one AlarmManager registration for the earliest
 * enabled alarm, alongside any snooze. Saving, editing, enabling, deleting and cancelling a snooze
 * are each followed by a check on the shadow AlarmManager's list of registrations. The static
 * helpers addAlarm, inMinutes and alertIntent are also used by AlarmRingTest.
 */
package com.ixvadex.alarmclockneon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

/** The scheduling rules of Alarms: which alert is registered with AlarmManager, and when. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private Context context;
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Inserts a blank row and takes the id from path segment 1 of its URI (for example
     * ".../alarm/7" gives 7). setAlarm then saves it as enabled with the given time, days and
     * label, which also updates the registration.
     */
    static int addAlarm(Context context, int hour, int minutes, Alarm.DaysOfWeek days, String label) {
        Uri uri = Alarms.addAlarm(context.getContentResolver());
        int id = Integer.parseInt(uri.getPathSegments().get(1));
        Alarms.setAlarm(context, id, true, hour, minutes, days, true, label, "", 50, "0", 5, false,
                0, null, null, null, false, 10);
        return id;
    }

    /** An hour:minute that is the given number of minutes from now. */
    static int[] inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return new int[]{c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    /**
     * The intent that will be delivered when the registration fires.
     */
    static Intent alertIntent(ShadowAlarmManager.ScheduledAlarm scheduled) {
        return shadowOf(scheduled.operation).getSavedIntent();
    }

    @Test
    public void savingRegistersOnlyTheEarliestAlarmAndAnEditMovesIt() {
        int[] in10 = inMinutes(10);
        int a = addAlarm(context, in10[0], in10[1], new Alarm.DaysOfWeek(0), "A");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarmManager.getScheduledAlarms();
        // One alarm gives one registration, with the time calculateAlarm gives and the alarm's id
        // as its request code.
        assertEquals(1, scheduled.size());
        assertEquals(Alarms.calculateAlarm(in10[0], in10[1], new Alarm.DaysOfWeek(0)).getTimeInMillis(),
                scheduled.get(0).triggerAtTime);
        assertEquals(Constants.getALARM_ALERT_ACTION(), alertIntent(scheduled.get(0)).getAction());
        assertEquals(a, shadowOf(scheduled.get(0).operation).getRequestCode());

        int[] in5 = inMinutes(5);
        // B at 5 minutes is saved and A is moved to 20 minutes. The single registration now
        // belongs to B.
        int b = addAlarm(context, in5[0], in5[1], new Alarm.DaysOfWeek(0), "B");
        int[] in20 = inMinutes(20);
        Alarm alarmA = Alarms.getAlarm(context.getContentResolver(), a);
        Alarms.setAlarm(context, a, true, in20[0], in20[1], alarmA.daysOfWeek, true, "A", "", 50, "0", 5,
                false, 0, null, null, null, false, 10);

        scheduled = alarmManager.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(b, shadowOf(scheduled.get(0).operation).getRequestCode());

        // Disabling B hands the registration back to A, at A's edited time.
        Alarms.enableAlarm(context, b, false);
        scheduled = alarmManager.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(a, shadowOf(scheduled.get(0).operation).getRequestCode());
        assertEquals(Alarms.calculateAlarm(in20[0], in20[1], new Alarm.DaysOfWeek(0)).getTimeInMillis(),
                scheduled.get(0).triggerAtTime);

        // Deleting A, the last enabled alarm, leaves nothing registered.
        Alarms.deleteAlarm(context, a);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());

        // Turning the only alarm off where it is edited unregisters it too.
        int c = addAlarm(context, in20[0], in20[1], new Alarm.DaysOfWeek(0), "C");
        // Passing enabled as false to setAlarm unregisters the alarm just as enableAlarm does.
        Alarms.setAlarm(context, c, false, in20[0], in20[1], new Alarm.DaysOfWeek(0), true, "C", "", 50, "0", 5,
                false, 0, null, null, null, false, 10);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancellingASnoozeUnregistersThePostponedAlert() {
        int[] in60 = inMinutes(60);
        int id = addAlarm(context, in60[0], in60[1], new Alarm.DaysOfWeek(0), "");
        long snoozeUntil = System.currentTimeMillis() + 5 * 60000;
        // The alarm is due in 60 minutes and a snooze is saved for 5 minutes from now. That gives
        // two registrations, and the earlier one is the snooze.
        Alarms.savePostPonedAlert(context, Alarms.getAlarm(context.getContentResolver(), id), snoozeUntil);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarmManager.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm snooze = alarmManager.peekNextScheduledAlarm();
        assertEquals(snoozeUntil, snooze.triggerAtTime);
        assertEquals(Constants.getALARM_ALERT_POSTPONE_ACTION(), alertIntent(snooze).getAction());

        // The receiver identifies the alarm by the "alarm_id" extra.
        Intent cancel = new Intent(context, AlarmReceiver.class).setAction(Constants.getCANCEL_SNOOZE()).putExtra("alarm_id", id);
        new AlarmReceiver().onReceive(context, cancel);

        scheduled = alarmManager.getScheduledAlarms();
        // Only the regular alert remains, and the alarm no longer counts as postponed.
        assertEquals(1, scheduled.size());
        assertEquals(Constants.getALARM_ALERT_ACTION(), alertIntent(scheduled.get(0)).getAction());
        assertFalse(Alarms.isAlarmPostPoned(Alarms.getAlarm(context.getContentResolver(), id)));
    }

    @Test
    public void repeatingAlarmGoesToItsNextDayAndNoonIsPm() {
        Calendar now = Calendar.getInstance();
        Alarm.DaysOfWeek today = new Alarm.DaysOfWeek(0);
        // Calendar numbers days Sunday=1 to Saturday=7; (d + 5) % 7 maps Monday (2) to bit 0 and
        // Sunday (1) to bit 6, so only today's bit is set.
        today.set((now.get(Calendar.DAY_OF_WEEK) + 5) % 7, true);
        int[] past = inMinutes(-1);
        Calendar next = Alarms.calculateAlarm(past[0], past[1], today);
        // The time was one minute ago on today's only day, so the next ring is the same weekday a
        // week later. Rounding to whole days absorbs the minute.
        assertEquals(7, Math.round((next.getTimeInMillis() - now.getTimeInMillis()) / 86400000.0));

        // Selects 12-hour format: hours 0 to 11 are "am", 12 to 23 are "pm".
        android.provider.Settings.System.putString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24, "12");
        assertEquals("am", Alarms.getAmPmString(context, 0));
        assertEquals("am", Alarms.getAmPmString(context, 11));
        assertEquals("pm", Alarms.getAmPmString(context, 12));
        assertEquals("pm", Alarms.getAmPmString(context, 23));
    }
}
