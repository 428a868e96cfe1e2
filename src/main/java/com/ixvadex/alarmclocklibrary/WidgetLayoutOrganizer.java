package com.ixvadex.alarmclocklibrary;

import java.text.DateFormatSymbols;

/**
 * Texts for the alarm screens' layouts.
 */
public class WidgetLayoutOrganizer {

    /** The locale's short name of day 1 (Monday) to 7 (Sunday). */
    public static String getDayStringShort(int day) {
        // Calendar numbers Sunday 1 to Saturday 7, so Monday (1) is 2 and Sunday (7) is 1.
        return DateFormatSymbols.getInstance().getShortWeekdays()[day % 7 + 1];
    }
}
