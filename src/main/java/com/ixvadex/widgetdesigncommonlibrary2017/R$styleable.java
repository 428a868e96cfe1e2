package com.ixvadex.widgetdesigncommonlibrary2017;

import com.ixvadex.alarm.clock.neon.R;

/**
 * The styleable of the library's views, StyleTextImageView's attributes (res/values/attrs.xml),
 * with the ids of the app's generated R.
 */
public final class R$styleable {
    public static final int[] StyleTextImageView = R.styleable.StyleTextImageView;
    public static final int StyleTextImageView_zipName = R.styleable.StyleTextImageView_zipName;
    public static final int StyleTextImageView_text = R.styleable.StyleTextImageView_text;
    public static final int StyleTextImageView_textSize = R.styleable.StyleTextImageView_textSize;
    public static final int StyleTextImageView_width = R.styleable.StyleTextImageView_width;
    public static final int StyleTextImageView_height = R.styleable.StyleTextImageView_height;
}
