/*
 * Resource id constant for one layout, assigned in a static block.
 */
package com.ixvadex.weatherwebview;

public final class R$layout {
  public static final int activity_weather_web;
  
  static
  {
    activity_weather_web = 2131558450;
  }
}
