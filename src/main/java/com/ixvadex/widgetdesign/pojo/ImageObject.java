package com.ixvadex.widgetdesign.pojo;

/**
 * An image of a design: a picture file inside the design's zip, drawn stretched to its box.
 */
public class ImageObject extends WidgetObject {
	private static final long serialVersionUID = 1;

	/**
	 * Zip entry name, matched exactly. A null name or a missing entry draws nothing.
	 */
	private String fileName;

	public String getFileName() {
		return fileName;
	}
}
