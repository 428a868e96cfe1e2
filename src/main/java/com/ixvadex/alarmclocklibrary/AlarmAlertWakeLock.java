package com.ixvadex.alarmclocklibrary;

import android.content.Context;
import android.os.PowerManager;

/**
 * The one CPU wake lock held from the alarm broadcast until the klaxon service ends.
 */
public class AlarmAlertWakeLock {

    private static PowerManager.WakeLock sCpuWakeLock;

    public static void acquireCpuWakeLock(Context context) {
        // Only one acquire ever happens, so a single release frees the lock.
        if (sCpuWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmClock:AlarmAlertWakeLock");
        sCpuWakeLock.acquire();
    }

    public static void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            // The lock is released before the field is cleared, so a later acquire creates a new
            // lock.
            sCpuWakeLock.release();
            sCpuWakeLock = null;
        }
    }
}
