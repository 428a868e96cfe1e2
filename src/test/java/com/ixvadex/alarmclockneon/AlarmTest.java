/*
 * Robolectric tests of the Alarm model. They cover the DaysOfWeek bit arithmetic that picks the
 * next ringing day, the Monday-first day names used on the edit screen, and a Parcel round trip of
 * an Alarm loaded from the provider with every field changed.
 */
package com.ixvadex.alarmclockneon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;

import com.ixvadex.alarmclocklibrary.WidgetLayoutOrganizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * Moves the current date to the given weekday within the same calendar week. Only the weekday
     * matters to getNextAlarm.
     */
    private static Calendar on(int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return c;
    }

    @Test
    public void nextAlarmCountsDaysToTheNextRepeatDayAcrossTheWeekEnd() {
        Alarm.DaysOfWeek none = new Alarm.DaysOfWeek(0);
        // An empty mask has no next day: -1.
        assertEquals(-1, none.getNextAlarm(on(Calendar.MONDAY)));
        assertFalse(none.isRepeatSet());

        Alarm.DaysOfWeek mondayAndFriday = new Alarm.DaysOfWeek(0);
        // Bit 0 is Monday and bit 4 is Friday. From Monday the result is 0, since the same day
        // counts; from Wednesday it is 2 (to Friday); from Sunday it is 1 (to Monday).
        mondayAndFriday.set(0, true);
        mondayAndFriday.set(4, true);
        assertTrue(mondayAndFriday.isRepeatSet());
        assertEquals(0, mondayAndFriday.getNextAlarm(on(Calendar.MONDAY)));
        assertEquals(2, mondayAndFriday.getNextAlarm(on(Calendar.WEDNESDAY)));
        assertEquals(1, mondayAndFriday.getNextAlarm(on(Calendar.SUNDAY)));

        mondayAndFriday.set(0, false);
        // With only Friday left, Saturday's next ringing day is the following Friday, 6 days later
        // across the week's end.
        assertEquals(6, mondayAndFriday.getNextAlarm(on(Calendar.SATURDAY)));
        // The boolean array is in Monday-first order, so index 4 is Friday.
        assertArrayEquals(new boolean[]{false, false, false, false, true, false, false},
                mondayAndFriday.getBooleanArray());
    }

    @Test
    public void editScreenDayBoxesFollowTheBitOrderMondayFirst() {
        // Fixes the locale so the short names are English. Day 1 is Monday and day 7 is Sunday,
        // one above the DaysOfWeek bit index.
        Locale.setDefault(Locale.US);
        assertEquals("Mon", WidgetLayoutOrganizer.getDayStringShort(1));
        assertEquals("Sat", WidgetLayoutOrganizer.getDayStringShort(6));
        assertEquals("Sun", WidgetLayoutOrganizer.getDayStringShort(7));
    }

    @Test
    public void parcelRoundTripKeepsEveryColumn() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A blank row is inserted, its id is parsed from the returned URI, and the row is loaded
        // as a full Alarm.
        Alarm alarm = Alarms.getAlarm(resolver, (int) ContentUris.parseId(Alarms.addAlarm(resolver)));
        alarm.enabled = true;
        alarm.hour = 23;
        alarm.minutes = 59;
        // Bit 6, Sunday, makes the coded mask 1 << 6 = 64.
        alarm.daysOfWeek.set(6, true);
        alarm.time = 1234567890123L;
        alarm.vibrate = false;
        alarm.label = "Work";
        alarm.uriRingTone = Uri.parse("file:///sdcard/a.mp3");
        alarm.silent = true;
        alarm.shake = 70;
        alarm.alarm_method = "3";
        alarm.volume_level = 4;
        alarm.use_device_volume = true;
        alarm.delay_time = 2;
        alarm.side_button_behavior = "snooze";
        alarm.yedekString = "999";
        alarm.yedekString2 = "x";
        alarm.gentleWakeUp = true;
        alarm.snoozeDuration = 25;

        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        // The parcel is marshalled to bytes and read back from a fresh Parcel, so the copy is
        // rebuilt only from the written data.
        byte[] bytes = out.marshall();
        Parcel in = Parcel.obtain();
        in.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end; without the reset, createFromParcel
        // would read nothing valid.
        in.setDataPosition(0);
        Alarm copy = Alarm.CREATOR.createFromParcel(in);

        assertEquals(alarm.id, copy.id);
        assertTrue(copy.enabled);
        assertEquals(23, copy.hour);
        assertEquals(59, copy.minutes);
        assertEquals(1 << 6, copy.daysOfWeek.getCoded());
        assertEquals(1234567890123L, copy.time);
        assertFalse(copy.vibrate);
        assertEquals("Work", copy.label);
        assertEquals(alarm.uriRingTone, copy.uriRingTone);
        assertTrue(copy.silent);
        // The shake value is read back through getShake, not the field.
        assertEquals(70, copy.getShake());
        assertEquals("3", copy.alarm_method);
        assertEquals(4, copy.volume_level);
        assertTrue(copy.use_device_volume);
        assertEquals(2, copy.delay_time);
        assertEquals("snooze", copy.side_button_behavior);
        assertEquals("999", copy.yedekString);
        assertEquals("x", copy.yedekString2);
        assertTrue(copy.gentleWakeUp);
        assertEquals(25, copy.snoozeDuration);
    }
}
