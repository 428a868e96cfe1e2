/*
 * An image button that draws its face from a WidgetStyle loaded from a zip named in the layout
 * attributes, and shows it as a two-state drawable. The constructor reads the attributes, loads
 * the style, applies text, size and glow settings, and then builds the drawable. Each setter
 * stores or applies its value and rebuilds the drawable the same way. The four color fields are
 * static, so a color set on any button is used by every button on its next rebuild. The recoloring
 * differs by application package name: some packages change the main font color between states,
 * and the others change glow color and size.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageButton;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

public class StyleTextImageButton extends ImageButton {

	/**
	 * Holds the last text given through the layout attributes or setText.
	 */
	String text;
	/**
	 * Stays 0 unless a positive size came from the layout attributes or setTextSize.
	 */
	int textSize;

	private WidgetStyle widgetStyle;
	/**
	 * Shared by both state drawables built for this button.
	 */
	GenerateBitmap generateBitmap;
	Context context;

	// 2132143243 marks a color that has not been set
	public static int integerPrimaryGlowColor = 2132143243;
	public static int integerPrimaryMainColor = 2132143243;
	public static int integerPrimarySecondaryColor = 2132143243;
	public static int integerPrimaryStrokeColor = 2132143243;

	public StyleTextImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public StyleTextImageButton(Context _context, AttributeSet attrs,
			int defStyle) {
		super(_context, attrs, defStyle);
		context = _context;
		// Created before the edit-mode return, so the field is set even in a layout editor
		// preview.
		generateBitmap = new GenerateBitmap();
		// In a layout editor preview no attributes or assets are loaded, and the button keeps no
		// style drawable.
		if (isInEditMode()) {
			return;
		}
		// Load attributes
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.StyleTextImageView);
		if (a != null) {
			String zipName = a
					.getString(R.styleable.StyleTextImageView_zipName);
			text = a.getString(R.styleable.StyleTextImageView_text);
			float textSize = a.getDimension(
					R.styleable.StyleTextImageView_textSize, -1);
			float width = a.getDimension(R.styleable.StyleTextImageView_width,
					-1);
			float height = a.getDimension(
					R.styleable.StyleTextImageView_height, -1);
			if (zipName != null) {

				context.getAssets();

				widgetStyle = GenerateBitmap
						.getWidgetStyleFromZipByZipName(context,
								"main", zipName);

				// A null result is retried once with the same arguments.
				if (widgetStyle == null) {

					widgetStyle = GenerateBitmap
							.getWidgetStyleFromZipByZipName(context,
									"main", zipName);

				}

				String packageName = context.getApplicationContext()
						.getPackageName();

				// Apps whose package name matches one of these get no glow recolor here, nor does a
				// glow colour that is still the not-set marker.
				if (!(packageName.contains("skyblue")
						|| packageName.contains("live.animated")
						|| packageName.contains("animated3d")
						|| packageName.contains("nature")
						|| packageName.contains("weather.clock.free") || packageName
							.contains("weatherriseclock")) && integerPrimaryGlowColor != 2132143243) {

					HelperWidgetStyle.changeWidgetStyleFontGlowColor(
							widgetStyle, integerPrimaryGlowColor);
				}

				// Only the font left last by z-index sorting gets the text, and empty text keeps
				// the design's own text.
				if (text != null && !text.isEmpty()) {
					HelperWidgetStyle.changeWidgetStyleFontTextOfLastIndex(
							widgetStyle, text);
				}
				// Dimensions default to -1, so only positive attribute values are applied. They stay
				// in the style's units, which the drawing scales by the style's widget ratio.
				if (textSize > 0) {
					// The cast truncates, so 18.7 becomes 18.
					int textSizeInInt = (int) textSize;
					this.textSize = textSizeInInt;
					HelperWidgetStyle.changeWidgetStyleFontTextSize(
							widgetStyle, textSizeInInt);
				}

				if (width > 0) {
					int newWidth = (int) width;

					// The style's width and every font's width get the same value.
					widgetStyle.setWidth(newWidth);

					HelperWidgetStyle.changeWidgetStyleFontTextWidth(
							widgetStyle, newWidth);
				}

				if (height > 0) {
					int newHeight = (int) height;
					widgetStyle.setHeight(newHeight);
					HelperWidgetStyle.changeWidgetStyleFontTextHeight(
							widgetStyle, newHeight);
				}

				// Built from the style as edited above; 35 is the glow size used for the pressed
				// state in packages that recolor glow.
				this.setImageDrawable(getStateListDrawablesForButton(
						context, widgetStyle, 35, getIntegerPrimaryGlowColor()));

			}
			// Recycling returns the TypedArray to the framework, so it must follow the last
			// attribute read.
			a.recycle();
		}

	}

	public String getText() {
		return text;
	}

	// Sets you the desired String
	public void setText(String s) {
		this.text = s;

		// Unlike the layout path, every font's text changes, not only the last font's, except
		// fonts whose text is empty.
		HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, s, "");

		// Rebuilt as a state list, so the button keeps its normal look and its press feedback.
		this.setImageDrawable(getStateListDrawablesForButton(context,
				widgetStyle, 35, integerPrimaryGlowColor));
	}

	// Returns the display text's size
	public int getTextSize() {
		return textSize;
	}

	// Sets the text size
	public void setTextSize(int textSize) {
		this.textSize = textSize;

		// Applies to every font before the rebuild.
		HelperWidgetStyle.changeWidgetStyleFontTextSize(widgetStyle, textSize);

		this.setImageDrawable(getStateListDrawablesForButton(context,
				widgetStyle, 35, integerPrimaryGlowColor));

	}

	public WidgetStyle getWidgetStyle() {
		return widgetStyle;
	}

	public void setWidgetStyle(WidgetStyle widgetStyle) {
		// Only stores the style; the drawable stays as it was until a rebuilding setter is called.
		this.widgetStyle = widgetStyle;
	}

	public void setIntegerPrimaryGlowColor(int integerPrimaryColor) {
		// Writes the static field, so every button uses this glow color on its next rebuild,
		// though only this one redraws now.
		StyleTextImageButton.integerPrimaryGlowColor = integerPrimaryColor;
		this.setImageDrawable(getStateListDrawablesForButton(context,
				widgetStyle, 35, getIntegerPrimaryGlowColor()));

	}

	public int getIntegerPrimaryGlowColor() {
		return integerPrimaryGlowColor;
	}

	public int getIntegerPrimaryMainColor() {
		return integerPrimaryMainColor;
	}

	public void setIntegerPrimaryMainColor(int integerPrimaryMainColor) {
		StyleTextImageButton.integerPrimaryMainColor = integerPrimaryMainColor;
		this.setImageDrawable(getStateListDrawablesForButton(context,
				widgetStyle, 35, integerPrimaryGlowColor));

	}

	public int getIntegerPrimarySecondaryColor() {
		return integerPrimarySecondaryColor;
	}

	public void setIntegerPrimarySecondaryColor(
			int integerPrimarySecondaryColor) {
		StyleTextImageButton.integerPrimarySecondaryColor = integerPrimarySecondaryColor;
		this.setImageDrawable(getStateListDrawablesForButton(context,
				widgetStyle, 35, integerPrimaryGlowColor));

	}

	public void setIntegerPrimaryMainAndSecondaryColor(
			int integerPrimaryMainColor, int integerPrimarySecondaryColor) {
		// Sets both colors before a single rebuild, instead of the two rebuilds that calling both
		// setters would cause.
		StyleTextImageButton.integerPrimaryMainColor = integerPrimaryMainColor;
		StyleTextImageButton.integerPrimarySecondaryColor = integerPrimarySecondaryColor;
		this.setImageDrawable(getStateListDrawablesForButton(context,
				widgetStyle, 35, integerPrimaryGlowColor));

	}

	/**
	 * Makes both states from one copy of the style, changed in order. The normal drawable is copied
	 * before the pressed-state changes, so their order matters. The style passed in is not changed,
	 * so each call recolors from the design's own colors.
	 */
	public StateListDrawable getStateListDrawablesForButton(Context context,
			WidgetStyle widgetStyle, int size, int integerPrimaryColor) {
		widgetStyle = widgetStyle.deepCopy();

		// Local copies let the weatherriseclock branch replace the main color for this call only,
		// without changing the static field.
		int integerPrimaryMainColorFinal = integerPrimaryMainColor;
		int integerPrimarySecondaryColorFinal = integerPrimarySecondaryColor;
		String packageName = context.getApplicationContext().getPackageName();

		if (packageName.contains("weatherriseclock")) {
			// Only fonts whose stroke is exactly 0xff000001 change, and only once a stroke color
			// has been set.
			if (integerPrimaryStrokeColor != 2132143243)
				HelperWidgetStyle.changeWidgetStyleFontStrokeColor(
						widgetStyle, 0xff000001,
						integerPrimaryStrokeColor);

			integerPrimaryMainColorFinal = 0xff000000;

		}

		if (packageName.contains("skyblue")
				|| packageName.contains("live.animated")
				|| packageName.contains("animated3d")
				|| packageName.contains("nature")
				|| packageName.contains("weather.clock.free") || packageName
					.contains("weatherriseclock")) {

			// Normal state: fonts whose main color equals the fixed source value take the chosen
			// main color. Because the source is fixed rather than the match-all value, fonts of
			// other colors keep theirs.
			if (integerPrimaryMainColor != 2132143243)
				HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
						0xff0084D0, integerPrimaryMainColorFinal);

		} else {
			// Other packages get the glow color when it has been set, and a glow size of 14 for
			// the normal state.
			if (integerPrimaryColor != 2132143243)
				HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,
						integerPrimaryColor);
			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, 14);

		}

		// For example, a glow size of 14 set here stays 14 in the normal drawable even though the
		// pressed copy becomes 35.
		WidgetDrawable drawableNotPressed = new WidgetDrawable(context,
				generateBitmap, widgetStyle.deepCopy());

		if (packageName.contains("skyblue")
				|| packageName.contains("live.animated")
				|| packageName.contains("animated3d")
				|| packageName.contains("nature")
				|| packageName.contains("weather.clock.free") || packageName
					.contains("weatherriseclock")) {
			// Pressed state: fonts now holding the main color switch to the secondary color, so
			// the text shows the main color normally and the secondary color when pressed.
			if (integerPrimaryMainColor != 2132143243)
				HelperWidgetStyle.changeWidgetStyleFontMainColor(widgetStyle,
						integerPrimaryMainColorFinal,
						integerPrimarySecondaryColorFinal);

		} else {

			HelperWidgetStyle.changeWidgetStyleFontGlowSize(widgetStyle, size);


		}

		WidgetDrawable drawablePressed = new WidgetDrawable(context,
				generateBitmap, widgetStyle);

		StateListDrawable drawable = new StateListDrawable();

		// The pressed state must be added before the wildcard, because StateListDrawable uses the
		// first matching entry and the wildcard matches every state.
		drawable.addState(new int[] { android.R.attr.state_pressed },
				drawablePressed);

		drawable.addState(StateSet.WILD_CARD, drawableNotPressed);

		return drawable;
	}

}
