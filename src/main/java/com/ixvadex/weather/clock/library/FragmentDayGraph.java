/*
 * Reads the selected place from memory, picks the day named by the "dayId" argument and gives its
 * 24 hourly values to GraphView, a View that draws the curve itself in onDraw; when no day can be
 * found the view gets null and stays empty.
 */
package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixvadex.weatherlibrary.weatherapi.Day;
import com.ixvadex.weatherlibrary.weatherapi.GeoCellWeather;
import com.ixvadex.weatherlibrary.weatherapi.Hourly;
import com.ixvadex.weatherlibrary.weatherapi.HelperWeatherLibrary;

/**
 * The temperature curve of one day (argument "dayId") of the selected place, hour by hour, in the
 * app's glow colour and the chosen unit, with the day's highest and lowest value.
 */
public class FragmentDayGraph extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int dayId = getArguments() != null ? getArguments().getInt("dayId") : 0;
        GeoCellWeather geoCellWeather = new HelperWeatherLibrary().readGeoCellWeatherWithWidgetIdFromMemory(getActivity(),
                HelperWeatherClockLibrary.getSelectedWeatherId(getActivity()));
        // The day is null when the place is missing, has no days, or dayId is past the last day.
        Day day = geoCellWeather == null || geoCellWeather.getDays() == null || dayId >= geoCellWeather.getDays().length
                ? null : geoCellWeather.getDays()[dayId];
        return new GraphView(getActivity(), day == null ? null : day.getHourly24());
    }

    static class GraphView extends View {
        private final Hourly[] hourly24;
        private final boolean isMetric;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GraphView(Context context, Hourly[] hourly24) {
            super(context);
            this.hourly24 = hourly24;
            // Read once here, so a unit change shows only in a newly created view.
            isMetric = Constants.isUseMetricEnabled(context);
            paint.setColor(ApplicationMain.getIntegerPrimaryGlowColor(context));
            paint.setStrokeWidth(HelperWeatherClockLibrary.getScaledValue(context, 2));
            paint.setTextSize(HelperWeatherClockLibrary.getScaledValue(context, 14));
        }

        private int temp(Hourly hourly) {
            return isMetric ? hourly.getTempC() : hourly.getTempF();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // At least two hours are needed because stepX divides by the count minus one.
            if (hourly24 == null || hourly24.length < 2) {
                return;
            }
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (Hourly hourly : hourly24) {
                if (hourly != null) {
                    min = Math.min(min, temp(hourly));
                    max = Math.max(max, temp(hourly));
                }
            }
            // Still true only when every hour is null, since nothing then changed min or max.
            if (min > max) {
                return;
            }
            // Twice the text size leaves room for the labels; with 42 px text the margin is 84 px,
            // and a 1000 px wide view with 24 hours gives a stepX of 832 / 23, about 36.2 px.
            float margin = paint.getTextSize() * 2;
            float stepX = (getWidth() - 2 * margin) / (hourly24.length - 1);
            // Math.max(1, ...) keeps a flat day from dividing by zero; its points then all lie on
            // the bottom margin line.
            float scaleY = (getHeight() - 2 * margin) / Math.max(1, max - min);
            // -1 marks that no point has been drawn yet; real x values start at the margin, which
            // is never negative.
            float lastX = -1;
            float lastY = 0;
            for (int hour = 0; hour < hourly24.length; hour++) {
                if (hourly24[hour] == null) {
                    // A null hour leaves a gap in the x positions, and the next point is joined
                    // straight to the last one drawn.
                    continue;
                }
                float x = margin + hour * stepX;
                // Canvas y grows downward, so the coldest hour sits at height minus margin and
                // warmer hours rise above it.
                float y = getHeight() - margin - (temp(hourly24[hour]) - min) * scaleY;
                if (lastX >= 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                canvas.drawCircle(x, y, paint.getStrokeWidth() * 1.5f, paint);
                lastX = x;
                lastY = y;
            }
            // The max label's baseline sits on the top margin and the min label's on the bottom
            // margin, both at the left edge.
            canvas.drawText(max + "°", 0, margin, paint);
            canvas.drawText(min + "°", 0, getHeight() - margin, paint);
        }
    }
}
