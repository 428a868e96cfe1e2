package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.CheckBox;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * Check box whose box is a neon design: a ticked box with glow 17 when checked, the empty box
 * with glow 25 while pressed and with glow 5 otherwise, in the glow colour of the static (0
 * means no glow), which screens set before they inflate their layouts.
 */
public class StyleTextCheckBox extends CheckBox {

	/**
	 * Read once in each constructor, so a new value affects only check boxes inflated afterwards.
	 */
	public static int integerPrimaryGlowColor = 2132143243;

	public StyleTextCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout preview the design zips are not loaded and the box keeps the platform
		// look.
		if (isInEditMode()) {
			return;
		}
		GenerateBitmap generateBitmap = new GenerateBitmap();
		WidgetStyle checked = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_checkbox_checked.zip");
		WidgetStyle empty = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_checkbox_empty.zip");
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(checked, integerPrimaryGlowColor);
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(empty, integerPrimaryGlowColor);
		StateListDrawable stateListDrawable = new StateListDrawable();
		// A state list uses the first entry that matches, so a checked box shows the checked look
		// even while pressed.
		stateListDrawable.addState(new int[] { android.R.attr.state_checked },
				new WidgetDrawable(context, generateBitmap, HelperWidgetStyle.changeWidgetStyleFontGlowSize(checked, 17)));
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				new WidgetDrawable(context, generateBitmap, HelperWidgetStyle.changeWidgetStyleFontGlowSize(empty.deepCopy(), 25)));
		// WILD_CARD matches every state, so it must stay the last entry.
		stateListDrawable.addState(StateSet.WILD_CARD,
				new WidgetDrawable(context, generateBitmap, HelperWidgetStyle.changeWidgetStyleFontGlowSize(empty, 5)));
		setButtonDrawable(stateListDrawable);
	}
}
