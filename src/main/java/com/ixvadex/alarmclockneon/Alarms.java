/*
 * Keeps alarm rows in a content provider and keeps AlarmManager in step with them. Writers such as
 * setAlarm, enableAlarm, deleteAlarm and savePostPonedAlert change rows through the
 * ContentResolver. They then call setNextAlert and/or setNextPostPonedAlert, which scan the rows,
 * pick the earliest future time, cancel the registered broadcasts of that kind for every row and
 * register one alarm clock for the earliest alarm. Normal alerts use the stored alarmtime, or a
 * freshly computed time for repeating alarms. Postponed alerts keep their epoch-millisecond time
 * as text in yedek_string, where "-1" means none. Expired entries met during these scans are
 * disabled or cleared as a side effect.
 */
package com.ixvadex.alarmclockneon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.text.format.DateFormat;

import com.ixvadex.mobilerisecommonlibrary.Log;

import java.util.Calendar;
import java.util.Date;

/**
 * The Alarms provider supplies info about Alarm Clock settings
 */
public class Alarms {

    /**
     * Builds the next fire time from the current clock: it moves to tomorrow when today's
     * hour:minutes has passed, then adds the day offset that getNextAlarm reports for the
     * days-of-week set. For example, at 09:30 an alarm for 09:30 lands on tomorrow, because an
     * equal minute counts as passed, while 09:31 stays today.
     */
    static Calendar calculateAlarm(int hour, int minutes,
            Alarm.DaysOfWeek daysOfWeek) {

        // start with now
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);

        // if alarm is behind current time, advance one day
        if (hour < nowHour || hour == nowHour && minutes <= nowMinute) {
            // Without this step an alarm set for the current minute would get a time already
            // behind now, and the expiry checks in calculateNextAlert would disable it at once.
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minutes);
        // Zeroing seconds and milliseconds makes the result fall exactly on the minute, whatever
        // the current second is.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The offset is measured from the already advanced candidate day; zero or a negative
        // result leaves the date as it is.
        int addDays = daysOfWeek.getNextAlarm(c);
        if (addDays > 0) {
            // Calendar.add on DAY_OF_WEEK moves the date forward by that many days, carrying into
            // later weeks, months or years as needed.
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        return c;
    }


    /**
     * Returns an empty string under the device's 24-hour setting, otherwise "pm" for hours 12 to
     * 23 and "am" for 0 to 11; for example, 12 gives "pm" and 0 gives "am".
     */
    public static String getAmPmString(Context context, int hourOfDay) {
        if (DateFormat.is24HourFormat(context))
            return "";
        else {
            if (hourOfDay >= 12)
                return "pm";
            else
                return "am";
        }
    }


    /**
     * Chooses a 24-hour or a 12-hour pattern through get24HourMode; a null calendar yields an
     * empty string instead of an exception.
     */
    static String formatTime(Context context, Calendar c) {
        String format = get24HourMode(context)? "kk:mm" : "h:mm aa";
        return c == null ? "" : (String)DateFormat.format(format, c);
    }

    /**
     * Same as formatTime with the abbreviated weekday in front; enableAlert is the only caller and
     * uses it for its log line.
     */
    private static String formatDayAndTime(Context context, Calendar c) {
        String format = get24HourMode(context)? "E k:mm" : "E h:mm aa";
        return c == null ? "" :
            (String)DateFormat.format(format, c);
    }

    /**
     * Registers one alarm clock with AlarmManager at time, in epoch milliseconds; the broadcast
     * fires then, and viewIntent opens the alarm list from the system's next-alarm display. The
     * broadcast PendingIntent is keyed by action, package and request code alarm.id, so a later
     * call for the same alarm and kind replaces the earlier registration instead of adding a
     * second one.
     */
    static void saveNextAlarm(final Context context, long time, Alarm alarm,
            boolean isPostPoned) {

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntent = null;
        PendingIntent viewIntent = null;
        if (alarm != null) {
            pendingIntent = getPendingIntentForAlarm(context, alarm,
                    isPostPoned);
            viewIntent = getPendingIntentForEditAlarmScreen(context, alarm);
        }

        am.setAlarmClock(new AlarmManager.AlarmClockInfo(time, viewIntent), pendingIntent);
    }


    /**
     * A convenience method to set an alarm in the Alarms
     * content provider.
     */
    public static void setAlarm(
            Context context,
            int idx,
            boolean enabled,
            int hour,
            int minutes,
            Alarm.DaysOfWeek daysOfWeek,
            boolean vibrate,
            String message,
            String alert,
            int shake,
            String alarm_method,
            int volume_level,
            boolean use_device_volume,
            int delay_time,
            String side_button_behavior,
            String yedekString,
            String yedekString2,
            boolean gentleWakeUp,
            int snoozeDuration)
    {
        // Twenty keys are put below, so the capacity matches the row written.
        ContentValues values = new ContentValues(20);
        ContentResolver resolver = context.getContentResolver();

        long timeInMillis = 0;

        // Only one-shot alarms store a concrete fire time; repeating alarms store 0 because
        // calculateNextAlert recomputes their time from hour, minutes and days on every scan.
        if (!daysOfWeek.isRepeatSet()) {
            Calendar c = calculateAlarm(hour, minutes, daysOfWeek);
            timeInMillis = c.getTimeInMillis();

        }

        Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "**  setAlarm * idx " + idx + " hour " + hour + " minutes " + minutes
                        + " enabled " + enabled + " time " + timeInMillis);

        values.put("enabled", enabled ? 1 : 0);
        values.put("hour", hour);
        values.put("minutes", minutes);
        values.put("alarmtime", timeInMillis);
        values.put("daysofweek", daysOfWeek.getCoded());
        values.put("vibrate", vibrate);
        values.put("mathematic", false);
        values.put("none", false);
        values.put("message", message);
        values.put("alert", alert);
        values.put("shake", shake);
        values.put("alarm_method", alarm_method);
        values.put("volume_level", volume_level);
        values.put("use_device_volume", use_device_volume);
        values.put("delay_time", delay_time);
        values.put("side_button_behavior", side_button_behavior);
        // yedek_string also holds the postpone time read by getPostPonedTime, so whatever the
        // caller passes here replaces any pending postpone; clearPostPoneByAlarm relies on this by
        // passing "-1".
        values.put("yedek_string", yedekString);
        values.put("yedek_string_2", yedekString2);
        values.put("gentle_wake_up",gentleWakeUp);
        values.put("snooze_duration",snoozeDuration);


        // Only updates the row with this id and never inserts one, so the alarm must already
        // exist, for example through addAlarm.
        resolver.update(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, idx), values, null, null);

        // Both schedulers run after the write, so AlarmManager reflects the new values, including
        // a new or cleared postpone time.
        setNextAlert(context);
        setNextPostPonedAlert(context);
    }


    /**
     * Writes all fields of the given alarm back to the Alarms
     * content provider.
     */
    private static void saveAlarm(
            Context context,
            Alarm alarm)
    {

        // A null ringtone is stored as an empty alert string rather than null.
        String ringtoneUri = "";
        if (alarm.uriRingTone != null) {
            ringtoneUri = alarm.uriRingTone.toString();
        }

        setAlarm(context,
                alarm.id,
                alarm.enabled,
                alarm.hour,
                alarm.minutes,
                alarm.daysOfWeek,
                alarm.vibrate,
                alarm.label,
                ringtoneUri,
                alarm.shake,
                alarm.alarm_method,
                alarm.volume_level,
                alarm.use_device_volume,
                alarm.delay_time,
                alarm.side_button_behavior,
                alarm.yedekString,
                alarm.yedekString2,
                alarm.gentleWakeUp,
                alarm.snoozeDuration);
    }

    /**
     * Inserts a new alarm with default values into the Alarms
     * content provider.
     *
     * @return Uri of the new alarm.
     */
    public static Uri addAlarm(ContentResolver resolver)
    {
        ContentValues values = new ContentValues();

        // Only hour and volume_level are set here; every other column takes the provider's
        // default, and nothing is scheduled until the row is later enabled or saved.
        values.put("hour", 8);
        values.put("volume_level", -1);

        return resolver.insert(Alarm.Columns.CONTENT_URI, values);
    }

    /**
     * Disables and removes an alarm from the Alarms content provider.
     */
    public static void deleteAlarm(Context context, int alarmId) {
        // Disabling first cancels this alarm's broadcasts while its row still exists, because
        // enableAlarm and disableAlert find alarms by reading rows.
        enableAlarm(context, alarmId, false);
        ContentResolver resolver = context.getContentResolver();
        // The postpone is cleared before the delete because disablePostPoneAlert reads the row by
        // id; once the row is gone, getAlarm returns null and nothing is cleared.
        disablePostPoneAlert(context, alarmId);
        resolver.delete(ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId), "", null);
        // Rescheduling after the delete keeps the removed row out of the next-alarm scan.
        setNextAlert(context);
    }


    /**
     * A convenience method to enable or disable an alarm in the Alarms
     * content provider.
     */
    public static void enableAlarm(final Context context, final int id, boolean enabled) {
        // Writes the enabled flag, reschedules from the updated rows, and on disable also cancels
        // this alarm's own broadcasts.
        Alarm alarm = getAlarm(context.getContentResolver(), id);
        enableAlarmInternal(context, alarm, enabled);
        setNextAlert(context);

        if (!enabled){
            disableAlarmSystem(context, alarm);
        }
    }

    /**
     * Cancels the postpone broadcast only when the row holds a postpone time, and the normal
     * broadcast in every case. The PendingIntents are rebuilt with the same action, package and
     * request code alarm.id used at registration, which is what AlarmManager.cancel matches on;
     * extras take no part in the match.
     */
    private static void disableAlarmSystem(Context context, Alarm alarm){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (isAlarmPostPoned(alarm)) {
            PendingIntent sp = getPendingIntentForAlarm(context, alarm, true);//Snooze or postpone
            am.cancel(sp);
        }

        //normal intent
        PendingIntent np = getPendingIntentForAlarm(context, alarm, false);
        am.cancel(np);

        setStatusBarIcon(context, false);
    }

    /**
     * Updates the enabled state of an alarm, and its next fire time
     * when enabling a non-repeating alarm.
     */
    private static void enableAlarmInternal(final Context context,
            final Alarm alarm, boolean enabled) {

        ContentResolver resolver = context.getContentResolver();

        ContentValues values = new ContentValues(2);
        // When disabling, only this flag changes and alarmtime keeps its old value.
        values.put("enabled", enabled ? 1 : 0);

        if (enabled) {
            long timeInMillis = 0;
            // Enabling a one-shot alarm recomputes its time from now, so one enabled at 07:00 for
            // 06:30 is stored for 06:30 the next day; repeating alarms store 0.
            if (!alarm.daysOfWeek.isRepeatSet()) {
                Calendar c = calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek);
                timeInMillis = c.getTimeInMillis();

            }
            values.put("alarmtime",timeInMillis);
        }

        resolver.update(
                ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id),
                values, null, null);

    }

    /**
     * Stores the postpone time of an alarm in the Alarms
     * content provider.
     */
    private static void savePostPonetoAlarmInternal(final Context context,
            final Alarm alarm, long time) {
        Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "Alarms savePostPonetoAlarmInternal");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(50);
        // Stored as decimal text; getPostPonedTime parses it back and treats only values above 0
        // as a postpone.
        values.put("yedek_string", "" + time);

        resolver.update(
                ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarm.id),
                values, null, null);

    }

    public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
        // Returns every row in ascending _id order; disableAlert and disablePostPonedAlert use
        // column 0 of these rows as the request code.
        return contentResolver.query(
                Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS,
                null, null, "_id ASC");
    }

    // Private method to get a more limited set of alarms from the database.
    private static Cursor getFilteredAlarmsCursor(
            ContentResolver contentResolver) {
        // Returns enabled rows only; calculateNextAlert and disableExpiredAlarms rely on this
        // filter instead of checking the flag themselves.
        return contentResolver.query(Alarm.Columns.CONTENT_URI,
                Alarm.Columns.ALARM_QUERY_COLUMNS, "enabled=1",
                null, null);
    }

    private static Cursor getPostPonedAlarmsCursor(ContentResolver contentResolver) {
        // Excludes rows whose text is exactly -1, and in SQL rows with NULL too, since the
        // comparison yields NULL for them. Empty or unparsable values still pass, and
        // isAlarmPostPoned screens them out afterwards.
        return contentResolver.query(Alarm.Columns.CONTENT_URI, Alarm.Columns.ALARM_QUERY_COLUMNS, "yedek_string != '-1'", null, null);
    }

    // Get the Alarm by ID.
    public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
        // Returns null when the query gives no cursor or no row has this id; an opened cursor is
        // closed in both outcomes.
        Cursor cursor = contentResolver.query(
                ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, alarmId),
                Alarm.Columns.ALARM_QUERY_COLUMNS, null, null, null);
        Alarm alarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    // Get the postponed alarm that is closest in time.
    public static Alarm calculateNextPostPonedAlert(final Context context) {
        Alarm alarm = null;
        // Starting at Long.MAX_VALUE lets any valid postpone time win the first comparison.
        long minTime = Long.MAX_VALUE;

        Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "Alarms calculateNextPostPonedAlert");

        long now = System.currentTimeMillis();
        Cursor cursor = getPostPonedAlarmsCursor(context.getContentResolver());

        if (cursor != null) {
            Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "calculateNextPostPonedAlert cursor count=" + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    Alarm a = new Alarm(cursor);


                    boolean isAlarmPostPoned = isAlarmPostPoned(a);
                    Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "calculateNextPostPonedAlert alarmID=" + a.id +" isAlarmPostPoned="+isAlarmPostPoned);

                    if (isAlarmPostPoned) {



                        long postPoneTime = getPostPonedTime(a);
                        Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "calculateNextPostPonedAlert alarmID=" + a.id +" postPoneTime="+postPoneTime);
                        // A postpone time already past is reset to "-1" and skipped. The reset
                        // goes through saveAlarm, which runs setNextAlert and
                        // setNextPostPonedAlert, so a nested scan happens while this cursor is
                        // still open.
                        if (postPoneTime < now) {
                            Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG,
                                    "Alarms calculateNextPostPonedAlert Expired alarm, disable it and move along "
                                            + "alarm.id=" + a.id);
                            disablePostPoneAlert(context, a.id);
                            continue;
                        }

                        // The comparison is strict, so among equal times the first row returned by
                        // the cursor is kept.
                        if (postPoneTime < minTime) {
                            minTime = postPoneTime;
                            alarm = a;
                        }

                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        
        if (alarm != null) {
            Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG,
                    "Alarms calculateNextPostPonedAlert exit " + "alarm.id="
                            + alarm.id);
        }

        return alarm;
    }

    // Get the enabled alarm that is closest in time.
    public static Alarm calculateNextAlert(final Context context) {
        Alarm alarm = null;
        long minTime = Long.MAX_VALUE;
        long now = System.currentTimeMillis();
        Cursor cursor = getFilteredAlarmsCursor(context.getContentResolver());
        Calendar calendar;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The cursor should be filtered based on enable alarms only
                    Alarm a = new Alarm(cursor);

                    if (a.daysOfWeek.isRepeatSet()) {
                        calendar =
                                calculateAlarm(a.hour, a.minutes, a.daysOfWeek);
                        // Only the in-memory copy gets this time; the row keeps its stored
                        // alarmtime.
                        a.time = calendar.getTimeInMillis();
                    } else if (a.time < now) {
                        Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG,
                                "Alarms calculateNextAlert Expired alarm, disable it and move along "
                                        + "alarm.id=" + a.id);
                        // An enabled one-shot alarm whose time has passed is written back as
                        // disabled and skipped, so it never becomes the next alert.
                        enableAlarmInternal(context, a, false);
                        continue;
                    }

                    // The comparison is strict, so on a tie the earlier row in cursor order wins.
                    if (a.time < minTime) {
                        minTime = a.time;
                        alarm = a;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return alarm;
    }

    /**
     * Uses the same expiry rule as calculateNextAlert, but only disables rows and does not
     * reschedule anything.
     */
    public static void disableExpiredAlarms(final Context context) {
        Cursor cur = getFilteredAlarmsCursor(context.getContentResolver());
        long now = System.currentTimeMillis();

        if (cur.moveToFirst()) {
            do {
                Alarm alarm = new Alarm(cur);

                if (!alarm.daysOfWeek.isRepeatSet() && alarm.time < now) {
                    Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG,
                            "** DISABLE " + alarm.id + " now " + now + " set "
                                    + alarm.time);
                    enableAlarmInternal(context, alarm, false);
                }
            } while (cur.moveToNext());
        }
        cur.close();
    }

    /**
     * Schedules the next enabled alarm, or cancels the alert if there
     * is none.
     */
    public static void setNextAlert(final Context context) {

        Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "Alarms setNextAlert");
        // This scan may itself disable expired one-shot rows before anything is cancelled or
        // registered.
        Alarm alarm = calculateNextAlert(context);
        // Every alarm's registration is cancelled first, so an alarm that is no longer the
        // earliest does not ring at its old time.
        disableAlert(context);
        if (alarm != null) {
            Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "Alarms setNextAlert alarm is not null");
            // A normal alert fires at the alarm's computed time; any postpone time is scheduled
            // separately by setNextPostPonedAlert.
            enableAlert(context, alarm, alarm.time, false);
        } else {
            Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "Alarms setNextAlert alarm is null");
        }
    }

    public static void setNextPostPonedAlert(final Context context) {

        Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "Alarms setNextPostPonedAlert");
        Alarm alarm = calculateNextPostPonedAlert(context);
        // Only the earliest postponed alarm is registered at any one time, so every other one,
        // such as a cancelled snooze, is cancelled first.
        disablePostPonedAlert(context);
        if (alarm != null) {
            Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "Alarms setNextPostPonedAlert PostPoned alarm is not null");
            // The fire time comes from getPostPonedTime rather than alarm.time, because the
            // postpone moment lives in yedek_string.
            enableAlert(context, alarm, getPostPonedTime(alarm), true);
        } else {
            Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "Alarms setNextPostPonedAlert PostPoned alarm is null");
        }
    }

    /**
     * Sets alert in AlarmManager. This is what will
     * actually launch the alert when the alarm triggers.
     *
     * @param alarm Alarm.
     * @param time  Time in the future when the alarm should fire.
     */
    private static void enableAlert(final Context context, final Alarm alarm,
            final long time, boolean isPostPoned) {

        // The Calendar only serves the log string; scheduling uses the raw millisecond value.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        String timeString = formatDayAndTime(context, c);

        Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "** setAlert id " + alarm.id + " atTime " + time + " "+ timeString);

        saveNextAlarm(context, time, alarm, isPostPoned);
    }

    private static PendingIntent getPendingIntentForAlarm(Context context, Alarm alarm, boolean isPostPoned) {

        Intent intent = null;
        // The action is what separates the two registrations of one alarm. Both use request code
        // alarm.id, so without different actions a postpone would replace the normal alert.
        if (isPostPoned){
            intent = new Intent(Constants.getALARM_ALERT_POSTPONE_ACTION());
        }else{
            intent = new Intent(Constants.getALARM_ALERT_ACTION());
        }
        

        // The alarm is passed as a marshalled byte[] rather than as a
        // Parcelable extra.
        intent.setPackage("com.ixvadex.alarm.clock.neon");
        // The alarm is written into a pooled Parcel, its bytes are put under
        // "intent.extra.alarm_raw", and the Parcel is then returned to the pool.
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        out.setDataPosition(0);
        intent.putExtra("intent.extra.alarm_raw", out.marshall());
        out.recycle();

        // FLAG_UPDATE_CURRENT keeps the PendingIntent matched by action, package and id but
        // replaces its extras, so the carried alarm snapshot is the latest one; FLAG_IMMUTABLE
        // stops the receiver from altering the intent.
        return PendingIntent.getBroadcast( context, alarm.id, intent,PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent getPendingIntentForEditAlarmScreen(Context context, Alarm alarm) {
        
        Intent intent = new Intent(context, ActivityAlarmListZip.class);
        intent.setPackage("com.ixvadex.alarm.clock.neon");

        // Request code alarm.id gives each alarm its own tap intent, and FLAG_CANCEL_CURRENT drops
        // the previous one with that code before a new one is created.
        return PendingIntent.getActivity( context, alarm.id, intent,PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_CANCEL_CURRENT);
    }
    /**
     * Cancels the pending alert broadcasts of every alarm in AlarmManager.
     *
     * @param context Application context
     */
    static void disableAlert(final Context context) {
        // Covers only ids that still have a row, so a broadcast registered for a deleted row is
        // not reached here.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(Constants.getALARM_ALERT_ACTION());
        intent.setPackage("com.ixvadex.alarm.clock.neon");
        Cursor cursor = getAlarmsCursor(context.getContentResolver());
        while (cursor.moveToNext()) {
            // The cancel matches the PendingIntent with this action, package and request code
            // alarm.id (column 0 is _id).
            PendingIntent sender = PendingIntent.getBroadcast(context, cursor.getInt(0), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            am.cancel(sender);
        }
        cursor.close();
        setStatusBarIcon(context, false);
    }

    /**
     * Counterpart of disableAlert for the postpone action, cancelling one PendingIntent per row
     * id.
     */
    static void disablePostPonedAlert(final Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(Constants.getALARM_ALERT_POSTPONE_ACTION());
        intent.setPackage(context.getPackageName());
        Cursor cursor = getAlarmsCursor(context.getContentResolver());
        while (cursor.moveToNext()) {
            PendingIntent sender = PendingIntent.getBroadcast(context, cursor.getInt(0), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            am.cancel(sender);
        }
        cursor.close();
        setStatusBarIcon(context, false);
    }

    /**
     * Stores the new postpone time, then reschedules, so the earliest postpone among all alarms is
     * the one registered.
     */
    static void savePostPonedAlert(final Context context, final Alarm alarm, long time) {
        Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "Alarms savePostPonedAlert time=" + time);
        savePostPonetoAlarmInternal(context, alarm, time);
        setNextPostPonedAlert(context);
    }

    
    /**
     * Returns true whatever the context, so formatTime and formatDayAndTime always pick their
     * 24-hour patterns.
     */
    static boolean get24HourMode(final Context context) {
        return true;
    }

    private static void setStatusBarIcon(Context context, boolean enabled) {
    }

    /**
     * True only when yedek_string parses as a positive long. A null alarm, null or empty text,
     * unparsable text (left at the initial value), -1, zero and other negatives all give false.
     * For example, "5000" gives true, while "abc" gives false after a printed stack trace.
     */
    public static boolean isAlarmPostPoned(Alarm alarm)
    {
        if (alarm==null)
            return false;

        if (alarm.yedekString==null)
            return false;

        if (alarm.yedekString.length()==0)
            return  false;

        // This initial value survives only when parsing throws, which marks the text as unusable.
        long yedek=-111111L;

        try {
            yedek=Long.parseLong(alarm.yedekString);
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }

        if (yedek==-111111L){
            return  false;
        }


        if (yedek==-1L){
            return false;
        }

        // Zero is not positive, so it falls through to false.
        if (yedek>0)
        {
            return true;
        }

        return false;

    }

    public static  boolean isAlarmAlertAlive(SharedPreferences sharedPreferences)
    {
        
        // Returns false when the key was never written.
        return sharedPreferences.getBoolean("isAlarmAlertAlive", false);
    }

    public static   void setAlarmAlertAlive(SharedPreferences sharedPreferences, boolean isAlarmAlertAlive)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isAlarmAlertAlive", isAlarmAlertAlive);
        // apply() writes to disk asynchronously, but getters on the same SharedPreferences see the
        // new value at once.
        editor.apply();
    }
    public static   int getPostPoneCountForAliveAlert(SharedPreferences sharedPreferences)
    {
        
        // Returns 0 when the key was never written.
        return sharedPreferences.getInt("postPoneCountForAliveAlert",0);
    }
    public static   void setPostPoneCountForAliveAlert(SharedPreferences sharedPreferences, int postPoneCountForAliveAlert)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("postPoneCountForAliveAlert",postPoneCountForAliveAlert);
        editor.apply();
    }

    /**
     * Follows the same parsing rules as isAlarmPostPoned, but returns the parsed time when it is
     * positive and -1 in every other case. Unlike isAlarmPostPoned, it requires a non-null alarm.
     */
    public static long getPostPonedTime(Alarm alarm)
    {
        if (alarm.yedekString==null)
            return  -1;

        if (alarm.yedekString.length()==0)
            return  -1;

        long yedek=-111111L;

        try {
            yedek=Long.parseLong(alarm.yedekString);
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }

        if (yedek==-111111L){
            return  -1;
        }


        if (yedek==-1L){
            return -1;
        }

        if (yedek>0)
        {

            return yedek;
        }

        return -1;
    }

    static void disablePostPoneAlert(final Context context,
                                     final int alarm_id) {

        Log.d(com.ixvadex.alarmclocklibrary.Constants.LOG_TAG, "Alarms disablePostPoneAlert context= " + context);
        // Reads the row fresh by id, so the check uses the stored postpone rather than a caller's
        // copy; an unknown id gives null, which isAlarmPostPoned reports as false.
        Alarm alarm=getAlarm(context.getContentResolver(),alarm_id);


        boolean isAlarmPostPoned=isAlarmPostPoned(alarm);
        if (isAlarmPostPoned)
        {
            Log.d(Constants.LOG_TAG, "Alarms disablePostPoneAlert isAlarmPostPoned= " + isAlarmPostPoned);
            // A write happens only when a postpone is set, so calling this for an alarm without
            // one changes nothing.
            clearPostPoneByAlarm(context,alarm);
        }
    }

    public static void clearPostPoneByAlarmId(final Context context,
                             final int alarm_id)
    {
        // Unlike disablePostPoneAlert, this clears and saves even when no postpone is set and
        // skips only unknown ids.
        Alarm alarm=getAlarm(context.getContentResolver(),alarm_id);
        if (alarm!=null)
            clearPostPoneByAlarm(context, alarm);
    }

    public static void clearPostPoneByAlarm(final Context context,
                             final Alarm alarm)
    {
        // Modifies the caller's object in place. The save goes through setAlarm, which rewrites
        // every column, recomputes alarmtime for one-shot alarms and reschedules both kinds of
        // alert.
        alarm.yedekString="-1";
        saveAlarm(context, alarm);
    }


}
