/*
 * Resource id constants for two views, assigned in a static block.
 */
package com.ixvadex.weatherwebview;

public final class R$id {
  public static final int progress;
  public static final int webView;
  
  static
  {
    progress = 2131362755;
    webView = 2131363196;
  }
}
