/*
 * Seek bar tinted at run time: the constructor leaves the look to the layout, and
 * setIntegerPrimaryGlowColor later recolours it.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar whose thumb and progress take the app's glow colour.
 */
public class StyleTextSeekBar extends SeekBar {

	public StyleTextSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIntegerPrimaryGlowColor(int integerPrimaryGlowColor) {
		// One single-colour list serves both tints, so thumb and progress always match.
		ColorStateList color = ColorStateList.valueOf(integerPrimaryGlowColor);
		setThumbTintList(color);
		setProgressTintList(color);
		invalidate();
	}
}
