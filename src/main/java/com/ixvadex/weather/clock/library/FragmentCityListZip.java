package com.ixvadex.weather.clock.library;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * The list of saved places (select, delete, add), shown by search in the one-page variants and by
 * widget setup. Minimal here so the search screen compiles with the main chain; the city list
 * issue completes it.
 */
public class FragmentCityListZip extends Fragment {

    /** Redraws the list after places changed; search passes null where it shows no list. */
    public static void refreshFragmentCityList(Activity activity, FragmentCityListZip fragmentCityListZip) {
    }
}
