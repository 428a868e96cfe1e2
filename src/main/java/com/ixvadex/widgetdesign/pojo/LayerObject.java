package com.ixvadex.widgetdesign.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One layer of a design: its text, weather icon and image objects, drawn together in z-index
 * order.
 */
public class LayerObject implements Serializable {
	private static final long serialVersionUID = 1;

	/**
	 * The renderer skips a null list or a null entry, so JSON that gives either still draws the
	 * rest. Equal z-indices draw texts first and images last.
	 */
	private List<FontObject> listFontObject = new ArrayList<>();
	private List<WeatherObject> listWeatherObject = new ArrayList<>();
	private List<ImageObject> listImageObject = new ArrayList<>();

	public List<FontObject> getListFontObject() {
		return listFontObject;
	}

	public List<WeatherObject> getListWeatherObject() {
		return listWeatherObject;
	}

	public List<ImageObject> getListImageObject() {
		return listImageObject;
	}
}
