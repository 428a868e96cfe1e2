package com.ixvadex.alarmclocklibrary;

/**
 * Receives the accelerometer readings and the shakes that AccelerometerManager counts.
 */
public interface AccelerometerListener {

    /**
     * Called for every reading, before that reading is checked for a shake.
     */
    void onAccelerationChanged(float x, float y, float z);

    /** count is the number of shakes since listening started: 1, 2, 3, ... */
    void onShake(float force, int count);
}
