package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.weather.clock.library.ColorFilterGenerator;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.ImageObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.WeatherObject;
import com.ixvadex.widgetdesign.pojo.WidgetObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Loads widget designs from the zips in assets/ and renders them, with or without a place's
 * weather, to bitmaps or onto a canvas. A design zip holds one JSON file (a WidgetStyle) and the
 * image files its image objects name. Rendering keeps no shared state, so one instance can be
 * used from several threads; it remembers only the last wind and pressure units it was given.
 */
public class GenerateBitmap {
	private static final String TAG = "GenerateBitmap";
	private static final Gson GSON = new Gson();
	/** Images read from the zips, by "folder/zip/file". */
	private static final Map<String, Bitmap> IMAGES = new ConcurrentHashMap<>();

	private volatile int idUnitWindSpeed = 1;
	private volatile int idUnitPressure = 1;

	public GenerateBitmap() {
	}

	/**
	 * A new style read from assets/folder/zipName on each call, so callers may change it. A
	 * missing or unreadable zip gives an empty style (and a log line), never null.
	 */
	public static WidgetStyle getWidgetStyleFromZipByZipName(Context context, String folder, String zipName) {
		WidgetStyle widgetStyle = null;
		// Only the first entry ending in .json is read; any later ones are ignored.
		try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(folder + "/" + zipName))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (entry.getName().endsWith(".json")) {
					// The reader wraps the zip stream and is left open; the try block closes the
					// zip.
					widgetStyle = GSON.fromJson(new InputStreamReader(zip, StandardCharsets.UTF_8), WidgetStyle.class);
					break;
				}
			}
		} catch (IOException | JsonParseException e) {
			// JsonParseException is unchecked and caught here too, so malformed JSON also ends in
			// an empty style.
			Log.e(TAG, "cannot read design " + folder + "/" + zipName, e);
		}
		if (widgetStyle == null) {
			Log.e(TAG, "no design in " + folder + "/" + zipName);
			widgetStyle = new WidgetStyle();
		}
		// The JSON may set the layer list to null. Replacing it lets callers rely on a non-null
		// list.
		if (widgetStyle.getListLayerObject() == null) {
			widgetStyle.setListLayerObject(new ArrayList<>());
		}
		// Set after parsing because these fields are transient and never come from the JSON.
		widgetStyle.setZipAssetFolderName(folder);
		widgetStyle.setZipName(zipName);
		return widgetStyle;
	}

	/** The style without weather, at its scaled size; a 1x1 bitmap for a null style. */
	public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle) {
		// Without weather, only static texts and TIME show, and useMetric has no effect.
		return render(context, widgetStyle, null, true, idUnitWindSpeed, idUnitPressure);
	}

	/** The style with the place's weather, in metric or imperial units. */
	public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle, boolean useMetric,
			GeoCellWeather geoCellWeather) {
		return render(context, widgetStyle, geoCellWeather, useMetric, idUnitWindSpeed, idUnitPressure);
	}

	/**
	 * The style with the place's weather, with wind and pressure in the units of ids 1..5. The
	 * units are kept for this instance's later renders.
	 */
	public Bitmap getBitmapByWidgetStyle(Context context, WidgetStyle widgetStyle, GeoCellWeather geoCellWeather,
			boolean isMetric, int idUnitWindSpeed, int idUnitPressure) {
		// Stored before rendering. The other render methods of this instance reuse them.
		this.idUnitWindSpeed = idUnitWindSpeed;
		this.idUnitPressure = idUnitPressure;
		return render(context, widgetStyle, geoCellWeather, isMetric, idUnitWindSpeed, idUnitPressure);
	}

	/** Draws the style without weather, fitted and centred in the canvas's clip bounds. */
	public void renderToCanvas(Context context, WidgetStyle widgetStyle, Canvas canvas) {
		Rect area = canvas.getClipBounds();
		// An empty clip or a style without a size returns early rather than dividing by zero.
		if (widgetStyle == null || widgetStyle.getWidth() <= 0 || widgetStyle.getHeight() <= 0 || area.isEmpty()) {
			return;
		}
		// The fit keeps the aspect. A 400x200 style in a 100x100 clip gets scale 0.25: it is drawn
		// 100x50 and moved down 25 to centre it.
		float scale = Math.min(area.width() / (float) widgetStyle.getWidth(), area.height() / (float) widgetStyle.getHeight());
		// Restored to this count so the translate and scale do not reach the caller's later
		// drawing.
		int saveCount = canvas.save();
		canvas.translate(area.left + (area.width() - widgetStyle.getWidth() * scale) / 2f,
				area.top + (area.height() - widgetStyle.getHeight() * scale) / 2f);
		canvas.scale(scale, scale);
		drawStyle(context, widgetStyle, canvas, null, true, idUnitWindSpeed, idUnitPressure);
		canvas.restoreToCount(saveCount);
	}

	private Bitmap render(Context context, WidgetStyle widgetStyle, GeoCellWeather geoCellWeather, boolean useMetric,
			int idUnitWindSpeed, int idUnitPressure) {
		if (widgetStyle == null) {
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		float ratio = WidgetDesignHelper.getRatio(widgetStyle.getScaleWidgetRatio());
		// createBitmap rejects a side of 0, so a style without a size still gives a 1x1 bitmap.
		int width = Math.max(1, WidgetDesignHelper.getScaledValue(context, widgetStyle.getWidth(), ratio));
		int height = Math.max(1, WidgetDesignHelper.getScaledValue(context, widgetStyle.getHeight(), ratio));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Objects keep their design-unit coordinates; this scale maps them to pixels.
		canvas.scale(ratio, ratio);
		drawStyle(context, widgetStyle, canvas, geoCellWeather, useMetric, idUnitWindSpeed, idUnitPressure);
		return bitmap;
	}

	/** Draws each layer in list order, and each layer's objects from the lowest z-index up. */
	void drawStyle(Context context, WidgetStyle widgetStyle, Canvas canvas, GeoCellWeather geoCellWeather,
			boolean useMetric, int idUnitWindSpeed, int idUnitPressure) {
		if (widgetStyle.getListLayerObject() == null) {
			return;
		}
		for (LayerObject layer : widgetStyle.getListLayerObject()) {
			if (layer == null) {
				continue;
			}
			// All three kinds are merged before sorting, so z-index orders across kinds. The sort
			// is stable, so ties keep the order fonts, weather, images.
			List<WidgetObject> objects = new ArrayList<>();
			addAll(objects, layer.getListFontObject());
			addAll(objects, layer.getListWeatherObject());
			addAll(objects, layer.getListImageObject());
			Collections.sort(objects, new OrderWidgetObjectByZIndex());
			for (WidgetObject object : objects) {
				// Saved per object so that a rotation applies to that object alone.
				int saveCount = canvas.save();
				if (object.getRotation() != 0) {
					// Degrees, about the box centre.
					canvas.rotate(object.getRotation(), object.getX() + object.getWidth() / 2f, object.getY() + object.getHeight() / 2f);
				}
				if (object instanceof FontObject) {
					drawFont(context, (FontObject) object, canvas, HelperWidgetDesignCommonLibrary.getFontObjectText(
							(FontObject) object, geoCellWeather, useMetric, idUnitWindSpeed, idUnitPressure));
				} else if (object instanceof WeatherObject) {
					drawWeather((WeatherObject) object, canvas, geoCellWeather);
				} else if (object instanceof ImageObject) {
					drawImage(context, widgetStyle, (ImageObject) object, canvas);
				}
				canvas.restoreToCount(saveCount);
			}
		}
	}

	private static void addAll(List<WidgetObject> objects, List<? extends WidgetObject> list) {
		if (list != null) {
			for (WidgetObject object : list) {
				if (object != null) {
					objects.add(object);
				}
			}
		}
	}

	/**
	 * The text in its box, shrunk to the box width if it is wider: first its glow (a blurred
	 * shadow in the glow colour, sizeGlow wide; 0 or a transparent colour means none), then its
	 * outline, then its fill.
	 */
	private void drawFont(Context context, FontObject fontObject, Canvas canvas, String text) {
		// An empty text returns before the font is loaded.
		if (text.isEmpty()) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setTypeface(fontObject.getFontName() == null ? Typeface.DEFAULT
				: TypefaceFactory.getInstance().getFont(context, "fonts/" + fontObject.getFontName()));
		Paint.Align align = fontObject.getAlign() == null ? Paint.Align.CENTER : fontObject.getAlign();
		paint.setTextAlign(align);
		// For example, a box 40 high without sizeText gives size 28.
		float textSize = fontObject.getSizeText() > 0 ? fontObject.getSizeText() : Math.max(1, fontObject.getHeight()) * 0.7f;
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(text);
		if (fontObject.getWidth() > 0 && textWidth > fontObject.getWidth()) {
			// Scales the size by the width ratio. A text measured 150 wide in a 100-wide box at
			// size 30 becomes size 20.
			paint.setTextSize(textSize * fontObject.getWidth() / textWidth);
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float x = fontObject.getX();
		if (align == Paint.Align.CENTER) {
			// The x anchor follows the alignment: the box centre for CENTER, the right edge for
			// RIGHT, and the left edge for LEFT.
			x += fontObject.getWidth() / 2f;
		} else if (align == Paint.Align.RIGHT) {
			x += fontObject.getWidth();
		}
		// Ascent is negative, so subtracting the mean of ascent and descent puts the baseline
		// where the glyphs centre on the box.
		float y = fontObject.getY() + fontObject.getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
		int opacity = fontObject.getOpacity();

		if (fontObject.getSizeGlow() > 0 && Color.alpha(fontObject.getColorGlow()) != 0) {
			setColor(paint, fontObject.getColorGlow(), opacity);
			// The shadow takes the colour after opacity scaling, so opacity fades the glow too.
			paint.setShadowLayer(fontObject.getSizeGlow(), 0, 0, paint.getColor());
			// A wider glow is drawn more often, so that it shows brighter rather than fainter.
			for (int pass = 0; pass <= fontObject.getSizeGlow() / 10; pass++) {
				// For example, sizeGlow 25 gives 3 passes, and any size under 10 gives 1.
				canvas.drawText(text, x, y, paint);
			}
			// Cleared so the outline and fill carry no shadow.
			paint.clearShadowLayer();
		}
		if (fontObject.getColorStroke() != null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(fontObject.getStrokeWidth() > 0 ? fontObject.getStrokeWidth() : Math.max(1, paint.getTextSize() / 15));
			setColor(paint, fontObject.getColorStroke(), opacity);
			canvas.drawText(text, x, y, paint);
			// Back to FILL so the main colour is drawn over the outline.
			paint.setStyle(Paint.Style.FILL);
		}
		setColor(paint, fontObject.getColorMain(), opacity);
		canvas.drawText(text, x, y, paint);
	}

	/** Sets color, with its alpha scaled by an object's opacity (1..255; 0 means opaque). */
	private static void setColor(Paint paint, int color, int opacity) {
		paint.setColor(color);
		if (opacity > 0) {
			// Alpha 255 at opacity 128 gives 128. An opacity above 255 counts as 255.
			paint.setAlpha(Color.alpha(color) * Math.min(255, opacity) / 255);
		}
	}

	/**
	 * The condition of the day or hour that the object's hour id selects, as a placeholder icon:
	 * a disc in the condition's colour. Nothing is drawn without that day or hour.
	 */
	private void drawWeather(WeatherObject weatherObject, Canvas canvas, GeoCellWeather geoCellWeather) {
		if (geoCellWeather == null) {
			return;
		}
		HelperWidgetDesignCommonLibrary.Target target = HelperWidgetDesignCommonLibrary.getTarget(geoCellWeather, weatherObject.getHourId());
		int color;
		if (target.fromDay()) {
			color = getConditionColor(target.day.getWeatherCode(), false);
		} else if (target.hourly != null) {
			Hourly hourly = target.hourly;
			color = getConditionColor(hourly.getWeatherCode(), hourly.isNight());
		} else {
			return;
		}
		// 0 means the condition has no code.
		if (color == 0) {
			return;
		}
		if (color == weatherObject.getColorOld() && weatherObject.getColorNew() != 0) {
			color = weatherObject.getColorNew();
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		setColor(paint, color, weatherObject.getOpacity());
		// The disc diameter is 80% of the box's shorter side.
		float radius = Math.min(weatherObject.getWidth(), weatherObject.getHeight()) * 0.4f;
		canvas.drawCircle(weatherObject.getX() + weatherObject.getWidth() / 2f, weatherObject.getY() + weatherObject.getHeight() / 2f, radius, paint);
	}

	/**
	 * The placeholder icon colour of a weather code: sun orange (pale at night), cloud grey, fog
	 * dark grey, thunder violet, snow white, rain blue; 0 for no code.
	 */
	static int getConditionColor(int weatherCode, boolean night) {
		// The checks run in order. Codes 386 and up return at the thunder check and never reach
		// the later check for 350 and up.
		if (weatherCode <= 0) {
			return 0;
		}
		if (weatherCode == 113) {
			return night ? 0xFFFFF59D : 0xFFFFAC51;
		}
		if (weatherCode <= 122) {
			return 0xFFB0BEC5;
		}
		if (weatherCode == 143 || weatherCode == 248 || weatherCode == 260) {
			return 0xFF78909C;
		}
		if (weatherCode == 200 || weatherCode >= 386) {
			return 0xFFB388FF;
		}
		if (weatherCode == 179 || weatherCode == 182 || weatherCode == 185 || weatherCode == 227 || weatherCode == 230
				|| (weatherCode >= 317 && weatherCode <= 338) || weatherCode >= 350) {
			return 0xFFFFFFFF;
		}
		return 0xFF4FC3F7;
	}

	/** The zip's image file stretched to the object's box (its own size where the box has none). */
	private void drawImage(Context context, WidgetStyle widgetStyle, ImageObject imageObject, Canvas canvas) {
		Bitmap image = getImage(context, widgetStyle, imageObject.getFileName());
		if (image == null) {
			return;
		}
		// A box side of 0 or less takes the image's pixel size, counted in design units.
		float width = imageObject.getWidth() > 0 ? imageObject.getWidth() : image.getWidth();
		float height = imageObject.getHeight() > 0 ? imageObject.getHeight() : image.getHeight();
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		if (imageObject.getOpacity() > 0) {
			paint.setAlpha(Math.min(255, imageObject.getOpacity()));
		}
		if (imageObject.getColorHue() != 0) {
			paint.setColorFilter(ColorFilterGenerator.adjustColor(0, 0, 0, imageObject.getColorHue()));
		}
		// A null source rect draws the whole image, stretched to the box without keeping its
		// aspect.
		canvas.drawBitmap(image, null, new RectF(imageObject.getX(), imageObject.getY(), imageObject.getX() + width,
				imageObject.getY() + height), paint);
	}

	private static Bitmap getImage(Context context, WidgetStyle widgetStyle, String fileName) {
		// A style revived by Java serialization has no zip name unless it is set again, so its
		// images are not found.
		if (fileName == null || widgetStyle.getZipName() == null) {
			return null;
		}
		String folder = widgetStyle.getZipAssetFolderName() == null ? "main" : widgetStyle.getZipAssetFolderName();
		// Keyed by folder, zip and entry, so equal file names in different zips do not clash.
		// Entries are never removed.
		String key = folder + "/" + widgetStyle.getZipName() + "/" + fileName;
		Bitmap image = IMAGES.get(key);
		if (image != null) {
			return image;
		}
		// Each image not yet in the map rescans the zip from its start.
		try (InputStream asset = context.getAssets().open(folder + "/" + widgetStyle.getZipName());
				ZipInputStream zip = new ZipInputStream(asset)) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (entry.getName().equals(fileName)) {
					// decodeStream gives null for an entry it cannot decode. Nothing is stored
					// then, so a later draw tries again.
					image = BitmapFactory.decodeStream(zip);
					break;
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + key, e);
		}
		if (image != null) {
			IMAGES.put(key, image);
		}
		return image;
	}

	/** Orders objects by z-index, lowest first, so the highest is drawn last (on top). */
	public static class OrderWidgetObjectByZIndex implements Comparator<WidgetObject> {
		@Override
		public int compare(WidgetObject first, WidgetObject second) {
			// Integer.compare cannot overflow, unlike subtracting z-indices that lie far apart.
			return Integer.compare(first.getzIndex(), second.getzIndex());
		}
	}
}
