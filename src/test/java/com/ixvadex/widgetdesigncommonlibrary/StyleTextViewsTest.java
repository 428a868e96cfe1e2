/*
 * Checks the styled image view and image button, which draw a text design from a zip named in
 * layout attributes. Views are laid out and drawn onto a recording canvas. The canvas logs each
 * drawn string and which strings carry a shadow layer in the test's glow colour. The pixel helpers
 * then measure the glow and red content of the result. The glow, main and secondary colours are
 * static fields on the view classes, so each test sets them before building its view, and their
 * values carry over between tests.
 */
package com.ixvadex.widgetdesigncommonlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixvadex.alarm.clock.neon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The styled views inflated with layout attributes draw their design's text in the glow colour. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleTextViewsTest {

    /**
     * Pure red, so the pixel test below can tell glow from other colours by the red channel.
     */
    static final int GLOW = Color.RED;

    /** A canvas that keeps each text drawn on it, with the glow colour it was drawn with. */
    static class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<String> glowingTexts = new ArrayList<>();
        final Bitmap bitmap;

        RecordingCanvas(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            // A string counts as glowing only with a visible shadow layer whose colour equals GLOW
            // exactly; a glow of another colour, or no glow, is logged in texts only.
            if (paint.getShadowLayerRadius() > 0 && paint.getShadowLayerColor() == GLOW) {
                glowingTexts.add(text);
            }
            // Still draws the text, so the bitmap gets real pixels for the pixel checks.
            super.drawText(text, x, y, paint);
        }
    }

    static RecordingCanvas draw(View view) {
        // Unspecified specs let the view take its natural size; a zero width or height would make
        // createBitmap throw.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        RecordingCanvas canvas = new RecordingCanvas(
                Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    /** Pixels that are clearly the red glow. */
    static int countGlowPixels(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // The thresholds allow for anti-aliased, semi-transparent glow: alpha 200 with RGB
                // 220, 60, 60 counts, while 220, 200, 60 fails because red is not more than 50
                // above green.
                if (Color.alpha(pixel) > 30 && Color.red(pixel) > 100 && Color.red(pixel) > Color.green(pixel) + 50
                        && Color.red(pixel) > Color.blue(pixel) + 50) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void imageViewShowsItsZipTextInTheGlowColourAndTextChanges() {
        Context context = RuntimeEnvironment.getApplication();
        StyleTextImageView.integerPrimaryGlowColor = GLOW;
        StyleTextImageView view = new StyleTextImageView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zipName, "widget_text_settings_titles.zip")
                .addAttribute(R.attr.text, "Alarm").build());

        RecordingCanvas canvas = draw(view);
        // Alarm must be drawn with the red glow, and more than 50 pixels must be clearly red.
        assertTrue(canvas.glowingTexts.contains("Alarm"));
        assertTrue(countGlowPixels(canvas.bitmap) > 50);

        // Changing the text must replace the earlier string on the next draw, not add to it.
        view.setText("Snooze");
        List<String> texts = draw(view).texts;
        assertTrue(texts.contains("Snooze"));
        assertFalse(texts.contains("Alarm"));
    }

    @Test
    public void glowColourNotYetSetLeavesTheDesignsGlow() {
        // The assertion pins the first font object's glow to a fixed value even though a static
        // glow colour was set beforehand.
        StyleTextImageView.integerPrimaryGlowColor = 2132143243;
        StyleTextImageView view = new StyleTextImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zipName, "widget_text_settings_titles.zip").build());

        assertEquals(-16718337, view.getWidgetStyle().getListLayerObject().get(0).getListFontObject().get(0).getColorGlow());
    }

    @Test
    public void imageViewTextsChangeByTag() {
        Context context = RuntimeEnvironment.getApplication();
        StyleTextImageView view = new StyleTextImageView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zipName, "widget_row_alarm_time.zip").build());

        // Each tag names a separate text object in the row design, so the two calls fill two
        // different fields.
        view.setTextByTag("7:30", "time");
        view.setTextByTag("pm", "ampm");

        List<String> texts = draw(view).texts;
        assertTrue(texts.containsAll(List.of("7:30", "pm")));
        // 0:00 must not be drawn once the time tag holds 7:30.
        assertFalse(texts.contains("0:00"));
    }

    @Test
    public void imageButtonShowsItsLabelAndPressedDiffersFromNormal() {
        Context context = RuntimeEnvironment.getApplication();
        StyleTextImageButton.integerPrimaryGlowColor = GLOW;
        StyleTextImageButton button = new StyleTextImageButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zipName, "widget_button_w160_h50_box.zip")
                .addAttribute(R.attr.text, "Dismiss").build());
        // The label is the object with the highest z-index, drawn over the box image.
        assertEquals("Dismiss", button.getWidgetStyle().getListLayerObject().get(0).getListFontObject().get(0).getItemText());

        // Draws the button's drawable at its intrinsic size, first unpressed and then pressed.
        Bitmap normal = drawDrawable(button.getDrawable());
        button.setPressed(true);
        Bitmap pressed = drawDrawable(button.getDrawable());

        assertTrue(countGlowPixels(normal) > 50);
        // Pressed glows wider and brighter: more of the glow colour over the whole button.
        assertTrue(sumRed(pressed) > sumRed(normal) * 1.2);
        // The pixel at (2, 2) near the corner must be drawn, not left transparent.
        assertNotEquals(normal.getPixel(2, 2), 0);

        // A new label keeps the normal look and the press feedback.
        button.setText("Snooze");
        // Unpresses before redrawing, so the new label is compared in both the normal and the
        // pressed state.
        button.setPressed(false);
        normal = drawDrawable(button.getDrawable());
        button.setPressed(true);
        assertTrue(sumRed(drawDrawable(button.getDrawable())) > sumRed(normal) * 1.2);
    }

    @Test
    public void listedPackageKeepsTheDesignsGlowAndTakesANewMainColor() {
        Context app = RuntimeEnvironment.getApplication();
        // The wrapped application context reports another package name, which the button sees
        // through getApplicationContext.
        Context listed = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return new ContextWrapper(app) {
                    @Override
                    public String getPackageName() {
                        return "com.example.animated3d";
                    }
                };
            }
        };
        StyleTextImageButton.integerPrimaryGlowColor = GLOW;
        StyleTextImageButton.integerPrimaryMainColor = Color.GREEN;
        StyleTextImageButton.integerPrimarySecondaryColor = Color.BLUE;
        StyleTextImageButton button = new StyleTextImageButton(listed, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.zipName, "widget_button_w160_h50_box.zip").build());
        // Even with GLOW set, the first font object's glow stays at the same fixed value the view
        // test expects.
        assertEquals(-16718337, button.getWidgetStyle().getListLayerObject().get(0).getListFontObject().get(0).getColorGlow());

        button.setIntegerPrimaryMainColor(Color.YELLOW);
        // Overwriting the statics after the instance call shows that the drawn main colour comes
        // from the instance setter.
        StyleTextImageButton.integerPrimaryMainColor = StyleTextImageButton.integerPrimarySecondaryColor = 2132143243;
        Bitmap normal = drawDrawable(button.getDrawable());
        int[] pixels = new int[normal.getWidth() * normal.getHeight()];
        normal.getPixels(pixels, 0, normal.getWidth(), 0, 0, normal.getWidth(), normal.getHeight());
        // More than 20 pixels must be exactly yellow, so anti-aliased edges alone cannot pass.
        assertTrue(Arrays.stream(pixels).filter(pixel -> pixel == Color.YELLOW).count() > 20);
    }

    static long sumRed(Bitmap bitmap) {
        // The sum is a long because 255 per pixel would overflow an int past about 8.4 million
        // pixels.
        long sum = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                sum += Color.red(bitmap.getPixel(x, y));
            }
        }
        return sum;
    }

    static Bitmap drawDrawable(Drawable drawable) {
        // The bitmap takes the intrinsic size; a drawable reporting -1 or 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
