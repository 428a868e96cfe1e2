/*
 * Serializable data holder for one placed design element. It stores position, size, scale,
 * rotation, opacity, color replacement arrays, a tag, a menu image name, a z-index and a text
 * alignment. Several int and float fields are read and written by the custom Gson adapters
 * FloatIgnoreZeroAdapter and IntIgnoreZeroAdapter instead of Gson's default handling. Other code
 * reads the values through plain getters, and only some fields have setters.
 */
package com.ixvadex.widgetdesign.pojo;

import android.graphics.Paint;

import com.google.gson.annotations.JsonAdapter;
import com.ixvadex.GsonAdepters.FloatIgnoreZeroAdapter;
import com.ixvadex.GsonAdepters.IntIgnoreZeroAdapter;

import java.io.Serializable;

public class WidgetObject implements Serializable
{
	/**
	 * Fixed serialization version; changing it makes instances serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1;
	private int x;
	private int y;

	private int width;
	private int height;

	private float scaleX;
	private float scaleY;

	/**
	 * Starts at zero, and the adapter, not Gson's default handling, decides how this value is
	 * written and read.
	 */
	@JsonAdapter(FloatIgnoreZeroAdapter.class)
	private float rotation = 0;

	@JsonAdapter(FloatIgnoreZeroAdapter.class)
	private float rotateOut = 0;

	@JsonAdapter(FloatIgnoreZeroAdapter.class)
	private float rotateIn = 0;

	@JsonAdapter(IntIgnoreZeroAdapter.class)
	private int opacity;

	@JsonAdapter(IntIgnoreZeroAdapter.class)
	private int fileDestination;

	@JsonAdapter(IntIgnoreZeroAdapter.class)
	private int colorHue;

	private int[] colorReplaceOld;
	private int[] colorReplaceNew;

	private String tag;
	private String menuImageName;

	@JsonAdapter(IntIgnoreZeroAdapter.class)
	private int zIndex;

	/**
	 * Defaults to centered alignment; Paint.Align is an enum, so Java serialization restores the
	 * constant by name.
	 */
	private Paint.Align align = Paint.Align.CENTER;

	public Paint.Align getAlign() {
		return align;
	}

	public int getFileDestination() {
		return fileDestination;
	}

	public int getColorHue() {
		return colorHue;
	}

	public float getRotateOut() {
		return rotateOut;
	}

	public void setRotateOut(float rotateOut) {
		this.rotateOut = rotateOut;
	}

	public float getRotateIn() {
		return rotateIn;
	}

	public void setRotateIn(float rotateIn) {
		this.rotateIn = rotateIn;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public void setMenuImageName(String menuImageName) {
		this.menuImageName = menuImageName;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * The lower-case z follows the field name, so callers must use this exact spelling.
	 */
	public int getzIndex() {
		return zIndex;
	}

	/**
	 * The field has no default, so the tag can be null.
	 */
	public String getTag() {
		return tag;
	}

}
