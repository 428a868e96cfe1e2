/*
 * Robolectric checks of two alarm-dismissal helpers: the generated math questions must have
 * answers a user can type, and the accelerometer listener must report shakes with the expected
 * counts. The shake test registers an accelerometer with the shadow sensor manager so
 * AccelerometerManager finds one, then feeds readings straight to the listeners.
 */
package com.ixvadex.alarmclocklibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmClockLibraryTest {

    @Test
    public void mathAnswersAreWholeNumbersTypableOnTheKeypad() {
        HelperMathQuestions questions = new HelperMathQuestions();
        // 200 rounds of every scenario, because the questions are random and one pass could miss a
        // bad case.
        for (int i = 0; i < 200; i++) {
            String[][] all = {questions.mathProblemScenario1(), questions.mathProblemScenario2(),
                    questions.mathProblemScenario3(), questions.mathProblemScenario4(),
                    questions.mathProblemScenario5(), questions.mathProblemScenario6(),
                    questions.mathProblemScenario7()};
            for (String[] scenario : all) {
                // The answer in scenario[0] must be a positive whole number without sign or
                // leading zero: "12" passes, while "0", "-3" and "2.5" fail. The answer itself is
                // the failure message.
                assertTrue(scenario[0], scenario[0].matches("[1-9][0-9]*"));
                // scenario[1] holds the question text, which must not be empty.
                assertTrue(scenario[1].length() > 0);
            }
        }
    }

    @Test
    public void shakesAreCountedOnePerStrongMovementAfterAPause() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensorManager);
        // The sensor is registered before isSupported is checked, so the check has an
        // accelerometer to find.
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertTrue(AccelerometerManager.isSupported(context));

        final List<Integer> counts = new ArrayList<>();
        AccelerometerManager.startListening(new AccelerometerListener() {
            public void onAccelerationChanged(float x, float y, float z) {
            }

            public void onShake(float force, int count) {
                counts.add(count);
            }
        }, context);
        assertTrue(AccelerometerManager.isListening());

        // A resting reading, then two strong ones back to back, which the test expects to count as
        // a single shake. After 300 ms on the shadow clock, another strong reading is shake 2, so
        // counts must be [1, 2].
        send(shadow, 0f, 0f, 9.81f);
        send(shadow, 20f, 0f, 9.81f);
        send(shadow, 20f, 0f, 9.81f);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        send(shadow, 0f, 25f, 9.81f);
        assertEquals(List.of(1, 2), counts);

        // Stops the statically held listening so it does not carry into later tests.
        AccelerometerManager.stopListening();
        assertTrue(!AccelerometerManager.isListening());
    }

    /**
     * Each event uses a new accelerometer sensor instance. The values are x, y, z in m/s², with
     * 9.81 being gravity on z.
     */
    private static void send(ShadowSensorManager shadow, float x, float y, float z) {
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, z}).build());
    }
}
