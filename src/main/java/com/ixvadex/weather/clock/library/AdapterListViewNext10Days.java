/*
 * Backs a sticky-header list of days in which each position has its own header image and its own
 * row image. Both are rendered from widget style templates into bitmaps and kept in one LRU cache
 * keyed by position. The constructor sets the list length from the weather provider, renders a
 * "Loading..." placeholder and starts a background task that renders the day headers one at a
 * time. After each header the task calls notifyDataSetChanged, so getHeaderView can replace the
 * placeholder with the cached image. Row images reach the cache only through loadDetailBitmap, and
 * getView shows the placeholder for a position until then.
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
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetDesignCommonLibrary;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AdapterListViewNext10Days extends ArrayAdapter<Integer> implements StickyListHeadersAdapter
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
    ListLoadAsyncTask listLoadAsyncTask;

    /**
     * Stays at 10 when the constructor gets no weather days, so the list still reports ten
     * positions.
     */
    private int count = 10;

    public AdapterListViewNext10Days(Activity activity, int resourceId,
                                     GeoCellWeather geoCellWeather)
    {
        super(activity, resourceId);
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.layoutId = resourceId;
        this.geoCellWeather = geoCellWeather;

        // With null weather or no days, the cache, the placeholder and the task are never created.
        // Every row and header then gets a null image.
        if (geoCellWeather != null && geoCellWeather.getDays() != null)
        {

            // Provider id 3 gives ten rows and any other provider gives seven.
            if (geoCellWeather.getWeatherProviderId() == 3)
            {
                count = 10;
            } else
            {
                count = 7;
            }


            // initialize the LruCache
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            // Use 1/8th of the available memory for this memory cache.
            final int cacheSize = maxMemory / 8;

            Log.d("Weather_Library", "max memory " + maxMemory + " cache size " + cacheSize);

            // Worked example: a 262144 KB heap limit gives a 32768 KB cache, so about 819 cached
            // bitmaps of 40 KB each fit before the least recently used one is evicted.
            mLruCache = new LruCache<String, Bitmap>(cacheSize)
            {
                // Integer division rounds down: a 100x100 ARGB_8888 bitmap (40000 bytes) counts as
                // 39, and a bitmap under 1024 bytes counts as 0.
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

            GenerateBitmap generateBitmap = new GenerateBitmap();
            //Loading placeholder
            WidgetStyle widgetStyleLoading = generateBitmap.getWidgetStyleFromZipByZipName(activity,
                    "main", "widget_text_midsize_left.zip");
            HelperWidgetStyle.changeWidgetStyleFontText(widgetStyleLoading, "Loading...");
            //Change color
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyleLoading,
                    ApplicationMain.getIntegerPrimaryGlowColor(activity));

            // One shared placeholder bitmap serves every row and header that has no cached image
            // yet.
            bitmapLoading = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleLoading);
            // Cancels any task already held in the field before a new task replaces it.
            stopLoading();
            listLoadAsyncTask = new ListLoadAsyncTask();
            // The argument is ignored; doInBackground always renders the same fixed range of
            // headers.
            listLoadAsyncTask.execute(0);

        }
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

        // Header keys carry a "header" suffix, for example "3header" for position 3, so they never
        // collide with the plain row keys such as "3".
        Bitmap bitmap = getBitmapFromMemCache(position+ "header");
        if (bitmap != null)
        {
            holder.imageViewForZip.setImageBitmap(bitmap);
        } else
        {
            // The header keeps this placeholder until the background task caches its image and
            // notifyDataSetChanged makes the list rebind.
            holder.imageViewForZip.setImageBitmap(bitmapLoading);
        }
        return convertView;
    }

    /**
     * cancel(true) only flags the task, and the loop checks the flag before each header. Headers
     * that are already cached stay in the cache.
     */
    public void stopLoading()
    {
        if (listLoadAsyncTask != null)
        {
            listLoadAsyncTask.cancel(true);
        }
    }

    private class ViewHolder
    {
        ImageView imageViewForZip;
    }

    class HeaderViewHolder
    {
        ImageView imageViewForZip;
    }

    // get the position as a stable ID
    @Override
    public long getHeaderId(int position)
    {
        // Each position returns a different id, so every row appears under its own header instead
        // of rows sharing a group.
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent)
    {
        ViewHolder holder;

        if (rowView == null)
        {

            Log.d(Constants.LOG_TAG, "AdapterListViewNext10Days getView rowView == null");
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

        // Plain position keys are filled only by loadDetailBitmap, so a row stays on the
        // placeholder until that method is called for its day.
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

    @Override
    public int getCount()
    {
        // Either 7 or 10 and never changed after construction; positions run from 0 to count-1.
        return count;
    }

    /**
     * First write wins: if the key is already cached, the new bitmap is dropped and the cached one
     * is kept.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap)
    {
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

    /**
     * Overwrites the shared widgetStyle field on each call, then renders the details template for
     * one day using the current metric setting and the adapter's weather data.
     */
    private Bitmap generateDetailBitmap(int position)
    {
        GenerateBitmap generateBitmap = new GenerateBitmap();

        boolean useMetric = Constants.isUseMetricEnabled(activity);

        widgetStyle = generateBitmap.getWidgetStyleFromZipByZipName(activity,
                "main", "widget_row_10day_details.zip");
        // The branches are checked in order (app id 2, then 4, then the Unity build, then the
        // default), and only the first match applies.
        if (Constants.getApplicationWeatherClockId() == 2)
        {
            //Glow
            int color = ApplicationMain.getIntegerPrimaryStrokeColor(activity);
            // Replaces the template's color value -16777215 with the stroke color, and the next
            // call replaces -16743216 with black.
            HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, -16777215,
                    color);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216,
                    Color.BLACK);
        } else if (Constants.getApplicationWeatherClockId() == 4)
        {
            //Text Color
            int color = ApplicationMain.getIntegerPrimaryMainColor(activity);
            HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, color);
        } else if (Constants.isApplicationUnityWeather())
        {
            //Main Color Opacity
            int color = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(activity),
                    ApplicationMain.getIntegerOpacity());
            //Glow
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, Color.TRANSPARENT);
            //Text Color
            {
                // The main color gets its alpha from getIntegerOpacity before it replaces
                // -16743216, and the glow is made transparent first.
                HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, color);
            }
        } else
        {
            //Glow
            int color = ApplicationMain.getIntegerPrimaryGlowColor(activity);
            HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, color);
        }


        //Day of the week
        widgetStyle = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyle, 25*position);
        // The hour id is 25*position, for example 75 for position 3. The header task uses the same
        // i*25 step, so the header and the detail for one position get the same id.
        return generateBitmap.getBitmapByWidgetStyle(activity,widgetStyle, useMetric, geoCellWeather);
    }

    /**
     * Runs the rendering on the calling thread. If the day is already cached, the new bitmap is
     * rendered and then dropped by addBitmapToMemoryCache.
     */
    public void loadDetailBitmap(int day)
    {
        Bitmap bitmap = generateDetailBitmap(day);
        addBitmapToMemoryCache("" + day, bitmap);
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


            // Always renders ten headers, even when count is 7. Headers at positions 7 to 9 are
            // cached but getHeaderView never asks for them.
            for (int i = 0; i < 10; i++)
            {
                if (isCancelled())
                {
                    break;
                }
                // The template is loaded again from the zip on each pass, so the color changes
                // start from the unmodified template for every header.
                WidgetStyle widgetStyle = generateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_next10days_row.zip");

                if (Constants.getApplicationWeatherClockId() == 2)
                {
                    //Glow
                    int color = ApplicationMain.getIntegerPrimaryStrokeColor(activity);
                    HelperWidgetStyle.changeWidgetStyleFontStrokeColor(widgetStyle, -16777215,
                            color);
                    HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216,
                            Color.BLACK);
                } else if (Constants.getApplicationWeatherClockId() == 4)
                {
                    //Text Color
                    int color = ApplicationMain.getIntegerPrimaryMainColor(activity);
                    HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, color);
                } else if (Constants.isApplicationUnityWeather())
                {
                    //Main Color Opacity
                    int color = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(activity),
                            ApplicationMain.getIntegerOpacity());
                    //Glow
                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, Color.TRANSPARENT);
                    //Text Color
                    {
                        HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, color);
                    }
                } else
                {
                    //Glow
                    int color = ApplicationMain.getIntegerPrimaryGlowColor(activity);
                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, color);
                }
                WidgetStyle widgetStyleFinal = HelperWidgetStyle.changeWidgetStyleHourId(activity, widgetStyle, i*25);
                Bitmap bitmap = generateBitmap.getBitmapByWidgetStyle(activity, widgetStyleFinal, useMetric, geoCellWeather);
                // The key i + "header" matches what getHeaderView looks up for position i.
                addBitmapToMemoryCache(i + "header", bitmap);
                publishProgress(bitmap);
            }



            // Always returns null, so onPostExecute always logs its null-bitmap message.
            return null;
        }

        @Override
        protected void onProgressUpdate(Bitmap... bitmapTemp)
        {
            super.onProgressUpdate(bitmapTemp);

            // Runs on the UI thread after each publishProgress and makes the list rebind, so newly
            // cached headers replace the placeholder.
            notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute() AdapterListViewNext10Days ");
            if (bitmap == null)
            {
                Log.d(Constants.LOG_TAG, "ListLoadAsyncTask onPostExecute() bitmap is NULL AdapterListViewNext10Days");
            }
        }
    }
}
