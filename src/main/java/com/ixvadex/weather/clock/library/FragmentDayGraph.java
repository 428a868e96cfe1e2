package com.ixvadex.weather.clock.library;

import androidx.fragment.app.Fragment;

/** The graph of one day (argument "dayId") in the main screen's day-details panel. */
public class FragmentDayGraph extends Fragment {
}
