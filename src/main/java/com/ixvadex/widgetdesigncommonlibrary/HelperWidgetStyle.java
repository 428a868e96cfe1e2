/*
 * Static helpers that walk a WidgetStyle's layers and change the font, weather or image objects
 * inside them in place. Each returns the same style object it was given, so calls can be chained.
 * No copy is made, so a caller that needs the original must copy first, as StyleTextImageButton
 * does with deepCopy. Null handling differs from helper to helper, as noted on each. The text
 * helpers that sort also reorder the layer's own font list by z-index.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;

import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.LayerObject;
import com.ixvadex.widgetdesign.pojo.WeatherObject;
import com.ixvadex.widgetdesign.pojo.WidgetObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HelperWidgetStyle {
	/**
	 * Recolors the main color of font objects whose main color equals srcColor. The special value
	 * 1253465445 matches every font object instead. Equal source and destination colors return at
	 * once, since nothing would change.
	 */
	public static WidgetStyle changeWidgetStyleFontMainColor(WidgetStyle widgetStyle,int srcColor, int destColor)
	{
		if(srcColor == destColor){
			return widgetStyle;
		}
		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		// Null layer lists, layers, font lists and font entries are all skipped rather than
		// failing.
		if(listLayer != null){
		Iterator<LayerObject> layerIterator = listLayer.iterator();
		if(layerIterator !=null){
		while(layerIterator.hasNext())
		{
			LayerObject layer = layerIterator.next();
			if(layer == null)
			{
				continue;
			}
			List<FontObject> listFontObject = layer.getListFontObject();
			if(listFontObject == null)
			{
				continue;
			}
			Iterator<FontObject> iterator = listFontObject.iterator();
			if(iterator == null)
			{
				continue;
			}
			while(iterator.hasNext())
			{
				FontObject fontObject = iterator.next();
				if(fontObject == null)
				{
					continue;
				}
				// For example, srcColor 0xff0084D0 changes only fonts holding exactly that int,
				// while 1253465445 changes them all.
				if((srcColor == 1253465445) || (fontObject.getColorMain() == srcColor))
				{
					fontObject.setColorMain(destColor);
				}
			}
		}
		}}
		return widgetStyle;
	}
	
	/**
	 * The context is not read; passing the match-all value makes every font's main color
	 * destColor.
	 */
	public static WidgetStyle changeWidgetStyleFontMainColor(Context context,WidgetStyle widgetStyle, int destColor)
	{
			return changeWidgetStyleFontMainColor(widgetStyle,1253465445, destColor);
	}
	
	/**
	 * Same walk as the main-color version but with no early return when the colors match, and
	 * fonts with no stroke color are skipped.
	 */
	public static WidgetStyle changeWidgetStyleFontStrokeColor(WidgetStyle widgetStyle,int srcColor, int destColor)
	{
		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		if(listLayer != null){
		Iterator<LayerObject> layerIterator = listLayer.iterator();
		if(layerIterator !=null){
		while(layerIterator.hasNext())
		{
			LayerObject layer = layerIterator.next();
			if(layer == null)
			{
				continue;
			}
			List<FontObject> listFontObject = layer.getListFontObject();
			if(listFontObject == null)
			{
				continue;
			}
			Iterator<FontObject> iterator = listFontObject.iterator();
			if(iterator == null)
			{
				continue;
			}
			while(iterator.hasNext())
			{
				FontObject fontObject = iterator.next();
				if(fontObject == null)
				{
					continue;
				}
				// getColorStroke returns a boxed value, since it is compared to null; the null
				// check must come first because the == below unboxes it.
				if((fontObject.getColorStroke() == null))continue;
				if((srcColor == 1253465445) || (fontObject.getColorStroke()== srcColor))
				{
					fontObject.setColorStroke(destColor);
				}
			}
		}
		}}
		return widgetStyle;
	}
	
	/**
	 * Sets one glow size on every font object; only null font lists are skipped, so the layer list
	 * and its layers must be non-null.
	 */
	public static WidgetStyle changeWidgetStyleFontGlowSize(WidgetStyle widgetStyle,int size)
	{
		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		for(LayerObject layer : listLayer)
		{
			List<FontObject> listFontObject = layer.getListFontObject();
			if(listFontObject == null)
			{
				continue;
			}
			for(FontObject fontObject : listFontObject)
			{
				fontObject.setSizeGlow(size);
			}
		}
		
		return widgetStyle;
	}
	
	/**
	 * Adds delta to each font's current glow size with no clamping; for example, 10 with delta -4
	 * becomes 6. The context is not read.
	 */
	public static WidgetStyle changeWidgetStyleFontGlowSizeByValue(Context context,WidgetStyle widgetStyle,int delta)
	{
		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		for(LayerObject layer : listLayer)
		{
			List<FontObject> listFontObject = layer.getListFontObject();
			if(listFontObject == null)
			{
				continue;
			}
			for(FontObject fontObject : listFontObject)
			{
				fontObject.setSizeGlow(fontObject.getSizeGlow() + delta);
			}
		}

		return widgetStyle;
	}
	
	/**
	 * Sets one glow color on every font object, with the same null rules as the glow-size setter.
	 */
	public static WidgetStyle changeWidgetStyleFontGlowColor(WidgetStyle widgetStyle,int color)
	{
		
		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		for(LayerObject layer : listLayer)
		{
			List<FontObject> listFontObject = layer.getListFontObject();
			if(listFontObject == null)
			{
				continue;
			}
			for(FontObject fontObject : listFontObject)
			{
				fontObject.setColorGlow(color);
			}
		}
		
		return widgetStyle;
	}
	
	public static WidgetStyle changeWidgetStyleFontTextByTag(WidgetStyle widgetStyle,String text, String tag)
	{
		if(tag != null)
		{
			// Only the first font found with the tag changes, searching layers in order; no match
			// leaves the style as it was.
			FontObject fontObject = getFontObjectByTag(widgetStyle, tag);
			if(fontObject != null)
			{
				fontObject.setItemText(text);
			}
		}
		return widgetStyle;
	}
	

	/**
	 * Sets the hour id of every font and weather object. A null style returns null.
	 */
	public static WidgetStyle changeWidgetStyleHourId(Context context,WidgetStyle widgetStyle,int hourId)
	{
		if(widgetStyle == null)
		{
			return null;
		}
		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		for(LayerObject layer : listLayer)
		{
			List<FontObject> listFontObject = layer.getListFontObject();
			if(listFontObject != null)
			{
			for(FontObject fontObject : listFontObject)
			{
				fontObject.setHourId(hourId);
			}
			}

			// Weather objects are updated even when the layer has no font list, because the font
			// null check only guards its own loop.
			List<WeatherObject> listWeatherObject = layer.getListWeatherObject();
			if(listWeatherObject == null)
			{
				continue;
			}
			for(WeatherObject weatherObject :listWeatherObject )
			{
				weatherObject.setHourId(hourId);
			}

		}
		
		return widgetStyle;
	}
	
	public static WidgetStyle changeWidgetStyleFontText(WidgetStyle widgetStyle,String string)
	{
		// Null as the protected text means every font object gets the new text.
		return changeWidgetStyleFontText(widgetStyle, string, null);
	}
	
	public static WidgetStyle changeWidgetStyleFontText(WidgetStyle widgetStyle,String string, String dontChangeString)
	{
		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		for(LayerObject layer : listLayer)
		{
			List<FontObject> listFontObject = layer.getListFontObject();
			if(listFontObject == null)
			{
				continue;
			}
			// Collections.sort works on the layer's own list, so the layer's fonts stay reordered
			// after this call.
			List<FontObject> sortedList = sortFontObjectsByZIndex(listFontObject);		
			for(FontObject fontObject : sortedList)
			{
				// When a protected text is given, every font's text must be non-null, because
				// equals is called on it. With "" as the protected text, fonts whose text is empty
				// keep it.
				if(dontChangeString!= null && fontObject.getItemText().equals(dontChangeString))
				{
					continue;
				}
				fontObject.setItemText(string);
			}
		}
	
		return widgetStyle;
	}
	/**
	 * Sets the text of the font object with the highest z-index in each layer.
	 */
	public static WidgetStyle changeWidgetStyleFontTextOfLastIndex(WidgetStyle widgetStyle,String string)
	{
		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		for(LayerObject layer : listLayer)
		{
			List<FontObject> listFontObject = layer.getListFontObject();
			if(listFontObject == null)
			{
				continue;
			}
			List<FontObject> sortedList = sortFontObjectsByZIndex(listFontObject);		
			// Empty layers are skipped; only the element left last by the z-index comparator gets
			// the text.
			int sortedListCount = sortedList.size();
			if(sortedListCount < 1) continue;
			FontObject lastFontObjet= sortedList.get(sortedListCount-1);
			lastFontObjet.setItemText(string);
		}
	
		return widgetStyle;
	}

	public static WidgetStyle changeWidgetStyleFontTextSize(WidgetStyle widgetStyle,int textSize)
	{
		// A null style returns null here instead of failing; every font gets the same text size.
		if(widgetStyle == null)
		{
			return null;
		}
		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		for(LayerObject layer : listLayer)
		{
			List<FontObject> listFontObject = layer.getListFontObject();
			if(listFontObject == null)
			{
				continue;
			}
			for(FontObject fontObject : listFontObject)
			{
				fontObject.setSizeText(textSize);
			}
		}
	
		return widgetStyle;
	}
	
	/**
	 * Sets the same height on every font object; StyleTextImageButton pairs this with the style's
	 * own height.
	 */
	public static WidgetStyle changeWidgetStyleFontTextHeight(WidgetStyle widgetStyle,int textHeight)
	{
		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		for(LayerObject layer : listLayer)
		{
			List<FontObject> listFontObject = layer.getListFontObject();
			if(listFontObject == null)
			{
				continue;
			}
			for(FontObject fontObject : listFontObject)
			{
				fontObject.setHeight(textHeight);
			}
		}
	
		return widgetStyle;
	}
	
	/**
	 * Sets the same width on every font object, with the same null rules as the height setter.
	 */
	public static WidgetStyle changeWidgetStyleFontTextWidth(WidgetStyle widgetStyle,int textWidth)
	{
		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		for(LayerObject layer : listLayer)
		{
			List<FontObject> listFontObject = layer.getListFontObject();
			if(listFontObject == null)
			{
				continue;
			}
			for(FontObject fontObject : listFontObject)
			{
				fontObject.setWidth(textWidth);
			}
		}
	
		return widgetStyle;
	}
	
	/**
	 * Stores the same old and new color pair on every weather object; this helper itself only
	 * records the pair.
	 */
	public static WidgetStyle changeWidgetStyleWeatherObjectSvgColor(WidgetStyle widgetStyle,int colorOld, int colorNew)
	{
		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		Iterator<LayerObject> layerIterator;
		Iterator<WeatherObject> weatherObjectIterator;

		if(listLayer != null){
			layerIterator = listLayer.iterator();
			if(layerIterator != null){
				while(layerIterator.hasNext())
				{
					LayerObject layer = layerIterator.next();
					if(layer == null)
					{
						continue;
					}
					List<WeatherObject> listWeatherObject = layer.getListWeatherObject();
					if(listWeatherObject == null)
					{
						continue;
					}
					weatherObjectIterator = listWeatherObject.iterator();
					if(weatherObjectIterator == null)
					{
						continue;
					}
					while(weatherObjectIterator.hasNext())
					{
						WeatherObject weatherObject =weatherObjectIterator.next();
						if(weatherObject == null)
						{
							continue;
						}
						weatherObject.setColorOld(colorOld);
						weatherObject.setColorNew(colorNew);
					}
				}
			}
		}

		return widgetStyle;
	}
	
	/**
	 * Returns the first font whose tag equals the given one, in layer order and then list order,
	 * so later duplicates are never reached. A null tag returns null.
	 */
	public static FontObject getFontObjectByTag(WidgetStyle widgetStyle,String tag)
	{
		if(tag == null){
			return null;
		}
			List<LayerObject> listLayer = widgetStyle.getListLayerObject();
			for(LayerObject layer : listLayer)
			{
				List<FontObject> listFontObject = layer.getListFontObject();
				if(listFontObject == null)
				{
					continue;
				}
				for(FontObject fontObject : listFontObject)
				{
					String fontObjectTag = fontObject.getTag();
					if(fontObjectTag != null && fontObjectTag.equals(tag))
					{
						return fontObject;
					}
				}
			}
		return null;

	}

	/**
	 * Removes the first font object carrying the given tag.
	 */
	public static WidgetStyle removeFontObjectByTag(WidgetStyle widgetStyle,String tag)
	{
		if(tag == null){
			return widgetStyle;
		}

		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		for(LayerObject layer : listLayer)
		{
			List<FontObject> listFontObject = layer.getListFontObject();
			if(listFontObject == null)
			{
				continue;
			}

			// Removing through the iterator avoids the ConcurrentModificationException that
			// removing inside a for-each would cause. The return right after the removal stops at
			// the first match, so later duplicates stay.
			Iterator<FontObject> iter = listFontObject.iterator();
			while (iter.hasNext()) {
				FontObject fontObject = iter.next();
				String fontObjectTag = fontObject.getTag();
				if(fontObjectTag != null && fontObjectTag.equals(tag))
				{
					iter.remove();
					return widgetStyle;
				}
			}

		}
		return widgetStyle;

	}
	/*
	 * keeps only the font, weather and image objects that have the input tag
	 */
	public static WidgetStyle removeAllObjectsExceptThisByTag(WidgetStyle widgetStyle,String tag)
	{
		// A null tag keeps every object rather than removing them all.
		if(tag == null){
			return widgetStyle;
		}

		List<LayerObject> listLayer = widgetStyle.getListLayerObject();
		for(LayerObject layer : listLayer)
		{
			// Raw List types let the font, weather and image lists share one helper; their entries
			// must be WidgetObject instances, or the assignment in that helper's loop throws
			// ClassCastException.
			List listFontObject = layer.getListFontObject();
			List listWeatherObject = layer.getListWeatherObject();
			List listImageObject = layer.getListImageObject();
			
			removeObjectByTag(listFontObject, tag);
			removeObjectByTag(listWeatherObject, tag);
			removeObjectByTag(listImageObject, tag);
			
		}
		return widgetStyle;

	}
	
	/**
	 * Removes every entry whose tag is null or differs from the given tag, keeping only exact
	 * matches. For example, tags "a", null, "b" with tag "a" leave only "a". A null list is
	 * ignored.
	 */
	private static void removeObjectByTag(List<WidgetObject> listObject, String tag)
	{
		if(listObject != null)
		{
			Iterator<WidgetObject> iter = listObject.iterator();
			while (iter.hasNext()) {
				WidgetObject widgetObject = iter.next();
				String widgetObjectTag = widgetObject.getTag();
				if(widgetObjectTag == null || !widgetObjectTag.equals(tag))
				{
					iter.remove();
				}
			}
		}
	}
	/**
	 * Sorts the given list in place and returns that same list, not a copy.
	 */
	private static List<FontObject> sortFontObjectsByZIndex(List<FontObject> listFontObject)
	{
		Collections.sort(listFontObject, new GenerateBitmap.OrderWidgetObjectByZIndex());
		return listFontObject;
	}
}
