/*
 * Lets the user pick which weather provider feeds the main activity and which feeds widgets and
 * notifications, and closes with an OK button. onCreate pushes theme colors into static fields,
 * inflates the layout and reads the first-start flag from the launching Intent. It then draws the
 * decorative lines and title images from zipped widget styles. setLayout wires up the provider
 * radio buttons. Each click writes its provider id straight into the weather library's stored
 * settings, so there is no separate save step.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextCheckBox;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextRadioButton;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

public class ActivityProvider extends ActivityAbstractIxvadex {

	HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
	/**
	 * Set only by processIntent from the launching Intent; it stays false when the extra is
	 * missing or there is no Intent.
	 */
	private boolean isActivityProviderFirstStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(this);
		int integerSecondaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(this);
		int integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);
		// These are static fields, so the colors apply to every StyleTextRadioButton in the
		// process. They are assigned before setContentView inflates the buttons.
		StyleTextRadioButton.integerPrimaryMainColor = integerPrimaryMainColor;
		StyleTextRadioButton.integerSecondaryMainColor = integerSecondaryMainColor;
		StyleTextRadioButton.integerPrimaryGlowColor = integerPrimaryGlowColor;

		// The check box glow color is reset to 0 instead of being taken from the theme.
		StyleTextCheckBox.integerPrimaryGlowColor = 0;

		setContentView(R.layout.activity_provider);
		// Must run before manageActivityProviderFirstStartViews and manageButtonOk, because both
		// read the flag it sets.
		processIntent(getIntent());

		GenerateBitmap generateBitmap = new GenerateBitmap();
		// One style is loaded from the zip and recolored to the primary glow color. A single
		// WidgetDrawable built from it is shared by both upper line images.
		WidgetStyle widgetStyleLine = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main",
				"widget_icon_bottom_line.zip");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleLine,
				ApplicationMain.getIntegerPrimaryGlowColor(this));
		WidgetDrawable widgetDrawableUpperLine = new WidgetDrawable(this, generateBitmap, widgetStyleLine);

		ImageView imageVievUpperLine1 = (ImageView) findViewById(R.id.imageVievUpperLine1);
		ImageView imageVievUpperLine2 = (ImageView) findViewById(R.id.imageVievUpperLine2);

		imageVievUpperLine1.setImageDrawable(widgetDrawableUpperLine);
		imageVievUpperLine2.setImageDrawable(widgetDrawableUpperLine);

		// The background depends on the application id: 2 gives plain black, 1 gives a fixed
		// drawable, and neon style or id 4 gives a drawable chosen by HelperWeatherClockLibrary.
		// Any other id keeps the layout's own background.
		if (Constants.getApplicationWeatherClockId() == 2) {
			RelativeLayout relativeLayoutActivityProviderMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutActivityProviderMainContainer);
			relativeLayoutActivityProviderMainContainer.setBackgroundColor(Color.BLACK);
		} else if (Constants.getApplicationWeatherClockId() == 1) {
			RelativeLayout relativeLayoutActivityProviderMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutActivityProviderMainContainer);
			relativeLayoutActivityProviderMainContainer.setBackgroundResource(R.drawable.main_background_0);
		} else if (Constants.isApplicationNeonStyle()
				|| Constants.getApplicationWeatherClockId() == 4) {
			RelativeLayout relativeLayoutActivityProviderMainContainer = (RelativeLayout) findViewById(R.id.relativeLayoutActivityProviderMainContainer);
			relativeLayoutActivityProviderMainContainer
					.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
		}

		setLayout();

		reportFirebaseEventScreen("screen_activity_provider");

		manageActivityProviderFirstStartViews();
		manageButtonOk();
	}

	private void manageActivityProviderFirstStartViews() {
		// On a normal start nothing is hidden here; these views are dropped only when the Intent
		// asked for the first-start flow.
		if (!this.isActivityProviderFirstStart) {
			return;
		}

		ImageView imageViewNextUpdate = (ImageView) findViewById(R.id.imageViewNextUpdate);
		imageViewNextUpdate.setVisibility(View.GONE);

		LinearLayout layoutLinear6 = (LinearLayout) findViewById(R.id.linearLayoutRadio6);
		layoutLinear6.setVisibility(View.GONE);
	}

	private void processIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		this.isActivityProviderFirstStart = intent.getBooleanExtra("isActivityProviderFirstStart", false);
	}

	private void setLayout() {
		// Measures the wall-clock time around the setup calls and logs it in milliseconds.
		long start = System.currentTimeMillis();

		// changeThemeColor is empty here, so this call has no effect in this class.
		changeThemeColor();
		setTitles();
		manageRadioGroupActivityWeatherProviderChoice();
		manageGoogleCheckBox();
		manageRadioGroupWidgetWeatherProviderChoice();

		long end = System.currentTimeMillis();
		long operation = end - start;
		Log.d(Constants.LOG_TAG, "setFifthFragmentLayout operation time=" + operation);
	}

	public void changeThemeColor() {
	}

	private void manageGoogleCheckBox() {
		LinearLayout linearLayoutGoogle = (LinearLayout) findViewById(R.id.linearLayoutGoogle);
		// The Google option row is hidden on every start.
		linearLayoutGoogle.setVisibility(View.GONE);
	}

	private void manageRadioGroupActivityWeatherProviderChoice() {
		final StyleTextRadioButton styleTextRadioButtonActivityProvider1 = (StyleTextRadioButton) findViewById(R.id.styleTextRadioButtonActivityProvider1);
		final StyleTextRadioButton styleTextRadioButtonActivityProviderAccu = (StyleTextRadioButton) findViewById(R.id.styleTextRadioButtonActivityProviderAccu);

		int weatherProviderIdActivity = com.ixvadex.weatherlibrary.weatherapi.Constants
				.getWeatherProviderIdActivity(this);
		// Maps the stored activity provider id to the two buttons: 1 checks the first, 8 checks
		// the Accu button, and 2 and 6 clear both. Any other id leaves the checked states from the
		// layout untouched.
		switch (weatherProviderIdActivity) {

		case 1:
			styleTextRadioButtonActivityProvider1.setChecked(true);
			styleTextRadioButtonActivityProviderAccu.setChecked(false);
			break;
		case 2:
			styleTextRadioButtonActivityProvider1.setChecked(false);
			styleTextRadioButtonActivityProviderAccu.setChecked(false);
			break;
		case 6:
			styleTextRadioButtonActivityProvider1.setChecked(false);
			styleTextRadioButtonActivityProviderAccu.setChecked(false);
			break;
		case 8:
			styleTextRadioButtonActivityProvider1.setChecked(false);
			styleTextRadioButtonActivityProviderAccu.setChecked(true);
			break;
		}

		// Each listener unchecks the other button by hand, so the two act as a pair. A click
		// updates the UI and saves the id at once: 1 for this button, 8 for the Accu button.
		styleTextRadioButtonActivityProvider1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				styleTextRadioButtonActivityProvider1.setChecked(true);
				styleTextRadioButtonActivityProviderAccu.setChecked(false);

				com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdActivity(ActivityProvider.this,
						1);
			}
		});

		styleTextRadioButtonActivityProviderAccu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				styleTextRadioButtonActivityProvider1.setChecked(false);
				styleTextRadioButtonActivityProviderAccu.setChecked(true);
				com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdActivity(ActivityProvider.this,
						8);
			}
		});
	}

	private void manageRadioGroupWidgetWeatherProviderChoice() {
		// These two views are hidden on every start, not only in the first-start flow.
		LinearLayout layoutLinear6 = (LinearLayout) findViewById(R.id.linearLayoutRadio6);
		layoutLinear6.setVisibility(View.GONE);

		ImageView imageViewNextUpdate = (ImageView) findViewById(R.id.imageViewNextUpdate);
		imageViewNextUpdate.setVisibility(View.GONE);

		final StyleTextRadioButton styleTextRadioButtonWidgetProvider1 = (StyleTextRadioButton) findViewById(R.id.styleTextRadioButtonWidgetProvider1);
		final StyleTextRadioButton styleTextRadioButtonWidgetProvider2 = (StyleTextRadioButton) findViewById(R.id.styleTextRadioButtonWidgetProvider2);
		final StyleTextRadioButton styleTextRadioButtonWidgetProvider3 = (StyleTextRadioButton) findViewById(R.id.styleTextRadioButtonWidgetProvider3);

		// Only id 1 is shown on load; for any other stored id the checked states come from the
		// layout.
		if (com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdForRemote(this) == 1) {
			styleTextRadioButtonWidgetProvider1.setChecked(true);
			styleTextRadioButtonWidgetProvider2.setChecked(false);
		}

		// Clicking the first button saves remote provider id 1 and the second saves id 6. Each
		// listener unchecks the other button.
		styleTextRadioButtonWidgetProvider1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				styleTextRadioButtonWidgetProvider1.setChecked(true);
				styleTextRadioButtonWidgetProvider2.setChecked(false);
				com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdForRemote(ActivityProvider.this,
						1);
			}
		});

		styleTextRadioButtonWidgetProvider2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				styleTextRadioButtonWidgetProvider2.setChecked(true);
				styleTextRadioButtonWidgetProvider1.setChecked(false);
				com.ixvadex.weatherlibrary.weatherapi.Constants.setWeatherProviderIdForRemote(ActivityProvider.this,
						6);
			}
		});

		// The third widget provider button is shown but cannot be selected, and it has no
		// listener.
		styleTextRadioButtonWidgetProvider3.setEnabled(false);

	}

	private void setTitles() {

		// All four title images share one style object, loaded once from the zip and recolored.
		// setImageViewDigitalFontWidgetDrawable changes its text for each view.
		int integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);

		ImageView imageViewProviderHeader = (ImageView) findViewById(R.id.imageViewProviderHeader);
		ImageView imageViewActivityTitle = (ImageView) findViewById(R.id.imageViewActivityTitle);
		ImageView imageViewWidgetsAndNotificationTitle = (ImageView) findViewById(R.id.imageViewWidgetsAndNotificationTitle);
		ImageView imageViewNextUpdate = (ImageView) findViewById(R.id.imageViewNextUpdate);

		GenerateBitmap generateBitmap = new GenerateBitmap();
		WidgetStyle widgetStyleTextHeader = GenerateBitmap.getWidgetStyleFromZipByZipName(ActivityProvider.this, "main",
				"widget_text_settings_titles.zip");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTextHeader, integerPrimaryGlowColor);

		setImageViewDigitalFontWidgetDrawable(this, imageViewProviderHeader, widgetStyleTextHeader, generateBitmap);
		setImageViewDigitalFontWidgetDrawable(this, imageViewNextUpdate, widgetStyleTextHeader, generateBitmap);
		setImageViewDigitalFontWidgetDrawable(this, imageViewActivityTitle, widgetStyleTextHeader, generateBitmap);
		setImageViewDigitalFontWidgetDrawable(this, imageViewWidgetsAndNotificationTitle, widgetStyleTextHeader,
				generateBitmap);
	}

	/**
	 * Renders the text stored in the view's tag with the given style. The shared style is first
	 * changed to the tag text, then deep-copied into the drawable. Because of the copy, each view
	 * keeps its own text even though the next call rewrites the same style object. For example,
	 * setTitles passes one style to four views and each still shows its own tag. The tag must be a
	 * String or the cast fails.
	 */
	public static void setImageViewDigitalFontWidgetDrawable(Activity activity, ImageView imageViewToSet,
			WidgetStyle widgetStyleTextHeader, GenerateBitmap generateBitmap) {
		String tag = (String) imageViewToSet.getTag();
		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleTextHeader, tag);

		WidgetDrawable widgetDrawableTitle = new WidgetDrawable(activity, generateBitmap,
				widgetStyleTextHeader.deepCopy());

		imageViewToSet.setImageDrawable(widgetDrawableTitle);
	}

	private void manageButtonOk() {
		ImageButton imageButtonOk = (ImageButton) findViewById(R.id.imageButtonOk);

		LinearLayout linearLayoutForAd = (LinearLayout) findViewById(R.id.linearLayoutForAd);

		// The ad container is hidden during the first-start flow and shown otherwise.
		if (isActivityProviderFirstStart) {
			linearLayoutForAd.setVisibility(View.GONE);
		} else {
			linearLayoutForAd.setVisibility(View.VISIBLE);
		}

		GenerateBitmap generateBitmap = new GenerateBitmap();
		String fileName = "widget_text_banner_no_ads.zip";
		// The OK button image is built from the banner style zip, labelled with the platform's
		// localized OK string.
		imageButtonOk.setImageDrawable(HelperWeatherClockLibrary.getStateListDrawablesForButton(this, fileName, null,
				25, getApplicationContext().getString(android.R.string.ok), "M"));
		imageButtonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(Constants.LOG_TAG, "imageButtonOk setOnClickListener");
				// OK only closes the screen; the provider choices were already saved when the
				// radio buttons were clicked.
				finish();
			}
		});
	}
}
