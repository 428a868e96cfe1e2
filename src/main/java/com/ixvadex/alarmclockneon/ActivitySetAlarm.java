/*
 * Lets the user edit one stored alarm, picked by the "alarm_id" extra, and writes it back on the
 * way out. onCreate loads the alarm with Alarms.getAlarm and copies hour, minutes, enabled flag
 * and label into fields. It then wires each row (time, week days, ringtone, volume, snooze,
 * wake-up method, vibrate, gentle wake-up) to dialogs or listeners that edit those fields or the
 * alarm object in place. Back, the home item and the save item all end in onBackPressedFunction,
 * which calls saveAlarm and finishes; the delete item removes the row instead. Control images are
 * rendered from zipped widget styles, and the title images are built on a background AsyncTask
 * that passes each drawable to the UI thread.
 */
package com.ixvadex.alarmclockneon;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.StateSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.alarmclocklibrary.ToastMaster;
import com.ixvadex.alarmclocklibrary.WidgetLayoutOrganizer;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.ApplicationMain;
import com.ixvadex.weather.clock.library.HelperWeatherClockLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextCheckBox;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextRadioButton;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextSeekBar;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Implements the time-set callback used by the picker opened in onCreate. The spinner and generic
 * click callbacks are empty, since no view in this class registers the activity itself as a
 * listener.
 */
public class ActivitySetAlarm extends ActivityFullScreenWithZip implements
        TimePickerDialog.OnTimeSetListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Database id of the alarm, taken from the "alarm_id" extra, or -1 when the extra is absent.
     * saveAlarm and the delete item both use it to address the stored row.
     */
    private int mId;
    /**
     * Working copy of the stored alarm. Listeners write vibrate, gentle wake-up, volume, method,
     * shake, ringtone and snooze into it directly, and saveAlarm reads them back from here.
     */
    private Alarm alarm;
    /**
     * Hour, 0 to 23, and minute as chosen. They are kept outside alarm so the picker, updateTime,
     * instance state and saveAlarm share one value.
     */
    private int mHour;
    private int mMinutes;
    /**
     * Becomes true when a time is picked or the save item is used. saveAlarm stores it and shows
     * the countdown toast only when it is set.
     */
    private boolean mEnabled;
    /**
     * Both menu items are added with Menu.NONE as their id, so onOptionsItemSelected tells them
     * apart by comparing these references.
     */
    private MenuItem mDeleteAlarmItem;
    private MenuItem saveAlarmItem;
    /**
     * After onCreate this is the same object as alarm.daysOfWeek. The week-day check boxes change
     * it through set(index, checked), and saveAlarm and formatToast read it.
     */
    public Alarm.DaysOfWeek daysOfWeek;

    private static final String[] AUDIO_MIME_WHITELIST = {
            "audio/mpeg",
            "audio/mp4",
            "audio/x-m4a",
            "audio/aac",
            "audio/3gpp",
            "audio/ogg",
            "application/ogg",
            "audio/opus",
            "audio/wav",
            "audio/x-wav",
            "audio/flac"
    };
    /**
     * Glow drawables built once in onCreate and used as the source for every radio button's
     * StateListDrawable. onCreate must fill it before manageRadioGroupAlarmMethods or the snooze
     * dialog runs.
     */
    WidgetDrawable[] widgetDrawableForRadioButton;

    /**
     * Shake threshold passed to saveAlarm. The 50 is replaced by alarm.shake in onCreate, and
     * later by the shake dialog with seek bar progress plus 10.
     */
    private int mShakeIntensity = 50;
    private boolean useDeviceVolume;
    private int mDelayTime;
    private String side_button_behavior;
    private String mYedekString;
    private String mYedekString2;
    /**
     * Volume slider. Its range is the alarm stream's maximum, set in onResume, and every progress
     * change is written to alarm.volume_level.
     */
    StyleTextSeekBar styleTextSeekBarAlarmVolume;
    Helper helper = new Helper();

    /**
     * Shows the label and is its only store in this class: the label dialog sets it, and saveAlarm
     * and onSaveInstanceState read its text.
     */
    StyleTextImageView imageViewForLabel;

    @Override
    public void onCreate(Bundle icicle) {
        // Window features must be requested before any content view is set, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // The glow color is read once and passed to every styling helper below, so all rendered
        // controls share one tint.
        int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);

        // Assigned before setContentView, so this static already holds the glow color when the
        // layout's views are created.
        StyleTextImageView.integerPrimaryGlowColor = integerPrimaryGlowColor;


        super.setContentView(R.layout.setalarmactivity);
        super.onCreate(icicle);

        // Neon style replaces the root background with the library's main drawable; other styles
        // keep the layout's background.
        if (com.ixvadex.weather.clock.library.Constants.isApplicationNeonStyle()) {
            LinearLayout linearLayoutBiggestContainer = (LinearLayout) findViewById(R.id.linearLayoutBiggestContainer);
            linearLayoutBiggestContainer.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
        }

        // Built before manageRadioGroupAlarmMethods, which turns these drawables into per-button
        // state lists. The 25 is the glow size passed to the helper.
        widgetDrawableForRadioButton = StyleTextRadioButton.getStateListWidgetDrawablesForRadioButton(this, "widget_button_select_60dp.zip",
                25, integerPrimaryGlowColor);


        ActivityMainAlarm.fixBackgroundRepeat((LinearLayout) findViewById(R.id.linearLayoutBiggestContainer));

        imageViewForLabel = (StyleTextImageView) findViewById(R.id.imageViewForLabel);

        LinearLayout linearLayoutLabelContainer = (LinearLayout) findViewById(R.id.linearLayoutLabelContainer);

        // Opens the managed label dialog with id 0, which onCreateDialog maps to
        // createSetLabelDialog.
        linearLayoutLabelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDialog(0);

            }
        });

        // Wired before the alarm is loaded. The listeners read alarm only when clicked, and by
        // then onCreate has set it.
        manageRingToneButtons(integerPrimaryGlowColor);

        final Intent intent = getIntent();

        mId = intent.getIntExtra("alarm_id", -1);

        Log.d(Constants.LOG_TAG, "mId = " + mId);

        // Everything below reads this alarm, so it must be loaded before any views are filled in.
        alarm = Alarms.getAlarm(getContentResolver(), mId);

        Log.d(Constants.LOG_TAG, "alarm.volume_level = " + alarm.volume_level);


        // A negative stored volume is treated as unset and replaced by the alarm stream's maximum,
        // which the slider then shows.
        if (alarm.volume_level < 0) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            alarm.volume_level = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        }
        mEnabled = alarm.enabled;
        imageViewForLabel.setText(alarm.label);
        mHour = alarm.hour;
        mMinutes = alarm.minutes;
        // Besides showing the label, this registers the row's click listener. The stored duration
        // must be a multiple of 5 from 5 to 30 for the label lookup to land inside the array.
        manageSnoozeDuration(alarm.snoozeDuration);
        mShakeIntensity = alarm.shake;
        // Shares the alarm's day set rather than copying it, so check-box edits also land in
        // alarm.daysOfWeek.
        daysOfWeek = alarm.daysOfWeek;

        StyleTextImageView imageViewRingtoneName = (StyleTextImageView) findViewById(R.id.imageViewRingtoneName);

        // getRingToneLabel turns the stored URI into a ringtone title or a file name for display.
        imageViewRingtoneName.setText(getRingToneLabel(alarm.uriRingTone.toString()));

        // Needs mHour and mMinutes from above. It also logs daysOfWeek, which has been assigned by
        // this point.
        updateTime();

        manageRadioGroupAlarmMethods();

        // Reads daysOfWeek to seed the boxes, so it must run after that field is set.
        manageRadioGroupWeekDays(integerPrimaryGlowColor);

        // Read once here. Each picker built on a later click uses this value, even if the system
        // setting changes while the screen is open.
        final boolean is24HourFormat = android.text.format.DateFormat.is24HourFormat(this);

        LinearLayout linearLayoutSetAlarmTimeContainer = (LinearLayout) findViewById(R.id.linearLayoutSetAlarmTimeContainer);
        linearLayoutSetAlarmTimeContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A new dialog is created on each click, seeded with the current mHour and
                // mMinutes, and onTimeSet on this activity receives the result. Any failure while
                // showing it is only printed.
                try {
                    new TimePickerDialog(ActivitySetAlarm.this,
                            ActivitySetAlarm.this, mHour, mMinutes,
                            is24HourFormat).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        styleTextSeekBarAlarmVolume = (StyleTextSeekBar) findViewById(R.id.styleTextSeekBarAlarmVolume);

        styleTextSeekBarAlarmVolume.setIntegerPrimaryGlowColor(integerPrimaryGlowColor);

        // Set here against the seek bar's current maximum. onResume later sets the real maximum
        // and applies the level again.
        styleTextSeekBarAlarmVolume.setProgress(alarm.volume_level);

        styleTextSeekBarAlarmVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(Constants.LOG_TAG, "seekbar = " + seekBar.getProgress());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // This fires both for user drags and for programmatic setProgress calls, so
                // alarm.volume_level follows the slider position whichever one moved it.
                alarm.volume_level = seekBar.getProgress();
                Log.d(Constants.LOG_TAG, "alarm.volume_level = " +alarm.volume_level);
            }
        });

        // Needs alarm loaded, because it seeds vibrate and gentle wake-up from it.
        manageCheckBoxes(integerPrimaryGlowColor);

        LoadBitmapViewsAsyncTask loadBitmapViewsAsyncTask = new LoadBitmapViewsAsyncTask();
        // Runs on the shared thread pool, so the title bitmaps render off the UI thread while the
        // screen is already usable.
        loadBitmapViewsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the snooze length in its row and binds the row to the snooze dialog again. The text
     * comes from R.array.snooze_duration_entries at index duration/5 - 1. For example, 15 minutes
     * gives 15/5 - 1 = 2, the third entry. The index lands inside the six entries only for 5, 10,
     * 15, 20, 25 and 30.
     */
    private void manageSnoozeDuration(final int snoozeDuration) {

        LinearLayout linearLayoutSnoozeDurations = (LinearLayout) findViewById(R.id.linearLayoutSnoozeDurationsContainer);

        linearLayoutSnoozeDurations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogSnoozeDuration();
            }
        });


        StyleTextImageView imageViewForSnoozeDuration = (StyleTextImageView) findViewById(R.id.imageViewForSnoozeDuration);

        int index = (snoozeDuration / 5) - 1;
        String snoozeDurationText = getResources().getStringArray(R.array.snooze_duration_entries)[index];

        imageViewForSnoozeDuration.setText(snoozeDurationText);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Opens a dialog with six radio buttons for 5 to 30 minutes. Each click writes straight into
     * alarm through selectedSnoozeDuration, so a choice takes effect without a confirm button and
     * the dialog stays open until it is dismissed.
     */
    private void showDialogSnoozeDuration() {
        Dialog dialog = new Dialog(this, R.style.Theme_Dialog);

        //this is to dim the background
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // A dim amount of 1.0 blacks out the screen behind the dialog. It applies only together
        // with FLAG_DIM_BEHIND, which is added below.
        layoutParams.dimAmount = 1.0f;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The static glow colors are set before setContentView, so the styled views in the dialog
        // layout are created with them.
        int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);

        StyleTextImageView.integerPrimaryGlowColor = integerPrimaryGlowColor;
        StyleTextCheckBox.integerPrimaryGlowColor = integerPrimaryGlowColor;
        StyleTextImageButton.integerPrimaryGlowColor = integerPrimaryGlowColor;


        dialog.setContentView(R.layout.dialog_snooze_duration);

        // Each button needs its own StateListDrawable, because a drawable's current state is held
        // per instance; a shared one would show one button's state on all of them.
        StateListDrawable stateListDrawableForRadioButton1 = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawableForRadioButton);
        StateListDrawable stateListDrawableForRadioButton2 = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawableForRadioButton);
        StateListDrawable stateListDrawableForRadioButton3 = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawableForRadioButton);
        StateListDrawable stateListDrawableForRadioButton4 = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawableForRadioButton);
        StateListDrawable stateListDrawableForRadioButton5 = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawableForRadioButton);
        StateListDrawable stateListDrawableForRadioButton6 = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawableForRadioButton);

        RadioButton radioButton1 = (RadioButton) dialog.findViewById(R.id.styleTextRadioButton1);
        RadioButton radioButton2 = (RadioButton) dialog.findViewById(R.id.styleTextRadioButton2);
        RadioButton radioButton3 = (RadioButton) dialog.findViewById(R.id.styleTextRadioButton3);
        RadioButton radioButton4 = (RadioButton) dialog.findViewById(R.id.styleTextRadioButton4);
        RadioButton radioButton5 = (RadioButton) dialog.findViewById(R.id.styleTextRadioButton5);
        RadioButton radioButton6 = (RadioButton) dialog.findViewById(R.id.styleTextRadioButton6);


        radioButton1.setButtonDrawable(stateListDrawableForRadioButton1);
        radioButton2.setButtonDrawable(stateListDrawableForRadioButton2);
        radioButton3.setButtonDrawable(stateListDrawableForRadioButton3);
        radioButton4.setButtonDrawable(stateListDrawableForRadioButton4);
        radioButton5.setButtonDrawable(stateListDrawableForRadioButton5);
        radioButton6.setButtonDrawable(stateListDrawableForRadioButton6);

        // Checks the button for the current duration before any listeners exist, so opening the
        // dialog changes nothing.
        selectedSnoozeDuration(dialog, alarm.snoozeDuration);

        // Durations map to buttons in steps of five: button 1 is 5 minutes and button 6 is 30.
        radioButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSnoozeDuration(dialog, 5);
            }
        });
        radioButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSnoozeDuration(dialog, 10);
            }
        });
        radioButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSnoozeDuration(dialog, 15);
            }
        });
        radioButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSnoozeDuration(dialog, 20);
            }
        });
        radioButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSnoozeDuration(dialog, 25);
            }
        });
        radioButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSnoozeDuration(dialog, 30);
            }
        });

        // Read from the weather-clock helper rather than from ApplicationMain as above. The value
        // is used only for the duration labels.
        int integerPrimaryGlowColor2 = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(ActivitySetAlarm.this);

        // The String tag of each image view supplies its label text, which is rendered with the
        // shared small text style.
        manageRadioButtonNames(dialog, new int[]{R.id.imageViewDuration1, R.id.imageViewDuration2, R.id.imageViewDuration3,
                        R.id.imageViewDuration4, R.id.imageViewDuration5, R.id.imageViewDuration6},
                integerPrimaryGlowColor2);

        dialog.show();

    }

    /**
     * Applies a duration to alarm, refreshes the snooze row on the main screen, and sets every
     * dialog button explicitly to true or false. Exactly one button ends up checked for 5, 10, 15,
     * 20, 25 or 30, and none for any other value.
     */
    private void selectedSnoozeDuration(Dialog dialog, int snoozeDuration) {
        alarm.snoozeDuration = snoozeDuration;

        manageSnoozeDuration(snoozeDuration);

        boolean is5 = snoozeDuration == 5;
        boolean is10 = snoozeDuration == 10;
        boolean is15 = snoozeDuration == 15;
        boolean is20 = snoozeDuration == 20;
        boolean is25 = snoozeDuration == 25;
        boolean is30 = snoozeDuration == 30;

        RadioButton radioButton1 = (RadioButton) dialog.findViewById(R.id.styleTextRadioButton1);
        RadioButton radioButton2 = (RadioButton) dialog.findViewById(R.id.styleTextRadioButton2);
        RadioButton radioButton3 = (RadioButton) dialog.findViewById(R.id.styleTextRadioButton3);
        RadioButton radioButton4 = (RadioButton) dialog.findViewById(R.id.styleTextRadioButton4);
        RadioButton radioButton5 = (RadioButton) dialog.findViewById(R.id.styleTextRadioButton5);
        RadioButton radioButton6 = (RadioButton) dialog.findViewById(R.id.styleTextRadioButton6);

        radioButton1.setChecked(is5);
        radioButton2.setChecked(is10);
        radioButton3.setChecked(is15);
        radioButton4.setChecked(is20);
        radioButton5.setChecked(is25);
        radioButton6.setChecked(is30);
    }

    /**
     * Renders a text image for each view id in radioButtonTitles inside the dialog. One reference
     * style is loaded from the zip and tinted in neon style only. Each view gets a deep copy,
     * because getWidgetDrawableForTitle writes the view's text into the style it receives.
     */
    private void manageRadioButtonNames(Dialog dialog, int[] radioButtonTitles, int primaryGlowColor) {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyleReferenceMinimum = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main",
                "widget_text_160width_24h_left.zip");

        if (com.ixvadex.weather.clock.library.Constants.isApplicationNeonStyle()) {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleReferenceMinimum, primaryGlowColor);
        }

        for (int i = 0; i < radioButtonTitles.length; i++) {
            ImageView imageViewRadioButton = (ImageView) dialog.findViewById(radioButtonTitles[i]);

            WidgetDrawable widgetDrawableForSpecificView = getWidgetDrawableForTitle(this, imageViewRadioButton, widgetStyleReferenceMinimum.deepCopy(), generateBitmap);
            imageViewRadioButton.setImageDrawable(widgetDrawableForSpecificView);
        }
    }

    /**
     * Builds the label editor shown by showDialog(0). Ok copies the typed text to the label view,
     * and Cancel sets the label to an empty string. As a managed dialog it is created once per
     * activity instance and then reused, so the edit field keeps its last text between openings.
     */
    private Dialog createSetLabelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Label");
        builder.setMessage("Set Your Label Here:");
        final EditText input = new EditText(this);
        input.setId(0);
        builder.setView(input);
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        imageViewForLabel.setText(input.getText().toString());
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        imageViewForLabel.setText("");
                    }
                });
        return builder.create();
    }

    /**
     * Only id 0 is known; any other id returns null, so no dialog is created for it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return createSetLabelDialog();
        }
        return null;
    }

    /**
     * Styles the vibrate and gentle wake-up boxes from two zipped styles, seeds both from alarm,
     * and then writes every toggle back into alarm.
     */
    private void manageCheckBoxes(int primaryGlowColor) {
        CheckBox checkBoxUseDeviceVolume = (CheckBox) findViewById(R.id.checkBoxUseDeviceVolume);

        checkBoxUseDeviceVolume.setVisibility(View.GONE);

        GenerateBitmap generateBitmap = new GenerateBitmap();

        CheckBox styleTextCheckBoxVibrate = (CheckBox) findViewById(R.id.styleTextCheckBoxVibrate);

        WidgetStyle widgetStyleCheckBoxChecked = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main",
                "widget_checkbox_checked.zip");

        WidgetStyle widgetStyleCheckBoxEmpty = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main",
                "widget_checkbox_empty.zip");

        // Unlike the other style setup in this class, the glow tint is applied here in every
        // style, not only in neon.
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleCheckBoxChecked, primaryGlowColor);
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleCheckBoxEmpty, primaryGlowColor);

        // Returns the pressed, normal and disabled bitmaps at indexes 0, 1 and 2. The null text
        // means no caption is drawn, and 25 is the pressed glow size.
        BitmapDrawable[] bitmapDrawablesForCheckboxes = getBitmapDrawablesForCheckBox(this, widgetStyleCheckBoxEmpty, widgetStyleCheckBoxChecked, 25, null);

        // Each box gets its own StateListDrawable, but both share the same three BitmapDrawables
        // from the array above.
        styleTextCheckBoxVibrate.setButtonDrawable(getStateListDrawablesForCheckBox(bitmapDrawablesForCheckboxes));

        styleTextCheckBoxVibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Seeded before the change listener is attached, so the initial value is not written back
        // into alarm.
        styleTextCheckBoxVibrate.setChecked(alarm.vibrate);

        styleTextCheckBoxVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarm.vibrate = isChecked;
            }
        });

        CheckBox checkBoxGentleAlarm = (CheckBox) findViewById(R.id.styleTextCheckBoxGentleAlarm);

        checkBoxGentleAlarm.setButtonDrawable(getStateListDrawablesForCheckBox(bitmapDrawablesForCheckboxes));

        // Same order as for vibrate: the state is set first and the listener is attached second.
        checkBoxGentleAlarm.setChecked(alarm.gentleWakeUp);

        checkBoxGentleAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        checkBoxGentleAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                alarm.gentleWakeUp = isChecked;
            }
        });
    }


    /**
     * Sets up two image buttons that share one box style. One opens the system ringtone picker and
     * the other starts the audio-file flow. The style is tinted with the glow color in neon style
     * and painted white otherwise.
     */
    private void manageRingToneButtons(int primaryGlowColor) {
        GenerateBitmap generateBitmap = new GenerateBitmap();
        ImageButton imagebuttonRingTonePickerDefault = (ImageButton) findViewById(R.id.imageButtonRingTonePickerDefault);
        WidgetStyle widgetStyleForRingTone = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_button_w160_h50_box.zip");

        if (com.ixvadex.weather.clock.library.Constants.isApplicationNeonStyle()) {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleForRingTone, primaryGlowColor);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(this, widgetStyleForRingTone, Color.WHITE);
        }

        // The non-null last argument makes getStateListDrawablesForButton replace only the style's
        // last text entry with the button caption.
        imagebuttonRingTonePickerDefault.setImageDrawable(ActivitySetAlarm.getStateListDrawablesForButton(
                this, widgetStyleForRingTone, 25, getApplicationContext().getString(R.string.alert), "M"));

        // A failure to open the picker is printed and otherwise ignored, so the screen stays open.
        imagebuttonRingTonePickerDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    launchRingtonePicker();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        ImageButton imageButtonRingTonePickerFromDevice = (ImageButton) findViewById(R.id.imageButtonRingTonePickerFromDevice);

        // The same style can be passed again because getStateListDrawablesForButton rewrites its
        // text and glow before each render. The first button's drawables were built from deep
        // copies and are not affected.
        imageButtonRingTonePickerFromDevice.setImageDrawable(ActivitySetAlarm.getStateListDrawablesForButton(this, widgetStyleForRingTone,
                25, "MP3", "M"));

        imageButtonRingTonePickerFromDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchAudioFilePickerAskPermissionIfNeeded(); // pick an MP3 file
            }
        });
    }

    /**
     * Shows and edits the wake-up method, which is stored as a string code: "0" for none, "1" for
     * shake, and "2", "3" or "4" for the three math variants. The three buttons are set by hand in
     * every branch and listener so that exactly one stays checked. Unknown codes are shown as
     * none.
     */
    private void manageRadioGroupAlarmMethods() {
        StateListDrawable stateListDrawableForRadioButton1 = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawableForRadioButton);
        StateListDrawable stateListDrawableForRadioButton2 = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawableForRadioButton);
        StateListDrawable stateListDrawableForRadioButton3 = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawableForRadioButton);


        final RadioButton styleTextRadioButtonNone = (RadioButton) findViewById(R.id.styleTextRadioButtonNone);
        final RadioButton styleTextRadioButtonShake = (RadioButton) findViewById(R.id.styleTextRadioButtonShake);
        final RadioButton styleTextRadioButtonMath = (RadioButton) findViewById(R.id.styleTextRadioButtonMath);

        styleTextRadioButtonNone.setButtonDrawable(stateListDrawableForRadioButton1);
        styleTextRadioButtonShake.setButtonDrawable(stateListDrawableForRadioButton2);
        styleTextRadioButtonMath.setButtonDrawable(stateListDrawableForRadioButton3);

        int checkedId;

        // The string code is compared with equals. For example, "3" selects the Math button, just
        // as "2" and "4" do.
        if (alarm.alarm_method.equals("0")) {
            Log.e(Constants.LOG_TAG, "Alarm method None");
            checkedId = R.id.styleTextRadioButtonNone;
        } else if (alarm.alarm_method.equals("2") || alarm.alarm_method.equals("3") || alarm.alarm_method.equals("4")) {
            Log.e(Constants.LOG_TAG, "Alarm method Mathematics");

            String mathematicMethodName = getString(R.string.mathematic_method_four_process);

            if (alarm.alarm_method.equals("2")) {
                mathematicMethodName = getString(R.string.mathematic_method_four_process);
            } else if (alarm.alarm_method.equals("3")) {
                mathematicMethodName = getString(R.string.mathematic_method_above_average);
            } else if (alarm.alarm_method.equals("4")) {
                mathematicMethodName = getString(R.string.mathematic_method_engineer);
            }

            checkedId = R.id.styleTextRadioButtonMath;
        } else if (alarm.alarm_method.equals("1")) {
            Log.e(Constants.LOG_TAG, "Alarm method Shake");

            checkedId = R.id.styleTextRadioButtonShake;
        } else {
            checkedId = R.id.styleTextRadioButtonNone;
        }

        // Applies the chosen id to all three buttons before any listeners exist, so loading the
        // screen does not change the code.
        if (checkedId == R.id.styleTextRadioButtonNone) {
            styleTextRadioButtonNone.setChecked(true);
            styleTextRadioButtonShake.setChecked(false);
            styleTextRadioButtonMath.setChecked(false);
        } else if (checkedId == R.id.styleTextRadioButtonShake) {
            styleTextRadioButtonNone.setChecked(false);
            styleTextRadioButtonShake.setChecked(true);
            styleTextRadioButtonMath.setChecked(false);
        } else if (checkedId == R.id.styleTextRadioButtonMath) {
            styleTextRadioButtonNone.setChecked(false);
            styleTextRadioButtonShake.setChecked(false);
            styleTextRadioButtonMath.setChecked(true);
        }

        styleTextRadioButtonNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                styleTextRadioButtonNone.setChecked(true);
                styleTextRadioButtonShake.setChecked(false);
                styleTextRadioButtonMath.setChecked(false);

                Log.e(Constants.LOG_TAG, "radio group -> Alarm method None");

                alarm.alarm_method = "0";
            }
        });

        // Choosing Shake stores "1" and opens the intensity dialog at once.
        styleTextRadioButtonShake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                styleTextRadioButtonNone.setChecked(false);
                styleTextRadioButtonShake.setChecked(true);
                styleTextRadioButtonMath.setChecked(false);

                Log.e(Constants.LOG_TAG, "radio group -> Alarm method Shake");

                alarm.alarm_method = "1";

                showSeekBarDialog(alarm);
            }
        });

        // Math first stores "2", the four-operation variant; the follow-up dialog may replace it
        // with "3" or "4".
        styleTextRadioButtonMath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                styleTextRadioButtonNone.setChecked(false);
                styleTextRadioButtonShake.setChecked(false);
                styleTextRadioButtonMath.setChecked(true);

                Log.e(Constants.LOG_TAG, "radio group -> Alarm method Math");

                alarm.alarm_method = "2";

                showWhichMathematicMethod();
            }
        });
    }

    /**
     * Turns the seven day check boxes into text-only toggles labelled with short day names and
     * binds them to daysOfWeek. Box i is tagged i and maps to getBooleanArray()[i] and to
     * daysOfWeek.set(i, ...). Its label comes from getDayStringShort(i + 1), so the day order of
     * the two must match.
     */
    private void manageRadioGroupWeekDays(int primaryGlowColor) {
        int[] weekDayCheckBoxes = new int[]{R.id.radioButtonWeekDay1, R.id.radioButtonWeekDay2, R.id.radioButtonWeekDay3,
                R.id.radioButtonWeekDay4, R.id.radioButtonWeekDay5, R.id.radioButtonWeekDay6, R.id.radioButtonWeekDay7};

        CheckBox[] checkBoxes = new CheckBox[7];
        checkBoxes[0] = ((CheckBox) findViewById(weekDayCheckBoxes[0]));
        checkBoxes[1] = ((CheckBox) findViewById(weekDayCheckBoxes[1]));
        checkBoxes[2] = ((CheckBox) findViewById(weekDayCheckBoxes[2]));
        checkBoxes[3] = ((CheckBox) findViewById(weekDayCheckBoxes[3]));
        checkBoxes[4] = ((CheckBox) findViewById(weekDayCheckBoxes[4]));
        checkBoxes[5] = ((CheckBox) findViewById(weekDayCheckBoxes[5]));
        checkBoxes[6] = ((CheckBox) findViewById(weekDayCheckBoxes[6]));

        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyleCheckBox = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main",
                "widget_text_radio_button.zip");

        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleCheckBox, primaryGlowColor);
        StateListDrawable checkBoxBackground;

        // Indexes 0 to 6 in this array line up with the view tags set in the loop.
        boolean[] daysOfWeekBoolenArray = daysOfWeek.getBooleanArray();

        for (int i = 0; i < checkBoxes.length; i++) {
            // The same style object is rewritten for each day. getStateListDrawablesForRadioButton
            // sets the text and glow before each render, and each earlier day keeps the deep
            // copies taken for it.
            checkBoxBackground = getStateListDrawablesForRadioButton(this, widgetStyleCheckBox, WidgetLayoutOrganizer.getDayStringShort(i + 1), 25);

            boolean isChecked = daysOfWeekBoolenArray[i];

            // The state is set before the listener below is attached, so the initial values are
            // not written back.
            checkBoxes[i].setChecked(isChecked);

            checkBoxes[i].setBackground(checkBoxBackground);
            checkBoxes[i].setTag(i);

            // The rendered images live in the background, so the default box and caption are
            // removed to leave only the day label.
            checkBoxes[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            checkBoxes[i].setText("");
            checkBoxes[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tag holds the day index 0 to 6, boxed as an Integer by setTag(i).
                    int tag = (int) buttonView.getTag();

                    daysOfWeek.set(tag, isChecked);
                    // Setting the state the box already has does not fire the listener again, so
                    // this call does not recurse.
                    buttonView.setChecked(isChecked);
                }
            });
        }
    }

    /**
     * Renders three looks from one style and maps them to states: pressed first, then checked or
     * window not focused, then any other state. In neon style the glow size goes 17, then
     * glowSizePressed, then 5; otherwise the font color goes white, blue, black. The passed style
     * is changed step by step and ends in the last look, so each WidgetDrawable gets a deep copy
     * taken at its step.
     */
    public static StateListDrawable getStateListDrawablesForRadioButton(Context context, WidgetStyle widgetStyle, String buttonText, int glowSizePressed) {
        GenerateBitmap generateBitmap = new GenerateBitmap();

        if (buttonText != null) {
            HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, buttonText, "S");
        }

        if (com.ixvadex.weather.clock.library.Constants.isApplicationNeonStyle()) {
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 17);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, Color.WHITE);
        }

        WidgetDrawable widgetDrawableNormal = new WidgetDrawable(context, generateBitmap, widgetStyle.deepCopy());

        if (com.ixvadex.weather.clock.library.Constants.isApplicationNeonStyle()) {
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, glowSizePressed);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, Color.BLUE);
        }

        WidgetDrawable widgetDrawablePressed = new WidgetDrawable(context, generateBitmap, widgetStyle.deepCopy());


        if (com.ixvadex.weather.clock.library.Constants.isApplicationNeonStyle()) {
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 5);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, Color.BLACK);
        }

        WidgetDrawable widgetDrawableDisabled = new WidgetDrawable(context, generateBitmap, widgetStyle.deepCopy());

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so pressed wins over checked. An
        // unchecked, unpressed view in a focused window falls through to the wildcard and shows
        // the third look.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, widgetDrawablePressed);

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, widgetDrawableNormal);
        stateListDrawable.addState(new int[]{-android.R.attr.state_window_focused}, widgetDrawableNormal);
        stateListDrawable.addState(StateSet.WILD_CARD, widgetDrawableDisabled);


        return stateListDrawable;
    }

    /**
     * Saves the values kept outside alarm, plus the ringtone. The label is taken from its view's
     * text.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("save_instance_mHour", mHour);
        outState.putInt("save_instance_mMinutes", mMinutes);
        outState.putString("save_instance_label", imageViewForLabel.getText().toString());
        outState.putString("save_instance_ringtone", alarm.uriRingTone.toString());
        outState.putBoolean("save_instance_enabled", mEnabled);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate has loaded the stored alarm, so these saved values override it. The time
     * and ringtone rows are then redrawn from them.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        mHour = savedState.getInt("save_instance_mHour");
        mMinutes = savedState.getInt("save_instance_mMinutes");
        imageViewForLabel.setText(savedState.getString("save_instance_label"));
        alarm.uriRingTone = Uri.parse(savedState.getString("save_instance_ringtone"));
        mEnabled = savedState.getBoolean("save_instance_enabled");
        updateTime();
        updateRingToneMessage();
        super.onRestoreInstanceState(savedState);
    }

    private void updateRingToneMessage() {
        StyleTextImageView imageViewRingtoneName = (StyleTextImageView) findViewById(R.id.imageViewRingtoneName);
        imageViewRingtoneName.setText(getRingToneLabel(alarm.uriRingTone.toString()));
    }

    /**
     * On each resume the slider range is set to the alarm stream's maximum first, and then the
     * level is applied again, so the level is placed within the correct range. For example, with a
     * maximum of 7, a level of 5 sits at five sevenths of the bar.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int volumeAlarmStreamMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        styleTextSeekBarAlarmVolume.setMax(volumeAlarmStreamMax);

        styleTextSeekBarAlarmVolume.setProgress(alarm.volume_level);
    }

    /**
     * Back presses that reach here also save before closing.
     */
    @Override
    public void onBackPressed() {
        Log.d(Constants.LOG_TAG, "BUTTON PRESSED");
        onBackPressedFunction();
    }

    /**
     * Handles the first back key-down itself and consumes it, saving before finishing. Repeated
     * key-downs and all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressedFunction();

            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Back, the home item and the save item end here: the alarm is saved with the current fields,
     * and then the activity finishes.
     */
    public void onBackPressedFunction() {
        Log.d(Constants.LOG_TAG, "on Back Pressed Function ::   ");

        saveAlarm();
        finish();
    }

    /**
     * Receives the picker result in 24-hour form, with an hour from 0 to 23, and redraws the time
     * row.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        Log.d(Constants.LOG_TAG, "onTimeSet");

        mHour = hour;
        mMinutes = minute;
        updateTime();
        // Picking a time enables the alarm.
        mEnabled = true;
    }

    /**
     * Writes the time into the "time" and "ampm" tagged parts of the summary view. In 12-hour
     * mode, hours 13 to 23 drop by 12 with "pm", 12 stays 12 with "pm", 0 shows as 12 with "am",
     * and 1 to 11 keep "am". For example, 15:05 shows "3:05" and "pm". In 24-hour mode the hour is
     * shown unchanged with an empty suffix.
     */
    private void updateTime() {
        Log.d(Constants.LOG_TAG, "Updating time for " + mId + " mHour:" + mHour
                + " mMinutes:" + mMinutes + " daysOfWeek:" + daysOfWeek);

        int displayHour = mHour;

        // Deciding AM or PM.
        String suffix = "am";
        if (DateFormat.is24HourFormat(ActivitySetAlarm.this)) {
            suffix = "";
        } else if (mHour > 12 && mHour <= 23) {
            displayHour -= 12;
            suffix = "pm";
        } else if (mHour == 12) {
            suffix = "pm";
        } else if (mHour == 0) {
            displayHour = 12;
        }

        StyleTextImageView imageViewForAlarmTimeSummary = (StyleTextImageView) findViewById(R.id.imageViewForAlarmTimeSummary);

        // Compute the time string.
        String timeString = displayHour + ":" + (mMinutes < 10 && mMinutes >= 0 ? "0" + mMinutes : mMinutes + "");
        imageViewForAlarmTimeSummary.setTextByTag(timeString, "time");
        imageViewForAlarmTimeSummary.setTextByTag(suffix, "ampm");
    }

    private void updateShakePref() {
        Log.d(Constants.LOG_TAG, "set instance shake count :: " + mShakeIntensity);
    }

    /**
     * Stores every edited value through Alarms.setAlarm. Time and enabled flag come from the
     * fields, days from the shared set, the label from its view, and the rest from alarm and the
     * shake field. A countdown toast follows only for an enabled alarm.
     */
    private void saveAlarm() {
        Alarms.setAlarm(this, mId, mEnabled, mHour, mMinutes, daysOfWeek,
                alarm.vibrate, imageViewForLabel.getText(), alarm.uriRingTone.toString(),
                mShakeIntensity, alarm.alarm_method, alarm.volume_level, useDeviceVolume, mDelayTime, side_button_behavior, mYedekString, mYedekString2, alarm.gentleWakeUp, alarm.snoozeDuration);

        Log.d(Constants.LOG_TAG, "after set alarm: Time: " + mHour + ":" + mMinutes + ", Label: "
                + imageViewForLabel.getText() + ", WeekDays: " + daysOfWeek + ", Vibrate: " + alarm.vibrate);

        if (mEnabled) {
            Log.d(Constants.LOG_TAG, "enabled");
            popAlarmSetToast(this, mHour, mMinutes, daysOfWeek);
        }
    }

    /**
     * Display a toast that tells the user how long until the alarm
     * goes off.
     */
    static void popAlarmSetToast(Context context, int hour, int minute,
                                 Alarm.DaysOfWeek daysOfWeek) {
        String toastText = formatToast(context, hour, minute, daysOfWeek);
        Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
        ToastMaster.setToast(toast);
        toast.show();
    }

    /**
     * Builds the text telling how many days, hours and minutes are left
     * until the alarm goes off.
     *
     * @return The string to use in the toast to display the amount of
     * time until the next alarm.
     */
    static String formatToast(Context context, int hour, int minute,
                              Alarm.DaysOfWeek daysOfWeek) {
        // Splits the time left until the next trigger into whole days, hours and minutes, each
        // truncated. For example, a delta of 26 hours is 93,600,000 ms: hours = 26, minutes = 1560
        // % 60 = 0, days = 1, and hours becomes 26 % 24 = 2.
        long alarmTime = Alarms.calculateAlarm(hour, minute, daysOfWeek)
                .getTimeInMillis();
        long delta = alarmTime - System.currentTimeMillis();
        long hours = delta / (1000 * 60 * 60);
        long minutes = delta / (1000 * 60) % 60;
        long days = hours / 24;
        hours = hours % 24;

        // Each part is empty when its count is zero, a singular string when it is one, and
        // otherwise the plural string with the count filled in.
        String daySeq = (days == 0) ? "" : (days == 1) ? context
                .getString(R.string.day) : context.getString(R.string.days,
                Long.toString(days));

        String minSeq = (minutes == 0) ? "" : (minutes == 1) ? context
                .getString(R.string.minute) : context.getString(
                R.string.minutes, Long.toString(minutes));

        String hourSeq = (hours == 0) ? "" : (hours == 1) ? context
                .getString(R.string.hour) : context.getString(R.string.hours,
                Long.toString(hours));

        boolean dispDays = days > 0;
        boolean dispHour = hours > 0;
        boolean dispMinute = minutes > 0;

        // A bit mask picks the format: days add 1, hours add 2 and minutes add 4. For 1 day, 2
        // hours and 0 minutes the index is 1 | 2 = 3. R.array.alarm_set therefore needs at least
        // eight entries, and index 0 covers a delta under one minute.
        int index = (dispDays ? 1 : 0) | (dispHour ? 2 : 0)
                | (dispMinute ? 4 : 0);

        String[] formats = context.getResources().getStringArray(
                R.array.alarm_set);
        return String.format(formats[index], daySeq, hourSeq, minSeq);
    }

    /**
     * Adds delete and save as action items. Both use Menu.NONE as their id, which is why the
     * fields keep the item references.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        mDeleteAlarmItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE,
                R.string.delete_alarm);
        mDeleteAlarmItem.setIcon(android.R.drawable.ic_menu_delete);
        mDeleteAlarmItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        saveAlarmItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE,
                R.string.save_alarm);
        saveAlarmItem.setIcon(android.R.drawable.ic_menu_save);
        saveAlarmItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    /**
     * Delete removes the stored alarm and closes without saving. Save forces the alarm enabled
     * before saving, while the home button saves with whatever enabled state the screen has. Other
     * items return false so they get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == mDeleteAlarmItem) {
            Alarms.deleteAlarm(ActivitySetAlarm.this, mId);
            finish();
            return true;
        } else if (item == saveAlarmItem) {
            mEnabled = true;
            onBackPressedFunction();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressedFunction();
            return true;
        }
        return false;
    }

    /**
     * Asks for the shake intensity with a slider whose value is shown as progress plus 10. The
     * slider starts at half its maximum, and mShakeIntensity is set to that value at once. For
     * example, a maximum of 90 gives progress 45 and intensity 55.
     */
    public void showSeekBarDialog(final Alarm alarm) {
        final View view = LayoutInflater.from(this).inflate(R.layout.list_preference_seekbar, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view);
        final SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekBarForListPreference);
        final TextView textViewSeekBarSummary = (TextView) view.findViewById(R.id.textViewSeekBarSummary);
        seekbar.setProgress(seekbar.getMax() / 2);
        mShakeIntensity = seekbar.getProgress() + 10;
        textViewSeekBarSummary.setText(seekbar.getProgress() + 10 + "");
        updateShakePref();
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mShakeIntensity = seekbar.getProgress() + 10;
                updateShakePref();
            }
        });

        // Cancel does nothing extra, so values already written while dragging stay in place.
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                builder.setMessage(seekbar.getProgress() + 10 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                builder.setMessage(seekbar.getProgress() + 10 + "");
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                builder.setMessage(seekbar.getProgress() + 10 + "");
                textViewSeekBarSummary.setText(seekbar.getProgress() + 10 + "");
                mShakeIntensity = seekbar.getProgress() + 10;
                // alarm.shake is changed only here. saveAlarm sends mShakeIntensity, which tracks
                // the same value.
                alarm.shake = (seekbar.getProgress() + 10);
                updateShakePref();
                Log.d(Constants.LOG_TAG, "set instance shake count :: " + mShakeIntensity);
            }
        };


        final AlertDialog dialog = builder.create();

        dialog.show();

        // The change listener is attached after show(), so the initial setProgress above does not
        // reach it. Moving the slider updates both mShakeIntensity and alarm.shake, and Ok stores
        // the final position in mShakeIntensity again.
        seekbar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Lets the user pick one of three math variants. The choice is applied as soon as a radio
     * button changes, by its position in the group: 0 sets "2", 1 sets "3" and 2 sets "4". Ok and
     * Cancel do nothing further, so the last touched option stays in effect, or "2" if none was
     * touched.
     */
    private void showWhichMathematicMethod() {
        final View view = LayoutInflater.from(this).inflate(R.layout.list_preference_select_mathematic_method, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view);
        Log.d(Constants.LOG_TAG, "Mathematic dialog");
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroupWhichMathematicMethod);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The position, not the view id, decides the code, so reordering the buttons in
                // the layout changes which code each one stores.
                int radioButtonID = radioGroup.getCheckedRadioButtonId();
                View radioButton = radioGroup.findViewById(radioButtonID);
                int idx = radioGroup.indexOfChild(radioButton);

                Log.d(Constants.LOG_TAG, "Method " + idx);

                if (idx == 0) {
                    alarm.alarm_method = "2";
                    Log.d(Constants.LOG_TAG, "Method int = 2");
                } else if (idx == 1) {
                    alarm.alarm_method = "3";
                    Log.d(Constants.LOG_TAG, "Method int = 3");
                } else if (idx == 2) {
                    alarm.alarm_method = "4";
                    Log.d(Constants.LOG_TAG, "Method int = 4");
                }
            }
        });
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });


        final AlertDialog dialog = builder.create();

        dialog.show();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Handles results from three pickers, and only on RESULT_OK. Code 21 comes from the system
     * ringtone picker, 4101 from the content chooser or MediaStore pick, and 1 from the
     * file-picker library. Each stores the chosen sound in alarm.uriRingTone and refreshes the
     * ringtone label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Log.d(Constants.LOG_TAG, "requestCode " + requestCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == 21) {
                // A new ring tone for the alarm may have been selected.
                final Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                // When no URI was picked, the default alarm sound is used instead of null.
                Uri resolvedUri = uri != null ? uri : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                Log.d(Constants.LOG_TAG, "resolvedUri = " + resolvedUri.toString());
                alarm.uriRingTone = resolvedUri;
                StyleTextImageView imageViewRingtoneName = (StyleTextImageView) findViewById(R.id.imageViewRingtoneName);
                imageViewRingtoneName.setText(getRingToneLabel(resolvedUri.toString()));
            }
            // Only a non-null intent carrying a non-null data URI changes the ringtone; otherwise
            // the previous sound stays.
            if (requestCode == 4101 && resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    alarm.uriRingTone = uri;
                    StyleTextImageView imageViewRingtoneName = (StyleTextImageView) findViewById(R.id.imageViewRingtoneName);
                    imageViewRingtoneName.setText(getRingToneLabel(alarm.uriRingTone.toString()));
                }
            }
            // The library returns a list of MediaFile under "MEDIA_FILES". Only the first entry is
            // used, and its path becomes a file URI.
            if (requestCode == 1 && data != null) {
                ArrayList<MediaFile> selectedFiles = data.getParcelableArrayListExtra("MEDIA_FILES");

                MediaFile selectedMp3File = null;

                if (selectedFiles != null && selectedFiles.size() > 0) {
                    selectedMp3File = selectedFiles.get(0);
                }
                if (selectedMp3File != null) {
                    alarm.uriRingTone = Uri.fromFile(new File(selectedMp3File.getPath()));
                    StyleTextImageView imageViewRingtoneName = (StyleTextImageView) findViewById(R.id.imageViewRingtoneName);
                    imageViewRingtoneName.setText(getRingToneLabel(alarm.uriRingTone.toString()));
                }
            }


        }
    }

    /**
     * Returns a display name for a ringtone URI string. It starts from the silent-alarm summary
     * and replaces it with the Ringtone title when RingtoneManager resolves one. It falls back to
     * the decoded last path segment when that title is empty. Any exception, such as a malformed
     * percent escape while decoding, leaves the label as it stood at that point.
     */
    public String getRingToneLabel(String ringTone) {
        String label = getString(R.string.silent_alarm_summary);

        Uri ringToneUri;
        try {
            ringToneUri = Uri.parse(ringTone);

            if (ringToneUri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(this, ringToneUri);

                if (ringtone != null) {
                    label = ringtone.getTitle(this);
                    if (label == null || label.length() == 0) {
                        // For example, "a/b/Song%20One.mp3" decodes to "a/b/Song One.mp3" and
                        // yields "Song One.mp3".
                        label = getLastPathSegment(encodeString(ringTone));
                    }
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return label;
    }

    /**
     * Returns the text after the last slash, the whole string when there is no slash, and an empty
     * string when the input ends with a slash.
     */
    public String getLastPathSegment(String ringTone) {
        int index = ringTone.lastIndexOf("/");
        if (index == -1) {
            return ringTone;
        } else {
            return ringTone.substring(index + 1);
        }
    }

    /**
     * URL-decodes the text as UTF-8, turning %20 and + into spaces. URLDecoder throws
     * IllegalArgumentException on malformed escapes, and that exception is not caught here.
     */
    public String encodeString(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // should never happen
            return "";
        }
    }

    /**
     * Opens the system ringtone picker with the current sound preselected, listing ringtone,
     * notification and alarm sounds together. The result comes back under request code 21.
     */
    protected void launchRingtonePicker() {
        final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, alarm.uriRingTone);

        // Disable the default and none options
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE | RingtoneManager.TYPE_NOTIFICATION | RingtoneManager.TYPE_ALARM);
        startActivityForResult(intent, 21);
    }

    /**
     * Opens the system audio chooser straight away when the read permission is already held.
     * Otherwise the permission request goes out, and onRequestPermissionsResult continues through
     * launchAudioFilePicker.
     */
    protected void launchAudioFilePickerAskPermissionIfNeeded() {
        if (ensureAudioPermissionIfNeeded()) {
            openAudioChooser();
        }
    }

    /**
     * Checks the audio-read permission for the running API level: READ_MEDIA_AUDIO from API 33
     * (TIRAMISU) and READ_EXTERNAL_STORAGE before that. Returns true only when the permission is
     * already granted. When it is not, the method starts the request and returns false, leaving
     * the next step to onRequestPermissionsResult.
     */
    private boolean ensureAudioPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_MEDIA_AUDIO}, com.ixvadex.alarmclocklibrary.Constants.PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE);
                return false;
            }
        } else {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, com.ixvadex.alarmclocklibrary.Constants.PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Continues only for the shared read-storage request code, and only when the first result is a
     * grant. A denial, or an empty result array as from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == com.ixvadex.alarmclocklibrary.Constants.PERMISSION_REQUEST_CODE_READ_EXTERNAL_STORAGE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            launchAudioFilePicker();

        }
    }

    /**
     * Tries the document chooser for openable, local audio first, then the MediaStore audio pick
     * action, and otherwise gives up with a toast. Both pickers report under request code 4101,
     * which onActivityResult handles.
     */
    private void openAudioChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, AUDIO_MIME_WHITELIST);
        // EXTRA_LOCAL_ONLY asks providers to offer only content already on the device.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        PackageManager pm = getPackageManager();

        // Try SAF first
        if (intent.resolveActivity(pm) != null) {
            startActivityForResult(Intent.createChooser(intent, "MP3 seç"), 4101);
            return;
        }

        // Fallback for devices that don't provide a SAF picker
        Intent alt = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        if (alt.resolveActivity(pm) != null) {
            startActivityForResult(alt, 4101);
            return;
        }

        // Last resort
        android.widget.Toast.makeText(this, "Bu cihazda uygun dosya seçici yok.", android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * Starts the library's file picker for audio only, with single-click selection of one file and
     * nothing preselected. Its result comes back under request code 1.
     */
    protected void launchAudioFilePicker() {
        ArrayList<MediaFile> selectedFiles = new ArrayList<>();

        Intent intent = new Intent(ActivitySetAlarm.this, FilePickerActivity.class);
        intent.putExtra("CONFIGS",
                (new Configurations.Builder())
                        .setCheckPermission(true)
                        .setSelectedMediaFiles(selectedFiles)
                        .setShowImages(false)
                        .setShowVideos(false)
                        .setShowAudios(true)
                        .enableImageCapture(false)
                        .enableVideoCapture(false)
                        .setMaxSelection(1)
                        .setSingleClickSelection(true)
                        .build());

        startActivityForResult(intent, 1);
    }

    /**
     * Renders a title from the ImageView's tag, which must be a String. The passed style is
     * changed, so callers hand in a fresh deep copy for each view.
     */
    public static WidgetDrawable getWidgetDrawableForTitle(Activity context, ImageView imageViewForTitle, WidgetStyle widgetStyle, GenerateBitmap generateBitmap) {
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) imageViewForTitle.getTag());

        return new WidgetDrawable(context, generateBitmap, widgetStyle);
    }

    /**
     * Builds a two-state button image: a pressed look and a look for every other state. Returns
     * null for a null style. When setLastIndex is non-null, only the style's last text entry is
     * replaced by textButton. In neon style the normal glow is glowSizePressed - 16 (for example,
     * 25 gives 9) and the pressed glow is glowSizePressed; otherwise the normal text is white and
     * the pressed text black.
     */
    public static StateListDrawable getStateListDrawablesForButton(Context context, WidgetStyle widgetStyle, int glowSizePressed, String textButton, String setLastIndex) {
        GenerateBitmap generateBitmap = new GenerateBitmap();

        if (widgetStyle == null) {
            return null;
        } else {
            if (textButton != null) {
                if (setLastIndex != null) {
                    HelperWidgetStyle.changeWidgetStyleFontTextOfLastIndex(widgetStyle, textButton);
                } else {
                    HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, textButton);
                }
            }

            if (com.ixvadex.weather.clock.library.Constants.isApplicationNeonStyle()) {
                HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, glowSizePressed - 16);
            } else {
                HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, Color.WHITE);
            }

            WidgetDrawable widgetDrawableButtonNormal = new WidgetDrawable(context, generateBitmap, widgetStyle.deepCopy());

            if (com.ixvadex.weather.clock.library.Constants.isApplicationNeonStyle()) {
                HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, glowSizePressed);
            } else {
                HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, Color.BLACK);
            }

            WidgetDrawable widgetDrawableButtonPressed = new WidgetDrawable(context, generateBitmap, widgetStyle.deepCopy());

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, widgetDrawableButtonPressed);
            stateListDrawable.addState(StateSet.WILD_CARD, widgetDrawableButtonNormal);

            return stateListDrawable;
        }
    }

    /**
     * Renders three check-box bitmaps and returns them as pressed, normal and disabled. The normal
     * bitmap comes from the checked style. The pressed and disabled bitmaps come from the empty
     * style, with glow glowSizePressed and then 5 in neon style, or blue and then black otherwise.
     * The non-neon white step is applied to the empty style, so the checked bitmap uses its
     * style's own colors.
     */
    public static BitmapDrawable[] getBitmapDrawablesForCheckBox(Context context, WidgetStyle widgetStyleCheckBox, WidgetStyle widgetStyleCheckBoxChecked,
                                                                 int glowSizePressed, String textCheckBox) {
        GenerateBitmap generateBitmap = new GenerateBitmap();

        if (textCheckBox != null) {
            HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleCheckBox, textCheckBox, "S");
        }

        if (com.ixvadex.weather.clock.library.Constants.isApplicationNeonStyle()) {
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleCheckBoxChecked, 17);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyleCheckBox, Color.WHITE);
        }

        Bitmap checkBoxButtonNormalBitmap = generateBitmap.getBitmapByWidgetStyle(context, widgetStyleCheckBoxChecked);

        if (com.ixvadex.weather.clock.library.Constants.isApplicationNeonStyle()) {
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleCheckBox, glowSizePressed);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyleCheckBox, Color.BLUE);
        }

        Bitmap checkBoxButtonPressedBitmap = generateBitmap.getBitmapByWidgetStyle(context, widgetStyleCheckBox);


        if (com.ixvadex.weather.clock.library.Constants.isApplicationNeonStyle()) {
            HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleCheckBox, 5);
        } else {
            HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyleCheckBox, Color.BLACK);
        }

        Bitmap checkBoxButtonDisabledBitmap = generateBitmap.getBitmapByWidgetStyle(context, widgetStyleCheckBox);

        // The index order matters: getStateListDrawablesForCheckBox reads index 1 as checked, 0 as
        // pressed and 2 as the fallback.
        BitmapDrawable[] bitmapDrawables = new BitmapDrawable[3];

        bitmapDrawables[0] = new BitmapDrawable(context.getResources(), checkBoxButtonPressedBitmap);
        bitmapDrawables[1] = new BitmapDrawable(context.getResources(), checkBoxButtonNormalBitmap);
        bitmapDrawables[2] = new BitmapDrawable(context.getResources(), checkBoxButtonDisabledBitmap);

        return bitmapDrawables;
    }

    /**
     * Maps states to the array from getBitmapDrawablesForCheckBox. Checked and not pressed shows
     * index 1, and pressed and unchecked shows index 0. Anything else, including unchecked at rest
     * and pressed while checked, shows index 2.
     */
    public static StateListDrawable getStateListDrawablesForCheckBox(BitmapDrawable[] bitmapDrawables) {

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked}, bitmapDrawables[1]);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_checked}, bitmapDrawables[0]);
        stateListDrawable.addState(StateSet.WILD_CARD, bitmapDrawables[2]);

        return stateListDrawable;
    }

    /**
     * Carries a view and its finished drawable from the background task to onProgressUpdate on the
     * UI thread. The task uses only the two-argument constructor, so imageButton, radioButton and
     * stateListDrawableForButton stay null in the objects it creates.
     */
    public static class ViewWidgetDrawablePojo {
        ImageView imageview;
        WidgetDrawable widgetDrawableForView;
        ImageButton imageButton;
        RadioButton radioButton;
        StateListDrawable stateListDrawableForButton;

        public RadioButton getRadioButton() {
            return radioButton;
        }

        public ViewWidgetDrawablePojo(ImageView imageview, WidgetDrawable widgetDrawableForView) {
            this.imageview = imageview;
            this.widgetDrawableForView = widgetDrawableForView;
        }

        public ImageView getImageview() {
            return imageview;
        }

        public WidgetDrawable getWidgetDrawableForView() {
            return widgetDrawableForView;
        }


        public ImageButton getImageButton() {
            return imageButton;
        }

        public StateListDrawable getStateListDrawableForButton() {
            return stateListDrawableForButton;
        }
    }

    /**
     * Renders the static title and option-label images off the UI thread. doInBackground builds
     * each drawable and publishes it at once, so the titles appear one by one as onProgressUpdate
     * attaches them on the UI thread. No result list is returned, so onPostExecute receives null.
     */
    private class LoadBitmapViewsAsyncTask extends AsyncTask<String, ViewWidgetDrawablePojo, ArrayList<ViewWidgetDrawablePojo>> {

        @Override
        protected void onPreExecute() {
            Log.d(com.ixvadex.weather.clock.library.Constants.LOG_TAG, "LoadBitmapViewsAsyncTask onPreExecute");
        }

        @Override
        protected ArrayList<ViewWidgetDrawablePojo> doInBackground(String... param) {
            Log.d(com.ixvadex.weather.clock.library.Constants.LOG_TAG, "LoadBitmapViewsAsyncTask doInBackground");

            // Uses the same glow color helper as the snooze dialog labels.
            int primaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(ActivitySetAlarm.this);

            // Seven section titles; the text of each comes from its image view's tag.
            int[] titleViews = new int[]{R.id.imageViewAlarTime, R.id.imageViewSelectWeekDaysTitle,
                    R.id.imageViewRingtoneTitle, R.id.imageViewAlarmVolumeTitle, R.id.imageViewLabelTitle,
                    R.id.textViewAlarmMethodsTitle, R.id.imageViewLabelSnoozeDuration};

            manageTitlesInAsyncTask(titleViews, primaryGlowColor);


            manageRadioButtonTitles(primaryGlowColor);

            return null;
        }


        @Override
        protected void onProgressUpdate(ViewWidgetDrawablePojo... values) {
            Log.d(com.ixvadex.weather.clock.library.Constants.LOG_TAG, "LoadBitmapViewsAsyncTask onProgressUpdate");

            ViewWidgetDrawablePojo viewWidgetDrawablePojo = values[0];

            // Checks the image view, then the image button, then the radio button. The objects
            // published by this task fill only the image view and its drawable, so they take the
            // first branch whenever the view exists.
            if (viewWidgetDrawablePojo.getImageview() != null) {
                ImageView imageView = viewWidgetDrawablePojo.getImageview();
                imageView.setImageDrawable(viewWidgetDrawablePojo.getWidgetDrawableForView());


            } else if (viewWidgetDrawablePojo.getImageButton() != null) {
                ImageButton imageButton = viewWidgetDrawablePojo.getImageButton();

                imageButton.setImageDrawable(viewWidgetDrawablePojo.getStateListDrawableForButton());
            } else if (viewWidgetDrawablePojo.getRadioButton() != null) {

                viewWidgetDrawablePojo.getRadioButton().setBackground(viewWidgetDrawablePojo.getStateListDrawableForButton());
            }
        }

        /**
         * Renders one drawable per title view from a single tinted style. Each view gets its own
         * deep copy, because getWidgetDrawableForTitle writes the view's text into the style.
         */
        private void manageTitlesInAsyncTask(int[] titleTextViews, int primaryGlowColor) {
            GenerateBitmap generateBitmap = new GenerateBitmap();

            WidgetStyle widgetStyleReferenceMediumBig = GenerateBitmap.getWidgetStyleFromZipByZipName(ActivitySetAlarm.this, "main", "widget_text_settings_titles.zip");

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleReferenceMediumBig, primaryGlowColor);

            for (int i = 0; i < titleTextViews.length; i++) {
                // findViewById only looks views up on the worker thread. The actual changes to the
                // views wait for onProgressUpdate.
                ImageView imageViewForView = (ImageView) findViewById(titleTextViews[i]);
                WidgetDrawable widgetDrawableForSpecificView = getWidgetDrawableForTitle(ActivitySetAlarm.this,
                        imageViewForView, widgetStyleReferenceMediumBig.deepCopy(), generateBitmap);

                ViewWidgetDrawablePojo viewWidgetDrawablePojo = new ViewWidgetDrawablePojo(imageViewForView, widgetDrawableForSpecificView);

                // publishProgress hands the object to onProgressUpdate on the UI thread, where the
                // view is actually changed.
                publishProgress(viewWidgetDrawablePojo);
            }
        }

        /**
         * Renders the five option captions beside vibrate, gentle wake-up and the three method
         * buttons. It uses the smaller text style that the snooze dialog labels also use.
         */
        private void manageRadioButtonTitles(int primaryGlowColor) {
            GenerateBitmap generateBitmap = new GenerateBitmap();

            int[] radioButtonTitles = new int[]{R.id.imageViewCheckBoxTextVibrate, R.id.imageViewCheckBoxTextGentleAlarm, R.id.imageViewAlarmMethodNone,
                    R.id.imageViewAlarmMethodShake, R.id.imageViewAlarmMethodMath};

            WidgetStyle widgetStyleReferenceMinimum = GenerateBitmap.getWidgetStyleFromZipByZipName(ActivitySetAlarm.this, "main",
                    "widget_text_160width_24h_left.zip");

            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleReferenceMinimum, primaryGlowColor);

            for (int i = 0; i < radioButtonTitles.length; i++) {
                ImageView imageViewForView = (ImageView) findViewById(radioButtonTitles[i]);
                WidgetDrawable widgetDrawableForSpecificView = getWidgetDrawableForTitle(ActivitySetAlarm.this,
                        imageViewForView, widgetStyleReferenceMinimum.deepCopy(), generateBitmap);

                ViewWidgetDrawablePojo viewWidgetDrawablePojo = new ViewWidgetDrawablePojo(imageViewForView, widgetDrawableForSpecificView);

                publishProgress(viewWidgetDrawablePojo);
            }
        }


        @Override
        protected void onPostExecute(ArrayList<ViewWidgetDrawablePojo> result) {

        }
    }
}
