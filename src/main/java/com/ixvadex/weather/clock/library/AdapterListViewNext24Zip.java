/*
 * Backs a sticky-header list of 24 hourly rows grouped under two headers, one for the rest of
 * today and one for tomorrow. The grouping comes from the current hour. The constructor renders
 * both header bitmaps synchronously, renders a "Loading..." placeholder, and starts a background
 * task that renders the 24 row images into an LRU cache keyed by row position. After each row the
 * task calls notifyDataSetChanged, so getView can replace the placeholder with the cached image.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AdapterListViewNext24Zip extends ArrayAdapter<Integer> implements StickyListHeadersAdapter
{

    private final Activity activity;
    private int layoutId;
    private LayoutInflater inflater;
    private GeoCellWeather geoCellWeather;

    private LruCache<String, Bitmap> mLruCache;
    private int integerPrimaryHue;

    int currentHourOfTheDay;
    Hourly[] hourlyNext24HoursArray;

    WidgetStyle widgetStyle;
    private Bitmap bitmapLoading;
    // Empty until the constructor finds weather days, so headers then show no image.
    private Bitmap[] bitmapHeaders = new Bitmap[2];
    String hourSlices24Hour[] = {"00 - 03", "03 - 06",
            "06 - 09", "09 - 12", "12 - 15", "15 - 18",
            "18 - 21", "21 - 00",};
    String hourSlices12Hour[] = {"12-3 am", "3-6 am",
            "6-9 am", "9-12 am", "12-3 pm", "3-6 pm",
            "6-9 pm", "9-12 pm",};

    public AdapterListViewNext24Zip(Activity activity, int resourceId,
                                    GeoCellWeather geoCellWeather)
    {
        super(activity, resourceId);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.layoutId = resourceId;
        this.geoCellWeather = geoCellWeather;

        // With null weather or no days, no cache, headers or placeholder are built, and the 24
        // rows show null images.
        if (geoCellWeather != null && geoCellWeather.getDays() != null)
        {

            // initialize the LruCache
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            // Use 1/8th of the available memory for this memory cache.
            final int cacheSize = maxMemory / 8;

            Log.d("Weather_Library", "max memory " + maxMemory + " cache size " + cacheSize);

            // Sized in kilobytes from a heap share, so the number of hourly bitmaps it holds
            // depends on the device, not on the 24 rows.
            mLruCache = new LruCache<String, Bitmap>(cacheSize)
            {
                @Override
                protected int sizeOf(String key, Bitmap bitmap)
                {
                    // The cache size will be measured in kilobytes rather than
                    // number of items.
                    return bitmap.getByteCount() / 1024;
                }
            };

            integerPrimaryHue = HelperWeatherClockLibrary.getIntegerPrimaryHue(activity);


            currentHourOfTheDay = HelperWidgetDesignCommonLibrary.getCurrentHourOfTheDay(geoCellWeather);
            hourlyNext24HoursArray = HelperWidgetDesignCommonLibrary.getHourlyNext24HoursArray(geoCellWeather);

            // Renders both headers on the calling thread before the list is shown; header images
            // never come from the cache.
            bitmapHeaders = getBitmapHeaders();

            GenerateBitmap generateBitmap = new GenerateBitmap();
            //Loading placeholder
            WidgetStyle widgetStyleLoading = generateBitmap.getWidgetStyleFromZipByZipName(activity,
                    "main", "widget_text_midsize_left.zip");
            HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleLoading, "Loading...");
            //Change color
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleLoading,
                    ApplicationMain.getIntegerPrimaryGlowColor(activity));

            bitmapLoading = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleLoading);

            // Row rendering starts only after the placeholder exists, because getView falls back
            // to it for any hour not yet cached.
            new ListLoadAsyncTask().execute(0);

        }
    }

    /**
     * Index 0 is the today header and index 1 is the tomorrow header, both rendered with useMetric
     * false.
     */
    public Bitmap[] getBitmapHeaders()
    {
        Bitmap[] bitmaps = new Bitmap[2];

        GenerateBitmap generateBitmap = new GenerateBitmap();
        WidgetStyle widgetStyleHeaderToday = generateBitmap.getWidgetStyleFromZipByZipName(activity,
                "main", "widget_view_header.zip");
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleHeaderToday,
                ApplicationMain.getIntegerPrimaryGlowColor(activity));
        // Today's bitmap is rendered before the style goes to changeWidgetStyleHourId, so it
        // reflects the unchanged style whatever that call does to its argument.
        bitmaps[0] = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleHeaderToday, false, geoCellWeather);

        // Hour id 25 selects the tomorrow variant of the header template.
        WidgetStyle widgetStyleHeaderTomorrow = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyleHeaderToday, 25);

        bitmaps[1] = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleHeaderTomorrow, false, geoCellWeather);

        return bitmaps;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        HeaderViewHolder holder;

        if (convertView == null)
        {

            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.header_zip, parent, false);

            holder.imageViewForZip = (ImageView) convertView
                    .findViewById(R.id.imageViewForZip);

            convertView.setTag(holder);

        } else
        {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Positions before the day boundary get header 0 and the rest get header 1, which matches
        // getHeaderId.
        boolean isToday = isToday(position);
        Bitmap bitmap = bitmapHeaders[0];
        if (!isToday)
        {
            bitmap = bitmapHeaders[1];
        }

        holder.imageViewForZip.setImageBitmap(bitmap);

        HelperWidgetDesignCommonLibrary.getWeatherTodayId(geoCellWeather);

        return convertView;
    }

    public boolean isToday(int position)
    {
        // Worked example: at hour 20, 24 - 20 = 4, so positions 0 to 3 are today and positions 4
        // to 23 are tomorrow. At hour 0 all 24 positions are today.
        return ((24 - currentHourOfTheDay) > position);
    }

    private class ViewHolder
    {
        ImageView imageViewForZip;
    }

    class HeaderViewHolder
    {
        ImageView imageViewForZip;
    }


    // headers group rows into today and tomorrow
    @Override
    public long getHeaderId(int position)
    {
        // Ids 0 and 1 must match the index into bitmapHeaders used in getHeaderView.
        return isToday(position) ? 0 : 1;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent)
    {
        ViewHolder holder;

        if (rowView == null)
        {

            Log.d(Constants.LOG_TAG, "AdapterListViewNext24Zip getView rowView == null");
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(layoutId, parent, false);

            holder = new ViewHolder();
            holder.imageViewForZip = (ImageView) rowView
                    .findViewById(R.id.imageViewForZip);

            rowView.setTag(holder);

        } else
        {
            holder = (ViewHolder) rowView.getTag();

        }

        // Keys "0" to "23" are written by the background task in row order.
        Bitmap bitmap = getBitmapFromMemCache("" + position);
        if (bitmap != null)
        {
            holder.imageViewForZip.setImageBitmap(bitmap);
        } else
        {
            holder.imageViewForZip.setImageBitmap(bitmapLoading);
        }
        return rowView;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
        // First write wins: an already cached hour keeps its bitmap.
        if (getBitmapFromMemCache(key) == null)
        {
            mLruCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key)
    {
        // Without weather days no cache exists, so no row or header has a bitmap.
        return mLruCache == null ? null : mLruCache.get(key);
    }

    class ListLoadAsyncTask extends AsyncTask<Integer, Bitmap, Bitmap>
    {

        @Override
        protected void onPreExecute()
        {

        }


        @Override
        protected Bitmap doInBackground(Integer... positions)
        {

            GenerateBitmap generateBitmap = new GenerateBitmap();

            boolean useMetric = Constants.isUseMetricEnabled(activity);

            WidgetStyle widgetStyleTemp = generateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_next24_row.zip");
            // The template is colored once before the loop. Only app id 4 is treated specially,
            // and every other app gets the glow color.
            if (Constants.getApplicationWeatherClockId() == 4)
            {
                //Text Color
                int color = ApplicationMain.getIntegerPrimaryMainColor(activity);
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyleTemp, -16743216, color);
            } else
            {
                //Glow
                int color = ApplicationMain.getIntegerPrimaryGlowColor(activity);
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleTemp, color);
            }

            for (int i = 0; i < 24; i++)
            {
                // Each hour starts from a deep copy, so the hour change for one row does not carry
                // over into the template used by the next row.
                widgetStyle = widgetStyleTemp.deepCopy();
                // Hour ids are offset by 1000, for example row 5 uses 1005.
                widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyle, i + (1000));

                Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyle, useMetric, geoCellWeather);
                addBitmapToMemoryCache("" + i, bitmap);
                // Each publishProgress triggers one notifyDataSetChanged on the UI thread, so rows
                // fill in one by one.
                publishProgress(bitmap);
            }


            // Always returns null, so onPostExecute always logs its null-bitmap message.
            return null;
        }

        @Override
        protected void onProgressUpdate(Bitmap... bitmapTemp)
        {
            super.onProgressUpdate(bitmapTemp);

            notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute()");
            if (bitmap == null)
            {
                Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute() bitmap is NULL");
            }
        }
    }

    @Override
    public int getCount()
    {
        // Fixed at 24 whether or not weather days were given, which matches the 24 keys the
        // background task writes.
        return 24;
    }

}
