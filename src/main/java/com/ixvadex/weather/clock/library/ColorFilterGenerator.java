/*
 * Builds one ColorMatrixColorFilter by chaining four matrices with postConcat, so a colour passes
 * hue rotation, then brightness, then contrast, then saturation, with each input first clamped to
 * its range.
 */
package com.ixvadex.weather.clock.library;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Builds a colour filter that changes brightness, contrast and saturation (each -100..100) and
 * turns the hue (degrees, -180..180); 0 leaves that property as it is.
 */
public class ColorFilterGenerator {

	public static ColorFilter adjustColor(int brightness, int contrast, int saturation, int hue) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.postConcat(hueMatrix(clamp(hue, 180)));
		// Brightness maps -100..100 to a shift of -255..255 per channel; 40 adds 102 to red, green
		// and blue.
		float b = clamp(brightness, 100) * 2.55f;
		matrix.postConcat(new ColorMatrix(new float[] {
				1, 0, 0, 0, b,
				0, 1, 0, 0, b,
				0, 0, 1, 0, b,
				0, 0, 0, 1, 0 }));
		float scale = 1 + clamp(contrast, 100) / 100f;
		// The offset keeps mid-grey 127.5 fixed: contrast 50 gives scale 1.5 and offset -63.75, so
		// a channel of 200 becomes 236.25 while 127.5 stays 127.5.
		float offset = 127.5f * (1 - scale);
		matrix.postConcat(new ColorMatrix(new float[] {
				scale, 0, 0, 0, offset,
				0, scale, 0, 0, offset,
				0, 0, scale, 0, offset,
				0, 0, 0, 1, 0 }));
		ColorMatrix saturationMatrix = new ColorMatrix();
		// Saturation -100 gives 0 (grey), 0 gives 1 (unchanged) and 100 gives 2.
		saturationMatrix.setSaturation(1 + clamp(saturation, 100) / 100f);
		matrix.postConcat(saturationMatrix);
		return new ColorMatrixColorFilter(matrix);
	}

	/** A rotation of the hue by the given degrees that keeps each colour's luminance. */
	private static ColorMatrix hueMatrix(float degrees) {
		double radians = Math.toRadians(degrees);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		// Luminance weights of red, green and blue; at 0 degrees (cos 1, sin 0) the matrix reduces
		// to the identity.
		float lr = 0.213f;
		float lg = 0.715f;
		float lb = 0.072f;
		return new ColorMatrix(new float[] {
				lr + cos * (1 - lr) + sin * -lr, lg + cos * -lg + sin * -lg, lb + cos * -lb + sin * (1 - lb), 0, 0,
				lr + cos * -lr + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * -lb + sin * -0.283f, 0, 0,
				lr + cos * -lr + sin * -(1 - lr), lg + cos * -lg + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
				0, 0, 0, 1, 0 });
	}

	private static float clamp(int value, int limit) {
		// clamp(250, 100) is 100 and clamp(-300, 180) is -180; the result is a float for the
		// matrix arithmetic.
		return Math.max(-limit, Math.min(limit, value));
	}
}
