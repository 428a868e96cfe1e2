/*
 * AccelerometerManager keeps all of its state in static fields, so one listener at a time is
 * served. startListening looks up the sensor service, stores the listener, resets the shake count,
 * then registers the single shared sensorEventListener at game rate. Each sensor event first
 * passes the raw axes to the listener and then decides whether it is a shake. stopListening clears
 * the running flag and unregisters. A second startListening replaces the listener and restarts the
 * count at 0.
 */
package com.ixvadex.alarmclocklibrary;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer for one listener at a time and counts shakes: a reading whose
 * acceleration beyond gravity passes the threshold, at least SHAKE_INTERVAL_MILLIS after the last
 * counted shake. The count starts again at each startListening.
 */
public class AccelerometerManager {

    /** Acceleration beyond gravity, in m/s², that counts as a shake. */
    static final float SHAKE_THRESHOLD = 6f;
    /**
     * Minimum gap between counted shakes. A strong jolt that gives several readings above the
     * threshold within 250 ms counts only once.
     */
    static final long SHAKE_INTERVAL_MILLIS = 250;

    private static SensorManager sensorManager;
    private static AccelerometerListener listener;
    private static boolean running = false;
    private static int shakeCount;
    private static long lastShakeMillis;

    /**
     * The same instance is registered by startListening and unregistered by stopListening;
     * unregistering needs that same object.
     */
    private static final SensorEventListener sensorEventListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Magnitude minus gravity, so a phone lying still gives about 0. Example: readings (0,
            // 9.81, 12) give sqrt(96.24 + 144) ≈ 15.50, minus 9.81 ≈ 5.69, which is below 6 and
            // not a shake.
            float force = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
            long now = SystemClock.elapsedRealtime();
            listener.onAccelerationChanged(x, y, z);
            // Example: with lastShakeMillis at -250 after a start, now + 250 is at least 250 for
            // any now ≥ 0, so the first strong reading counts at once. A second one 100 ms later
            // is ignored.
            if (force > SHAKE_THRESHOLD && now - lastShakeMillis >= SHAKE_INTERVAL_MILLIS) {
                lastShakeMillis = now;
                shakeCount++;
                listener.onShake(force, shakeCount);
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static boolean isListening() {
        return running;
    }

    /**
     * The flag is cleared even if nothing was registered. Unregistering is attempted only once
     * startListening has stored a SensorManager.
     */
    public static void stopListening() {
        running = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Only checks that an accelerometer exists; nothing is registered.
     */
    public static boolean isSupported(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && !manager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty();
    }

    /**
     * Without a default accelerometer this returns early, so the previous listener, count and
     * running flag stay as they were. Otherwise running takes the result of registerListener.
     */
    public static void startListening(AccelerometerListener accelerometerListener, Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return;
        }
        listener = accelerometerListener;
        shakeCount = 0;
        // Chosen so the shake test below passes for the first reading above the threshold.
        lastShakeMillis = -SHAKE_INTERVAL_MILLIS;
        running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }
}
