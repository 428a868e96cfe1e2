package com.ixvadex.weather.clock.library;

/**
 * Marks an activity in front of which no app-open ad is shown (the alarm alert, the buy screen,
 * widget configuration).
 */
public interface InterfaceExcludeOpenAds {
}
