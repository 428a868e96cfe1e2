package com.ixvadex.weather.clock.library;

import androidx.fragment.app.Fragment;

/** The details of one day (argument "dayId") in the main screen's day-details panel. */
public class FragmentDayDetails extends Fragment {
}
