/*
 * Robolectric checks of the alarm list screen: rows built from the provider's alarms, the add
 * button, the per-row toggle, and delete through the context menu with a confirmation. Alarms are
 * put into the provider through AlarmsTest helpers before the screen starts. populateItems on the
 * list shadow makes the list build its rows from the adapter before they are read. Scheduling is
 * checked in the shadow alarm manager.
 */
package com.ixvadex.alarmclockneon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.weather.clock.library.ActivityPermissionRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The alarm list: its rows, add, toggle and delete. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    @Test
    public void listShowsEveryAlarmAndAsksForNotifications() {
        Context context = RuntimeEnvironment.getApplication();
        // A time 30 minutes ahead; t[0] and t[1] go in as hour and minute.
        int[] t = AlarmsTest.inMinutes(30);
        AlarmsTest.addAlarm(context, t[0], t[1], new Alarm.DaysOfWeek(0), "Work");
        // The second alarm repeats on coded days 1 | 4 = 5, has an empty label and is then
        // disabled.
        int off = AlarmsTest.addAlarm(context, 6, 5, new Alarm.DaysOfWeek(1 | 4), "");
        Alarms.enableAlarm(context, off, false);

        ActivityMainAlarm launcher = Robolectric.buildActivity(ActivityMainAlarm.class).setup().get();
        // The launcher's list button must start the list screen, and its intent is reused to build
        // that screen.
        launcher.findViewById(R.id.styleTextImageButtonAlarmList).performClick();
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityAlarmListZip.class.getName(), open.getComponent().getClassName());

        ActivityController<ActivityAlarmListZip> controller = Robolectric.buildActivity(ActivityAlarmListZip.class, open).setup();
        ActivityAlarmListZip activity = controller.get();
        ListView list = activity.findViewById(R.id.alarms_list);
        shadowOf(list).populateItems();
        // Two rows: the first holds the enabled Work alarm, the second the disabled one.
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertTrue(((RadioButton) first.findViewById(R.id.radioButtonAlarmSet)).isChecked());
        // The label icon shows only for a labelled row: Work gives VISIBLE, the empty label GONE.
        assertEquals(View.VISIBLE, first.findViewById(R.id.imageViewlabel).getVisibility());
        View second = list.getChildAt(1);
        assertFalse(((RadioButton) second.findViewById(R.id.radioButtonAlarmSet)).isChecked());
        assertEquals(View.GONE, second.findViewById(R.id.imageViewlabel).getVisibility());

        // On opening, the list also starts the permission request screen, read here as the next
        // started activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPermissionRequest.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void addOpensTheEditScreenOfANewAlarm() {
        ActivityAlarmListZip activity = Robolectric.buildActivity(ActivityAlarmListZip.class).setup().get();
        // Drains the permission request started on opening, so the next read returns the edit
        // intent.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.imageViewButtonAddAlarm).performClick();

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySetAlarm.class.getName(), edit.getComponent().getClassName());
        // The add button creates a new alarm whose id comes in alarm_id, and it must carry the
        // provider's default time of 8:00.
        Alarm alarm = Alarms.getAlarm(activity.getContentResolver(), edit.getIntExtra("alarm_id", -1));
        assertEquals(8, alarm.hour);
        assertEquals(0, alarm.minutes);
    }

    @Test
    public void toggleAndConfirmedDeleteReschedule() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        int[] t = AlarmsTest.inMinutes(30);
        int id = AlarmsTest.addAlarm(context, t[0], t[1], new Alarm.DaysOfWeek(0), "");
        ActivityAlarmListZip activity = Robolectric.buildActivity(ActivityAlarmListZip.class).setup().get();
        ListView list = activity.findViewById(R.id.alarms_list);
        shadowOf(list).populateItems();

        // Clicking the row's radio must disable the alarm and leave nothing scheduled; the idle
        // lets any posted work run first.
        list.getChildAt(0).findViewById(R.id.radioButtonAlarmSet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Alarms.getAlarm(context.getContentResolver(), id).enabled);
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        // Rows are rebuilt so the radio shows the stored state.
        shadowOf(list).populateItems();
        RadioButton radio = list.getChildAt(0).findViewById(R.id.radioButtonAlarmSet);
        assertFalse(radio.isChecked());

        // Clicking again enables the alarm, schedules exactly one system alarm and shows a toast
        // starting with Alarm set for.
        radio.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Alarms.getAlarm(context.getContentResolver(), id).enabled);
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for"));

        // A hand-made menu info for row 0 with the alarm id stands in for a long press; the
        // RoboMenuItem subclass returns it.
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list.getChildAt(0), 0, id);
        activity.onContextItemSelected(new RoboMenuItem(R.id.delete_alarm) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        // Choosing delete only asks first: the alarm stays until the dialog's positive button is
        // clicked.
        assertNotNull(Alarms.getAlarm(context.getContentResolver(), id));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the row is gone, nothing is scheduled and the adapter is empty.
        assertEquals(null, Alarms.getAlarm(context.getContentResolver(), id));
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }
}
