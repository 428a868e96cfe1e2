package com.ixvadex.weather.clock.library.widget;

/** The two-row widget: a large time over the next alarm, and its place's sky, name and temperature. */
public class WidgetClockWeather4x2 extends WidgetAbstract {
}
