package com.ixvadex.qstile;

import android.content.Context;

/** Settings of the quick settings tiles: the icon design each tile draws. */
public class ConstantsQSTile {

    /**
     * A preferences file of its own, apart from the main settings file.
     */
    private static final String SHARED_PREFS_NAME = "qstile_preferences";

    /** The icon design of tile 1; its design is assets/main/widget_qstile_icon_<id>.zip. */
    public static int getSelectedQSTileIconId_1(Context context) {
        // Design 1 until another design is stored.
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt("selectedQSTileIconId_1", 1);
    }
}
