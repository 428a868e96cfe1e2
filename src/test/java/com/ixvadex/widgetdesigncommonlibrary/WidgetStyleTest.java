/*
 * Loads designs by asset folder and zip name through GenerateBitmap, edits them through
 * HelperWidgetStyle, and checks the results under Robolectric, which supplies the application
 * context. One test covers copies, repeat loads, a missing zip and a null style; the other builds
 * a style from JSON with Gson and checks that a new hour id reaches a weather entry.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvadex.widgetdesign.pojo.FontObject;
import com.ixvadex.widgetdesign.pojo.WidgetStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Loading designs from their zips, copying them and changing their hour ids. */
@RunWith(RobolectricTestRunner.class)
public class WidgetStyleTest {

    /**
     * Throws if the first layer or its text list is empty or null, so use it only on designs known
     * to hold text.
     */
    static FontObject firstFont(WidgetStyle style) {
        return style.getListLayerObject().get(0).getListFontObject().get(0);
    }

    @Test
    public void eachLoadIsANewStyleAndACopyStaysAsItWas() {
        Context context = RuntimeEnvironment.getApplication();
        WidgetStyle style = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "widget_text_settings_titles.zip");
        // The copy is taken before the text is changed, so the assertions below show that the
        // change leaves the copy's text and asset folder name as loaded.
        WidgetStyle copy = style.deepCopy();
        HelperWidgetStyle.changeWidgetStyleFontText(style, "Changed");

        assertEquals("Title", firstFont(copy).getItemText());
        assertEquals("main", copy.getZipAssetFolderName());
        // A fresh load of the same zip still reads "Title", so the change did not alter anything
        // that loading reuses.
        assertEquals("Title", firstFont(GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main",
                "widget_text_settings_titles.zip")).getItemText());

        // A name with no zip behind it is expected to give an empty style rather than null or an
        // exception.
        WidgetStyle missing = GenerateBitmap.getWidgetStyleFromZipByZipName(context, "main", "no_such_design.zip");
        assertNotNull(missing);
        assertTrue(missing.getListLayerObject().isEmpty());
        assertEquals(1, new GenerateBitmap().getBitmapByWidgetStyle(context, null).getWidth());
    }

    @Test
    public void hourIdReachesWeatherIconsInLayersWithoutTexts() {
        // Gson reads leniently here, so the unquoted names are accepted; the layer's text list is
        // null on purpose, so the hour id change must not depend on texts.
        WidgetStyle style = new Gson().fromJson(
                "{listLayerObject:[{listFontObject:null, listWeatherObject:[{hourId:0}]}]}", WidgetStyle.class);

        HelperWidgetStyle.changeWidgetStyleHourId(RuntimeEnvironment.getApplication(), style, 50);

        assertEquals(50, style.getListLayerObject().get(0).getListWeatherObject().get(0).getHourId());
    }
}
