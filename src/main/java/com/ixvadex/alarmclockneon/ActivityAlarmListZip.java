/*
 * Shows the stored alarms as a list with one glow-styled row per alarm, and lets the user add,
 * open, switch on or off, or delete alarms. onCreate builds the shared drawables once: the radio
 * button states, seven day icons in off and on form, and the row background. It also opens one
 * alarms cursor. updateLayout then inflates the layout and puts a fresh AlarmTimeAdapter over that
 * cursor, and onConfigurationChanged repeats this. The adapter's bindView reads an Alarm from each
 * cursor row and draws its time, weekdays and label. Row taps and the add button start
 * ActivitySetAlarm with an "alarm_id" extra, while the context menu deletes or toggles an alarm;
 * onResume redraws rows and checks notification permission, and onPause refreshes the home-screen
 * widgets.
 */
package com.ixvadex.alarmclockneon;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.alarmclocklibrary.ToastMaster;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.ActivityPermissionRequest;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.weather.clock.library.widget.WidgetHelper;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextRadioButton;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity is itself the list's item-click listener and context-menu creator; the
 * item-selected and view-click callbacks it implements have empty bodies.
 */
public class ActivityAlarmListZip extends ActivityFullScreenWithZip implements
        AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private LayoutInflater mFactory;
    private ListView mAlarmsList;
    private Cursor mCursor;
    /**
     * State drawables built once in onCreate from the checked radio zip, with glow size 25 and the
     * primary glow colour; each bindView wraps them in a new StateListDrawable.
     */
    WidgetDrawable[] widgetDrawableForRadioButton;
    /**
     * Seven off-state day icons, built with day numbers 1 to 7 in that order; bindView shows entry
     * i for the i-th flag of getDaysOfWeekList, so the two orders must match.
     */
    WidgetDrawable[] widgetDrawableAllWeekDays;
    /**
     * The on-state counterpart of widgetDrawableAllWeekDays, with the same seven indexes in the
     * same order.
     */
    WidgetDrawable[] widgetDrawableAllWeekDaysOn;
    /**
     * A single drawable instance is set as the background of every row.
     */
    WidgetDrawable widgetDrawableRowBackground;

    /**
     * Reassigned on every bindView, so it only ever holds the state list of the row bound most
     * recently.
     */
    StateListDrawable stateListDrawable;

    @Override
    protected void onPause() {

        // Widgets are refreshed when the screen is left, so alarms deleted or toggled here show up
        // on the home screen.
        WidgetHelper.refreshAllWidgetsInAsyncTask(this, true);
        super.onPause();

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // For a CursorAdapter the row id is the cursor's _id column, so id is the alarm's database
        // id narrowed to int.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)
                item.getMenuInfo();
        final int id = (int) info.id;
        final int itemId = item.getItemId();
        if (itemId == R.id.delete_alarm) {
            // Deletion runs only when OK is pressed; cancel has a null listener and just closes
            // the dialog. The final id is captured by the listener.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.delete_alarm))
                    .setMessage(getString(R.string.delete_alarm_confirm))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int w) {
                            Alarms.deleteAlarm(ActivityAlarmListZip.this, id);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        if (itemId == R.id.enable_alarm) {
            //here we have to check if the selected alarm should be enabled or disabled. computed by the cursor
            Cursor c = (Cursor) mAlarmsList.getAdapter().getItem(info.position);
            Alarm alarm = new Alarm(c);
            Alarms.enableAlarm(this, alarm.id, !alarm.enabled);
            // alarm still holds the state from before the write, so !alarm.enabled means the alarm
            // was just switched on; the toast is shown only in that case.
            if (!alarm.enabled) {
                ActivitySetAlarm.popAlarmSetToast(this, alarm.hour, alarm.minutes, alarm.daysOfWeek);
            }
            return true;
        }
        // Menu items other than delete and enable fall through to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //close the new set alarm screen as vertical
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        final Window win = getWindow();

        win.setFormat(PixelFormat.RGBA_8888);

        // The glow colour is a static field shared by all StyleTextImageView instances, so it is
        // set before the layout that contains them is inflated.
        StyleTextImageView.integerPrimaryGlowColor =ApplicationMain.getIntegerPrimaryGlowColor(this);

        // The same layout is set again by updateLayout at the end of onCreate; this first call
        // comes before super.onCreate.
        setContentView(R.layout.activity_alarm_list_zip);
        super.onCreate(savedInstanceState);
        //open the new set alarm screen as vertical
        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);


        // Radio button drawables come from the checked-state zip, with glow size 25 in the primary
        // glow colour.
        widgetDrawableForRadioButton = StyleTextRadioButton.getStateListWidgetDrawablesForRadioButton(this, "widget_button_alarm_set_checked.zip", 25, StyleTextImageView.integerPrimaryGlowColor);


        //on off buttons
        WidgetDrawable buttonMondayOff = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 1, false);
        WidgetDrawable buttonTuesdayOff = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 2, false);
        WidgetDrawable buttonWednesdayOff = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 3, false);
        WidgetDrawable buttonThursdayOff = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 4, false);
        WidgetDrawable buttonFridayOff = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 5, false);
        WidgetDrawable buttonSaturdayOff = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 6, false);
        WidgetDrawable buttonSundayOff = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 7, false);


        //on off buttons
        WidgetDrawable buttonMondayOn = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 1, true);
        WidgetDrawable buttonTuesdayOn = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 2, true);
        WidgetDrawable buttonWednesdayOn = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 3, true);
        WidgetDrawable buttonThursdayOn = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 4, true);
        WidgetDrawable buttonFridayOn = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 5, true);
        WidgetDrawable buttonSaturdayOn = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 6, true);
        WidgetDrawable buttonSundayOn = ActivityMainAlarm.getWidgetDrawableWeekDays(this, 7, true);

        // The row background is built once here and then shared by every row that bindView draws.
        widgetDrawableRowBackground = getWidgetDrawableRowBackground(this);


        // The element order fixes the mapping from array index to day that bindView relies on.
        widgetDrawableAllWeekDays = new WidgetDrawable[]{buttonMondayOff, buttonTuesdayOff, buttonWednesdayOff, buttonThursdayOff, buttonFridayOff, buttonSaturdayOff, buttonSundayOff};

        widgetDrawableAllWeekDaysOn = new WidgetDrawable[]{buttonMondayOn, buttonTuesdayOn, buttonWednesdayOn, buttonThursdayOn, buttonFridayOn, buttonSaturdayOn, buttonSundayOn};

        // The inflater is kept because both the adapter's newView and the context-menu header use
        // it.
        mFactory = LayoutInflater.from(this);

        // The cursor lives for the whole activity and is reused by each adapter built in
        // updateLayout; it is closed in onDestroy.
        mCursor = Alarms.getAlarmsCursor(getContentResolver());
        updateLayout();
    }

    // Configuration (ie. orientation, locale)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is rebuilt so that resources for the new orientation or locale are loaded,
        // while the alarm cursor is kept.
        updateLayout();
    }

    private void updateLayout() {
        // The layout is inflated again on each configuration change, so the list, adapter and add
        // button must all be rebuilt after it; the cursor itself is kept and reused, and the old
        // adapter lets go of it.
        if (mAlarmsList != null) ((CursorAdapter) mAlarmsList.getAdapter()).swapCursor(null);
        setContentView(R.layout.activity_alarm_list_zip);

        // Only the neon style gives the list container the library's main background.
        if (com.ixvadex.weather.clock.library.Constants.isApplicationNeonStyle()) {
            LinearLayout linearLayoutAlarm = (LinearLayout) findViewById(R.id.linearLayoutForAlarmsList);

            linearLayoutAlarm
                    .setBackgroundResource(HelperWeatherClockLibrary
                            .getBackgroundMainDrawableResId(this));
        }


        mAlarmsList = (ListView) findViewById(R.id.alarms_list);
        // A new adapter over the kept cursor, so all rows are rebound from the current cursor
        // contents.
        AlarmTimeAdapter adapter = new AlarmTimeAdapter(this, mCursor);
        mAlarmsList.setAdapter(adapter);
        mAlarmsList.setVerticalScrollBarEnabled(true);
        mAlarmsList.setOnItemClickListener(this);
        // Long presses open the menu built in onCreateContextMenu.
        mAlarmsList.setOnCreateContextMenuListener(this);
        // The add button belongs to the newly inflated layout, so its drawable and click listener
        // must be set again each time.
        manageButtonAddAlarm(this);
    }

    @Override
    protected void onResume() {
        Log.d(Constants.LOG_TAG, "ActivityAlarmList onResume");
        super.onResume();
        // The list is looked up again in the current layout; invalidateViews rebuilds and redraws
        // every visible row through bindView.
        ListView listView = (ListView) findViewById(R.id.alarms_list);
        listView.invalidateViews();
        // This check runs on every resume, not only the first one.
        checkNotificationPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any toast this screen raised, such as the alarm-set message.
        ToastMaster.cancelToast();
        // The cursor is closed only after super.onDestroy, once the list no longer needs it.
        mCursor.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        //here we need to create menus according to the selected alarm 
        //on off and delete are context menues.
        getMenuInflater().inflate(R.menu.context_menu, menu);

        // The position, not the id, is used here to fetch the cursor row for the long-pressed
        // item.
        AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) menuInfo;
        Cursor c = (Cursor) mAlarmsList.getAdapter().getItem(info.position);
        Alarm alarm = new Alarm(c);
        // Only hour and minute are set, because the calendar is used just to format the alarm time
        // for the header.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, alarm.hour);
        cal.set(Calendar.MINUTE, alarm.minutes);
        String time = Alarms.formatTime(this, cal);
        // The header is inflated with no parent because the menu takes ownership of it through
        // setHeaderView.
        View header = mFactory.inflate(R.layout.context_menu_header, null);
        ((TextView) header.findViewById(R.id.header_time)).setText(time);
        ((TextView) header.findViewById(R.id.header_label)).setText(alarm.label);
        menu.setHeaderView(header);


        // Change the "Enable/disable alarm" text to "Disable" or "Enabled"
        // based on the current state.
        if (alarm.enabled) {
            menu.findItem(R.id.enable_alarm).setTitle(R.string.disable_alarm);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    //This is what fires when item is clicked
    public void onItemClick(AdapterView parent, View v, int pos, long id) {
        Log.d(Constants.LOG_TAG, "ActivityAlarmList onItemClick " + id + ". eleman t\u0131kland\u0131");
        Intent intent = new Intent(this, ActivitySetAlarm.class);
        // An int extra keyed "alarm_id", the same key and type the add button uses.
        intent.putExtra("alarm_id", (int) id);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            // Up/home acts like back. Because it calls super.onBackPressed directly, the slide
            // transition set in this class's onBackPressed is not applied here. Any exception is
            // caught and printed.
            case android.R.id.home:
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads the row time style from its zip and replaces the texts tagged "ampm" and "time", then
     * applies the primary glow colour. Enabled alarms get glow size 15, while disabled ones keep
     * the zip's own size, so the glow marks the on state; for example, time "7:05" with the am/pm
     * string from Alarms.getAmPmString.
     */
    public WidgetDrawable getWidgetDrawableRowAlarmTime(Activity activity, String time, String meridiem, boolean isEnabled) {

        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_row_alarm_time.zip");
        HelperWidgetStyle.changeWidgetStyleFontTextByTag(widgetStyle, meridiem, "ampm");
        HelperWidgetStyle.changeWidgetStyleFontTextByTag(widgetStyle, time, "time");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(activity));

        if (isEnabled) {
            HelperWidgetStyle.changeWidgetStyleFontGlowSizeByValue(activity, widgetStyle, 15);
        }

        return new WidgetDrawable(activity, generateBitmap, widgetStyle);

    }

    /**
     * Builds the row background from its zip, tinted with the primary glow colour; onCreate calls
     * it once.
     */
    public WidgetDrawable getWidgetDrawableRowBackground(Activity activity) {

        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_row_background.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(activity));

        return new WidgetDrawable(activity, generateBitmap, widgetStyle);

    }

    /**
     * Binds each alarm row of the shared cursor to a row view; every visible row is drawn entirely
     * from the activity's prebuilt drawables and freshly generated time images.
     */
    private class AlarmTimeAdapter extends CursorAdapter {
        public AlarmTimeAdapter(Context context, Cursor cursor) {
            super(context, cursor);
            Log.d(Constants.LOG_TAG, "ActivityAlarmList AlarmTimeAdapter cursor=" + cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            Log.d(Constants.LOG_TAG, "ActivityAlarmList AlarmTimeAdapter newView");
            // newView only inflates the row; all content is set in bindView, so recycled rows are
            // always fully rebound.
            View ret = mFactory.inflate(R.layout.row_for_alarmlist, parent, false);
            Log.d(Constants.LOG_TAG, "newView " + cursor.getPosition());
            return ret;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            Log.d(Constants.LOG_TAG, "ActivityAlarmList AlarmTimeAdapter bindView");
            ApplicationMain.getIntegerPrimaryGlowColor(ActivityAlarmListZip.this);
            // The Alarm is read from the row the cursor is positioned on for this bind.
            final Alarm alarm = new Alarm(cursor);
            ImageView[] imageViewWeekDays = new ImageView[7];

            final RelativeLayout rowView = (RelativeLayout) view.findViewById(R.id.linearLayoutForNewDigitalClock);

            rowView.setBackground(widgetDrawableRowBackground);
            imageViewWeekDays[0] = (ImageView) rowView.findViewById(R.id.imageViewWeekDay1);
            imageViewWeekDays[1] = (ImageView) rowView.findViewById(R.id.imageViewWeekDay2);
            imageViewWeekDays[2] = (ImageView) rowView.findViewById(R.id.imageViewWeekDay3);
            imageViewWeekDays[3] = (ImageView) rowView.findViewById(R.id.imageViewWeekDay4);
            imageViewWeekDays[4] = (ImageView) rowView.findViewById(R.id.imageViewWeekDay5);
            imageViewWeekDays[5] = (ImageView) rowView.findViewById(R.id.imageViewWeekDay6);
            imageViewWeekDays[6] = (ImageView) rowView.findViewById(R.id.imageViewWeekDay7);


            final RadioButton radioButtonAlarmSet = (RadioButton) rowView.findViewById(R.id.radioButtonAlarmSet);
            // A fresh state list is made on each bind from the shared radio drawables.
            stateListDrawable = StyleTextRadioButton.getStateListDrawablesForRadioButton(ActivityAlarmListZip.this, widgetDrawableForRadioButton);

            radioButtonAlarmSet.setButtonDrawable(stateListDrawable);
            // The click writes the opposite of the state read at bind time, then immediately
            // redraws the time image with the matching glow.
            radioButtonAlarmSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompoundButton btn = (CompoundButton) v;
                    boolean newState = !alarm.enabled;
                    // In the database... 
                    Alarms.enableAlarm(ActivityAlarmListZip.this, alarm.id, newState);
                    String timeLabel = getAlarmTimeLabel(alarm);
                    String meridiem = Alarms.getAmPmString(ActivityAlarmListZip.this, alarm.hour);
                    generateAndSetBitmapRowAlarmTime(ActivityAlarmListZip.this, rowView, timeLabel, meridiem, newState);
                    // Let the user know the alarm is turned on.
                    if (!alarm.enabled) {
                        // alarm.enabled still holds the state from bind time, so false here means
                        // this click just switched the alarm on.
                        ActivitySetAlarm.popAlarmSetToast(ActivityAlarmListZip.this, alarm.hour, alarm.minutes, alarm.daysOfWeek);
                        Log.d(Constants.LOG_TAG, "bindView " + v.getId() + ".eleman check edildi=");
                    }
                }
            });
            // This empty listener replaces any listener left on a recycled view, so the setChecked
            // call below triggers nothing.
            radioButtonAlarmSet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {

                }
            });


            String timeLabel = getAlarmTimeLabel(alarm);
            // The checked state mirrors the stored enabled flag.
            radioButtonAlarmSet.setChecked(alarm.enabled);

            String meridiem = Alarms.getAmPmString(ActivityAlarmListZip.this, alarm.hour);

            generateAndSetBitmapRowAlarmTime(ActivityAlarmListZip.this, rowView, timeLabel, meridiem, alarm.enabled);

            // Each flag i selects the on or off icon at the same index; the loop runs over the
            // flag array, so that array must have no more than the seven icon views.
            boolean daysOfWeekList[] = alarm.daysOfWeek.getDaysOfWeekList(ActivityAlarmListZip.this, false);

            //for day of weeks
            for (int i = 0; i < daysOfWeekList.length; i++) {
                if (daysOfWeekList[i]) {

                    imageViewWeekDays[i].setImageDrawable(widgetDrawableAllWeekDaysOn[i]);

                } else {
                    imageViewWeekDays[i].setImageDrawable(widgetDrawableAllWeekDays[i]);

                }

            }

            StyleTextImageView styleTextImageViewAlarmLabel = (StyleTextImageView) rowView.findViewById(R.id.imageViewlabel);

            // The static glow colour is set again on each bind, so label views use the current
            // primary colour.
            StyleTextImageView.integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(ActivityAlarmListZip.this);

            // A null or empty label hides the label view, so rows without a label take no space
            // for it.
            if (alarm.label != null && alarm.label.length() != 0) {
                styleTextImageViewAlarmLabel.setText(alarm.label);
                styleTextImageViewAlarmLabel.setVisibility(View.VISIBLE);
            } else {
                //no label, so hide it.
                styleTextImageViewAlarmLabel.setVisibility(View.GONE);
            }

        }

        /**
         * In 12-hour mode, hours 13 to 23 lose 12 and 0 becomes 12, while 12 stays 12; minutes
         * below 10 get a leading zero. For example, 13:05 gives "1:05", 0:30 gives "12:30", and in
         * 24-hour mode 0:05 gives "0:05", with the hour never padded.
         */
        private String getAlarmTimeLabel(Alarm alarm) {
            String arti = "" + alarm.minutes;
            int hour = alarm.hour;

            // Convert the hour to the 12-hour format if 24-hour format is
            // not specified.
            if (!DateFormat.is24HourFormat(ActivityAlarmListZip.this)) {
                if (hour > 12 && hour <= 23) {
                    hour -= 12;
                } else if (hour == 0) {
                    hour = 12;
                }
            }
            if (alarm.minutes <= 9 && alarm.minutes >= 0) {
                arti = "0" + alarm.minutes;
            }

            return hour + ":" + arti;
        }


        /**
         * Generates a new time drawable on each call and shows it in the row's imageViewForZip.
         */
        private void generateAndSetBitmapRowAlarmTime(ActivityAlarmListZip activityAlarmListZip, View view, String timeValue, String timeAmPmValue, boolean isEnabled) {

            WidgetDrawable widgetDrawableRowAlarmTime = getWidgetDrawableRowAlarmTime(activityAlarmListZip, timeValue, timeAmPmValue, isEnabled);

            ImageView imageViewZipInfoLayout = (ImageView) view.findViewById(R.id.imageViewForZip);

            imageViewZipInfoLayout.setImageDrawable(widgetDrawableRowAlarmTime);

        }
    }

    public void onClick(View view) {

    }

    /**
     * Sets the add button's state drawable from its zip; a tap inserts a new alarm and opens it
     * straight away for editing.
     */
    private void manageButtonAddAlarm(final Context context) {

        Log.d(Constants.LOG_TAG, "ActivityAlarmList setBottomMenu Start");

        final StateListDrawable stateListDrawablesWithZipName = ActivityMainAlarm.getStateListDrawablesWithZipName(context, "widget_button_addalarm.zip");
        final ImageView imageViewButtonAddAlarm = (ImageView) (findViewById(R.id.imageViewButtonAddAlarm));
        imageViewButtonAddAlarm.setImageDrawable(stateListDrawablesWithZipName);
        GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_button_addalarm.zip");
        imageViewButtonAddAlarm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // addAlarm inserts a row and returns its URI; the second path segment is parsed as
                // the new id, so a non-numeric segment would make parseInt throw.
                Uri uri = Alarms.addAlarm(getContentResolver());
                final int id = Integer.parseInt(uri.getPathSegments().get(1));
                Log.d(Constants.LOG_TAG, "In AlarmClock, new alarm id = " + id);
                Intent intent = new Intent(ActivityAlarmListZip.this, ActivitySetAlarm.class);
                intent.putExtra("alarm_id", id);
                startActivity(intent);

            }
        });

        Log.d(Constants.LOG_TAG, "ActivityAlarmList setBottomMenu End");

    }

    /**
     * Below API 33 (TIRAMISU) there is no runtime notification permission, so it counts as
     * granted. On 33 and above, a denied permission opens the request screen, and a granted one
     * calls the hook, whose body is empty.
     */
    private void checkNotificationPermission() {
        boolean hasPermission = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean isGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {
                hasPermission = true;
                onNotificationPermissionGranted();
            }
        } else {
            hasPermission = true;
        }

        if (!hasPermission) {
            requestPermissionActivity();
        }
    }

    private void onNotificationPermissionGranted(){}

    /**
     * The permission, title and description lists are parallel and hold one entry each, so index 0
     * describes POST_NOTIFICATIONS.
     */
    private void requestPermissionActivity() {
        ArrayList<String> permissions = new ArrayList<>();

        permissions.add(Manifest.permission.POST_NOTIFICATIONS);

        ArrayList<String> permissionsTitles = new ArrayList<>();
        ArrayList<String> permissionDetails = new ArrayList<>();

        permissionsTitles.add(getString(R.string.permission_title_notification));
        permissionDetails.add(getString(R.string.permission_details_notification_for_alarm));

        final Intent intent = new Intent(this, ActivityPermissionRequest.class);

        intent.putExtra("extra_permissions_dialog_title", getString(R.string.permission_dialog_title_for_notification));
        intent.putStringArrayListExtra("extra_permissions", permissions);
        intent.putStringArrayListExtra("extra_permissions_titles", permissionsTitles);
        intent.putStringArrayListExtra("extra_permissions_descriptions", permissionDetails);

        // SINGLE_TOP keeps a second request screen from being started if one is already on top of
        // the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
    }

}
