package com.ixvadex.widgetdesign.pojo;

/**
 * A weather condition icon of a design, for the day or hour that hourId selects. Where the icon
 * has colorOld, it is drawn in colorNew instead.
 */
public class WeatherObject extends WidgetObject {
	private static final long serialVersionUID = 1;

	private int hourId;
	/**
	 * Compared with the exact ARGB of the condition's placeholder colour. A colorNew of 0 keeps
	 * that colour.
	 */
	private int colorOld;
	private int colorNew;

	public int getHourId() {
		return hourId;
	}

	public void setHourId(int hourId) {
		this.hourId = hourId;
	}

	public int getColorOld() {
		return colorOld;
	}

	public void setColorOld(int colorOld) {
		this.colorOld = colorOld;
	}

	public int getColorNew() {
		return colorNew;
	}

	public void setColorNew(int colorNew) {
		this.colorNew = colorNew;
	}
}
