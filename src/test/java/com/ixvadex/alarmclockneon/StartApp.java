package com.ixvadex.alarmclockneon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

import standin.weatherservice.WeatherServiceStandIn;

/**
 * The start command (see README): launches the launcher activity as its users do, prints the
 * texts on its screen and writes a PNG of the screen to target/screen-ActivityMainAlarm.png.
 * Texts drawn as images are printed from the views' descriptions and tags. The weather service
 * stand-in runs on loopback meanwhile, and the app is pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        WeatherServiceStandIn weatherService = WeatherServiceStandIn.start(0);
        // The weather library reads its service address from this system property. It must be set
        // before the activity is built.
        System.setProperty(com.ixvadex.weatherlibrary.weatherapi.Constants.PROPERTY_SERVICE_URL, weatherService.getBaseUrl());
        System.out.println("Weather service stand-in: " + weatherService.getBaseUrl());
        ActivityMainAlarm activity = Robolectric.buildActivity(ActivityMainAlarm.class).setup().get();
        // Runs work posted to the main looper so the screen is filled in before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        printTexts(screen);

        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out explicitly at the display's size, so draw has a
        // definite size to fill.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must exist or
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/screen-ActivityMainAlarm.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG of the screen: " + png.getAbsolutePath());
        weatherService.stop();
    }

    /**
     * Walks the view tree depth-first, printing a view before its children. A view that is not
     * VISIBLE is skipped with its whole subtree. Each view's text is its TextView text, else its
     * content description, else a String tag; a view with none of these prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (text == null || text.length() == 0) {
            text = view.getContentDescription();
        }
        if ((text == null || text.length() == 0) && view.getTag() instanceof String) {
            text = (String) view.getTag();
        }
        if (text != null && text.length() > 0) {
            System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
