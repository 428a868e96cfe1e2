/*
 * Robolectric checks of the alarm content provider through the app's ContentResolver: the defaults
 * of an inserted row, selection filtering on queries, delete by item URI, and change notices to an
 * open list cursor. setUp fetches the resolver, and each test inserts its own rows with
 * Alarms.addAlarm.
 */
package com.ixvadex.alarmclockneon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Counts the rows on the whole table that match a selection, where null matches every row, and
     * closes the cursor before returning.
     */
    private int count(String selection) {
        Cursor c = resolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS, selection, null, "_id ASC");
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void newAlarmGetsDefaultsTheEditScreenNeeds() {
        Uri uri = Alarms.addAlarm(resolver);
        // Inserted rows come back under the alarm path with the new id after it.
        assertEquals("alarm", uri.getPathSegments().get(0));
        Cursor c = resolver.query(uri, Alarm.Columns.ALARM_QUERY_COLUMNS, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        Alarm alarm = new Alarm(c);
        c.close();

        // The row's id column must equal the id in its URI.
        assertEquals(Integer.parseInt(uri.getPathSegments().get(1)), alarm.id);
        assertEquals(8, alarm.hour);
        assertEquals(0, alarm.minutes);
        // A fresh row has volume -1, no repeat days, method "0", an empty label and the default
        // alarm ringtone.
        assertEquals(-1, alarm.volume_level);
        assertFalse(alarm.daysOfWeek.isRepeatSet());
        assertEquals("0", alarm.alarm_method);
        assertEquals("", alarm.label);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), alarm.uriRingTone);
        // The default snooze must be a multiple of 5 from 5 to 30: 10 passes, while 7 or 35 fail.
        assertTrue(alarm.snoozeDuration % 5 == 0 && alarm.snoozeDuration >= 5 && alarm.snoozeDuration <= 30);
        // yedek_string starts as "-1", which a count below filters on.
        assertEquals("-1", alarm.yedekString);
    }

    @Test
    public void selectionsOfAlarmsFilterRowsAndEmptySelectionDeletesTheItem() {
        Uri first = Alarms.addAlarm(resolver);
        Uri second = Alarms.addAlarm(resolver);
        ContentValues enable = new ContentValues();
        enable.put("enabled", 1);
        enable.put("yedek_string", "123");
        // Updating one item URI must change exactly one row.
        assertEquals(1, resolver.update(second, enable, null, null));

        // Of the two rows, only the updated one matches enabled=1 and yedek_string != '-1'.
        assertEquals(2, count(null));
        assertEquals(1, count("enabled=1"));
        assertEquals(1, count("yedek_string != '-1'"));

        // With an item URI, an empty selection deletes only that row, so the first remaining row
        // is the second alarm.
        assertEquals(1, resolver.delete(first, "", null));
        Cursor c = resolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS, null, null, "_id ASC");
        c.moveToFirst();
        assertEquals(ContentUris.parseId(second), c.getLong(0));
        c.close();
    }

    @Test
    public void changesNotifyTheListCursor() {
        Cursor list = resolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS, null, null, "_id ASC");
        final int[] changes = {0};
        list.registerContentObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changes[0]++;
            }
        });
        Uri uri = Alarms.addAlarm(resolver);
        ContentValues values = new ContentValues();
        values.put("enabled", 1);
        resolver.update(uri, values, null, null);
        resolver.delete(uri, "", null);
        // Insert, update and delete must each notify the list cursor once, giving 3. The count is
        // read with no idle, so the notices are expected to arrive at once.
        assertEquals(3, changes[0]);
        // The list cursor must carry a notification URI, so it can hear of these changes.
        assertNotNull(list.getNotificationUri());
        list.close();
    }
}
