/*
 * Alarm can be built two ways. Alarm(Cursor) reads each column by name from the cursor's current
 * row. The Parcel constructor reads back, in the same order, what writeToParcel writes, and
 * CREATOR links the two. Booleans are stored as 1/0 ints in both forms. silent has no column, so
 * only a parcel carries it; an Alarm read from a cursor starts with it false. DaysOfWeek wraps the
 * daysofweek bit mask.
 */
package com.ixvadex.alarmclockneon;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixvadex.alarm.clock.neon.R;

import java.util.Calendar;

/**
 * One alarm: a row of the alarm provider (AlarmProvider), read from a cursor and carried in
 * intents as a Parcelable with every column.
 */
public final class Alarm implements Parcelable {

    /** The alarm table's content URI and the columns every query of Alarms asks for. */
    public static class Columns {
        /**
         * Built from the same authority that AlarmProvider's matcher registers, so this URI and
         * its "/<id>" forms match the provider's "alarm" and "alarm/#" patterns.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + Constants.getAlarmProviderAuthority() + "/alarm");

        /**
         * Every column read by Alarm(Cursor) must be in this projection, or getColumnIndexOrThrow
         * throws IllegalArgumentException. The table's mathematic and none columns are not
         * requested.
         */
        public static final String[] ALARM_QUERY_COLUMNS = {"_id", "hour", "minutes", "daysofweek",
                "alarmtime", "enabled", "vibrate", "message", "alert", "shake", "alarm_method",
                "volume_level", "use_device_volume", "delay_time", "side_button_behavior",
                "yedek_string", "yedek_string_2", "gentle_wake_up", "snooze_duration"};
    }

    /**
     * Android's Parcelable contract needs this static field for an Alarm to be read back from an
     * intent.
     */
    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public int id;
    public boolean enabled;
    public int hour;
    public int minutes;
    public DaysOfWeek daysOfWeek;
    public long time;
    public boolean vibrate;
    public String label;
    public Uri uriRingTone;
    public boolean silent;
    public int shake;
    public String alarm_method;
    public int volume_level;
    public boolean use_device_volume;
    public int delay_time;
    public String side_button_behavior;
    public String yedekString;
    public String yedekString2;
    public boolean gentleWakeUp;
    public int snoozeDuration;

    /** Reads the cursor's current row; an empty ringtone becomes the default alarm sound. */
    public Alarm(Cursor c) {
        id = c.getInt(c.getColumnIndexOrThrow("_id"));
        // Only exactly 1 reads as true; any other value, including 2, reads as false. The same
        // holds for the other flag columns.
        enabled = c.getInt(c.getColumnIndexOrThrow("enabled")) == 1;
        hour = c.getInt(c.getColumnIndexOrThrow("hour"));
        minutes = c.getInt(c.getColumnIndexOrThrow("minutes"));
        daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndexOrThrow("daysofweek")));
        time = c.getLong(c.getColumnIndexOrThrow("alarmtime"));
        vibrate = c.getInt(c.getColumnIndexOrThrow("vibrate")) == 1;
        label = c.getString(c.getColumnIndexOrThrow("message"));
        String alert = c.getString(c.getColumnIndexOrThrow("alert"));
        // The provider's default of '' for alert therefore yields the default alarm sound, not an
        // empty URI.
        uriRingTone = alert == null || alert.length() == 0
                ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(alert);
        shake = c.getInt(c.getColumnIndexOrThrow("shake"));
        alarm_method = c.getString(c.getColumnIndexOrThrow("alarm_method"));
        volume_level = c.getInt(c.getColumnIndexOrThrow("volume_level"));
        use_device_volume = c.getInt(c.getColumnIndexOrThrow("use_device_volume")) == 1;
        delay_time = c.getInt(c.getColumnIndexOrThrow("delay_time"));
        side_button_behavior = c.getString(c.getColumnIndexOrThrow("side_button_behavior"));
        yedekString = c.getString(c.getColumnIndexOrThrow("yedek_string"));
        yedekString2 = c.getString(c.getColumnIndexOrThrow("yedek_string_2"));
        gentleWakeUp = c.getInt(c.getColumnIndexOrThrow("gentle_wake_up")) == 1;
        snoozeDuration = c.getInt(c.getColumnIndexOrThrow("snooze_duration"));
    }

    /**
     * The read order must match writeToParcel field for field. One field added to only one side
     * would shift every later value.
     */
    private Alarm(Parcel p) {
        id = p.readInt();
        enabled = p.readInt() == 1;
        hour = p.readInt();
        minutes = p.readInt();
        daysOfWeek = new DaysOfWeek(p.readInt());
        time = p.readLong();
        vibrate = p.readInt() == 1;
        label = p.readString();
        // A null loader means the default class loader, which can find the framework Uri class.
        uriRingTone = p.readParcelable(null);
        silent = p.readInt() == 1;
        shake = p.readInt();
        alarm_method = p.readString();
        volume_level = p.readInt();
        use_device_volume = p.readInt() == 1;
        delay_time = p.readInt();
        side_button_behavior = p.readString();
        yedekString = p.readString();
        yedekString2 = p.readString();
        gentleWakeUp = p.readInt() == 1;
        snoozeDuration = p.readInt();
    }

    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(id);
        p.writeInt(enabled ? 1 : 0);
        p.writeInt(hour);
        p.writeInt(minutes);
        p.writeInt(daysOfWeek.getCoded());
        p.writeLong(time);
        p.writeInt(vibrate ? 1 : 0);
        p.writeString(label);
        p.writeParcelable(uriRingTone, flags);
        p.writeInt(silent ? 1 : 0);
        p.writeInt(shake);
        p.writeString(alarm_method);
        p.writeInt(volume_level);
        p.writeInt(use_device_volume ? 1 : 0);
        p.writeInt(delay_time);
        p.writeString(side_button_behavior);
        p.writeString(yedekString);
        p.writeString(yedekString2);
        p.writeInt(gentleWakeUp ? 1 : 0);
        p.writeInt(snoozeDuration);
    }

    /**
     * 0: the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public int getShake() {
        return shake;
    }

    /**
     * A null label, or the provider's default '', falls back to the default_label string resource.
     */
    public String getLabelOrDefault(Context context) {
        if (label == null || label.length() == 0) {
            return context.getString(R.string.default_label);
        }
        return label;
    }

    /**
     * The repeat days as a bit mask: bit 0 is Monday, bit 6 is Sunday. No bit set means a one-time
     * alarm.
     */
    public static final class DaysOfWeek {

        private int mDays;

        public DaysOfWeek(int days) {
            mDays = days;
        }

        /**
         * day 0 to 6 tests bit 0 (Monday) to bit 6 (Sunday).
         */
        private boolean isSet(int day) {
            return (mDays & (1 << day)) != 0;
        }

        /** day 0 is Monday, 6 is Sunday. */
        public void set(int day, boolean set) {
            if (set) {
                // Example: set(2, true) on 1 (Monday only) gives 1 | 4 = 5 (Monday and Wednesday).
                // set(0, false) then gives 4.
                mDays |= (1 << day);
            } else {
                mDays &= ~(1 << day);
            }
        }

        public int getCoded() {
            return mDays;
        }

        /**
         * Index i holds day i, Monday first; bits above 6 are not reported.
         */
        public boolean[] getBooleanArray() {
            boolean[] ret = new boolean[7];
            for (int i = 0; i < 7; i++) {
                ret[i] = isSet(i);
            }
            return ret;
        }

        /**
         * The days Monday to Sunday, in the order of the list row's weekday images. The list passes
         * false for the flag, and this variant has no other order.
         */
        public boolean[] getDaysOfWeekList(Context context, boolean flag) {
            // context and flag are not used.
            return getBooleanArray();
        }

        public boolean isRepeatSet() {
            return mDays != 0;
        }

        /**
         * Days from c's day to the next set day: 0 when c's day is set, -1 when no day is set.
         */
        public int getNextAlarm(Calendar c) {
            // The loop below only stops on a set bit, so the empty mask has to be handled here.
            if (mDays == 0) {
                return -1;
            }
            // Calendar.MONDAY (2) becomes 0, Calendar.SUNDAY (1) becomes 6.
            int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int dayCount = 0;
            // The count wraps through % 7. Example: on Saturday (5) with only Monday set, 5 and 6
            // are not set, and 7 % 7 = 0 is set, so the result is 2.
            while (!isSet((today + dayCount) % 7)) {
                dayCount++;
            }
            return dayCount;
        }
    }
}
