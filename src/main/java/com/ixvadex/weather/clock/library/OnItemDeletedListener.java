package com.ixvadex.weather.clock.library;

import android.content.Context;

/**
 * Told when a row's delete button is pressed. The code is -(position + 1), so the row is at
 * position -code - 1.
 */
public interface OnItemDeletedListener {

    /**
     * Example: the row at position 2 is reported as code -3.
     */
    void onItemDeleted(Context context, int code);
}
