package com.ixvadex.alarmclocklibrary;

/**
 * Constants of the alarm clock library, extended by each alarm app's own Constants.
 */
public class Constants {
    /**
     * It is not final, so it can be reassigned at run time.
     */
    public static String LOG_TAG = "AlarmClockLibrary";
    /** The request code the edit screen uses when it asks for the audio-file permission. */
    public static int PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE = 4102;
}
