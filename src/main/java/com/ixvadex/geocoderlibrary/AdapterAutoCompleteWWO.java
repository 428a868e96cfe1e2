/*
 * AdapterAutoCompleteWWO serves suggestions through Android's Filter. performFiltering runs on a
 * worker thread and calls the place search with the typed text. publishResults runs on the UI
 * thread and swaps resultList. getCount and getItem read resultList, not ArrayAdapter's own
 * storage. convertResultToString gives the text placed in the field when a suggestion is chosen.
 */
package com.ixvadex.geocoderlibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weatherlibrary.weatherapi.WorldWeatherOnline;

import java.util.ArrayList;

/**
 * Suggestions for a place search field: its filter asks the place search (on the filter's
 * background thread) for the typed text, and the places found become the adapter's items.
 * Subclasses draw the rows from resultList.
 */
public class AdapterAutoCompleteWWO extends ArrayAdapter<GeoCoderPoint> implements Filterable {

    protected LayoutInflater mInflater;
    /**
     * The whole list is replaced by publishResults; it is not cleared when a search finds nothing.
     */
    protected ArrayList<GeoCoderPoint> resultList = new ArrayList<>();

    public AdapterAutoCompleteWWO(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public GeoCoderPoint getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Empty or null text skips the search and returns a count of 0.
                if (constraint == null || constraint.length() == 0) {
                    return filterResults;
                }
                try {
                    ArrayList<GeoCoderPoint> points = GeoCoderIxvaDex.search(getContext(), constraint.toString());
                    filterResults.values = points;
                    filterResults.count = points.size();
                } catch (WorldWeatherOnline.ServiceException e) {
                    Log.e("AdapterAutoCompleteWWO", "suggestions failed: " + e.getMessage());
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only a non-empty result replaces the list. Otherwise the old list stays, but the
                // view is told its data is invalid.
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<GeoCoderPoint>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The chosen place's location name becomes the text shown in the search field.
                return ((GeoCoderPoint) resultValue).getLocationName();
            }
        };
    }
}
