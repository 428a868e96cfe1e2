package com.ixvadex.weather.clock.library;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that show the stored places' weather and are redrawn in place when the
 * selected place, the places or the units change: the four day tiles and the city list.
 */
public abstract class FragmentDaysReplacable extends Fragment {

    /** Reads the stored weather again and redraws the fragment's views; does nothing without a view. */
    public abstract void setFragmentsLayout(Activity activity);
}
