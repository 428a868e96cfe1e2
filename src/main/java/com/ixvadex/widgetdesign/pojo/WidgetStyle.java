package com.ixvadex.widgetdesign.pojo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A widget design, as read from the JSON inside a design zip: the canvas size in design units,
 * the scale ratio from design units to pixels, and the layers drawn in list order. It also
 * remembers the asset folder and zip it came from, so the renderer can read the zip's images.
 */
public class WidgetStyle implements Serializable {
	private static final long serialVersionUID = 1;

	/**
	 * Design units. A size of 0 or less draws nothing on a canvas and gives at least a 1-pixel
	 * bitmap.
	 */
	private int width;
	private int height;
	/** Pixels per design unit; 0 (absent in the JSON) is read as 1. */
	private float scaleWidgetRatio;
	private List<LayerObject> listLayerObject = new ArrayList<>();

	/**
	 * Transient, so Gson and Java serialization skip these fields. The loader sets them, and
	 * getImage needs zipName to find any image.
	 */
	private transient String zipAssetFolderName;
	private transient String zipName;

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getScaleWidgetRatio() {
		return scaleWidgetRatio;
	}

	public List<LayerObject> getListLayerObject() {
		return listLayerObject;
	}

	public void setListLayerObject(List<LayerObject> listLayerObject) {
		this.listLayerObject = listLayerObject;
	}

	public String getZipAssetFolderName() {
		return zipAssetFolderName;
	}

	public void setZipAssetFolderName(String zipAssetFolderName) {
		this.zipAssetFolderName = zipAssetFolderName;
	}

	public String getZipName() {
		return zipName;
	}

	public void setZipName(String zipName) {
		this.zipName = zipName;
	}

	/**
	 * A copy that shares nothing with this style, so either can be changed without the other.
	 */
	public WidgetStyle deepCopy() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				// The whole layer tree is written out. Every class in it must stay Serializable,
				// or this throws IllegalStateException.
				out.writeObject(this);
			}
			try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
				WidgetStyle copy = (WidgetStyle) in.readObject();
				// Transient fields come back null from deserialization, so they are copied by
				// hand.
				copy.zipAssetFolderName = zipAssetFolderName;
				copy.zipName = zipName;
				return copy;
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("widget style copy failed", e);
		}
	}
}
