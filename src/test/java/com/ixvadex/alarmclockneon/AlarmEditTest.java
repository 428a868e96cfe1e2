/*
 * Robolectric walks through the alarm edit screen for an alarm the provider has just created. The
 * first test sets time, days, label, tone, volume, snooze, vibrate, gentle wake-up and math
 * method, saves through the options menu, then checks both the stored row and the scheduled system
 * alarm. The second test takes an audio file through the permission request and the file picker
 * and leaves with Back. It then checks that the file is stored and that a shake value set
 * beforehand survives. Each test opens the screen by passing the new row's id as alarm_id.
 */
package com.ixvadex.alarmclockneon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.ixvadex.alarm.clock.neon.R;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.model.MediaFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/** The edit screen: every setting of a new alarm, then Save. */
@RunWith(RobolectricTestRunner.class)
public class AlarmEditTest {

    /**
     * Finds a menu item by its shown title, since the test reaches Save by its text. An unknown
     * title fails the test with that title as the message.
     */
    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void editSetsEverySettingAndSaveSchedulesTheAlarm() {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Alarms.addAlarm(context.getContentResolver());
        // The row id is the second path segment of the inserted URI, e.g. a URI ending in alarm/5
        // gives 5.
        int id = Integer.parseInt(uri.getPathSegments().get(1));
        Intent intent = new Intent(context, ActivitySetAlarm.class).putExtra("alarm_id", id);
        ActivitySetAlarm activity = Robolectric.buildActivity(ActivitySetAlarm.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadowActivity = shadowOf(activity);

        // Calls the time-picker callback directly with 6:45 and a null picker view, instead of
        // driving a picker.
        activity.onTimeSet(null, 6, 45);
        // Day buttons 1 and 5 are expected to set bits 0 and 4 of the coded days, checked below as
        // 1 | 1 << 4 = 17.
        activity.findViewById(R.id.radioButtonWeekDay1).performClick();
        activity.findViewById(R.id.radioButtonWeekDay5).performClick();

        activity.findViewById(R.id.linearLayoutLabelContainer).performClick();
        // The label dialog's view is taken to be the EditText itself; "Gym" must become the stored
        // label.
        AlertDialog labelDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(labelDialog).getView()).setText("Gym");
        labelDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The default-tone button must start the system ringtone picker for a result. Its reply is
        // fed back by hand with a media URI, which must end up as the stored tone.
        activity.findViewById(R.id.imageButtonRingTonePickerDefault).performClick();
        ShadowActivity.IntentForResult picker = shadowActivity.getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowActivity.receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        ((SeekBar) activity.findViewById(R.id.styleTextSeekBarAlarmVolume)).setProgress(3);
        // Choice 4 in the snooze dialog is expected to store 20 minutes, as checked below.
        activity.findViewById(R.id.linearLayoutSnoozeDurationsContainer).performClick();
        Dialog snoozeDialog = ShadowDialog.getLatestDialog();
        snoozeDialog.findViewById(R.id.styleTextRadioButton4).performClick();
        // Each click flips a box; the saved values below expect vibrate to end off and gentle
        // wake-up on.
        activity.findViewById(R.id.styleTextCheckBoxVibrate).performClick();
        activity.findViewById(R.id.styleTextCheckBoxGentleAlarm).performClick();

        activity.findViewById(R.id.styleTextRadioButtonMath).performClick();
        // Choosing math opens a dialog of levels. Checking its second entry is expected to store
        // method "3".
        RadioGroup levels = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.radioGroupWhichMathematicMethod);
        ((RadioButton) levels.getChildAt(1)).setChecked(true);

        // Idles before reading the menu, so the options menu exists and posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = shadowActivity.getOptionsMenu();
        activity.onOptionsItemSelected(item(menu, activity.getString(R.string.save_alarm)));
        // Saving must also finish the screen.
        assertTrue(activity.isFinishing());

        Alarm saved = Alarms.getAlarm(context.getContentResolver(), id);
        assertTrue(saved.enabled);
        assertEquals(6, saved.hour);
        assertEquals(45, saved.minutes);
        // Coded days with bits 0 and 4 set: 1 + 16 = 17.
        assertEquals(1 | 1 << 4, saved.daysOfWeek.getCoded());
        assertEquals("Gym", saved.label);
        assertEquals(tone, saved.uriRingTone);
        assertEquals(3, saved.volume_level);
        assertEquals(20, saved.snoozeDuration);
        assertFalse(saved.vibrate);
        assertTrue(saved.gentleWakeUp);
        assertEquals("3", saved.alarm_method);

        // The next system alarm must fire at the time Alarms.calculateAlarm gives for 6:45 on
        // those days, so Save both stores and schedules.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(Alarms.calculateAlarm(6, 45, saved.daysOfWeek).getTimeInMillis(), next.triggerAtTime);
    }

    @Test
    public void audioFileComesThroughThePickerAfterThePermission() {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Alarms.addAlarm(context.getContentResolver());
        int id = Integer.parseInt(uri.getPathSegments().get(1));
        // Shake is set to 10 straight through the provider before the screen opens, to show that
        // the screen's save keeps it.
        ContentValues shake = new ContentValues();
        shake.put("shake", 10);
        context.getContentResolver().update(uri, shake, null, null);
        Intent intent = new Intent(context, ActivitySetAlarm.class).putExtra("alarm_id", id);
        ActivitySetAlarm activity = Robolectric.buildActivity(ActivitySetAlarm.class, intent).setup().get();
        ShadowActivity shadowActivity = shadowOf(activity);

        activity.findViewById(R.id.imageButtonRingTonePickerFromDevice).performClick();
        // Choosing a device file first asks for READ_MEDIA_AUDIO. The test grants it in the shadow
        // and then reports the grant to the screen itself, since no real dialog answers.
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Only after the grant must the file picker start for a result.
        ShadowActivity.IntentForResult picker = shadowActivity.getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker's reply is a MEDIA_FILES list holding one file at /sdcard/Music/wake.mp3,
        // which must be stored as a file URI.
        shadowActivity.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                "MEDIA_FILES", new ArrayList<>(Collections.singletonList(new MediaFile("wake.mp3", "/sdcard/Music/wake.mp3")))));
        // Back must save as well: the row is read right after it with no Save.
        activity.onBackPressed();

        Alarm saved = Alarms.getAlarm(context.getContentResolver(), id);
        assertEquals(Uri.parse("file:///sdcard/Music/wake.mp3"), saved.uriRingTone);
        assertEquals("the shake count is kept", 10, saved.shake);
    }
}
