package com.ixvadex.alarmclockneon;

/**
 * Plain holder of three package-private flags, all starting false.
 */
public class Helper {    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // flag for whether a location can be obtained
    boolean canGetLocation = false;
}
