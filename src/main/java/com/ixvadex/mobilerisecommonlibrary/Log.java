package com.ixvadex.mobilerisecommonlibrary;

/**
 * The app's logger: hands every message on to android.util.Log under the caller's tag.
 */
public class Log {

    /**
     * String.valueOf turns a null message into the text "null" before it reaches android.util.Log.
     */
    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, String.valueOf(message), throwable);
    }
}
