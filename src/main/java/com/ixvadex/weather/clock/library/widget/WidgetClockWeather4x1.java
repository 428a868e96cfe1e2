package com.ixvadex.weather.clock.library.widget;

/** The one-row widget: the time, its place's name, temperature and sky, and the next alarm. */
public class WidgetClockWeather4x1 extends WidgetAbstract {
}
