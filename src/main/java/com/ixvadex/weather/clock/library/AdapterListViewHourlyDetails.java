/*
 * Shows one day's hourly details as a sticky-header list in which every position has its own
 * header image and row image. Both kinds of WidgetDrawable share one LRU cache sized in kilobytes,
 * stored under the keys "n" for rows and "nheader" for headers. When the weather has days, the
 * constructor builds the cache and a "Loading..." bitmap, then starts ListLoadAsyncTask. That task
 * renders a header for each position in the background and refreshes the list after each one, so
 * getHeaderView replaces the loading image as headers arrive. Row images exist only once
 * loadDetailBitmap has run for a position; until then getView shows the loading bitmap.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AdapterListViewHourlyDetails extends ArrayAdapter<Integer> implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    private final Activity activity;
    private GeoCellWeather geoCellWeather;
    private int dayId;
    WidgetStyle widgetStyle;
    GenerateBitmap generateBitmap;
    private int integerPrimaryHue;
    private int layoutId;
    private Bitmap bitmapLoading;
    private LruCache<String, WidgetDrawable> mLruCache;
    int providerId;
    int currentHourOfTheDay;
    ListLoadAsyncTask listLoadAsyncTask;

    public AdapterListViewHourlyDetails(Activity activity, int layoutId, GeoCellWeather geoCellWeather, int dayId){
        super(activity, layoutId);

        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.layoutId = layoutId;
        this.geoCellWeather = geoCellWeather;
        this.dayId = dayId;

        // Without weather days the cache, loading bitmap and task are never created, and every
        // lookup returns null.
        if(geoCellWeather != null && geoCellWeather.getDays() != null) {

            providerId = com.ixvadex.weatherlibrary.weatherapi.Constants.getWeatherProviderIdActivity(activity);

            // maxMemory is converted to kilobytes so the limit matches sizeOf; a 256 MB heap gives
            // 262144 KB and a cache of 32768 KB.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            final int cacheSize = maxMemory / 8;

            Log.d("Weather_Library", "max memory " + maxMemory + " cache size " + cacheSize);

            mLruCache = new LruCache<String, WidgetDrawable>(cacheSize) {
                @Override
                protected int sizeOf(String key,
                                     WidgetDrawable widgetDrawable) {
                    // The cache size will be measured in kilobytes rather than
                    // number of items.
                    if (widgetDrawable == null) {
                        return 0;
                    }
                    int width = widgetDrawable.getIntrinsicWidth();
                    int height = widgetDrawable.getIntrinsicHeight();

                    if (width > 0 && height > 0) {
                        // Four bytes per ARGB pixel, so a 1080 by 200 drawable costs 864000 bytes,
                        // or 843 KB after integer division. A drawable under 256 pixels rounds
                        // down to 0 KB.
                        return width * height * 4 / 1024;
                    }
                    // Drawables without a positive intrinsic size are charged a nominal 1 KB.
                    return 1;
                }
            };


            integerPrimaryHue = HelperWeatherClockLibrary.getIntegerPrimaryHue(activity);
            currentHourOfTheDay = HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);

            generateBitmap = new GenerateBitmap();
            WidgetStyle widgetStyleLoading = GenerateBitmap.getWidgetStyleFromZipByZipName(this.activity,
                    "main", "widget_text_midsize_left.zip");
            HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleLoading, "Loading...");
            // The loading text takes the same primary glow colour that the default branch gives
            // rows and headers.
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleLoading,
                    ApplicationMain.getIntegerPrimaryGlowColor(this.activity));

            bitmapLoading = generateBitmap.getBitmapByWidgetStyle(this.activity, widgetStyleLoading);

            stopLoading();
            listLoadAsyncTask = new ListLoadAsyncTask();
            // AsyncTask runs the header rendering off the UI thread, and its progress callbacks
            // come back on the UI thread.
            listLoadAsyncTask.execute(0);

        }
    }

    /**
     * cancel(true) may interrupt the worker thread, and the header loop also checks isCancelled
     * before each item, so no further headers are added after a cancel.
     */
    public void stopLoading(){
        if(listLoadAsyncTask != null) {
            listLoadAsyncTask.cancel(true);
        }
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        // reuse views
        ViewHolder holder;

        if (rowView == null) {
            Log.d(Constants.LOG_TAG, "AdapterListViewNext10Days getView rowView == null");

            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.imageViewForZip = (ImageView) rowView.findViewById(R.id.imageViewForZip);
            rowView.setTag(holder);

        }
        else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Row keys are the bare list position and are filled only by loadDetailBitmap; a row not
        // yet loaded shows the loading bitmap.
        final WidgetDrawable widgetDrawable = getWidgetDrawableFromMemCache("" + position);

        if(widgetDrawable != null)
        {
            holder.imageViewForZip.setImageDrawable(widgetDrawable);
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

    class HeaderViewHolder {
        ImageView imageViewForZip;
    }

    @Override
    public int getCount() {

        int count;

        if(dayId == 0)
        {
            // At hour 20 this leaves 4 rows. For provider 8 at hour 5 it would leave 19, which the
            // cap then cuts to 13.
            count = 24 - HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);

            // provider 8 delivers at most 13 hours for today
            if(providerId == 8 && count > 13){

                count = 13;

            }
        }
        else {
            count = 24;
        }

        return count;
    }

    /**
     * Renders one row for an hour-of-day position, which must already include today's offset, and
     * assigns the shared widgetStyle field on every call.
     */
    private WidgetDrawable generateDetailBitmap(int position) {

        GenerateBitmap generateBitmap = new GenerateBitmap();


        boolean isMetric = Constants.isUseMetricEnabled(activity);

        widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity,"main","widget_row_hourly_details.zip");

        // App id 2 gets a stroke colour and black text, and app id 4 gets the primary main colour.
        // Unity weather apps get a transparent glow and the primary colour with the app opacity as
        // its alpha, and every other app gets the primary glow colour.
        if ( Constants.getApplicationWeatherClockId() == 2) {
            int color =ApplicationMain.getIntegerPrimaryStrokeColor(activity);
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, -16777215,color);

            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, Color.BLACK);

        } else if ( Constants.getApplicationWeatherClockId() == 4) {
            int color =ApplicationMain.getIntegerPrimaryMainColor(activity);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, color);
        } else if (Constants.isApplicationUnityWeather()) {

            int primaryColor = ApplicationMain.getIntegerPrimaryMainColor(activity);
            int alpha = ApplicationMain.getIntegerOpacity();
            // setAlphaComponent replaces only the alpha channel, keeping the primary colour's RGB.
            int cardColor = ColorUtils.setAlphaComponent(primaryColor, alpha);
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, Color.TRANSPARENT);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, cardColor);

        } else {
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
                    ApplicationMain.getIntegerPrimaryGlowColor(activity));
        }

        // Hour ids step 25 per day from 1, so day 1 at hour 3 gives 25 + 1 + 3 = 29.
        widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyle, dayId * 25 + 1 + position);

        int idUnitWindSpeed = Constants.getIdUnitWindSpeed(activity);
        int idUnitPressure = Constants.getIdUnitPressure(activity);

        // The returned bitmap is not kept here; the drawable below is built with this same
        // GenerateBitmap instance.
        generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle, geoCellWeather, isMetric, idUnitWindSpeed, idUnitPressure);

        return new WidgetDrawable(activity,generateBitmap,widgetStyle, geoCellWeather,isMetric);
    }

    /**
     * Existing entries win: a drawable for a key already cached is dropped, and the lookup also
     * marks that entry as recently used.
     */
    public void addWidgetDrawableToMemoryCache(String key, WidgetDrawable widgetDrawable) {
        if (getWidgetDrawableFromMemCache(key) == null) {

            mLruCache.put(key, widgetDrawable);
        }
    }

    public WidgetDrawable getWidgetDrawableFromMemCache(String key) {
        // Without weather days no cache exists, so no row or header has a bitmap.
        return mLruCache == null ? null : mLruCache.get(key);
    }

    /**
     * Renders for the shifted hour but caches under the unshifted position that getView looks up.
     * For example, today at hour 15, position 2 renders hour 17 and is stored as "2".
     */
    public void loadDetailBitmap(int position)
    {
        int positionAdjusted = position;
        if(dayId == 0){
            positionAdjusted = HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather) + position;

        }

        WidgetDrawable widgetDrawable = generateDetailBitmap(positionAdjusted);

        addWidgetDrawableToMemoryCache("" + position, widgetDrawable);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        View rowView = convertView;

        if (rowView == null) {

            holder = new HeaderViewHolder();
            rowView = inflater.inflate(R.layout.header_zip, parent, false);

            holder.imageViewForZip = (ImageView) rowView.findViewById(R.id.imageViewForZip);

            rowView.setTag(holder);
        }
        else {
            holder = (HeaderViewHolder) rowView.getTag();
        }

        // Header keys carry the "header" suffix so they never collide with row keys for the same
        // position.
        final WidgetDrawable widgetDrawable = getWidgetDrawableFromMemCache(position + "header");

        if(widgetDrawable != null)
        {
            holder.imageViewForZip.setImageDrawable(widgetDrawable);
        }
        else
        {
            holder.imageViewForZip.setImageBitmap(bitmapLoading);
        }

        return rowView;
    }

    @Override
    public long getHeaderId(int i) {
        // Each position gets its own header id, so every row has a separate header and none are
        // grouped.
        return i;
    }


    class ListLoadAsyncTask extends AsyncTask<Integer, WidgetDrawable, WidgetDrawable> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected WidgetDrawable doInBackground(Integer... values) {

            // The header template is built once with the same per-app colouring as the rows, then
            // copied for each hour.
            boolean isMetric = Constants.isUseMetricEnabled(activity);

            WidgetStyle widgetStyleHeader = GenerateBitmap.getWidgetStyleFromZipByZipName(activity,"main","widget_row_hourly_details_header.zip");

            if ( Constants.getApplicationWeatherClockId() == 2) {
                int color =ApplicationMain.getIntegerPrimaryStrokeColor(activity);
                HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyleHeader, -16777215,color);

                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleHeader, -16743216, Color.BLACK);

            } else if ( Constants.getApplicationWeatherClockId() == 4) {
                int color =ApplicationMain.getIntegerPrimaryMainColor(activity);
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleHeader, -16743216, color);
            } else if (Constants.isApplicationUnityWeather()) {

                int primaryColor = ApplicationMain.getIntegerPrimaryMainColor(activity);
                int alpha = ApplicationMain.getIntegerOpacity();
                int cardColor = ColorUtils.setAlphaComponent(primaryColor, alpha);
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleHeader, Color.TRANSPARENT);
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleHeader, -16743216, cardColor);

            } else {
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleHeader,
                        ApplicationMain.getIntegerPrimaryGlowColor(activity));
            }



            int idUnitWindSpeed = Constants.getIdUnitWindSpeed(activity);
            int idUnitPressure = Constants.getIdUnitPressure(activity);

            int positionAdjusted = 0;

            // getCount runs on the worker thread here, so today's item count uses the current hour
            // at the moment the task starts.
            int numberOfItems = getCount();

            if(dayId == 0){
                positionAdjusted = HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);
            }

            // cache keys are list positions, hour ids are offset by the current hour for today
            for(int i= 0; i<numberOfItems && !isCancelled(); i++)
            {

                // A deep copy keeps the hour id change from altering the shared header template
                // used by later iterations.
                WidgetStyle widgetStyleHour = widgetStyleHeader.deepCopy();
                widgetStyleHour = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyleHour, dayId * 25 + 1 + (i + positionAdjusted));

                WidgetDrawable widgetDrawable = new WidgetDrawable(activity,generateBitmap,widgetStyleHour, geoCellWeather,isMetric, idUnitWindSpeed, idUnitPressure);
                addWidgetDrawableToMemoryCache(i + "header", widgetDrawable );

                // Each published drawable triggers onProgressUpdate on the UI thread, which
                // refreshes the list so the new header is drawn.
                publishProgress(widgetDrawable);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(WidgetDrawable ... drawable) {
            super.onProgressUpdate( drawable);

            // notifyDataSetChanged makes visible headers and rows query the cache again.
            notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(WidgetDrawable drawable) {
            Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute() AdapterListViewNext10Days ");

            // doInBackground returns null, so this branch logs on every completed, uncancelled
            // run.
            if (drawable == null) {
                Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute() bitmap is NULL AdapterListViewNext10Days");
            }


        }
    }
}
