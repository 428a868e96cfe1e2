/*
 * Builds the broadcast action names, the intent extra key and the provider authorities by
 * appending a suffix to one fixed package prefix, and parses content URIs from the two
 * authorities. Alarms builds its PendingIntents from the ALARM_ALERT and ALARM_ALERT_POSTPONE
 * actions, so changing either string changes which registrations AlarmManager.cancel matches.
 */
package com.ixvadex.alarmclockneon;

import android.net.Uri;

public class Constants extends com.ixvadex.alarmclocklibrary.Constants {
    /**
     * Hides the inherited LOG_TAG for references made through this class; Alarms mostly logs under
     * the library class's tag instead.
     */
    public static String LOG_TAG = "AlarmClockNeon";

    public static  String getALARM_INTENT_EXTRA() {
        return "com.ixvadex.alarm.clock.neon" + ".intent.extra.alarm";
    }

    public  static String getALARM_ALERT_ACTION() {
        return  "com.ixvadex.alarm.clock.neon"+ ".ALARM_ALERT";
    }
    public  static String getEMERGENCY_PROTOCOL() {
        return  "com.ixvadex.alarm.clock.neon"+ ".EMERGENCY_PROTOCOL";
    }

    public static  String getALARM_ALERT_POSTPONE_ACTION() {
        return  "com.ixvadex.alarm.clock.neon"+ ".ALARM_ALERT_POSTPONE";
    }

    public static String getALARM_KILLED() {
        return "com.ixvadex.alarm.clock.neon" + ".ALARM_KILLED";
    }

    public static  String getALARM_KILLED_TIMEOUT() {
        return  "com.ixvadex.alarm.clock.neon"+ ".ALARM_KILLED_TIMEOUT";
    }

    public static  String getContentProviderAuthority() {
        return "com.ixvadex.alarm.clock.neon"+".contentprovider";
    }
    public  static  String getAlarmProviderAuthority() {
        return "com.ixvadex.alarm.clock.neon"+".alarmprovider";
    }
    public static  String getCANCEL_SNOOZE() {
        return  "com.ixvadex.alarm.clock.neon"+".CANCEL_SNOOZE";
    }
    public static  String getCLEAR_NOTIFICATION() {
        return "com.ixvadex.alarm.clock.neon"+".CLEAR_NOTIFICATION";
    }
    /**
     * These fields are set during class initialization from the getters above, so they carry the
     * same authority strings.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + getContentProviderAuthority());
    public static final Uri CONTENT_ALARM_URI = Uri.parse("content://" + getAlarmProviderAuthority());
    public static String fileNameImage = "ixvadex_alarm_clock_wake_up_library_image.jpg";
}
