package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Typeface;

import com.ixvadex.mobilerisecommonlibrary.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's font cache: each font file under assets/ is loaded once and shared, also by the
 * renderer's worker threads.
 */
public class TypefaceFactory {
	private static final TypefaceFactory INSTANCE = new TypefaceFactory();

	private final Map<String, Typeface> fonts = new ConcurrentHashMap<>();

	public static TypefaceFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The font at assetPath (relative to assets/, e.g. "fonts/wwDigital.ttf"); the default font
	 * when there is no such asset.
	 */
	public Typeface getFont(Context context, String assetPath) {
		// A null assetPath throws here, because ConcurrentHashMap takes no null keys.
		Typeface typeface = fonts.get(assetPath);
		// Two threads that miss together may both load the font; the later put replaces the
		// earlier one.
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
			} catch (RuntimeException e) {
				Log.e("TypefaceFactory", "no font " + assetPath, e);
				// The fallback is cached too, so a missing asset is logged once and not retried.
				typeface = Typeface.DEFAULT;
			}
			fonts.put(assetPath, typeface);
		}
		return typeface;
	}
}
