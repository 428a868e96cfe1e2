/*
 * Fills the autocomplete drop-down rows, each showing a result's location name and address in two
 * text views whose glow colour comes from the constructor.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.geocoderlibrary.pojo.GeoCoderPoint;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextImageView;

import java.util.ArrayList;

/*
 * Adapter used by Autocomplete view.
 */
public class AdapterAutoCompleteWWO extends com.ixvadex.geocoderlibrary.AdapterAutoCompleteWWO {
    int integerPrimaryGlowColor;
    Context context;

    public AdapterAutoCompleteWWO(Context context, int textViewResourceId, int integerPrimaryGlowColor) {
        super(context, textViewResourceId);
        this.integerPrimaryGlowColor = integerPrimaryGlowColor;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The glow colour is set only when a row view is created; recycled rows keep the
            // colour they already have.
            convertView = mInflater.inflate(R.layout.list_item_autocomplete, null);
            holder = new ViewHolder();
            holder.styleText1 = (StyleTextImageView) convertView.findViewById(R.id.text1);
            holder.styleText2 = (StyleTextImageView) convertView.findViewById(R.id.text2);
            holder.styleText1.setIntegerPrimaryGlowColor(integerPrimaryGlowColor);
            holder.styleText2.setIntegerPrimaryGlowColor(integerPrimaryGlowColor);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // A position past the end of the list, or a null entry, leaves the row's existing text
        // unchanged, so a recycled row keeps its old values.
        ArrayList<GeoCoderPoint> resultList = this.resultList;
        if (resultList != null && resultList.size() > position) {
            GeoCoderPoint result = resultList.get(position);
            if (result != null) {
                holder.styleText1.setText(result.getLocationName());
                holder.styleText2.setText(result.getAddress());
            }
        }
        return convertView;
    }

    class ViewHolder {
        StyleTextImageView styleText1;
        StyleTextImageView styleText2;
    }

}
