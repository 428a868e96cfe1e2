package com.ixvadex.alarmclocklibrary;

import android.widget.Toast;

/**
 * Keeps the last toast shown, so a new one replaces it and a closing screen can cancel it.
 */
public class ToastMaster {

    private static Toast sToast = null;

    public static void setToast(Toast toast) {
        // The previous toast is cancelled before it is replaced, so only one shows at a time.
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = toast;
    }

    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = null;
    }
}
