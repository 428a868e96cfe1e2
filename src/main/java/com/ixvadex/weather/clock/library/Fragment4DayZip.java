/*
 * Shows a four-day forecast strip whose day images are drawn from zipped widget styles for the
 * weather cell the user selected. On each resume, setFragmentsLayout reads that cell from memory,
 * cancels any earlier rendering task and starts GenerateBitmapsAsyncTask. That task builds a
 * normal and a pressed drawable for each day off the main thread and passes each one back through
 * publishProgress. The UI-thread progress step installs the drawable and a click handler; a tap
 * either opens a dialog showing one day's details or asks MainFragmentActivity to show its own day
 * panel. The geoCellWeather field and the four-slot arrays are shared between these steps.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageButton;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

public class Fragment4DayZip extends FragmentDaysReplacable
{	
	HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();
	HelperWeatherClockLibrary helperWeatherClockLibrary = new HelperWeatherClockLibrary();
	private int fragmentPageId;
	/**
	 * Set by setFragmentsLayout and read by the background task; each click listener captures the
	 * value current when it is attached.
	 */
	GeoCellWeather geoCellWeather;
	/**
	 * Set in onCreateView; the task and getDayDetailsWidgetZip read it, including for the metric
	 * setting.
	 */
	Context contextGlobal;
	private View viewPaint;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		Log.d(Constants.LOG_TAG,"MainFragment onCreate");
		// Falls back to page 1 when the fragment was created without arguments.
		fragmentPageId = getArguments() != null ? getArguments().getInt("num") : 1;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart()
	{
		Log.e(Constants.LOG_TAG,"onStart");
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		contextGlobal = getActivity();
		viewPaint = inflater.inflate(R.layout.main_fragment_4days, container, false);
		return viewPaint;
	}
	
	@Override
	public void onResume()
	{
		Log.d(Constants.LOG_TAG,"MainFragment onResume");
		if(helperWeatherLibrary == null)
		{
			helperWeatherLibrary = new HelperWeatherLibrary();
		}
		
		if(helperWeatherClockLibrary == null)
		{
			helperWeatherClockLibrary = new HelperWeatherClockLibrary();
		}
		// Runs on every resume, so a changed selected weather id or newly stored data is picked up
		// again.
		setFragmentsLayout(getActivity());
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}


	/**
	 * Slots 0 to 3 hold the four days; setFragmentsLayout fills the views, the task fills the
	 * drawables, and onProgressUpdate gets both back through SimpleContainer.
	 */
	private ImageView[] imageViewDays = new ImageView[4];	
	private WidgetDrawable[] widgetDrawableDayNormal = new WidgetDrawable[4];
	private WidgetDrawable[] widgetDrawableDaySelected = new WidgetDrawable[4];
	@Override
	public void setFragmentsLayout(Activity activity)
	{
		Log.d(Constants.LOG_TAG,"Fragment4DayZip setFragmentsLayout");
		// Nothing can be done until the fragment is attached and onCreateView has inflated its
		// view.
		if(activity == null){return;}
		
		if (this.viewPaint == null)
		{
			Log.d(Constants.LOG_TAG,"FragmentNext24 setFragmentsLayout viewPaint is NULL");
			return;
		}
		
		LinearLayout  linearLayoutFragmentContainer = (LinearLayout)viewPaint.findViewById(R.id.linearLayoutFragmentContainer);		
		
		// Only one rendering task should write to the four image views, so the earlier task is
		// cancelled; publishProgress posts nothing once a task is cancelled.
		if(generateBitmapsAsyncTask != null)
		{
			generateBitmapsAsyncTask.cancel(true);
		}
		
		int selectedWeatherId = HelperWeatherClockLibrary.getSelectedWeatherId(activity);
		geoCellWeather = helperWeatherLibrary.readGeoCellWeatherWithWidgetIdFromMemory(activity, selectedWeatherId);
		
		// With no stored cell the whole strip is hidden and no task is started.
		if(geoCellWeather == null)
		{
			linearLayoutFragmentContainer.setVisibility(View.GONE);
			return;
		}else
		{
			linearLayoutFragmentContainer.setVisibility(View.VISIBLE);
		}
		
		// Looked up before the task starts, because the task only hands these references back to
		// the UI thread.
		imageViewDays[0] = (ImageView)this.viewPaint.findViewById(R.id.imageViewDay1Condition);
		imageViewDays[1] = (ImageView)this.viewPaint.findViewById(R.id.imageViewDay2Condition);
		imageViewDays[2] = (ImageView)this.viewPaint.findViewById(R.id.imageViewDay3Condition);
		imageViewDays[3] = (ImageView)this.viewPaint.findViewById(R.id.imageViewDay4Condition);
		
		generateBitmapsAsyncTask = new GenerateBitmapsAsyncTask();
		generateBitmapsAsyncTask.execute(0);	
	}
	

	GenerateBitmapsAsyncTask generateBitmapsAsyncTask;

	/**
	 * Each progress value carries one finished day; doInBackground returns null on every path, so
	 * onPostExecute only logs.
	 */
	class GenerateBitmapsAsyncTask extends AsyncTask<Integer, SimpleContainer, Bitmap>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Bitmap doInBackground(Integer... params)
		{
			GenerateBitmap generateBitmap = new GenerateBitmap();

			// Read once, so all four days use the same unit setting.
			boolean isUseMetricEnabled = Constants.isUseMetricEnabled(contextGlobal);

			
			//////Prepare widgetDrawableDayHighLight
			WidgetStyle widgetStyleDayHighLightWithZipName = GenerateBitmap.getWidgetStyleFromZipByZipName(
					contextGlobal, "main", "widget_days_kare_cerceve.zip");

			widgetStyleDayHighLightWithZipName.setZipAssetFolderName("main");

			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyleDayHighLightWithZipName, 9);

			new WidgetDrawable(contextGlobal, generateBitmap, widgetStyleDayHighLightWithZipName, null, isUseMetricEnabled);

			Activity activity = getActivity();
			
			// Stops if the fragment was detached before the task ran, because the style helpers
			// below need an Activity.
			if(activity == null){return null;}

			//Load style
			WidgetStyle widgetStyleDayWithZipNameInitial = GenerateBitmap.getWidgetStyleFromZipByZipName(
					activity, "main", "widget_days_kare.zip");
			widgetStyleDayWithZipNameInitial.setZipAssetFolderName("main");			

			// Colours are applied once to the base style, which is then copied for each day.
			WidgetStyle widgetStyleWithTextColorApplied = getWidgetStyleForBitmapDay(activity, widgetStyleDayWithZipNameInitial);
			
			for(int i = 0; i < 4; i++)
			{
				// Checked before each day, so a cancelled task stops before it starts the next
				// day.
				if(isCancelled()){ break;}
				// The deep copy keeps this day's hour id out of the shared base style, which the
				// next iteration copies again.
				WidgetStyle widgetStyleDayWithZipName = widgetStyleWithTextColorApplied.deepCopy();
				// Hour ids step by 25, so days 0 to 3 get 25, 50, 75 and 100; the detail dialog
				// computes the same values as dayId*25 for dayId 1 to 4.
				widgetStyleDayWithZipName = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyleDayWithZipName, (i + 1)*25);
				widgetDrawableDayNormal[i] = new WidgetDrawable(contextGlobal, generateBitmap, widgetStyleDayWithZipName, geoCellWeather, isUseMetricEnabled);

				WidgetStyle widgetStyleDayWithZipNameHighLightInitial = widgetStyleWithTextColorApplied.deepCopy();

				// The pressed variant starts from the same coloured base, gets the highlight
				// colours, and then gets its hour id.
				WidgetStyle widgetStyleDayWithZipNameHighLight = getWidgetStyleForBitmapDaySelected(activity, widgetStyleDayWithZipNameHighLightInitial);
				
				// When the app id is 3, no pressed drawable is built here, and the slot keeps
				// whatever the array already holds.
				if(Constants.getApplicationWeatherClockId() != 3)
				{
					widgetStyleDayWithZipNameHighLight =  HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyleDayWithZipNameHighLight.deepCopy(), (i + 1)*25);
					widgetDrawableDaySelected[i] = new WidgetDrawable(contextGlobal, generateBitmap, widgetStyleDayWithZipNameHighLight, geoCellWeather, isUseMetricEnabled);					
				}
				
				StateListDrawable stateListDrawable = getStateListDrawable(contextGlobal, widgetDrawableDayNormal[i], widgetDrawableDaySelected[i]);
				// Delivered to onProgressUpdate on the UI thread, so each day appears as soon as
				// it is ready.
				publishProgress(new SimpleContainer(imageViewDays[i], stateListDrawable));
			}
			
			return null;
		}

		/**
		 * Recolours the style in place and returns the same object. App id 2 recolours the weather
		 * icon SVG. Ids 2 and 4 replace the main font colour with the primary main colour. Other
		 * ids either drop the glow and use the primary colour at the app opacity (Unity Weather)
		 * or set the primary glow colour.
		 */
		public WidgetStyle getWidgetStyleForBitmapDay(Activity activity, WidgetStyle widgetStyle)	
		{

			if (Constants.getApplicationWeatherClockId() == 2)
			{
				HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyle, -21423, ApplicationMain.getIntegerPrimaryMainColor());
			}

			if (Constants.getApplicationWeatherClockId() != 4 && Constants.getApplicationWeatherClockId() != 2)
			{
				if(Constants.isApplicationUnityWeather())
				{
					int textColor = ApplicationMain.getIntegerPrimaryMainColor(activity);				
					int textColorWithOpacity = ColorUtils.setAlphaComponent(textColor, ApplicationMain.getIntegerOpacity());

					HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, Color.TRANSPARENT);
					HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, textColorWithOpacity);
				}else
				{
					HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, ApplicationMain.getIntegerPrimaryGlowColor(activity));
				}
			}			
			else
			{
				HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, ApplicationMain.getIntegerPrimaryMainColor(activity));
			}
			return widgetStyle;
		}

		/**
		 * App id 4 maps the primary main colour to the secondary one. Unity Weather does the same
		 * with both colours at the app opacity and removes the glow. Any other id returns the
		 * style unchanged.
		 */
		public WidgetStyle getWidgetStyleForBitmapDaySelected(Activity activity, WidgetStyle widgetStyleCurrent)	
		{
			if (Constants.getApplicationWeatherClockId() == 4)
			{
				int secondaryMainApp = ApplicationMain.getIntegerSecondaryMainColor(activity);
				HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleCurrent, ApplicationMain.getIntegerPrimaryMainColor(activity), secondaryMainApp);
			}
			else if(Constants.isApplicationUnityWeather())
			{
				int secondaryMainApp = ApplicationMain.getIntegerSecondaryMainColor(activity);
				int textColor = ApplicationMain.getIntegerPrimaryMainColor(activity);
				int textHighlightColor = secondaryMainApp;
				int textColorWithOpacity = ColorUtils.setAlphaComponent(textColor, ApplicationMain.getIntegerOpacity());
				int textHighlightColorWithOpacity = ColorUtils.setAlphaComponent(textHighlightColor, ApplicationMain.getIntegerOpacity());

				HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleCurrent, Color.TRANSPARENT);
				HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleCurrent, textColorWithOpacity, textHighlightColorWithOpacity);
			}

			return widgetStyleCurrent;
		}

		@Override
		protected void onProgressUpdate(SimpleContainer... values)
		{
			super.onProgressUpdate(values);
			// Each publishProgress call here passes a single container, so only the first value is
			// read.
			values[0].imageView.setImageDrawable(values[0].stateListDrawable);
			setOnClickListenerToNextDayImages(geoCellWeather, values[0].imageView);
		}

		@Override
		protected void onPostExecute(Bitmap resultBitmap)
		{
			Log.d(Constants.LOG_TAG,"GenerateBitmapsAsyncTask onPostExecute()");

			if(resultBitmap == null)
			{
				Log.d(Constants.LOG_TAG,"GenerateBitmapsAsyncTask onPostExecute() bitmap is NULL");
			}
		}

	}

	/**
	 * Pairs a day view with its drawable so both reach onProgressUpdate in one progress value.
	 */
	public  class SimpleContainer
	{
		ImageView imageView;
		StateListDrawable stateListDrawable;

		public SimpleContainer(ImageView imageView, StateListDrawable stateListDrawable)
		{
			this.imageView = imageView;
			this.stateListDrawable = stateListDrawable;
		}
	}

	private void setOnClickListenerToNextDayImages(final GeoCellWeather geoCellWeather, ImageView imageView)
	{
		imageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Taps do nothing until forecast days exist.
				if(geoCellWeather == null || geoCellWeather.getDays() == null){return;}
				Activity activity = getActivity();
				int weatherProviderId = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(activity);
				// dayNo is 1 to 4, taken from the view tag, and is used directly as the index into
				// getDays().
				int dayNo = getDayIdForExtraInformation(view);

				Day day = geoCellWeather.getDays()[dayNo];
				if(day == null) return;

				// Provider 8 opens the dialog in place. Other providers need hourly data for the
				// day; a tap on a day without it returns early and also skips the ads call below.
				if(weatherProviderId == 8)
				{
					showDayDetailsDialog(activity, geoCellWeather, dayNo);
				}else 
				{
					if(day.getHourly24() == null)
					{
						return;						
					}else
					{
						// The day is stored in a static field on the activity before the activity
						// is asked to show the day panel.
						MainFragmentActivity.dayIdSelected = dayNo;
						((MainFragmentActivity)activity).showOrHideDayDetailsUi(true, dayNo);
					}
				}
				if(activity != null)
				{
					((MainFragmentActivity)activity).manageFullAdsDayDetails();
				}
			}
		});
	}
	
	/**
	 * Maps the tag of the tapped view to a day number, so "imageViewDay2Condition" gives 2 and any
	 * other tag than the first three gives 4. The view must have a tag, or toString throws.
	 */
	private int getDayIdForExtraInformation(View view)
	{
		String viewTag = view.getTag().toString();


		if(viewTag.equals("imageViewDay1Condition"))
		{		
			return 1; 
		}else if(viewTag.equals("imageViewDay2Condition"))
		{
			return 2;
		}else if(viewTag.equals("imageViewDay3Condition"))
		{
			return 3;
		}else
		{
			return 4;
		}
	}
	
	/**
	 * Order matters: StateListDrawable uses the first entry whose state set matches, and WILD_CARD
	 * matches every state, so the pressed entry has to come first.
	 */
	private StateListDrawable getStateListDrawable(Context context, WidgetDrawable widgetDrawableDayNormal, WidgetDrawable widgetDrawableDayLightUp)
	{		
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, widgetDrawableDayLightUp);
		stateListDrawable.addState(StateSet.WILD_CARD, widgetDrawableDayNormal);
		return stateListDrawable;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	private void showDayDetailsDialog(Activity activity, GeoCellWeather geoCellWeather, int dayId)
	{
		// The main UI is hidden while the dialog is up, and the static StyleTextImageButton
		// colours are set before setContentView inflates the dialog layout.
		final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog_with_TranslucentNavigation);
		((MainFragmentActivity)activity).showOrHideMainUi(false);
					

		if(Constants.getApplicationWeatherClockId() == 2)
		{			
			StyleTextImageButton.integerPrimaryStrokeColor = ApplicationMain.getIntegerPrimaryStrokeColor(activity);
		}
		
		StyleTextImageButton.integerPrimaryMainColor = ApplicationMain.getIntegerSecondaryMainColor(activity);
		StyleTextImageButton.integerPrimarySecondaryColor = ApplicationMain.getIntegerPrimaryMainColor(activity);
		
		dialog.setContentView(R.layout.dialog_day_details);		
		
		WidgetDrawable widgetDrawable = getDayDetailsWidgetZip(activity, geoCellWeather, dayId);			
		
		ImageView imageViewWidget = (ImageView)dialog.findViewById(R.id.imageViewForWidgetZip);
		imageViewWidget.setImageDrawable(widgetDrawable);
						
		StyleTextImageButton styleTextImageButtonYes = (StyleTextImageButton) dialog.findViewById(R.id.styleTextImageButtonYes);
		
		// The glow colour is set on the confirm button only for app ids other than 1, 2 and 4, and
		// only outside Unity Weather.
		if(
				!(Constants.getApplicationWeatherClockId() == 4
				|| Constants.getApplicationWeatherClockId() == 2
				|| Constants.getApplicationWeatherClockId() == 1
				|| Constants.isApplicationUnityWeather())
				)
		{
			int integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(activity);

			styleTextImageButtonYes.setIntegerPrimaryGlowColor(integerPrimaryGlowColor);
		}
		
		styleTextImageButtonYes.setOnClickListener(new View.OnClickListener()
		{				
			@Override
			public void onClick(View v)
			{
				// dismiss also fires the dismiss listener below, so showOrHideMainUi(true) runs
				// twice on this path.
				dialog.dismiss();
				((MainFragmentActivity)activity).showOrHideMainUi(true);											
			}
		});
		
		// Covers every way the dialog closes: it restores the main UI and refreshes the Unity
		// weather state without a day.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{	((MainFragmentActivity)activity).showOrHideMainUi(true);	
				ActivityUnityAbstract.processUnityWeatherStates(activity);
			}
		});
									
		dialog.show();				
		
		// Runs after show and passes the chosen day, while the dismiss listener refreshes without
		// one.
		ActivityUnityAbstract.processUnityWeatherStates(activity, geoCellWeather, dayId);		
	}
	
	/**
	 * Builds the single-day drawable; dayId*25 picks the same hour slot as the strip, so dayId 2
	 * gives 50. Colours follow the app-id rules of getWidgetStyleForBitmapDay, and id 2 also sets
	 * a stroke colour and a black main font.
	 */
	private WidgetDrawable getDayDetailsWidgetZip(Context context, GeoCellWeather geoCellWeather, int dayId)
	{			
		GenerateBitmap generateBitmap = new GenerateBitmap();
		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_dialog_day_details.zip");		
		widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(context, widgetStyle, dayId*25);
		
		if(Constants.getApplicationWeatherClockId() == 2)
		{
			int secondaryStrokeApp = ApplicationMain.getIntegerPrimaryStrokeColor(context);
			
			HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, -16777215, secondaryStrokeApp);
			HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, Color.BLACK);
			HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyle, -21423, ApplicationMain.getIntegerPrimaryMainColor());
		}
		
		if(
				!(Constants.getApplicationWeatherClockId() == 4
				|| Constants.getApplicationWeatherClockId() == 2)
				)
		{
			if(Constants.isApplicationUnityWeather())
			{
				int textColor = ApplicationMain.getIntegerPrimaryMainColor(context);				
				int textColorWithOpacity = ColorUtils.setAlphaComponent(textColor, ApplicationMain.getIntegerOpacity());

				HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, Color.TRANSPARENT);
				HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216 , textColorWithOpacity);				
			}else
			{
				int primaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(context);
				HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, primaryGlowColor);
			}
		}
		boolean isUseMetricEnabled = Constants.isUseMetricEnabled(contextGlobal);
		return new WidgetDrawable(context, generateBitmap, widgetStyle , geoCellWeather, isUseMetricEnabled);
	}
}
