/*
 * Custom ImageView that shows a glyph-style design loaded from a zip of designs instead of a
 * normal image. The constructor reads the zipName, text, textSize, width and height attributes,
 * loads the design with GenerateBitmap and applies each set attribute through HelperWidgetStyle.
 * onMeasure sizes the view from the design's width and height, and onDraw renders the design
 * straight onto the canvas. The setters change the loaded design and then ask for a redraw.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixvadex.alarm.clock.neon.R;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

public class StyleTextImageView  extends ImageView {
    GenerateBitmap generateBitmap ;
    Context context;
    private WidgetStyle widgetStyle;
    /**
     * Static, so it is shared by every instance: a colour set on one view is also applied by the
     * constructor of each view built after it.
     */
    public static int integerPrimaryGlowColor = 2132143243;
    String text;
    /**
     * Holds 0 unless a positive textSize attribute or setTextSize sets it.
     */
    int textSize;

    public StyleTextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleTextImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        generateBitmap = new GenerateBitmap();
        // onDraw must run, as all of the design's rendering happens there.
        this.setWillNotDraw(false);
        // In the layout editor nothing is loaded, so the view measures 100 by 100 and draws as a
        // plain ImageView.
        if (isInEditMode())
            return;
        final TypedArray styleArray = context.obtainStyledAttributes(attrs, R.styleable.StyleTextImageView);
        if (styleArray == null)
            return;
        String zipName = styleArray.getString(R.styleable.StyleTextImageView_zipName);
        // The text is kept in its field, and a positive text size in the textSize field, for the
        // getters.
        text = styleArray.getString(R.styleable.StyleTextImageView_text);
        // The -1 default makes a missing attribute fail the later "> 0" checks, so the design
        // keeps its own value.
        float textSize = styleArray.getDimension(R.styleable.StyleTextImageView_textSize, -1f);
        float width = styleArray.getDimension(R.styleable.StyleTextImageView_width, -1f);
        float height = styleArray.getDimension(R.styleable.StyleTextImageView_height, -1f);

        // With no zip name, widgetStyle stays null, and onMeasure and onDraw take their fallbacks.
        if (zipName != null) {
            context.getAssets();
            widgetStyle = GenerateBitmap.getWidgetStyleFromZipByZipName(context,"main",zipName);
            // The not-set marker is no colour: the design keeps its own glow then.
            if (integerPrimaryGlowColor != 2132143243)
                HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,integerPrimaryGlowColor);

            // Both null and empty text leave the design's own text in place.
            if (text != null) {
                if (!text.isEmpty()) {
                    HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text);
                }
            }

            if (textSize > 0) {
                this.textSize = (int) textSize;
                // Cut to int and kept in the style's units, which the drawing scales by its ratio.
                int fontSize = (int) textSize;
                HelperWidgetStyle.changeWidgetStyleFontTextSize(widgetStyle, fontSize);
            }

            // An absent or zero width is skipped, so the design's own width is used for measuring.
            if (width > 0) {
                // In the style's units, as onMeasure and drawing scale them by the style's ratio.
                int textWidth = (int) width;
                widgetStyle.setWidth(textWidth);
                HelperWidgetStyle.changeWidgetStyleFontTextWidth(widgetStyle, textWidth);
            }

            if (height > 0) {
                int textHeight = (int) height;
                widgetStyle.setHeight(textHeight);
                HelperWidgetStyle.changeWidgetStyleFontTextHeight(widgetStyle, textHeight);
            }

            // The design's size may now differ, so this asks for a new measure as well as a
            // redraw.
            requestLayout();
            postInvalidateOnAnimation();

        }

        styleArray.recycle();
    }

    public String getText() {
        return text;
    }

    /**
     * Only redraws and does not remeasure, so the view's size still comes from the design's width
     * and height.
     */
    public void setText(String text) {
        this.text=text;
        HelperWidgetStyle.changeWidgetStyleFontText(widgetStyle, text);
        postInvalidateOnAnimation();
    }

    public void setTextByTag(String text,String tag) {
        this.text=text;
        HelperWidgetStyle.changeWidgetStyleFontTextByTag(widgetStyle, text,tag);
        postInvalidateOnAnimation();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize=textSize;
        HelperWidgetStyle.changeWidgetStyleFontTextSize(widgetStyle, textSize);
        postInvalidateOnAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = 0;
        int height = 0;

        if (widgetStyle != null) {
            // Converts the design's width and height to pixels through its scale ratio.
            width = WidgetDesignHelper.getScaledValue(getContext(), widgetStyle.getWidth(), widgetStyle.getScaleWidgetRatio());
            height = WidgetDesignHelper.getScaledValue(getContext(), widgetStyle.getHeight(), widgetStyle.getScaleWidgetRatio());
        }

        // The 100-pixel fallback covers a missing design and any size that is zero or negative.
        if (width <= 0)
            width = 100;

        if (height <= 0)
            height = 100;

        // With EXACTLY 300 the result is 300. With AT_MOST 80 and a wanted 100 it is 80.
        // UNSPECIFIED keeps 100.
        width = View.resolveSize(width, widthMeasureSpec);
        height = View.resolveSize(height, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (generateBitmap == null || widgetStyle == null) {
            super.onDraw(canvas);
            return;
        }

        int measuredWidth = getWidth();
        int measuredHeight = getHeight();

        // Skips rendering while the view has no area, such as before its first layout.
        if (measuredWidth > 0 && measuredHeight > 0)
            generateBitmap.renderToCanvas(context, widgetStyle, canvas);
    }

    public WidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(WidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    /**
     * Changes the shared colour for later instances and applies it to this view's design at once.
     */
    public void setIntegerPrimaryGlowColor(int integerPrimaryGlowColor) {
        StyleTextImageView.integerPrimaryGlowColor=integerPrimaryGlowColor;
        HelperWidgetStyle.changeWidgetStyleFontGlowColor(widgetStyle,integerPrimaryGlowColor);
        generateBitmap.getBitmapByWidgetStyle(context,widgetStyle);
        postInvalidateOnAnimation();
    }

    public int getIntegerPrimaryGlowColor() {
        return integerPrimaryGlowColor;
    }

    public void refresh(){
        postInvalidateOnAnimation();
    }
}
