/*
 * AlarmProvider sorts URIs with a UriMatcher into the whole table (ALARMS) or one row (ALARMS_ID).
 * Any other URI throws IllegalArgumentException from match. where and whereArgs turn a row URI
 * into an extra "_id=?" with the id as the last argument; query, update and delete share that
 * step, while insert accepts only the table URI. The database is opened through DatabaseHelper on
 * first use, not in onCreate.
 */
package com.ixvadex.alarmclockneon;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The alarm ContentProvider (authority Constants.getAlarmProviderAuthority()): one SQLite table of
 * alarms, with the columns Alarms writes. Its defaults make a row inserted with only hour and
 * volume level a complete one-time alarm. Changes are notified on the URIs, so the alarm list's
 * cursor follows them.
 */
public class AlarmProvider extends ContentProvider {

    private static final String TABLE = "alarms";
    private static final int ALARMS = 1;
    private static final int ALARMS_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // "#" matches only a numeric segment, so ".../alarm/abc" is rejected by match.
        MATCHER.addURI(Constants.getAlarmProviderAuthority(), "alarm", ALARMS);
        MATCHER.addURI(Constants.getAlarmProviderAuthority(), "alarm/#", ALARMS_ID);
    }

    private SQLiteOpenHelper mOpenHelper;

    /** Creates the alarm table. */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Schema version 1 with an empty onUpgrade. A changed table needs both a higher
            // version and upgrade steps, or installed databases keep the old columns.
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The defaults that readers rely on include these: alert '' turns into the default
            // ringtone in Alarm(Cursor), and snooze_duration is 10. mathematic and none are
            // created here but are not among Alarm's query columns.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "hour INTEGER NOT NULL DEFAULT 0, "
                    + "minutes INTEGER NOT NULL DEFAULT 0, "
                    + "daysofweek INTEGER NOT NULL DEFAULT 0, "
                    + "alarmtime INTEGER NOT NULL DEFAULT 0, "
                    + "enabled INTEGER NOT NULL DEFAULT 0, "
                    + "vibrate INTEGER NOT NULL DEFAULT 1, "
                    + "mathematic INTEGER NOT NULL DEFAULT 0, "
                    + "none INTEGER NOT NULL DEFAULT 0, "
                    + "message TEXT DEFAULT '', "
                    + "alert TEXT DEFAULT '', "
                    + "shake INTEGER NOT NULL DEFAULT 50, "
                    + "alarm_method TEXT DEFAULT '0', "
                    + "volume_level INTEGER NOT NULL DEFAULT -1, "
                    + "use_device_volume INTEGER NOT NULL DEFAULT 0, "
                    + "delay_time INTEGER NOT NULL DEFAULT 0, "
                    + "side_button_behavior TEXT, "
                    + "yedek_string TEXT DEFAULT '-1', "
                    + "yedek_string_2 TEXT, "
                    + "gentle_wake_up INTEGER NOT NULL DEFAULT 0, "
                    + "snooze_duration INTEGER NOT NULL DEFAULT 10);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is created or opened by the first
        // getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    /** The selection narrowed to the row of an item URI; an empty selection adds nothing. */
    private static String where(Uri uri, String selection) {
        // Example: ".../alarm/5" with "enabled=1" gives "(enabled=1) AND (_id=?)". A null or empty
        // selection gives just "_id=?".
        return match(uri) == ALARMS ? selection : DatabaseUtils.concatenateWhere(selection, "_id=?");
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        // The id goes last, matching the "_id=?" that where puts last. Example: args ["1"] and
        // ".../alarm/5" give ["1", "5"]; null args give ["5"].
        return match(uri) == ALARMS ? selectionArgs
                : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
    }

    private static int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return match;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sort) {
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sort);
        // The cursor watches this URI and those below it. A list cursor on ".../alarm" therefore
        // hears a notifyChange on ".../alarm/5".
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return match(uri) == ALARMS ? "vnd.android.cursor.dir/alarms" : "vnd.android.cursor.item/alarms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (match(uri) != ALARMS) {
            throw new IllegalArgumentException("Cannot insert into URL " + uri);
        }
        // The row takes the table's defaults for every column that values leaves out.
        long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
        Uri newUri = ContentUris.withAppendedId(Alarm.Columns.CONTENT_URI, rowId);
        // The new row's URI lies below the table URI, so cursors watching the whole list are told
        // about the change.
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The change is announced on the given URI even when no row was deleted.
        int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
        // As with delete, observers are notified whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
