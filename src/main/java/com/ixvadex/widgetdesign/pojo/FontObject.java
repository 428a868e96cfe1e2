package com.ixvadex.widgetdesign.pojo;

/**
 * A text of a design: a static text, or a value the renderer fills in (the time, a date, the
 * place or a weather value of the day or hour that hourId selects), drawn in its box with main,
 * stroke and glow colours.
 */
public class FontObject extends WidgetObject {
	private static final long serialVersionUID = 1;

	/**
	 * The text shown when contentType is null or empty. A null text shows as empty, and an empty
	 * text draws nothing.
	 */
	private String itemText;
	/** Null for a static text; else what the renderer shows, e.g. "TIME", "TEMP", "WIND". */
	private String contentType;
	/** A SimpleDateFormat pattern for the time and date content types. */
	private String format;
	/** A font file under assets/fonts/, e.g. "wwDigital.ttf". */
	private String fontName;
	private int colorMain;
	/** Null means the text has no outline. */
	private Integer colorStroke;
	/**
	 * 0 or less means a fifteenth of the drawn text size, at least 1. For example, size 30 gives
	 * 2.
	 */
	private float strokeWidth;
	private int colorGlow;
	/**
	 * Blur radius of the glow. 0 or less, or a glow colour with alpha 0, draws no glow.
	 */
	private int sizeGlow;
	/**
	 * 0 or less means 70% of the box height. A text wider than its box is shrunk to fit.
	 */
	private int sizeText;
	/**
	 * Id of the day or hour; the scheme is in HelperWidgetDesignCommonLibrary.
	 */
	private int hourId;

	public String getItemText() {
		return itemText;
	}

	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public String getContentType() {
		return contentType;
	}

	public String getFormat() {
		return format;
	}

	public String getFontName() {
		return fontName;
	}

	public int getColorMain() {
		return colorMain;
	}

	public void setColorMain(int colorMain) {
		this.colorMain = colorMain;
	}

	public Integer getColorStroke() {
		return colorStroke;
	}

	public void setColorStroke(Integer colorStroke) {
		this.colorStroke = colorStroke;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public int getColorGlow() {
		return colorGlow;
	}

	public void setColorGlow(int colorGlow) {
		this.colorGlow = colorGlow;
	}

	public int getSizeGlow() {
		return sizeGlow;
	}

	public void setSizeGlow(int sizeGlow) {
		this.sizeGlow = sizeGlow;
	}

	public int getSizeText() {
		return sizeText;
	}

	public void setSizeText(int sizeText) {
		this.sizeText = sizeText;
	}

	public int getHourId() {
		return hourId;
	}

	public void setHourId(int hourId) {
		this.hourId = hourId;
	}
}
