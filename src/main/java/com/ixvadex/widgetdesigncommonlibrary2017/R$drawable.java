/*
 * Holds one int constant whose name marks it for use as a picture.
 */
package com.ixvadex.widgetdesigncommonlibrary2017;

public final class R$drawable {
    public static final int picture_for_reset_remoteviews = 2131231541;
}
