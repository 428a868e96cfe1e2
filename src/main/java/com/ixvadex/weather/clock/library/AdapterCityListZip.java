/*
 * Lists saved weather locations as rows whose images are rendered from zipped widget styles. A
 * background task renders two images for each location, normal and selected, into a shared LRU
 * cache keyed by position. getView reads those entries and shows the fragment's loading drawable
 * until they exist. Each location the task processes triggers notifyDataSetChanged, so rows
 * refresh as images arrive. The application id from Constants picks the style and colours.
 * isFromWidget decides which selection flag is used and hides the fetching indicator.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.GenerateBitmap;
import com.ixvadex.widgetdesigncommonlibrary.HelperWidgetStyle;
import com.ixvadex.widgetdesigncommonlibrary.WidgetDrawable;

import java.util.ArrayList;

public class AdapterCityListZip extends ArrayAdapter<GeoCellWeather> {

    private OnItemDeletedListener onItemDeletedListener;
    private ArrayList<GeoCellWeather> arrayListGeoCellWeather;
    private final Activity activity;
    private boolean isFromWidget;
    /**
     * Keys are the position as a string, such as "2" and "2selected", so an entry shows whichever
     * location was at that index when it was rendered.
     */
    LruCache<String, WidgetDrawable> mLruCache;
    FragmentCityListZip fragmentCityListZip;
    private int integerPrimaryGlowColor;
    private int colorPrimaryFont;
    private int colorPrimary;
    private int colorPrimaryDarker;

    public AdapterCityListZip(Activity activity, FragmentCityListZip fragmentCityListZip, int textViewResourceId, ArrayList<GeoCellWeather> objects,
                              LruCache<String, WidgetDrawable> mLruCache, OnItemDeletedListener onItemDeletedListener, boolean isFromWidget) {
        super(activity, textViewResourceId, objects);

        this.activity = activity;

        this.fragmentCityListZip = fragmentCityListZip;

        this.arrayListGeoCellWeather = objects;

        this.onItemDeletedListener = onItemDeletedListener;

        this.isFromWidget = isFromWidget;

        this.mLruCache = mLruCache;

        // Theme colours are read once here; a theme change takes effect only in a new adapter.
        integerPrimaryGlowColor = ApplicationMain.getIntegerPrimaryGlowColor(activity);
        colorPrimaryFont = MainFragmentActivity.getColorPrimaryFont(activity);
        colorPrimary = MainFragmentActivity.getColorPrimary(activity);
        colorPrimaryDarker = MainFragmentActivity.getColorPrimaryDarker(activity);

        // Rendering starts as soon as the adapter is built, on the shared thread pool, and reads
        // arrayListGeoCellWeather from that background thread.
        new ListLoadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public int getCount() {
        return arrayListGeoCellWeather.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d(Constants.LOG_TAG, "AdapterCityList getView START");
        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.list_view_city_element_zip, parent, false);

            holder = new ViewHolder();

            holder.imageViewForZip = (ImageView) convertView.findViewById(R.id.imageViewForZip);
            holder.imageViewDeleteCurrentCity = (ImageView) convertView.findViewById(R.id.imageViewDeleteCurrentCity);
            holder.linearLayoutFetchingWeather = (LinearLayout) convertView.findViewById(R.id.linearLayoutFetchingWeather);
            holder.imageViewUseMyLocationIcon = (ImageView) convertView.findViewById(R.id.imageViewUseMyLocationIcon);


            // Both images come from the fragment and are set once, when the row view is created.
            holder.imageViewDeleteCurrentCity.setImageDrawable(fragmentCityListZip.stateListDrawableForDeleteCity);
            holder.imageViewUseMyLocationIcon.setImageBitmap(fragmentCityListZip.bitmapPagePointLocationSelected);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        GeoCellWeather geoCellWeather = arrayListGeoCellWeather.get(position);

        // A null entry returns the row unchanged, so a recycled view keeps its previous content.
        if (geoCellWeather == null) {
            return convertView;
        }

        // The fetching indicator appears only when the location is fetching, the list is not shown
        // for a widget, and a network is available.
        if (geoCellWeather.isFetching() && !isFromWidget) {

            HelperWeatherLibrary helperWeatherLibrary = new HelperWeatherLibrary();

            if (helperWeatherLibrary.isNetworkAvailable(activity)) {
                holder.linearLayoutFetchingWeather.setVisibility(View.VISIBLE);
            } else {
                holder.linearLayoutFetchingWeather.setVisibility(View.GONE);

            }
        } else {
            holder.linearLayoutFetchingWeather.setVisibility(View.GONE);

        }

        if (!geoCellWeather.isUseMyLocationEnabled()) {
            holder.imageViewUseMyLocationIcon.setVisibility(View.GONE);

        } else {
            holder.imageViewUseMyLocationIcon.setVisibility(View.VISIBLE);
        }

        holder.imageViewDeleteCurrentCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the position as a negative value: position 0 becomes -1 and position 2
                // becomes -3, so the value is never zero or positive.
                onItemDeletedListener.onItemDeleted(getContext(), -(position + 1));
            }
        });

        // In widget mode the widget selection flag decides, otherwise the app's selection flag
        // does; for example, a selected row at position 2 reads key "2selected".
        if ((isFromWidget && geoCellWeather.isSelectedWeatherForWidget()) || (!isFromWidget && geoCellWeather.isSelectedWeather())) {
            WidgetDrawable widgetDrawable = getWidgetDrawableFromMemCache(position + "selected");
            if (widgetDrawable != null) {
                holder.imageViewForZip.setImageDrawable(widgetDrawable);
            } else {
                holder.imageViewForZip.setImageDrawable(fragmentCityListZip.widgetDrawableLoading);
            }
        } else {
            WidgetDrawable widgetDrawable = getWidgetDrawableFromMemCache(position + "");
            if (widgetDrawable != null) {
                holder.imageViewForZip.setImageDrawable(widgetDrawable);
            } else {
                holder.imageViewForZip.setImageDrawable(fragmentCityListZip.widgetDrawableLoading);
            }
        }

        return convertView;
    }

    public void addWidgetDrawableToMemoryCache(String key, WidgetDrawable widgetDrawable) {
        mLruCache.put(key, widgetDrawable);
    }

    public WidgetDrawable getWidgetDrawableFromMemCache(String key) {
        return mLruCache.get(key);
    }

    /**
     * doInBackground renders on a worker thread, while onProgressUpdate and onPostExecute run on
     * the UI thread.
     */
    class ListLoadAsyncTask extends AsyncTask<Integer, WidgetDrawable, WidgetDrawable> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected WidgetDrawable doInBackground(Integer... values) {
            GenerateBitmap generateBitmap = new GenerateBitmap();

            boolean isUseMetricEnabled = Constants.isUseMetricEnabled(activity);

            for (int i = 0; i < arrayListGeoCellWeather.size(); i++) {

                WidgetDrawable widgetDrawable = getWidgetDrawableFromMemCache(i + "");

                WidgetDrawable widgetDrawableSelected = getWidgetDrawableFromMemCache(i + "selected");

                GeoCellWeather geoCellWeather = arrayListGeoCellWeather.get(i);

                // Locations without current or daily data are skipped, so their rows keep the
                // loading drawable.
                if (geoCellWeather == null || geoCellWeather.getCurrent() == null || geoCellWeather.getDays() == null) {
                    continue;
                }

                // When both images are cached and no refresh is flagged, the cached image is
                // reused. A flagged location has its flag cleared in memory and through the
                // helper, then falls through to rendering. If only one of the two images is
                // cached, both are rendered again.
                if (widgetDrawable != null && widgetDrawableSelected != null) {

                    if (!geoCellWeather.isRefreshNeededCityList()) {
                        publishProgress(widgetDrawable);
                        continue;
                    } else {
                        geoCellWeather.setRefreshNeededCityList(false);

                        HelperWeatherClockLibrary.setRefreshNeededCityListFlagToGeoCellWeather(activity, geoCellWeather, false);

                    }
                }

                WidgetStyle widgetStyle;

                WidgetDrawable widgetDrawableNotSelected;

                WidgetDrawable widgetDrawableSelecteddNew;

                // The base style is loaded fresh from the zip for each location, so edits never
                // carry over between rows.
                widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_row_city_list.zip");
                widgetStyle.setZipAssetFolderName("main");

                // Application ids 1, 2 and 4 recolour the font; id 2 also recolours the SVGs and
                // makes the unselected colour translucent.
                if (Constants.getApplicationWeatherClockId() == 4 ||
                    Constants.getApplicationWeatherClockId() == 1 || Constants.getApplicationWeatherClockId() == 2) {
                    int color = ApplicationMain.getIntegerPrimaryMainColor(activity);

                    if (Constants.getApplicationWeatherClockId() == 2) {
                        HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyle, -21423, ApplicationMain.getIntegerPrimaryMainColor());
                        // An alpha of 150 out of 255 gives about 59 percent opacity.
                        color = ColorUtils.setAlphaComponent(-16743216, 150);
                    }

                    HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, color);

                    // The style is deep-copied because widgetStyle is changed or replaced
                    // afterwards to build the selected image.
                    widgetDrawableNotSelected = new WidgetDrawable(activity, generateBitmap, widgetStyle.deepCopy(), geoCellWeather, isUseMetricEnabled);

                    // For id 2, the selected image uses the same unselected zip with the full
                    // primary colour; other ids load the dedicated selected zip.
                    if (Constants.getApplicationWeatherClockId() == 2) {
                        widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_row_city_list.zip");
                        widgetStyle.setZipAssetFolderName("main");
                        HelperWidgetStyle.changeWidgetStyleWeatherObjectSvgColor(widgetStyle, -21423, ApplicationMain.getIntegerPrimaryMainColor());
                        color = ApplicationMain.getIntegerPrimaryMainColor(activity);
                    } else {
                        widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_row_city_list_selected.zip");
                        widgetStyle.setZipAssetFolderName("main");
                    }

                    HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, color);

                    widgetDrawableSelecteddNew = new WidgetDrawable(activity, generateBitmap, widgetStyle.deepCopy(), geoCellWeather, isUseMetricEnabled);


                } else if (Constants.isApplicationUnityWeather()) {

                    // Combines the primary colour with the app's opacity setting and removes the
                    // glow for both images.
                    int color = ColorUtils.setAlphaComponent(ApplicationMain.getIntegerPrimaryMainColor(activity), ApplicationMain.getIntegerOpacity());

                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, Color.TRANSPARENT);


                    HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, color);

                    widgetDrawableNotSelected = new WidgetDrawable(activity, generateBitmap, widgetStyle.deepCopy(), geoCellWeather, isUseMetricEnabled);


                    widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(activity, "main", "widget_row_city_list_selected.zip");
                    widgetStyle.setZipAssetFolderName("main");

                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, Color.TRANSPARENT);

                    HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle, -16743216, color);

                    widgetDrawableSelecteddNew = new WidgetDrawable(activity, generateBitmap, widgetStyle.deepCopy(), geoCellWeather, isUseMetricEnabled);

                } else {
                    // Glow size 5 is applied before the selected copy and -10 before the
                    // unselected copy; the deep copy keeps the first drawable from seeing the
                    // second change.
                    HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, integerPrimaryGlowColor);
                    HelperWidgetStyle.changeWidgetStyleFontGlowSizeByValue(activity, widgetStyle, 5);


                    widgetDrawableSelecteddNew = new WidgetDrawable(activity, generateBitmap, widgetStyle.deepCopy(), geoCellWeather, isUseMetricEnabled);

                    HelperWidgetStyle.changeWidgetStyleFontGlowSizeByValue(activity, widgetStyle, -10);

                    widgetDrawableNotSelected = new WidgetDrawable(activity, generateBitmap, widgetStyle.deepCopy(), geoCellWeather, isUseMetricEnabled);

                }

                // Both images are cached before publishProgress so that the refresh it triggers
                // finds them.
                addWidgetDrawableToMemoryCache(i + "", widgetDrawableNotSelected);

                addWidgetDrawableToMemoryCache(i + "selected", widgetDrawableSelecteddNew);


                // The drawable argument is not used by onProgressUpdate, which refreshes the whole
                // list.
                publishProgress(widgetDrawableNotSelected);

            }
            // The result is not used; onPostExecute only logs.
            return null;
        }

        @Override
        protected void onProgressUpdate(WidgetDrawable... progress) {
            super.onProgressUpdate(progress);
            Log.d(Constants.LOG_TAG, "AdapterCityList ListLoadAsyncTask onProgressUpdate()");
            AdapterCityListZip.this.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(WidgetDrawable result) {
            Log.d(Constants.LOG_TAG, "AdapterCityList ListLoadAsyncTask onPostExecute()");
        }

    }

    private class ViewHolder {
        LinearLayout linearLayoutFetchingWeather;
        ImageView imageViewDeleteCurrentCity;
        ImageView imageViewForZip;
        ImageView imageViewUseMyLocationIcon;

    }

}
