/*
 * Shows each remaining hour of one day as a list row whose image is rendered from a zipped widget
 * style, caching up to one bitmap per list position. getCount decides how many rows exist, and
 * getView recycles row views through a holder and asks getBitmapFromMemCache for the image. On a
 * cache miss that method renders the row at once with generateBitmapForRow and stores it, so
 * rendering runs on whichever thread calls getView.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

public class AdapterListViewHourSlicesForDayDetailsZip extends ArrayAdapter<Integer> {

	Bitmap bitmapLoading;

	GenerateBitmap generateBitmap;

	private GeoCellWeather geoCellWeather;

	private int dayId;

	private Activity activity;

	private int layoutId;

	private LruCache<Integer, Bitmap> mLruCache;

	@Override
	public int getCount() {
		int numberOfSlices = 24;

		// today only shows the remaining hours
		if (dayId == 0) {
			// At hour 15, for example, 24 - 15 leaves 9 rows, so positions 0 to 8 stand for hours
			// 15 to 23.
			numberOfSlices -= HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);
		}

		return numberOfSlices;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {

		Log.d(Constants.LOG_TAG, "ListViewHourSlicesAdapter getView position=" + position);

		// reuse views
		ViewHolder holder;

		if (rowView == null) {
			Log.d(Constants.LOG_TAG, "ListViewHourSlicesAdapter getView rowView == null");

			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(layoutId, parent, false);
			holder = new ViewHolder();
			holder.imageViewForZip = (ImageView) rowView.findViewById(R.id.imageViewForZip);			

			rowView.setTag(holder);

		}

		else {
			holder = (ViewHolder) rowView.getTag();
		}

		new GenerateBitmap();
		Bitmap bitmap = getBitmapFromMemCache(position);
		
		// The loading image is shown only when rendering yields no bitmap, since a cache miss is
		// rendered before this check.
		if(bitmap!=null)
		{		
			holder.imageViewForZip.setImageBitmap(bitmap);	
		}
		else
		{			
			holder.imageViewForZip.setImageBitmap(bitmapLoading);
		}

		return rowView;
	}
	
	
	private class ViewHolder {
		ImageView imageViewForZip;		
	}
	


	public Bitmap getBitmapFromMemCache(int key) {
		Bitmap bitmap= mLruCache.get(key);
		
		if(bitmap ==null)
		{
			// generated on first use, and again after the entry was evicted
			bitmap = generateBitmapForRow(key, Constants.isUseMetricEnabled(activity));
			// The key is the unshifted list position, so lookups from getView match what was
			// stored.
			mLruCache.put(key, bitmap);
		}
		
		return bitmap;
	}	



	private Bitmap generateBitmapForRow(int position, boolean isMetric) {
				
		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity,"main","widget_row_day_details.zip");
		// Hour ids step 25 per day and start at 1, so day 2, position 3 gives 2*25+1+3 = 54. Today's
		// rows start at the current hour, as getCount drops the hours passed.
		if (dayId == 0) {
			// Only the local copy is shifted; the caller's cache key stays the list position.
			position += HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);
		}
		widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyle, dayId * 25 + 1 + position);
		

		// Apps with clock id 4 or 6 recolor the main font colour, and every other app gets the
		// primary glow colour.
		if (Constants.getApplicationWeatherClockId() != 4
				&& Constants.getApplicationWeatherClockId() != 6) {

			HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
					ApplicationMain.getIntegerPrimaryGlowColor(activity));

		}

		else {
			HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216,
					ApplicationMain.getIntegerPrimaryMainColor(activity));
		}

		// Units are read at render time, so a cached bitmap keeps the units it was first drawn
		// with.
		int idUnitWindSpeed = Constants.getIdUnitWindSpeed(activity);
		int idUnitPressure = Constants.getIdUnitPressure(activity);

		return generateBitmap.getBitmapByWidgetStyle(activity,widgetStyle, geoCellWeather, isMetric, idUnitWindSpeed, idUnitPressure);

	}
	
	/**
	 * Sets the fields that getView and the cache use; the cache holds one bitmap per hour.
	 */
	protected AdapterListViewHourSlicesForDayDetailsZip(Activity activity, int layoutId, GeoCellWeather geoCellWeather, int dayId) {
		super(activity, layoutId);
		this.activity = activity;
		this.layoutId = layoutId;
		this.geoCellWeather = geoCellWeather;
		this.dayId = dayId;
		generateBitmap = new GenerateBitmap();
		// With no sizeOf override each entry counts as 1, so 24 entries cover every row of a full
		// day.
		mLruCache = new LruCache<Integer, Bitmap>(24);
	}

}
