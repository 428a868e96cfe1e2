/*
 * Builds and runs the settings screen. onCreate picks a background for the application id and
 * registers the permission launcher. Each onResume hides the content, starts a background task
 * that renders glow-styled bitmaps for titles, buttons, radio buttons and color swatches, and
 * wires every settings row on the main thread. Rows are hidden or kept from static Constants
 * flags. Choices are stored in SharedPreferences or through Constants setters, and a metric or
 * theme change starts a full refresh or an app restart. The background task hands each finished
 * drawable to onProgressUpdate inside a ViewWidgetDrawablePojo, and onPostExecute reveals the
 * content.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.CommonLibrary;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.notificationlibrary.HelperNotificationLibrary;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextCheckBox;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextRadioButton;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

import java.util.ArrayList;

/**
 * Layout views are looked up again on every call instead of being cached, so each onResume
 * rebuilds the visible state from the stored settings.
 */
public class ActivitySettings extends ActivityAbstractIxvadex{
	/**
	 * Read only by manageLocation, to load the stored GeoCellWeather for the selected weather id.
	 */
	HelperWeatherLibrary							helperWeatherLibrary	= new HelperWeatherLibrary();
	/**
	 * Overwritten each time the wind, pressure or font dialog opens, then used to build one
	 * StateListDrawable per radio button in that dialog, so only the latest dialog's set is kept
	 * here.
	 */
	WidgetDrawable[]									widgetDrawableForRadioButton;
	 /**
	  * Registered in onCreate and launched from requestNotificationPermissionActivity; its
	  * callback rechecks the permission itself rather than trusting the result code.
	  */
	 private ActivityResultLauncher<Intent> requestPermissionActivityLauncher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Background choice: id 2 gets plain black, id 1 a fixed drawable, and neon-style builds
		// or id 4 a drawable chosen by HelperWeatherClockLibrary. Ids 2 and 1 are tested first, so
		// they win even in a neon-style build. Any other id keeps the layout's own background.
		if (Constants.getApplicationWeatherClockId() == 2) {
			RelativeLayout relativeLayoutForSettings = (RelativeLayout) findViewById(R.id.relativeLayoutForSettings);

			relativeLayoutForSettings.setBackgroundColor(Color.BLACK);
		} else if (Constants.getApplicationWeatherClockId() == 1) {
			
			RelativeLayout relativeLayoutForSettings = (RelativeLayout) findViewById(R.id.relativeLayoutForSettings);

			relativeLayoutForSettings.setBackgroundResource(R.drawable.main_background_0);
		} else if (Constants.isApplicationNeonStyle() || Constants.getApplicationWeatherClockId() == 4) {
			RelativeLayout relativeLayoutForSettings = (RelativeLayout) findViewById(R.id.relativeLayoutForSettings);

			relativeLayoutForSettings.setBackgroundResource(HelperWeatherClockLibrary.getBackgroundMainDrawableResId(this));
		}
		
		reportFirebaseEventScreen("screen_activity_settings");
		
		// manageAds always hides the banner container; the only difference between builds is
		// whether an interstitial is requested.
		manageAds();

		 Constants.isAdsRemoved(getApplicationContext());
		 
		 // AndroidX requires result launchers to be registered before the activity reaches
		 // STARTED, so this belongs in onCreate; moving it to onResume would throw at runtime.
		 createActivityResultLauncher();
	}
	
	/**
	 * A reused instance of this activity receives the new intent here instead of a fresh onCreate;
	 * storing it makes later getIntent calls return the newest one rather than the intent that
	 * first started the screen.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Update the saved new intent that we now have
		this.setIntent(intent);

	};
	
	/**
	 * Both branches call removeAds, so the banner container is always hidden on this screen. When
	 * ads are not removed, an interstitial is also requested once per onCreate, with this activity
	 * as its host.
	 */
	private void manageAds()
	{
		if (Constants.isAdsRemoved(getApplicationContext())) {
			
			removeAds();
		}else {
			SharedPreferences settings = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			boolean isActiveFullAds = settings.getBoolean("isActiveFullAdsSettings", false);

			removeAds();
				
			AdManagerInterstitial.getInstance(getApplicationContext()).showInterstitial(this);
			
		}
		
		
	}
	
	@Override
	protected void onResume() {

		super.onResume();

		// Running the full setup on every resume means values changed in other screens (provider,
		// notification settings, location, purchases) appear as soon as the user comes back here.
		initComponents();

		if (Constants.isAdsRemoved(getApplicationContext())) {
			removeAds();
		}
		 // Runs after initComponents, so returning from the city search screen redraws the
		 // location name from the newly stored data.
		 manageLocation(); 
	}
	
	/**
	 * Hides the banner container and drops the fragment container's padding to zero, so the
	 * settings content fills the space the banner used to take.
	 */
	public void removeAds() {

		LinearLayout linearLayoutBannerContainer = (LinearLayout) findViewById(R.id.linearLayoutBannerContainer);
		linearLayoutBannerContainer.setVisibility(View.GONE);

		LinearLayout linearLayoutAnimate = (LinearLayout) findViewById(R.id.linearLayoutSettingsFragmentContainer);
		linearLayoutAnimate.setPadding(0, 0, 0, 0);

		
	}

	

	

	/**
	 * Order matters: the container is hidden first, the rendering task starts, and then every row
	 * is wired on the main thread. The task's onPostExecute is posted to the main thread, so it
	 * cannot run until this method returns. The user therefore never sees rows before their
	 * listeners exist. The logged time covers only this main-thread part, not the background
	 * rendering.
	 */
	private void initComponents()
	{
		
		long startTime = System.currentTimeMillis();
		
		RelativeLayout relativeLayoutSettingsActivityContainer = (RelativeLayout) findViewById(R.id.relativeLayoutSettingsActivityContainer);
		
		// Stays hidden until LoadBitmapViewsAsyncTask.onPostExecute shows it. The task runs on
		// THREAD_POOL_EXECUTOR rather than the default serial executor, so other AsyncTasks queued
		// by the app do not delay it.
		relativeLayoutSettingsActivityContainer.setVisibility(View.GONE);

		(new LoadBitmapViewsAsyncTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		

		setTitles();
		
		// Static and called with this activity, so the same sound-row setup can be reused by any
		// screen that inflates the same view ids.
		manageSoundSettings(this);
		
		
		manageUninstallButton();
		
		manageBuyProButton();
		manageSelectProviderButton();
		manageWallpaperButton();
		manageAboutButton();
		manageShareButton();
		manageLikeThisAppButton();
        manageOtherAppsButton();
		manageNotificationSettings(this);
		manageToggleButtonUseMetric();
		manageToggleButtonDistanceUnit();
		manageToggleButtonPressureUnit();
		manageRadioGroupRafreshTimeChoice();
		
		manageMainClockFont();
		
		manageApplicationColor();
		
		manageApplicationBackground();
		
		manageFontColor();
		
	
		Log.d(Constants.LOG_TAG, "setFifthFragmentLayout operation time=" + (System.currentTimeMillis() - startTime));
	}
	
	private void manageApplicationBackground()
	{
		
	}
	
	private void manageFontColor()
	{

	}
	
	private void manageUninstallButton()
	{
		
	}
	
	/**
	 * For the two build cases tested first, the whole color row is hidden, but the eight swatch
	 * listeners are still attached because the hidden views stay in the layout. A tap stores the
	 * theme index, applies the matching style to the current theme and restarts the app from its
	 * first screen.
	 */
	private void manageApplicationColor()
	{
		if (Constants.isApplicationHuaweiNewApps()) {
			LinearLayout linearLayoutChangeApplicationColor = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor);
			linearLayoutChangeApplicationColor.setVisibility(View.GONE);
		}
		if (Constants.isApplicationUnityWeather() || Constants.getApplicationWeatherClockId() == 1) {
			LinearLayout linearLayoutChangeApplicationColor = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor);
			linearLayoutChangeApplicationColor.setVisibility(View.GONE);
		}

		// Slot i holds the swatch for theme index i; manageAppChangeColorButtons draws the same
		// index from the theme(i+1) color resources, so both arrays must keep this order.
		LinearLayout[] linearLayoutChangeApplicationColorArray = new LinearLayout[8];
		linearLayoutChangeApplicationColorArray[0] = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor1);
		linearLayoutChangeApplicationColorArray[1] = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor2);
		linearLayoutChangeApplicationColorArray[2] = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor3);
		linearLayoutChangeApplicationColorArray[3] = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor4);
		linearLayoutChangeApplicationColorArray[4] = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor5);
		linearLayoutChangeApplicationColorArray[5] = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor6);
		linearLayoutChangeApplicationColorArray[6] = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor7);
		linearLayoutChangeApplicationColorArray[7] = (LinearLayout) findViewById(R.id.linearLayoutChangeApplicationColor8);
		
		
		int[] intPrimaryHueArray = new int[8];

		intPrimaryHueArray[0] = getResources().getInteger(R.integer.theme1_integerPrimaryHue);
		intPrimaryHueArray[1] = getResources().getInteger(R.integer.theme2_integerPrimaryHue);
		intPrimaryHueArray[2] = getResources().getInteger(R.integer.theme3_integerPrimaryHue);
		intPrimaryHueArray[3] = getResources().getInteger(R.integer.theme4_integerPrimaryHue);
		intPrimaryHueArray[4] = getResources().getInteger(R.integer.theme5_integerPrimaryHue);
		intPrimaryHueArray[5] = getResources().getInteger(R.integer.theme6_integerPrimaryHue);
		intPrimaryHueArray[6] = getResources().getInteger(R.integer.theme7_integerPrimaryHue);
		intPrimaryHueArray[7] = getResources().getInteger(R.integer.theme8_integerPrimaryHue);

		// Copied into a final local so the anonymous listener can capture the value of this
		// iteration; the loop bound of 8 matches the size of both arrays.
		for (int i = 0; i < 8; i++) {
			final int themeId = i;
			linearLayoutChangeApplicationColorArray[i].setOnClickListener(new View.OnClickListener()

			{
				@Override
				public void onClick(View v) {
					
					
					// The index is saved before the restart so the restarted activities read the
					// new choice. Example: tapping the third swatch saves 2 and applies
					// R.style.Theme3.
					HelperWeatherClockLibrary.setAppStyleId(ActivitySettings.this, themeId);
					
					
					// Index 0 maps to Theme1 and so on up to Theme8. The loop only creates indices
					// 0 to 7, so every branch is reachable and none is skipped.
					if (themeId == 0) {

						getTheme().applyStyle(R.style.Theme1, true);
					} else if (themeId == 1) {

						getTheme().applyStyle(R.style.Theme2, true);
					} else if (themeId == 2) {

						getTheme().applyStyle(R.style.Theme3, true);
					} else if (themeId == 3) {

						getTheme().applyStyle(R.style.Theme4, true);
					} else if (themeId == 4) {

						getTheme().applyStyle(R.style.Theme5, true);
					} else if (themeId == 5) {

						getTheme().applyStyle(R.style.Theme6, true);
					} else if (themeId == 6) {

						getTheme().applyStyle(R.style.Theme7, true);
					} else if (themeId == 7) {

						getTheme().applyStyle(R.style.Theme8, true);
					}

					
					 restartFirstActivity(ActivitySettings.this);
				}
			});

		}
		
	}
	
	/**
	 * Starts the app again from its first screen after a theme change. The four colors held in
	 * ApplicationMain are set to COLOR_NOT_LOADED first, so values from the old theme are not
	 * kept. Application ids 8 and 9, and battery builds, look up ActivityMainAlarm by class name
	 * at runtime; every other build uses MainFragmentActivity. The caller is then finished.
	 */
	public static void restartFirstActivity(Activity activity) {
		ApplicationMain.setIntegerPrimaryStrokeColor(ApplicationMain.COLOR_NOT_LOADED);
		ApplicationMain.setIntegerPrimaryMainColor(ApplicationMain.COLOR_NOT_LOADED);
		ApplicationMain.setIntegerSecondaryMainColor(ApplicationMain.COLOR_NOT_LOADED);
		ApplicationMain.setIntegerPrimaryGlowColor(ApplicationMain.COLOR_NOT_LOADED);
 

		Class classStartActivity=null;
		if (Constants.getApplicationWeatherClockId() == 8 || Constants.getApplicationWeatherClockId() == 9 || (Constants.isApplicationBattery())) {

			try {
				classStartActivity = Class.forName("com.ixvadex.alarmclockneon.ActivityMainAlarm");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}

		} else {
			classStartActivity = MainFragmentActivity.class;
		}

		Intent intent = new Intent(activity, classStartActivity);
		// Only this component name reaches startActivity. makeRestartActivityTask builds its own
		// ACTION_MAIN launcher intent with NEW_TASK and CLEAR_TASK, which clears the existing
		// task, so the flags and extra set on intent below do not travel with it.
		ComponentName componentName = intent.getComponent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("close", true);

		activity.startActivity(Intent.makeRestartActivityTask(componentName));
		activity.finish();

	}
	
	/**
	 * Carries one view and its finished drawable from doInBackground to onProgressUpdate, so views
	 * are only changed on the main thread. Each constructor fills exactly one view field: an
	 * ImageView goes with a WidgetDrawable, and an ImageButton or RadioButton goes with a
	 * StateListDrawable. onProgressUpdate checks imageview first, then imageButton, and otherwise
	 * uses radioButton.
	 */
	public static class ViewWidgetDrawablePojo {

		ImageView imageview;

		/**
		 * Shared by the RadioButton and ImageButton constructors; onProgressUpdate sets it as the
		 * background of a radio button but as the image of an image button.
		 */
		StateListDrawable StateListDrawableForButton;

		WidgetDrawable widgetDrawableForView;

		RadioButton radioButton;

		ImageButton imageButton;

		public RadioButton getRadioButton() {
			return radioButton;
		}

		public ViewWidgetDrawablePojo(RadioButton radioButton, StateListDrawable stateListDrawableForButton) {
			this.StateListDrawableForButton = stateListDrawableForButton;
			this.radioButton = radioButton;
		}

		public ViewWidgetDrawablePojo(ImageView imageview, WidgetDrawable widgetDrawableForView) {
			super();
			this.imageview = imageview;
			this.widgetDrawableForView = widgetDrawableForView;
		}

		public ViewWidgetDrawablePojo(ImageButton imageButton, StateListDrawable stateListDrawableForButton) {
			super();
			this.imageButton = imageButton;
			this.StateListDrawableForButton = stateListDrawableForButton;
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
			return StateListDrawableForButton;
		}

	}
	
	/**
	 * Draws the header on the main thread, unlike the subtitles. The style comes from a zip asset,
	 * the glow takes the current primary glow color, and the text is the header view's tag, so the
	 * layout decides the wording.
	 */
	private void setTitles() {
		int integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);
		
		
		ImageView imageViewSettingsHeader = (ImageView) findViewById(R.id.textViewSettingsHeader);
		
		GenerateBitmap generateBitmap=new GenerateBitmap();
		
		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_settings_header_big.zip");
	
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);
		
		// The tag is cast to String, so a tag of any other type would throw ClassCastException
		// here.
		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) imageViewSettingsHeader.getTag(), "B");
		
		imageViewSettingsHeader.setImageDrawable(new WidgetDrawable(this, generateBitmap, widgetStyle));
	
	}
	
	/**
	 * Writes the view's tag into the given style as its text, then renders a bitmap right away on
	 * the calling thread. Because the style itself receives the text, a caller that reuses one
	 * style across views should pass a copy each time.
	 */
	public static void setImageViewDigitalFontBitmap(Activity activity,ImageView imageView,WidgetStyle widgetStyle,GenerateBitmap generateBitmap )
	{
		
		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) imageView.getTag());
		
		imageView.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle));
	}
	
	/**
	 * Returns the drawable instead of setting it, so it can be built on the background thread.
	 * manageSubTitles passes a fresh deepCopy for each view, so one view's text cannot carry into
	 * the next.
	 */
	public static WidgetDrawable getWidgetDrawableForTitle(Activity activity,ImageView imageView,WidgetStyle widgetStyle,GenerateBitmap generateBitmap )
	{
		
		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) imageView.getTag());
		
		return new WidgetDrawable(activity, generateBitmap, widgetStyle);
		
	}
	
	/**
	 * When the package name contains the checked substring, the row container is hidden, but the
	 * listener is still attached to the button inside it. The button itself is passed to share
	 * along with the activity.
	 */
	private void manageShareButton()
	{
		final CommonLibrary commonLibrary = new CommonLibrary();

		final ImageButton buttonShareThisApp = (ImageButton) findViewById(R.id.buttonShareThisApp);
		
		String packageName=this.getPackageName();
		
		
		if (packageName.contains("huawei"))
		{
			LinearLayout linearLayoutSettingsShareThisAppContainer=(LinearLayout) findViewById(R.id.linearLayoutSettingsShareThisAppContainer);
			linearLayoutSettingsShareThisAppContainer.setVisibility(View.GONE);

			
		}
		
		buttonShareThisApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
             commonLibrary.share(ActivitySettings.this,buttonShareThisApp);
				
			}
		});

	}
	
	/**
	 * Opens the about and terms screen in a new task each time the button is tapped.
	 */
	private void manageAboutButton()
	{

		ImageButton buttonAbout = (ImageButton) findViewById(R.id.buttonAbout);

		buttonAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent;

				
					intent = new Intent(ActivitySettings.this, AboutTermsActivity.class);
		

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(intent);

			}
		});

	}
	
	
	/**
	 * Opens ActivityBuyPro in a new task. Nothing in this method hides the row, so it is wired for
	 * every build.
	 */
	private void manageBuyProButton()
	{
		
		LinearLayout linearLayoutSettingsBuyProContainer = (LinearLayout) findViewById(R.id.linearLayoutSettingsBuyProContainer);

		
		String packageName=this.getPackageName();
		
		
		
		ImageButton buttonBuyPro=(ImageButton) findViewById(R.id.buttonBuyPro);
		
		buttonBuyPro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				 Intent intent=new Intent(ActivitySettings.this,ActivityBuyPro.class);
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 startActivity(intent);
			}
		});
	}

	/**
	 * Opens ActivityPermissionRequest with three parallel string lists: entry i of the
	 * permissions, titles and descriptions belong together, so the lists must keep the same length
	 * and order. SINGLE_TOP reuses that screen if it is already on top. The result comes back
	 * through requestPermissionActivityLauncher.
	 */
	private void requestNotificationPermissionActivity() {

		ArrayList<String> permissionList=new ArrayList<String>();
		// POST_NOTIFICATIONS is a runtime permission only from API 33; this method is reached only
		// through checkNotificationPermission, which returns early on older versions.
		permissionList.add(android.Manifest.permission.POST_NOTIFICATIONS);

		ArrayList<String> permissionTitleList=new ArrayList<String>();
		ArrayList<String> permissionDetailsList=new ArrayList<String>();


		permissionTitleList.add(getString(R.string.permission_title_notification));
		permissionDetailsList.add( getString(R.string.permission_details_notification));

		Intent intent = new Intent(this, ActivityPermissionRequest.class);
		intent.putExtra("extra_permissions_dialog_title", getString(R.string.permission_dialog_title_for_notification));
		intent.putStringArrayListExtra("extra_permissions",permissionList);
		intent.putStringArrayListExtra("extra_permissions_titles",permissionTitleList);
		intent.putStringArrayListExtra("extra_permissions_descriptions",permissionDetailsList);


		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		requestPermissionActivityLauncher.launch(intent);

	}


	/**
	 * The callback ignores the returned result code and checks the real permission state, so it
	 * works whatever result ActivityPermissionRequest sets. If the permission is still missing,
	 * nothing is stored and nothing changes.
	 */
	private void createActivityResultLauncher(){

		requestPermissionActivityLauncher = registerForActivityResult(

				new ActivityResultContracts.StartActivityForResult(),

				result -> {

					if (ContextCompat.checkSelfPermission(ActivitySettings.this, android.Manifest.permission.POST_NOTIFICATIONS)
									== PackageManager.PERMISSION_GRANTED) {
						onNotificationPermissionGranted();
					}

				});

	}

	/**
	 * Below TIRAMISU there is no notification runtime permission to ask for, so this returns
	 * without storing a status. From API 33 it either applies the grant at once or opens the
	 * explanation screen through the launcher.
	 */
	private void checkNotificationPermission() {

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

			return;
		}

		// Check if the permission is already granted
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
				== PackageManager.PERMISSION_GRANTED) {

			onNotificationPermissionGranted();

		} else {

			requestNotificationPermissionActivity();

		}



	}

	/**
	 * Handles only request code 105. The length check is needed because Android delivers empty
	 * arrays when a permission request is interrupted; that case and a denial both show the toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 105) {
			// Check if the permission was granted
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onNotificationPermissionGranted();
			} else {
				Toast.makeText(this, "Notification permission denied", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reached from three places: the launcher callback, checkNotificationPermission when already
	 * granted, and request code 105. Status 2 is stored, which
	 * getSelectedRadioButtonResIdNotification maps to the On button when the screen next loads.
	 */
	private void onNotificationPermissionGranted() {
		HelperWeatherLibrary.setNotificationStatus(this, 2);
		showOrHideStatusBarNotificationsButton(this);
		HelperWeatherClockLibrary.enableStatusBarNotifications(this);
	}

	
	/**
	 * Builds without weather lose the whole provider row. Otherwise the button opens
	 * ActivityProvider in a new task, and the change is seen on the next resume because
	 * initComponents reruns.
	 */
	private void manageSelectProviderButton()
	{
		if (!Constants.isApplicationContainsWeather())
		{
			LinearLayout linearLayoutSettingsSelectProviderContainer = (LinearLayout) findViewById(R.id.linearLayoutSettingsSelectProviderContainer);
			
			linearLayoutSettingsSelectProviderContainer.setVisibility(View.GONE);
			
			
		}
		
		else
		{
		ImageButton buttonSelectProvider=(ImageButton) findViewById(R.id.buttonSelectProvider);
		
		buttonSelectProvider.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ActivitySettings.this, ActivityProvider.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

				
			}
		});
		
		
		}
		
	}
	
	
	
/**
 * Hides the live wallpaper row in every case; no branch shows it.
 */
private void manageWallpaperButton()
{

	LinearLayout linearLayoutSettingsSetLWPContainer = (LinearLayout) findViewById(R.id.linearLayoutSettingsSetLWPContainer);
	
	linearLayoutSettingsSetLWPContainer.setVisibility(View.GONE);

}
	
	
	/**
	 * Public and takes any Activity, so another screen with the same view ids can reuse it. For
	 * the build flag tested first, the whole notification row is hidden and nothing is wired.
	 * Otherwise the select-notification row is hidden when the caller is not ActivitySettings or
	 * notifications are disabled. The method then wires the select button and the On/Off radio
	 * group from the stored status.
	 */
	public void manageNotificationSettings(final Activity activity) {


		if ((Constants.isApplicationHuaweiNewApps())
				)
		{
			LinearLayout linearLayoutSettingsSelectNotificationContainer = (LinearLayout) activity.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer);

			linearLayoutSettingsSelectNotificationContainer.setVisibility(View.GONE);

			return;
		}else {
			// The instanceof check keeps the notification-chooser row visible only on this screen;
			// showOrHideStatusBarNotificationsButton applies the same rule later.
			if ((!(activity instanceof ActivitySettings) || HelperWeatherClockLibrary.isNotificationEnabled(activity) == false)) {
				LinearLayout linearLayoutSettingsSelectNotificationContainer = (LinearLayout) activity.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer);

				linearLayoutSettingsSelectNotificationContainer.setVisibility(View.GONE);
			}
		}


		ImageButton buttonSelectNotification = (ImageButton) activity.findViewById(R.id.buttonSelectNotification);

		StateListDrawable stateListDrawable = HelperWeatherClockLibrary.getStateListDrawablesForButton(activity, "widget_button_select_notification.zip", null, 25);

		buttonSelectNotification.setImageDrawable(stateListDrawable);

		buttonSelectNotification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, SelectNotificationWeatherClockActivity.class);
				// These extras are a snapshot taken at tap time: the selected weather id, metric
				// flag, wind and pressure unit ids, and enabled flag are read when the button is
				// pressed, not when the screen was built.
				intent.putExtra("selected_weather_appwidgetid", HelperWeatherClockLibrary.getSelectedWeatherId(activity));
				intent.putExtra("is_use_metric_enabled", Constants.isUseMetricEnabled(activity));

				intent.putExtra("idUnitWindSpeed", Constants.getIdUnitWindSpeed(activity));
				intent.putExtra("idUnitPressure", Constants.getIdUnitPressure(activity));
				intent.putExtra("is_notification_enabled", HelperWeatherClockLibrary.isNotificationEnabled(activity));
				activity.startActivity(intent);

			}

		});

		StateListDrawable stateListDrawableOff =
				getStateListDrawablesForRadioButton( activity, "widget_text_radio_button.zip", activity.getString(R.string.capital_off), 25);

		StateListDrawable stateListDrawableOn = getStateListDrawablesForRadioButton(activity, "widget_text_radio_button.zip", activity.getString(R.string.capital_on), 25);

		StateListDrawable stateListDrawableDismissable = getStateListDrawablesForRadioButton_Dismissable(activity, 25);

		final RadioButton radioButtonOn = (RadioButton) activity.findViewById(R.id.radioButtonOn);
		final RadioButton radioButtonOff = (RadioButton) activity.findViewById(R.id.radioButtonOff);

		radioButtonOff.setBackground(stateListDrawableOff);
		radioButtonOn.setBackground(stateListDrawableOn);

		// The ON/OFF words are drawn into the background bitmaps, so the button's own mark and
		// text are cleared to stop them from drawing over the image.
		radioButtonOn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		radioButtonOff.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		radioButtonOff.setText("");
		radioButtonOn.setText("");

		int notificationStatus = HelperWeatherLibrary.getNotificationStatus(activity);

		final RadioGroup radioGroupNotificationChoice = (RadioGroup) activity.findViewById(R.id.radioGroupNotificationChoice);

		// check runs before this call attaches its listener. On later resumes the old listener is
		// still set, but RadioGroup.check returns early when the id is already checked, so setup
		// does not store a status again.
		radioGroupNotificationChoice.check(getSelectedRadioButtonResIdNotification(notificationStatus));

		radioGroupNotificationChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Uses the checked child's position, not its id: position 0 is Off and any other
				// position counts as On, so the Off button must stay the first child. Example: a
				// stored status of 1 shows the Dismissable button, and tapping that button stores
				// 2.
				int selectedId = radioGroupNotificationChoice.getCheckedRadioButtonId();

				// find the radiobutton by returned id
				View radioButton = radioGroupNotificationChoice.findViewById(selectedId);

				int index = radioGroupNotificationChoice.indexOfChild(radioButton);

				if (index == 0) // OFF
				{
					Log.d(Constants.LOG_TAG, "Notification OFF");

					// Status 0 is stored first; disableNotifications then hides the chooser row,
					// clears the enabled flag and cancels the notifications already shown.
					HelperWeatherLibrary.setNotificationStatus(activity, 0);
					disableNotifications(activity);

				} else {
					Log.d(Constants.LOG_TAG, "Notification ON");

					if (HelperNotificationLibrary.isNotificationPermissionGranted(activity)) {

						// Switching on stores status 2. Without the permission, nothing is stored
						// until ActivityPermissionRequest comes back with it granted.
						HelperWeatherLibrary.setNotificationStatus(activity, 2);
						showOrHideStatusBarNotificationsButton(activity);
						HelperWeatherClockLibrary.enableStatusBarNotifications(activity);
					} else {

						// When the permission is missing, nothing is stored here; the status is
						// saved only once a grant is seen in one of the paths that end in
						// onNotificationPermissionGranted.
						checkNotificationPermission();
					}

				}

			}
		});

	}

	
/**
 * Static so other screens can reuse it with their own activity. Both drawables are built before
 * the visibility test, so they are created even when the row is about to be hidden. The row is
 * kept only when the build flag tested here is set; otherwise the method returns after hiding it,
 * with no listener attached.
 */
public static void manageSoundSettings(final Activity activity) {

	StateListDrawable stateListDrawableOff =
			getStateListDrawablesForRadioButton( activity, "widget_text_radio_button.zip", activity.getString(R.string.capital_off), 25);

	StateListDrawable stateListDrawableOn = getStateListDrawablesForRadioButton(activity, "widget_text_radio_button.zip", activity.getString(R.string.capital_on), 25);

	final RadioButton radioButtonSoundOn = (RadioButton) activity.findViewById(R.id.radioButtonSoundOn);
	final RadioButton radioButtonSoundOff = (RadioButton) activity.findViewById(R.id.radioButtonSoundOff);

	if ((!Constants.isApplicationUnityWeather())) {
		LinearLayout linearLayoutSettingsSoundContainer = (LinearLayout) activity.findViewById(R.id.linearLayoutSettingsSoundContainer);

		linearLayoutSettingsSoundContainer.setVisibility(View.GONE);


		return;
	}



	radioButtonSoundOff.setBackground(stateListDrawableOff);
	radioButtonSoundOn.setBackground(stateListDrawableOn);

	radioButtonSoundOn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	radioButtonSoundOff.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

	radioButtonSoundOff.setText("");
	radioButtonSoundOn.setText("");

	HelperWeatherLibrary.getNotificationStatus(activity);

	final RadioGroup radioGroupSoundAppChoice = (RadioGroup) activity.findViewById(R.id.radioGroupAppSound);


	// The stored sound flag picks the button by id, so the initial check matches the saved value
	// whatever the layout order is.
	int selectedId = Constants.isSoundOnApp(activity) ? radioButtonSoundOn.getId() : radioButtonSoundOff.getId();


	radioGroupSoundAppChoice.check(selectedId);

	radioGroupSoundAppChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Compares the checked id directly, so unlike the notification group the child order
			// does not matter; any id other than Off stores true.
			if (checkedId == radioButtonSoundOff.getId()) // OFF
			{
				Log.d(Constants.LOG_TAG, "Sound APP OFF");

				Constants.setSoundOnApp(activity, false);

			} else {
				Log.d(Constants.LOG_TAG, "Sound APP ON");

				Constants.setSoundOnApp(activity, true);

			}

		}
	});

}

	/**
	 * Shows the notification-chooser row only when the activity is ActivitySettings, matching the
	 * rule in manageNotificationSettings.
	 */
	private static void showOrHideStatusBarNotificationsButton(Activity activity) {

		LinearLayout linearLayoutSettingsSelectNotificationContainer = (LinearLayout) activity.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer);

		if (activity instanceof ActivitySettings)
		{
			linearLayoutSettingsSelectNotificationContainer.setVisibility(View.VISIBLE);
		} else {
			linearLayoutSettingsSelectNotificationContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the chooser row, marks notifications disabled, then cancelAll removes every
	 * notification this app has posted, not only the weather one.
	 */
	private static void disableNotifications(Activity activity) {


		LinearLayout linearLayoutSettingsSelectNotificationContainer = (LinearLayout) activity.findViewById(R.id.linearLayoutSettingsSelectNotificationContainer);

		linearLayoutSettingsSelectNotificationContainer.setVisibility(View.GONE);

		HelperWeatherClockLibrary.setIsNotificationEnabled(activity, false);

		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

	}
	
	/**
	 * Builds without weather hide the row and return. For the build flag tested next, the row is
	 * hidden but its radio group is still set up. The value is a float number of hours kept in the
	 * weather library's own preferences file, with 1 used when nothing is stored.
	 */
	private void manageRadioGroupRafreshTimeChoice()
	{
		if (!Constants.isApplicationContainsWeather())
		{
			LinearLayout linearLayoutSettingsRefreshTimeContainer = (LinearLayout) findViewById(R.id.linearLayoutSettingsRefreshTimeContainer);
			linearLayoutSettingsRefreshTimeContainer.setVisibility(View.GONE);
			return;
			
		}
		else
		{
			if (Constants.isApplicationUnityWeather()) {
				LinearLayout linearLayoutSettingsRefreshTimeContainer = (LinearLayout) findViewById(R.id.linearLayoutSettingsRefreshTimeContainer);
				linearLayoutSettingsRefreshTimeContainer.setVisibility(View.GONE);
			}
		}
		

		SharedPreferences sharedPreferences = getSharedPreferences(
				com.ixvadex.weatherlibrary.weatherapi.Constants.getSharedPrefsName(), Context.MODE_PRIVATE);
		// One editor is created here and captured by the listener; each change puts the new value
		// and calls apply, which writes to disk asynchronously.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		

		float rafreshTime = sharedPreferences.getFloat("key_preference_refresh_time", 1);

		RadioButton radioButton30mins = (RadioButton) findViewById(R.id.radioButton30Minutes);
		RadioButton radioButton1h = (RadioButton) findViewById(R.id.radioButton1Hour);
		RadioButton radioButton2h = (RadioButton) findViewById(R.id.radioButton2Hour);

		radioButton30mins.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		radioButton1h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		radioButton2h.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		radioButton30mins.setText("");
		radioButton1h.setText("");
		radioButton2h.setText("");
		
		final RadioGroup radioGroupRafreshTimeChoice = (RadioGroup) findViewById(R.id.radioGroupRafreshTimeChoice);
		
		radioGroupRafreshTimeChoice.check(getSelectedRefreshTimeResId(rafreshTime));
		
		radioGroupRafreshTimeChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int selectedId = radioGroupRafreshTimeChoice.getCheckedRadioButtonId();

				// find the radiobutton by returned id
				View radioButton = radioGroupRafreshTimeChoice.findViewById(selectedId);

				// Position decides the value: 0 gives 0.5 hours, 1 gives 1 hour, and any other
				// position gives 2 hours. The layout must keep the 30-minute, 1-hour, 2-hour
				// order.
				int index = radioGroupRafreshTimeChoice.indexOfChild(radioButton);
				float refreshTime = 0;
				if (index == 0)
				{
					Log.d(Constants.LOG_TAG, "Refresh Time 30 minutes");
					refreshTime = 0.5f;
				} else if (index == 1) {
					Log.d(Constants.LOG_TAG, "Refresh Time 1 Hour");
					refreshTime = 1f;
				} else {
					Log.d(Constants.LOG_TAG, "Refresh Time 2 hour");
					refreshTime = 2f;
				}
				editor.putFloat("key_preference_refresh_time", refreshTime);
				editor.apply();

			}
		});
		
		
	}
	
	/**
	 * Same pattern as the share row: a matching package name hides the row, but the listener is
	 * still attached to the button.
	 */
	private void manageOtherAppsButton()
	{
		
		String packageName=this.getPackageName();
		
		if (packageName.contains("huawei"))
		{
			LinearLayout linearLayoutSettingsOtherAppsContainer=(LinearLayout) findViewById(R.id.linearLayoutSettingsOtherAppsContainer);
			linearLayoutSettingsOtherAppsContainer.setVisibility(View.GONE);

			
		}
		
		
		ImageButton buttonOtherApps = (ImageButton) findViewById(R.id.buttonOtherApps);

		buttonOtherApps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CommonLibrary commonLibrary=new CommonLibrary();
			commonLibrary.getDIALOG_OTHERAPP(ActivitySettings.this);
				
			}
		});
		
	}
	
	/**
	 * Each tap opens this app's store page through CommonLibrary.
	 */
	private void manageLikeThisAppButton()
	{
		
		ImageButton buttonILikeApp = (ImageButton) findViewById(R.id.buttonILikeApp);

		buttonILikeApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CommonLibrary.openMarketOfThisApp(ActivitySettings.this);
				
			}
		});
		
	}

	/**
	 * Only application id 9 shows the location row. The location name comes from the stored
	 * GeoCellWeather for the selected weather id, and stays empty when none is stored. It is drawn
	 * into a button-style drawable with the current glow color.
	 */
	private void manageLocation() {
		
		int applicationWeatherClockId=Constants.getApplicationWeatherClockId();

		if (applicationWeatherClockId != 9) {
			LinearLayout linearLayoutSettingsSelectedLocation = (LinearLayout) findViewById(R.id.linearLayoutSettingsSelectedLocation);

			linearLayoutSettingsSelectedLocation.setVisibility(View.GONE);
			
			return;
		}
		
		
		
		GeoCellWeather geoCellWeather= helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(getApplicationContext(), HelperWeatherClockLibrary.getSelectedWeatherId(getApplicationContext()));

		String name="";
		
		if (geoCellWeather!=null)
		{
			name=geoCellWeather.getLocationName();
		}
		
		int integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);

		StateListDrawable stateListDrawable = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_text_settings_titles.zip", null, 25, integerPrimaryGlowColor, name, null);

		ImageView imageViewSelectedLocation = (ImageView) findViewById(R.id.textViewSelectedLocation);

		imageViewSelectedLocation.setImageDrawable(stateListDrawable);

		ImageButton buttonSearch = (ImageButton) findViewById(R.id.buttonChangeCity);

		buttonSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ActivityWeatherFusedLocation.openActivitySearch(ActivitySettings.this);

			}
		});

	}
	
	/**
	 * Builds without temperature hide the row and return. Celsius is checked when metric is
	 * enabled, otherwise Fahrenheit. Both buttons show their labels only through the backgrounds
	 * made by LoadBitmapViewsAsyncTask, so their own text and marks are cleared.
	 */
	private void manageToggleButtonUseMetric() {
		if (!Constants.isApplicationWithTemperature()) {
			LinearLayout linearLayoutUseMetric = (LinearLayout) findViewById(R.id.linearLayoutSettingsUseMetricContainer);
			linearLayoutUseMetric.setVisibility(View.GONE);
			return;
		}
		boolean useMetric = Constants.isUseMetricEnabled(this);

		final RadioButton radioButtonFahrenheit = (RadioButton) findViewById(R.id.radioButtonFahrenheit);
		final RadioButton radioButtonCelcius = (RadioButton) findViewById(R.id.radioButtonCelcius);

		radioButtonFahrenheit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		radioButtonCelcius.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		radioButtonFahrenheit.setText("");
		radioButtonCelcius.setText("");

		final RadioGroup radioGroupUseMetricChoice = (RadioGroup) findViewById(R.id.radioGroupUseMetricChoice);

		if (useMetric) {
			radioGroupUseMetricChoice.check(radioButtonCelcius.getId());
		} else {
			radioGroupUseMetricChoice.check(radioButtonFahrenheit.getId());
		}

		radioGroupUseMetricChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int selectedId = radioGroupUseMetricChoice.getCheckedRadioButtonId();

				// Starts false, so a checked id that matches neither button is saved as
				// non-metric.
				boolean useMetric = false;

				if (selectedId == radioButtonFahrenheit.getId()) // F
				{
					Log.d(Constants.LOG_TAG, "radioButtonFahrenheit checked");

				} else if (selectedId == radioButtonCelcius.getId()) { // C
					Log.d(Constants.LOG_TAG, "radioButtonCelcius checked");
					useMetric = true;

				}

				
				// Set before the setting is saved and the refresh runs, so MainFragmentActivity
				// can tell that a unit change happened while it was in the background.
				MainFragmentActivity.isUseMetricChanged=true;
				
				Constants.setUseMetricEnabled(ActivitySettings.this, useMetric);

				HelperWeatherClockLibrary.refreshEverythingDirectly(ActivitySettings.this);

			}
		});
	}
	
	/**
	 * Builds without wind hide the row and return. The label is drawn before the listener is
	 * attached, so the button shows the stored unit as soon as the screen appears.
	 */
	private void manageToggleButtonDistanceUnit() {
		if (!Constants.isApplicationContainsWind()) {
			LinearLayout linearLayoutSettingsWindSpeedUnitContainer = (LinearLayout) findViewById(R.id.linearLayoutSettingsWindUnitContainer);
			linearLayoutSettingsWindSpeedUnitContainer.setVisibility(View.GONE);
			return;
		}

		ImageView imageViewButtonSelectedWindSpeedType = (ImageView) findViewById(R.id.imageViewButtonSelectedWindSpeedType);

		setButtonTextWindSpeedUnitChange();
		imageViewButtonSelectedWindSpeedType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialogWindSpeedTypeSelection();

			}

		});
		

	}
	
		/**
		 * Same flow as the wind row, for pressure units: hide and return when the build has no
		 * pressure, else draw the current label and open the dialog on tap.
		 */
		private void manageToggleButtonPressureUnit() {
			if (!Constants.isApplicationContainsPressure()) {
				LinearLayout linearLayoutSettingsPressureContainer = (LinearLayout) findViewById(R.id.linearLayoutSettingsPressureContainer);
				linearLayoutSettingsPressureContainer.setVisibility(View.GONE);
				return;
			}
	
			setButtonTextPressureUnitChange();
	
			ImageView imageViewButtonSelectedPressureType = (ImageView) findViewById(R.id.imageViewButtonSelectedPressureType);
			imageViewButtonSelectedPressureType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialogPressureTypeSelection();

			}

		});
			
		}

		/**
		 * Looks up the display text for the stored wind unit id and draws it into a button
		 * drawable. Called at setup and again after each dialog pick, so the label updates without
		 * reopening the screen.
		 */
		private void setButtonTextWindSpeedUnitChange() {

			int idUnitWindSpeed = Constants.getIdUnitWindSpeed(this);

			StateListDrawable stateListDrawable = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_text_150width_40h_12char.zip",
					null, 25, com.ixvadex.weatherlibrary.weatherapi.Constants.getWindDistanceTextByUnitId(idUnitWindSpeed), "M");

			ImageView imageViewButtonSelectedWindSpeedType = (ImageView) findViewById(R.id.imageViewButtonSelectedWindSpeedType);

			imageViewButtonSelectedWindSpeedType.setImageDrawable(stateListDrawable);

		}

		/**
		 * Pressure version of the same step: reads the stored pressure unit id, draws its display
		 * text and replaces the button image.
		 */
		private void setButtonTextPressureUnitChange() {

			int idUnitPressure = Constants.getIdUnitPressure(this);

			StateListDrawable stateListDrawable = HelperWeatherClockLibrary.getStateListDrawablesForButton(this, "widget_text_150width_40h_12char.zip",
					null, 25, com.ixvadex.weatherlibrary.weatherapi.Constants.getPressureTextByUnitId(idUnitPressure), "M");

			ImageView imageViewButtonSelectedPressureType = (ImageView) findViewById(R.id.imageViewButtonSelectedPressureType);

			imageViewButtonSelectedPressureType.setImageDrawable(stateListDrawable);

		}

	/**
	 * Only application ids 8 and 9 have a clock-font row; every other id hides it. This also runs
	 * from the font dialog's dismiss listener, which redraws the preview with the newly chosen
	 * clock.
	 */
	private void manageMainClockFont() {
		if ((Constants.getApplicationWeatherClockId() != 9) && (Constants.getApplicationWeatherClockId() != 8)) {
			LinearLayout linearLayoutSettingsFontContainer = (LinearLayout) findViewById(R.id.linearLayoutSettingsFontContainer);
			linearLayoutSettingsFontContainer.setVisibility(View.GONE);
			return;
		}

		if (Constants.getApplicationWeatherClockId() == 9) {
			manageMainClockFont_AlarmDigital();
		} else if (Constants.getApplicationWeatherClockId() == 8) {
			manageMainClockFont_AlarmNeon();
		}

	}
	
	/**
	 * The preview is a StateListDrawable from the zip named by
	 * getSelectedMainClockSecondZipFileName. Example: a stored id of 3 becomes 103 for application
	 * id 8, giving widget_clock_second_103.zip.
	 */
	private void manageMainClockFont_AlarmNeon()
	{
		
		StateListDrawable stateListDrawable = getStateListDrawableSelectedMainClockSecond(this);

		ImageView imageViewButtonSelectedMainClockFont = (ImageView) findViewById(R.id.imageViewButtonSelectedMainClockFont);

		imageViewButtonSelectedMainClockFont.setImageDrawable(stateListDrawable);
		
		imageViewButtonSelectedMainClockFont.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialogFontSelection();

			}

		});
		
	}

	
	/**
	 * The preview is a prebuilt drawable found by name at runtime. Example: stored id 4 looks up
	 * main_clock_thumb_4 in this package's drawables.
	 */
	private void manageMainClockFont_AlarmDigital()
	{
		
		int selectedMainClockZipFileId = getSelectedMainClockZipFileId(this);
		
		int drawableId=getResources().getIdentifier("main_clock_thumb_"+selectedMainClockZipFileId
			    , "drawable", getPackageName());

		ImageView imageViewButtonSelectedMainClockFont = (ImageView) findViewById(R.id.imageViewButtonSelectedMainClockFont);

		imageViewButtonSelectedMainClockFont.setImageResource(drawableId);

		imageViewButtonSelectedMainClockFont.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialogFontSelection();

			}

		});
	}
	
	private StateListDrawable getStateListDrawableSelectedMainClockSecond(Context context)
	{
		
		return HelperWeatherClockLibrary.getStateListDrawablesForButton(this, getSelectedMainClockSecondZipFileName(context), null, 25, ApplicationMain.getIntegerPrimaryGlowColor(context),
				null,null);

		
	}
	
	/**
	 * Builds the zip name from the adjusted id. Example: stored 5 gives widget_clock_second_5.zip
	 * for application id 9 and widget_clock_second_105.zip for id 8.
	 */
	public static String getSelectedMainClockSecondZipFileName(Context context)
	{
		return "widget_clock_second_" + getSelectedMainClockZipFileId(context) + ".zip";
		
	}
	
	/**
	 * Defaults to 1 when nothing is stored. For application id 8, values below 100 get 100 added,
	 * so 7 becomes 107 while a stored 107 stays 107.
	 */
	public static int getSelectedMainClockZipFileId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, MODE_PRIVATE);

		int selectedMainClockZipFileId = sp.getInt("selectedMainClockId", 1);
		if ((
				Constants.getApplicationWeatherClockId() == 8 
				) && selectedMainClockZipFileId < 100) {
			// Neon clock ids are offset by 100
			selectedMainClockZipFileId = selectedMainClockZipFileId + 100;

		}
		Log.d(Constants.LOG_TAG, "getSelectedMainClockZipFileId = " + selectedMainClockZipFileId);

		return selectedMainClockZipFileId;
	}
	
	/**
	 * Returns 20 radio ids for application id 9 and 11 for id 8, or null for any other id.
	 * Position i stands for clock id i+1. Callers are reached only through manageMainClockFont,
	 * which returns early for other ids.
	 */
	private int[] getRadioButtonIdsForMainClockSelection()
	{
		
		if (Constants.getApplicationWeatherClockId()==9) return new int[] {R.id.styleTextRadioButton1,R.id.styleTextRadioButton2,R.id.styleTextRadioButton3,R.id.styleTextRadioButton4,
				R.id.styleTextRadioButton5,R.id.styleTextRadioButton6,R.id.styleTextRadioButton7,R.id.styleTextRadioButton8,
				R.id.styleTextRadioButton9,R.id.styleTextRadioButton10,R.id.styleTextRadioButton11,R.id.styleTextRadioButton12,
				R.id.styleTextRadioButton13,R.id.styleTextRadioButton14,R.id.styleTextRadioButton15,R.id.styleTextRadioButton16,
				R.id.styleTextRadioButton17,R.id.styleTextRadioButton18,R.id.styleTextRadioButton19,R.id.styleTextRadioButton20};
		else if (Constants.getApplicationWeatherClockId()==8) return new int[] {R.id.styleTextRadioButton1,R.id.styleTextRadioButton2,R.id.styleTextRadioButton3,R.id.styleTextRadioButton4,
				R.id.styleTextRadioButton5,R.id.styleTextRadioButton6,R.id.styleTextRadioButton7,R.id.styleTextRadioButton8,
				R.id.styleTextRadioButton9,R.id.styleTextRadioButton10,R.id.styleTextRadioButton11};
		else return null;
	}
	
	/**
	 * Kept parallel to getRadioButtonIdsForMainClockSelection: the same counts and the same order,
	 * so preview image i sits beside radio button i.
	 */
	private int[] getImageViewIdsForMainClockSelection()
	{
		
		if (Constants.getApplicationWeatherClockId()==9) return new int[] {R.id.imageViewMainClock1,R.id.imageViewMainClock2,R.id.imageViewMainClock3,R.id.imageViewMainClock4,
				R.id.imageViewMainClock5,R.id.imageViewMainClock6,R.id.imageViewMainClock7,R.id.imageViewMainClock8,
				R.id.imageViewMainClock9,R.id.imageViewMainClock10,R.id.imageViewMainClock11,R.id.imageViewMainClock12,
				R.id.imageViewMainClock13,R.id.imageViewMainClock14,R.id.imageViewMainClock15,R.id.imageViewMainClock16,
				R.id.imageViewMainClock17,R.id.imageViewMainClock18,R.id.imageViewMainClock19,R.id.imageViewMainClock20,
				};
		else if (Constants.getApplicationWeatherClockId()==8) return new int[] {R.id.imageViewMainClock1,R.id.imageViewMainClock2,R.id.imageViewMainClock3,R.id.imageViewMainClock4,
				R.id.imageViewMainClock5,R.id.imageViewMainClock6,R.id.imageViewMainClock7,R.id.imageViewMainClock8,
				R.id.imageViewMainClock9,R.id.imageViewMainClock10,R.id.imageViewMainClock11};
		else return null;
	}
	
	/**
	 * Opens the wind-unit chooser. dimAmount 1.0 with FLAG_DIM_BEHIND fully darkens the screen
	 * behind it. The static style colors on the StyleText classes are assigned before
	 * setContentView inflates the dialog layout.
	 */
	private void showDialogWindSpeedTypeSelection() {

		int selectedId = Constants.getIdUnitWindSpeed(this);

		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 1.0f;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);

		int integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(this);
		int integerSecondaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(this);

		StyleTextImageView.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextCheckBox.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextImageButton.integerPrimaryGlowColor = integerPrimaryGlowColor;

		StyleTextRadioButton.integerPrimaryMainColor = integerPrimaryMainColor;
		StyleTextRadioButton.integerSecondaryMainColor = integerSecondaryMainColor;
		StyleTextRadioButton.integerPrimaryGlowColor = integerPrimaryGlowColor;

		StyleTextCheckBox.integerPrimaryGlowColor = 0;

		dialog.setContentView(R.layout.dialog_wind_speed_type_selection);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});

		// One shared WidgetDrawable set is built, and a separate StateListDrawable is made from it
		// for each of the five buttons.
		widgetDrawableForRadioButton = StyleTextRadioButton.getStateListWidgetDrawablesForRadioButton(this, "widget_button_select_60dp.zip", 25, integerPrimaryGlowColor);

		final int[] radioButtonIds = new int[] {
				R.id.styleTextRadioButton1, R.id.styleTextRadioButton2, R.id.styleTextRadioButton3, R.id.styleTextRadioButton4, R.id.styleTextRadioButton5 };

		// The five units use 1-based tags. Example: tapping the third button passes tag 3, which
		// sets only that button checked, stores unit id 3 and redraws the settings button label.
		// Checked states are set by hand for all five, so exactly one stays checked.
		for (int i = 0; i < 5; i++) {
			StateListDrawable stateListDrawablesForRadioButton = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawableForRadioButton);

			RadioButton imageViewClockSelection = (RadioButton) dialog.findViewById(radioButtonIds[i]);
			imageViewClockSelection.setButtonDrawable(stateListDrawablesForRadioButton);

			int selectedIdNew = i + 1;

			imageViewClockSelection.setTag(selectedIdNew);

			imageViewClockSelection.setChecked(selectedId == selectedIdNew);

			imageViewClockSelection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onSelectRadioGroupDialog(dialog, radioButtonIds, (int) v.getTag());

					Constants.setIdUnitWindSpeed(ActivitySettings.this, (int) v.getTag());

					ActivitySettings.this.setButtonTextWindSpeedUnitChange();

				}

			});

		}
		
		int integerPrimaryGlowColor1 = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);

		// Draws the unit names into the five images from their layout tags, using the current glow
		// color.
		manageDialogSelectionImagesForUnitTypes(dialog, new int[] { R.id.imageViewMainClock1, R.id.imageViewMainClock2, R.id.imageViewMainClock3, R.id.imageViewMainClock4, R.id.imageViewMainClock5 }, integerPrimaryGlowColor1);

		
		dialog.show();

	}

	
	/**
	 * Same structure as the wind dialog, for pressure units: five 1-based tags. A tap stores the
	 * pressure unit id and redraws the pressure button label right away.
	 */
	private void showDialogPressureTypeSelection() {

		int selectedId = Constants.getIdUnitPressure(this);

		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 1.0f;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);

		int integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(this);
		int integerSecondaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(this);

		StyleTextImageView.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextCheckBox.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextImageButton.integerPrimaryGlowColor = integerPrimaryGlowColor;

		StyleTextRadioButton.integerPrimaryMainColor = integerPrimaryMainColor;
		StyleTextRadioButton.integerSecondaryMainColor = integerSecondaryMainColor;
		StyleTextRadioButton.integerPrimaryGlowColor = integerPrimaryGlowColor;

		StyleTextCheckBox.integerPrimaryGlowColor = 0;

		dialog.setContentView(R.layout.dialog_pressure_type_selection);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});

		widgetDrawableForRadioButton = StyleTextRadioButton.getStateListWidgetDrawablesForRadioButton(this, "widget_button_select_60dp.zip", 25, integerPrimaryGlowColor);

		final int[] radioButtonIds = new int[] {
				R.id.styleTextRadioButton1, R.id.styleTextRadioButton2, R.id.styleTextRadioButton3, R.id.styleTextRadioButton4, R.id.styleTextRadioButton5  };

		for (int i = 0; i < 5; i++) {
			StateListDrawable stateListDrawablesForRadioButton = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawableForRadioButton);

			RadioButton imageViewClockSelection = (RadioButton) dialog.findViewById(radioButtonIds[i]);
			imageViewClockSelection.setButtonDrawable(stateListDrawablesForRadioButton);

			int selectedIdNew = i + 1;

			imageViewClockSelection.setTag(selectedIdNew);

			imageViewClockSelection.setChecked(selectedId == selectedIdNew);

			imageViewClockSelection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onSelectRadioGroupDialog(dialog, radioButtonIds, (int) v.getTag());

					Constants.setIdUnitPressure(ActivitySettings.this, (int) v.getTag());

					ActivitySettings.this.setButtonTextPressureUnitChange();

				}

			});

		}
		
		int integerPrimaryGlowColor1 = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);

		manageDialogSelectionImagesForUnitTypes(dialog, new int[] { R.id.imageViewMainClock1, R.id.imageViewMainClock2, R.id.imageViewMainClock3,
				R.id.imageViewMainClock4, R.id.imageViewMainClock5 }, integerPrimaryGlowColor1);

		
		dialog.show();

	}

	
	/**
	 * Opens the clock-font chooser for application id 8 or 9. The dismiss listener reruns
	 * manageMainClockFont, so the preview on the settings screen changes only after the dialog
	 * closes.
	 */
	private void showDialogFontSelection() {

		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.dimAmount = 1.0f;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setGravity(Gravity.CENTER);

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(this);

		StyleTextImageView.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextCheckBox.integerPrimaryGlowColor = integerPrimaryGlowColor;
		StyleTextImageButton.integerPrimaryGlowColor = integerPrimaryGlowColor;

		dialog.setContentView(R.layout.dialog_font_selection);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {

				manageMainClockFont();
			}
		});

		// For application id 8 this returns 101 to 111; the tags run from 1 to 11, hence the
		// remainder.
		int selectedId = getSelectedMainClockZipFileId(this) % 100;
	
		// This also writes the preference. For application id 8 a stored 105 is saved back as 5,
		// and getSelectedMainClockZipFileId adds 100 again when reading, so the effective choice
		// does not change.
		selectedMainClock(dialog, selectedId);

		widgetDrawableForRadioButton = StyleTextRadioButton.getStateListWidgetDrawablesForRadioButton(this, "widget_button_select_60dp.zip", 25, integerPrimaryGlowColor);

		
		final int[] radioButtonIds =getRadioButtonIdsForMainClockSelection();

		// Runs 20 times for application id 9 and 11 times for id 8; tags are 1-based to match the
		// ids stored by selectedMainClock.
		for (int i = 0; i < radioButtonIds.length; i++) {
			StateListDrawable stateListDrawablesForRadioButton = StyleTextRadioButton.getStateListDrawablesForRadioButton(this, widgetDrawableForRadioButton);

			RadioButton imageViewClockSelection = (RadioButton) dialog.findViewById(radioButtonIds[i]);
			imageViewClockSelection.setButtonDrawable(stateListDrawablesForRadioButton);

			int selectedIdNew = i + 1;

			imageViewClockSelection.setTag(selectedIdNew);



			imageViewClockSelection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap saves at once; there is no confirm step, and closing the dialog
					// keeps the last tapped clock.
					selectedMainClock(dialog, (int) v.getTag());

				}

			});

		}
		
		

		int integerPrimaryGlowColor1 = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(this);

		// Fills the preview images next to the radio buttons; the image id list comes from the
		// same id test as the radio list.
		manageMainClockFontSelectionImages(dialog, getImageViewIdsForMainClockSelection(), integerPrimaryGlowColor1);

		
		dialog.show();

	}
	
	
	/**
	 * Reuses one style for all images: its text is rewritten from each view's tag and rendered to
	 * a bitmap straight away, so each bitmap is finished before the next text change.
	 */
	private void manageDialogSelectionImagesForUnitTypes(Dialog dialog, int[] imageViewIds, int glowColor) {


		GenerateBitmap generateBitmap = new GenerateBitmap();
		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_text_midsize_left.zip");

		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, glowColor);

		for (int i = 0; i < imageViewIds.length; i++) {



			ImageView imageViewMainClock1 = (ImageView) dialog.findViewById(imageViewIds[i]);

			HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, (String) imageViewMainClock1.getTag(), "B");


			imageViewMainClock1.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(this, widgetStyle));

		}

	}

	
	

	/**
	 * Application id 9 uses prebuilt thumbnails main_clock_thumb_1 to main_clock_thumb_20, looked
	 * up by name. Id 8 renders widget_clock_second_1 to widget_clock_second_11 with the given glow
	 * color, each from a freshly loaded style. Any other id leaves the images untouched.
	 */
	private void manageMainClockFontSelectionImages(Dialog dialog, int[] imageViewIds, int glowColor) {


		
		GenerateBitmap generateBitmap = new GenerateBitmap();
		
		if (Constants.getApplicationWeatherClockId()==9)
		{
			
			Resources res = getResources();
			
			for (int i = 0; i < imageViewIds.length; i++) {


				ImageView imageViewClockSelection = (ImageView) dialog.findViewById(imageViewIds[i]);
				
				
				  int drawableId=res.getIdentifier("main_clock_thumb_"+(i+1)
				    , "drawable", getPackageName());
				
				imageViewClockSelection.setImageResource(drawableId);

			}

			
		}else if (Constants.getApplicationWeatherClockId()==8)
		{

			for (int i = 0; i < imageViewIds.length; i++) {

				
				int clockId = i + 1;
				

				WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(this, "main", "widget_clock_second_" + clockId + ".zip");

				HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, glowColor);

				ImageView imageViewClockSelection = (ImageView) dialog.findViewById(imageViewIds[i]);
				
				imageViewClockSelection.setImageBitmap(generateBitmap.getBitmapByWidgetStyle(this, widgetStyle));

			}

			
		}

	}

	
	/**
	 * selectedId is 1-based. Example: 3 checks only the button at position 2 and unchecks all the
	 * others.
	 */
	private void onSelectRadioGroupDialog(Dialog dialog, int[] radioButtonIds, int selectedId) {

		for (int i = 0; i < radioButtonIds.length; i++) {
			RadioButton imageViewClockSelection = (RadioButton) dialog.findViewById(radioButtonIds[i]);

			imageViewClockSelection.setChecked(selectedId == (i + 1));
		}

	}
	
	/**
	 * Updates the checked states and then saves the 1-based id, so the dialog's initial call and
	 * every tap both write to the preference.
	 */
	private void selectedMainClock(Dialog dialog, int selectedId) {

		final int[] radioButtonIds = getRadioButtonIdsForMainClockSelection();

		for (int i = 0; i < radioButtonIds.length; i++) {
			RadioButton imageViewClockSelection = (RadioButton) dialog.findViewById(radioButtonIds[i]);

			imageViewClockSelection.setChecked(selectedId == (i + 1));
		}

		setSelectedMainClockZipFileId(this, selectedId);

	}
	


	/**
	 * apply writes asynchronously, but later reads through the same SharedPreferences object
	 * already see the new value.
	 */
	public static void setSelectedMainClockZipFileId(Context context, int selectedMainClockId) {
		SharedPreferences sp = context.getSharedPreferences(Constants.SHARED_PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("selectedMainClockId", selectedMainClockId);
		editor.apply();
	}
	
	/**
	 * Status 0 maps to Off, 1 to Dismissable, and 2 or any other value to On. The int status
	 * widens to float, so the comparisons are exact.
	 */
	private static int getSelectedRadioButtonResIdNotification(float notification) {

		if (notification == 0) {
			return R.id.radioButtonOff;
		} else if (notification == 1) {
			return R.id.radioButtonDismissable;
		} else
			return R.id.radioButtonOn;

	}
	
	/**
	 * An exact float comparison works because 0.5 and 1 are stored exactly; 2, and any value that
	 * matches neither, selects the 2-hour button.
	 */
	private int getSelectedRefreshTimeResId(float refreshTime) {

		if (refreshTime == 0.5) {
			return R.id.radioButton30Minutes;
		} else if (refreshTime == 1) {
			return R.id.radioButton1Hour;
		} else
			return R.id.radioButton2Hour;

	}
	
	/**
	 * Passes null text, so the label stored inside the dismissable zip is kept as it is.
	 */
	public static StateListDrawable getStateListDrawablesForRadioButton_Dismissable(Context context, int glowSize) {



		return getStateListDrawablesForRadioButton(context, "widget_text_radio_button_dismissable.zip", null, glowSize);

	}
	
	
	/**
	 * Convenience overload with no text override; the zip's own text is used.
	 */
	public static StateListDrawable getStateListDrawablesForRadioButton(Context context, String zipFileName, int glowSize) {



		return getStateListDrawablesForRadioButton(context, zipFileName, null, glowSize);

	}

	/**
	 * Builds three looks from one style changed in stages, saving a deepCopy after each stage:
	 * checked, pressed, then not checked. Builds with ids 4, 2 and 1, and those with the flag
	 * tested next, change the text color: checked uses white (primary main for id 1), pressed uses
	 * secondary main, and unchecked uses primary main (white for id 1). Neon-style builds change
	 * glow instead: the checked look uses glow size 17, pressed uses glowSize, and unchecked uses
	 * 5. Example with 25: sizes 17, 25, 5.
	 */
	public static StateListDrawable getStateListDrawablesForRadioButton(Context context, String zipFileName, String text, int glowSize) {

		WidgetStyle widgetStyle = null;



		GenerateBitmap generateBitmap = new GenerateBitmap();

		widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipFileName);


		if (text!=null)
		{
			// The text override is applied once here, before any color change, so all three state
			// drawables share the same label.
			HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text, "S");
		}

		int integerSecondaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(context);

		int integerPrimaryMainColor = ApplicationMain.getIntegerPrimaryMainColor(context);

		 int checkedTextColor = Color.WHITE;
		 int notCheckedTextColor = integerPrimaryMainColor;

		 if ((Constants.getApplicationWeatherClockId() == 1)) {

			 checkedTextColor = integerPrimaryMainColor;

			 notCheckedTextColor = Color.WHITE;

		 }

		if ((Constants.getApplicationWeatherClockId() == 4) || (Constants.getApplicationWeatherClockId() == 2) ||

				(Constants.getApplicationWeatherClockId() == 1)

				) {
			HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, checkedTextColor);
		} else if (Constants.isApplicationUnityWeather()) {

			HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, checkedTextColor);

		}  else {

			if (Constants.isApplicationNeonStyle()) {
				int integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(context);

				HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);

				HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 17);

			} else {

				HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, checkedTextColor);
			}

		}

		// The copy freezes this stage's colors, because widgetStyle keeps changing for the pressed
		// and unchecked looks that follow.
		WidgetDrawable widgetDrawableForRadioButtonChecked = new WidgetDrawable(context, generateBitmap, widgetStyle.deepCopy());


		if ((Constants.getApplicationWeatherClockId() == 4) || (Constants.getApplicationWeatherClockId() == 1) || (Constants.getApplicationWeatherClockId() == 2) ||
				(Constants.isApplicationUnityWeather())

		) {

			HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, integerSecondaryMainColor);
		} else {

			if (Constants.isApplicationNeonStyle()) {

				HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, glowSize);

			} else {


				HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, integerSecondaryMainColor);


			}


		}





		WidgetDrawable widgetDrawableForRadioButtonPressed = new WidgetDrawable(context, generateBitmap, widgetStyle.deepCopy());


		if ((Constants.getApplicationWeatherClockId() == 4) || (Constants.getApplicationWeatherClockId() == 1) || (Constants.getApplicationWeatherClockId() == 2) ||
				(Constants.isApplicationUnityWeather())
		) {

			HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, notCheckedTextColor);
		} else {

			if (Constants.isApplicationNeonStyle()) {

				HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 5);

			} else {

				HelperWidgetStyle.changeWidgetStyleFontMainColor(context, widgetStyle, notCheckedTextColor);
			}

		}



		WidgetDrawable widgetDrawableForRadioButtonNotChecked = new WidgetDrawable(context, generateBitmap, widgetStyle.deepCopy());



		// StateListDrawable uses the first entry that matches, in the order added: pressed wins
		// over checked, so a checked button shows the pressed look while it is touched. The
		// wildcard must stay last as the fallback.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, widgetDrawableForRadioButtonPressed);
		stateListDrawable.addState(new int[] { android.R.attr.state_checked }, widgetDrawableForRadioButtonChecked);
		// A negated state matches when that state is absent, so while the window has no focus
		// every button, checked or not, shows the checked look.
		stateListDrawable.addState(new int[] { -android.R.attr.state_window_focused }, widgetDrawableForRadioButtonChecked);
		stateListDrawable.addState(StateSet.WILD_CARD, widgetDrawableForRadioButtonNotChecked);

		

		return stateListDrawable;

	}
	
	/**
	 * Builds drawables off the main thread, calling findViewById only to read view references.
	 * Each drawable goes back to the main thread through publishProgress. Progress messages are
	 * queued before onPostExecute, so every drawable is set before the content is revealed. The
	 * result is always null and onPostExecute does not use it.
	 */
	private class LoadBitmapViewsAsyncTask extends AsyncTask<String, ViewWidgetDrawablePojo, ArrayList<ViewWidgetDrawablePojo>> {

		protected void onPreExecute() {

			Log.d(Constants.LOG_TAG, "LoadBitmapViewsAsyncTask onPreExecute");

		}

		@Override
		protected ArrayList<ViewWidgetDrawablePojo> doInBackground(String... params) {

			Log.d(Constants.LOG_TAG, "LoadBitmapViewsAsyncTask doInBackground");

			 // Read once and passed to all four builders, so every title, button and swatch drawn
			 // by this run uses the same glow color.
			 int integerPrimaryGlowColor = HelperWeatherClockLibrary.getIntegerPrimaryGlowColor(ActivitySettings.this);

			manageSubTitles(integerPrimaryGlowColor);

			manageToggleButtons(integerPrimaryGlowColor);

			manageButtons(integerPrimaryGlowColor);

			manageAppChangeColorButtons(integerPrimaryGlowColor);


			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ViewWidgetDrawablePojo> resultArrayList) {


			// Shows the settings content and hides the progress bar. initComponents hid the
			// content earlier on the same resume.
			RelativeLayout relativeLayoutSettingsActivityContainer = (RelativeLayout) findViewById(R.id.relativeLayoutSettingsActivityContainer);

			relativeLayoutSettingsActivityContainer.setVisibility(View.VISIBLE);



			ProgressBar progressBarActivitySettings=(ProgressBar) findViewById(R.id.progressBarActivitySettings);

			progressBarActivitySettings.setVisibility(View.GONE);


		}

		protected void onProgressUpdate(ViewWidgetDrawablePojo... viewWidgetDrawablePojo) {

			Log.d(Constants.LOG_TAG, "LoadBitmapViewsAsyncTask onProgressUpdate");



			// Each publishProgress call sends a one-element array, so only index 0 is read. The
			// image view is checked first, then the image button; otherwise the pojo was made with
			// the radio-button constructor.
			ViewWidgetDrawablePojo viewPojo = viewWidgetDrawablePojo[0];

			if (viewPojo.getImageview() != null) {
				viewPojo.getImageview().setImageDrawable(viewPojo.getWidgetDrawableForView());
			}else if (viewPojo.getImageButton() != null) {
				viewPojo.getImageButton().setImageDrawable(viewPojo.getStateListDrawableForButton());
			} else {

				viewPojo.getRadioButton().setBackground(viewPojo.getStateListDrawableForButton());

			}

		}
		
		/**
		 * Three parallel arrays, where index i joins a radio button, its zip and its label.
		 * Example: index 2 is the 30-minute button with the label "30 " plus the minutes string.
		 * These backgrounds are built even for rows hidden on this build.
		 */
		private void manageToggleButtons(int intSecondColor) {
			
			int[] radioButtonIds = new int[]{R.id.radioButtonCelcius,//
					R.id.radioButtonFahrenheit,//
					R.id.radioButton30Minutes,
					R.id.radioButton1Hour,
					R.id.radioButton2Hour};
			
			String[] zipFileNameWidget = new String[]{"widget_text_radio_button.zip",//
					"widget_text_radio_button.zip",//
					"widget_text_radio_button.zip",//
					"widget_text_radio_button.zip",//
					"widget_text_radio_button.zip"};//
			
			String[] zipFileNameText = new String[]{"°C",//
					"°F",//
					"30 "+getString(R.string.minutes_simple),
					"1 "+getString(R.string.hour_simple),
					"2 "+getString(R.string.hours_simple)};//
			
			
			for (int i = 0; i < radioButtonIds.length; i++) {

				RadioButton textView = (RadioButton) findViewById(radioButtonIds[i]);
				
StateListDrawable stateListDrawablesForRadioButton =getStateListDrawablesForRadioButton(ActivitySettings.this,zipFileNameWidget[i], zipFileNameText[i], 25);

				ViewWidgetDrawablePojo[] viewWidgetDrawablePojo = new ViewWidgetDrawablePojo[1];

				viewWidgetDrawablePojo[0] = new ViewWidgetDrawablePojo(textView, stateListDrawablesForRadioButton);
				publishProgress(viewWidgetDrawablePojo);
				
			}
			
		}
		
		/**
		 * Parallel arrays again: button i gets the stateful image from zip i. All seven are built
		 * every time, including buttons in rows that other methods hide.
		 */
		private void manageButtons(int intSecondColor) {
			
			int[] imageViewIds = new int[]{R.id.buttonAbout,
					R.id.buttonSelectProvider,
					R.id.buttonBuyPro,
					R.id.buttonShareThisApp,
					R.id.buttonILikeApp,
					R.id.buttonOtherApps,
					R.id.buttonChangeCity};
			
			
			
			String[] zipFileName = new String[]{"widget_button_about.zip",
					"widget_button_change_provider.zip",
					"widget_button_buypro.zip",
					"widget_button_sharethisapp.zip",
					"widget_button_ilikeapp.zip",
					"widget_button_otherapps.zip",
					"widget_button_search.zip"};
			
			
			for (int i = 0; i < imageViewIds.length; i++) {

				ImageButton imageButton = (ImageButton) findViewById(imageViewIds[i]);
				
StateListDrawable stateListDrawable =HelperWeatherClockLibrary.getStateListDrawablesForButton(ActivitySettings.this,zipFileName[i], null, 25);

				ViewWidgetDrawablePojo[] viewWidgetDrawablePojo = new ViewWidgetDrawablePojo[1];

				viewWidgetDrawablePojo[0] = new ViewWidgetDrawablePojo(imageButton, stateListDrawable);
				publishProgress(viewWidgetDrawablePojo);
				
			}
			
		}
		
		/**
		 * Picks the list of title views for the build. Checks run in order: id 9, then id 8, then
		 * two build flags; the first match wins, and the default list applies when none match.
		 * Each view gets its own deepCopy of the glowing title style, with the text taken from its
		 * tag.
		 */
		private void manageSubTitles(int intSecondColor) {
			
			
			GenerateBitmap generateBitmap = new GenerateBitmap();

			int[] imageViewIds = new int[]{R.id.textViewUseMetricTitle, 
					R.id.textViewPressureTitle,
					R.id.textViewDistanceUnitTitle,
					R.id.textViewNotificationTitle,
					R.id.textViewSelectNotificationSummary,
					R.id.textViewRefreshTimeTitle,
					R.id.textViewSetLWPSummary,
					R.id.textViewBuyProSummary,
					R.id.textViewShareThisAppSummary,
					R.id.textViewILikeAppSummary,
					R.id.textViewOtherAppsSummary,
					R.id.textViewAboutSummary,
					R.id.imageViewSelectProviderSummary,
					R.id.textViewChangeApplicationColorTitle};
			
			if (Constants.getApplicationWeatherClockId() == 9) {


				imageViewIds = new int[]{R.id.textViewUseMetricTitle, 

						R.id.textViewNotificationTitle,
						R.id.textViewSelectNotificationSummary,
						R.id.textViewRefreshTimeTitle,

						R.id.textViewBuyProSummary,
						R.id.textViewShareThisAppSummary,
						R.id.textViewILikeAppSummary,
						R.id.textViewOtherAppsSummary,
						R.id.textViewAboutSummary,
						R.id.imageViewSelectProviderSummary,
						R.id.textViewChangeApplicationMainClockFontTitle,
						R.id.textViewChangeApplicationColorTitle,
						R.id.textViewSelectedLocationTitle};
				
			


			} else if (Constants.getApplicationWeatherClockId() == 8) {


				imageViewIds = new int[]{

						R.id.textViewNotificationTitle,
						R.id.textViewSelectNotificationSummary,
						R.id.textViewBuyProSummary,
						R.id.textViewShareThisAppSummary,
						R.id.textViewILikeAppSummary,
						R.id.textViewOtherAppsSummary,
						R.id.textViewAboutSummary,
						R.id.textViewChangeApplicationMainClockFontTitle,
						R.id.textViewChangeApplicationColorTitle};
				

			} else if (Constants.isApplicationUnityWeather()) {

				imageViewIds = new int[]{R.id.textViewAppSoundTitle,
						R.id.textViewUseMetricTitle,
						R.id.textViewPressureTitle,
						R.id.textViewDistanceUnitTitle,
						R.id.textViewNotificationTitle,
						R.id.textViewSelectNotificationSummary,
						R.id.textViewRefreshTimeTitle,
						R.id.textViewSetLWPSummary,
						R.id.textViewBuyProSummary,
						R.id.textViewShareThisAppSummary,
						R.id.textViewILikeAppSummary,
						R.id.textViewOtherAppsSummary,
						R.id.textViewAboutSummary,
						R.id.imageViewSelectProviderSummary,
						R.id.textViewChangeApplicationColorTitle};

			}  else if (Constants.isApplicationHuaweiNewApps()) {
				
				imageViewIds = new int[]{R.id.textViewAppSoundTitle,
						R.id.textViewUseMetricTitle,
						R.id.textViewPressureTitle,
						R.id.textViewDistanceUnitTitle,
						R.id.textViewRefreshTimeTitle,
						R.id.textViewShareThisAppSummary,
						R.id.textViewILikeAppSummary,
						R.id.textViewOtherAppsSummary,
						R.id.textViewAboutSummary,
						R.id.imageViewSelectProviderSummary};
			}
			
			

			WidgetStyle widgetStyleTitle = GenerateBitmap.getWidgetStyleFromZipByZipName(ActivitySettings.this, "main", "widget_text_settings_titles.zip");

			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTitle, intSecondColor);

			

			for (int i = 0; i < imageViewIds.length; i++) {

				

				ViewWidgetDrawablePojo[] viewWidgetDrawablePojo = new ViewWidgetDrawablePojo[1];

				ImageView textView = (ImageView) findViewById(imageViewIds[i]);

				WidgetDrawable drawable = getWidgetDrawableForTitle(ActivitySettings.this, textView, widgetStyleTitle.deepCopy(), generateBitmap);
				
				viewWidgetDrawablePojo[0] = new ViewWidgetDrawablePojo(textView, drawable);
				
				publishProgress(viewWidgetDrawablePojo);

			}
			
		}
		
		/**
		 * Draws the eight color swatches. For ids 4 and 2, and builds with the flag tested there,
		 * the swatch color is the theme's main color; for other builds it is the theme's glow
		 * color. The style is changed for each index and then copied, so each swatch keeps its own
		 * color.
		 */
		private void manageAppChangeColorButtons(int intSecondColor) {

			int[] intGlowColorArray = new int[8];

			intGlowColorArray[0] = getResources().getInteger(R.integer.theme1_integerPrimaryGlowColor);
			intGlowColorArray[1] = getResources().getInteger(R.integer.theme2_integerPrimaryGlowColor);
			intGlowColorArray[2] = getResources().getInteger(R.integer.theme3_integerPrimaryGlowColor);
			intGlowColorArray[3] = getResources().getInteger(R.integer.theme4_integerPrimaryGlowColor);
			intGlowColorArray[4] = getResources().getInteger(R.integer.theme5_integerPrimaryGlowColor);
			intGlowColorArray[5] = getResources().getInteger(R.integer.theme6_integerPrimaryGlowColor);
			intGlowColorArray[6] = getResources().getInteger(R.integer.theme7_integerPrimaryGlowColor);
			intGlowColorArray[7] = getResources().getInteger(R.integer.theme8_integerPrimaryGlowColor);


			int[] intMainColorArray = new int[8];

			intMainColorArray[0] = getResources().getInteger(R.integer.theme1_integerPrimaryMainColor);
			intMainColorArray[1] = getResources().getInteger(R.integer.theme2_integerPrimaryMainColor);
			intMainColorArray[2] = getResources().getInteger(R.integer.theme3_integerPrimaryMainColor);
			intMainColorArray[3] = getResources().getInteger(R.integer.theme4_integerPrimaryMainColor);
			intMainColorArray[4] = getResources().getInteger(R.integer.theme5_integerPrimaryMainColor);
			intMainColorArray[5] = getResources().getInteger(R.integer.theme6_integerPrimaryMainColor);
			intMainColorArray[6] = getResources().getInteger(R.integer.theme7_integerPrimaryMainColor);
			intMainColorArray[7] = getResources().getInteger(R.integer.theme8_integerPrimaryMainColor);

			ImageView[] imageviewsCilindiriAppChangeColor = new ImageView[8];

			imageviewsCilindiriAppChangeColor[0] = (ImageView) findViewById(R.id.textViewChangeApplicationColor1);
			imageviewsCilindiriAppChangeColor[1] = (ImageView) findViewById(R.id.textViewChangeApplicationColor2);
			imageviewsCilindiriAppChangeColor[2] = (ImageView) findViewById(R.id.textViewChangeApplicationColor3);
			imageviewsCilindiriAppChangeColor[3] = (ImageView) findViewById(R.id.textViewChangeApplicationColor4);
			imageviewsCilindiriAppChangeColor[4] = (ImageView) findViewById(R.id.textViewChangeApplicationColor5);
			imageviewsCilindiriAppChangeColor[5] = (ImageView) findViewById(R.id.textViewChangeApplicationColor6);
			imageviewsCilindiriAppChangeColor[6] = (ImageView) findViewById(R.id.textViewChangeApplicationColor7);
			imageviewsCilindiriAppChangeColor[7] = (ImageView) findViewById(R.id.textViewChangeApplicationColor8);

			GenerateBitmap generateBitmap = new GenerateBitmap();
			WidgetStyle widgetStyleChangeColor = GenerateBitmap.getWidgetStyleFromZipByZipName(ActivitySettings.this, "main", "widget_color_sample.zip");

			for (int i = 0; i < 8; i++) {

				ImageView imageView = imageviewsCilindiriAppChangeColor[i];
				
				WidgetDrawable changeColorWidgetDrawable = null;

				if ((Constants.getApplicationWeatherClockId() == 4) || (Constants.getApplicationWeatherClockId() == 2)
					|| Constants.isApplicationUnityWeather()) {

					HelperWidgetStyle.changeWidgetStyleFontMainColor(ActivitySettings.this, widgetStyleChangeColor, intMainColorArray[i]);

					
						changeColorWidgetDrawable = new WidgetDrawable(ActivitySettings.this, generateBitmap, widgetStyleChangeColor.deepCopy());
					
				} else {
					HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleChangeColor, intGlowColorArray[i]);
					
					changeColorWidgetDrawable = new WidgetDrawable(ActivitySettings.this, generateBitmap, widgetStyleChangeColor.deepCopy());
				}



				ViewWidgetDrawablePojo[] viewWidgetDrawablePojo = new ViewWidgetDrawablePojo[1];

				viewWidgetDrawablePojo[0] = new ViewWidgetDrawablePojo(imageView,changeColorWidgetDrawable);

				// Swatch i is drawn from the theme(i+1) resources, the same pairing
				// manageApplicationColor uses when a tap applies Theme(i+1).
				publishProgress(viewWidgetDrawablePojo);
				
				
			}
			
		}

	}
	
	


}
