package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * A drawable of a rendered design. The design is rendered once, in the constructor (which may
 * run on a worker thread), and the picture is drawn stretched to the bounds, so one instance can
 * be shared by several views and state lists.
 */
public class WidgetDrawable extends Drawable {
	private final Bitmap bitmap;
	/**
	 * Bitmap filtering smooths the picture when it is stretched to bounds of another size.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public WidgetDrawable(Context context, GenerateBitmap generateBitmap, WidgetStyle widgetStyle) {
		// The only render; the bitmap never changes afterwards.
		bitmap = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle);
	}

	public WidgetDrawable(Context context, GenerateBitmap generateBitmap, WidgetStyle widgetStyle,
			GeoCellWeather geoCellWeather, boolean useMetric) {
		bitmap = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle, useMetric, geoCellWeather);
	}

	public WidgetDrawable(Context context, GenerateBitmap generateBitmap, WidgetStyle widgetStyle,
			GeoCellWeather geoCellWeather, boolean useMetric, int idUnitWindSpeed, int idUnitPressure) {
		bitmap = generateBitmap.getBitmapByWidgetStyle(context, widgetStyle, geoCellWeather, useMetric,
				idUnitWindSpeed, idUnitPressure);
	}

	@Override
	public void draw(Canvas canvas) {
		// A null source draws the whole bitmap, scaled to the bounds without keeping its aspect
		// ratio.
		canvas.drawBitmap(bitmap, null, getBounds(), paint);
	}

	@Override
	public int getIntrinsicWidth() {
		// The intrinsic size is the rendered bitmap's size in pixels, which views use when they
		// wrap their content.
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		// The paint belongs to this instance, so with a shared drawable the alpha applies in every
		// view using it.
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Reported as translucent whatever the pixels, so views never treat it as opaque and skip
		// drawing what lies behind it.
		return PixelFormat.TRANSLUCENT;
	}
}
