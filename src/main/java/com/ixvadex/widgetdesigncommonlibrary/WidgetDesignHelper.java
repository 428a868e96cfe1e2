package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;

/**
 * Converts design units to pixels. Designs are drawn in pixels at ratio 1, so a view size given
 * in pixels passes through unchanged at ratio 1.
 */
public class WidgetDesignHelper {

	/**
	 * value times the style's scale ratio, rounded; a ratio of 0 or less (absent in the design)
	 * counts as 1.
	 */
	public static int getScaledValue(Context context, int value, float scaleWidgetRatio) {
		// For example, value 3 at ratio 1.5 gives 4.5, which rounds to 5; at ratio 0 it stays 3.
		return Math.round(value * getRatio(scaleWidgetRatio));
	}

	static float getRatio(float scaleWidgetRatio) {
		// NaN also falls back to 1, because every comparison with NaN is false.
		return scaleWidgetRatio > 0 ? scaleWidgetRatio : 1f;
	}
}
