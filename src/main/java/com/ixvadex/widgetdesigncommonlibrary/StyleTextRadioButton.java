package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.RadioButton;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * Radio button whose indicator is a neon design: bright glow when checked, brightest when
 * pressed, dim when unchecked. Inflated ones take the glow colour in the statics, which screens
 * set before they inflate their layouts.
 */
public class StyleTextRadioButton extends RadioButton {

	// 2132143243 marks a color that has not been set
	public static int integerPrimaryMainColor = 2132143243;
	public static int integerSecondaryMainColor = 2132143243;
	public static int integerPrimaryGlowColor = 2132143243;

	/**
	 * Indexes into the array built by getStateListWidgetDrawablesForRadioButton; both methods must
	 * use the same three.
	 */
	private static final int PRESSED = 0;
	private static final int CHECKED = 1;
	private static final int NOT_CHECKED = 2;

	public StyleTextRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		// Pressed gets glow 25, above checked (17) and unchecked (5).
		setButtonDrawable(getStateListDrawablesForRadioButton(context,
				getStateListWidgetDrawablesForRadioButton(context, "widget_button_select_60dp.zip", 25, integerPrimaryGlowColor)));
	}

	/**
	 * The indicator's looks, from the zip in glowColor: checked with glow 17, pressed with
	 * glowSize and unchecked with glow 5. They can be shared by several buttons.
	 */
	public static WidgetDrawable[] getStateListWidgetDrawablesForRadioButton(Context context, String zipName, int glowSize,
			int glowColor) {
		GenerateBitmap generateBitmap = new GenerateBitmap();
		WidgetStyle widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", zipName);
		HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle, glowColor);
		WidgetDrawable[] widgetDrawables = new WidgetDrawable[3];
		// The checked and pressed looks get copies, so each glow size is set on its own style; the
		// original takes glow 5 last.
		widgetDrawables[CHECKED] = new WidgetDrawable(context, generateBitmap,
				HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle.deepCopy(), 17));
		widgetDrawables[PRESSED] = new WidgetDrawable(context, generateBitmap,
				HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle.deepCopy(), glowSize));
		widgetDrawables[NOT_CHECKED] = new WidgetDrawable(context, generateBitmap,
				HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 5));
		return widgetDrawables;
	}

	/**
	 * A new state list over the shared looks: pressed, then checked, then (with the window out
	 * of focus) checked, then unchecked for every other state.
	 */
	public static StateListDrawable getStateListDrawablesForRadioButton(Context context, WidgetDrawable[] widgetDrawables) {
		// A new list for every button, because a drawable follows the state of one view; only the
		// looks inside are shared.
		StateListDrawable stateListDrawable = new StateListDrawable();
		// First match wins, so pressed must come before checked: a checked button being pressed
		// shows the pressed look.
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, widgetDrawables[PRESSED]);
		stateListDrawable.addState(new int[] { android.R.attr.state_checked }, widgetDrawables[CHECKED]);
		// Matches whenever the window lacks focus, so then even an unchecked button shows the
		// checked look; it must stay above the wild card.
		stateListDrawable.addState(new int[] { -android.R.attr.state_window_focused }, widgetDrawables[CHECKED]);
		// WILD_CARD matches every state, so it must stay the last entry.
		stateListDrawable.addState(StateSet.WILD_CARD, widgetDrawables[NOT_CHECKED]);
		return stateListDrawable;
	}
}
