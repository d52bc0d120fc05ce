/*
 * Chooses header, text and accent colors and the footer and header drawable and animation resource
 * ids from the local clock's hour, which is split into morning, midday and night. Callers get a
 * TimeOfDay from currentTimeOfDay and pass it to the getters. The static theme and themeApplied
 * fields are shared by every getter and are set only by applyTheme. While themeApplied is true,
 * the color getters read from the stored theme and the resource getters return 0.
 */
package com.brivitra.patientengagement.todo.util;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.todo.R;

import java.util.Calendar;

public class TimeOfDayTheme {

    public enum TimeOfDay {
        Morning, Midday, Night
    }

    private static IPETheme theme;
    /**
     * This flag becomes true only in the same call that stores a non-null theme, so the getters
     * never read theme while it is null.
     */
    private static boolean themeApplied = false;

    public static TimeOfDay currentTimeOfDay() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 5 to 9 are morning and 10 to 17 are midday; 18 to 23 and 0 to 4 wrap past midnight
        // into night, so hour 4 falls through to Night.
        if (hour >= 5 && hour < 10) {
            // It's morning
            return TimeOfDay.Morning;
        } else if (hour >= 10 && hour < 18) {
            // It's midday
            return TimeOfDay.Midday;
        } else {
            // It's night
            return TimeOfDay.Night;
        }
    }

    public static int getHeaderColor(TimeOfDay timeOfDay) {
        if (themeApplied) {
            return theme.getBackgroundColor();
        }

        switch (timeOfDay) {
            case Morning: return toArgb(0.77f, 0.09f, 0.27f);
            case Midday: return toArgb(0.05f, 0.41f, 0.67f);
            case Night: return toArgb(0.71f, 0.71f, 1f);
        }

        // Java does not treat a switch over an enum as exhaustive, so this fallback return is
        // needed to compile; 0 is fully transparent black.
        return 0;
    }

    public static int getTextColor(TimeOfDay timeOfDay) {
        if (themeApplied) {
            return theme.getBannerColor();
        }

        switch (timeOfDay) {
            case Morning: return toArgb(1.00f, 0.87f, 0.65f);
            case Midday: return toArgb(0.78f, 0.91f, 1.00f);
            case Night: return toArgb(0.11f, 0.18f, 0.36f);
        }

        return 0;
    }


    public static int getAccentColor(TimeOfDay timeOfDay) {
        if (themeApplied) {
            // An alpha of 76 out of 255 gives the theme background at about 30% opacity.
            return androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getBackgroundColor(), 76);
        }

        switch (timeOfDay) {
            case Morning: return toArgb(0.94f, 0.58f, 0.66f);
            case Midday: return toArgb(0.27f, 0.67f, 0.95f);
            case Night: return toArgb(0.42f, 0.42f, 0.72f);
        }

        return 0;
    }

    public static int getFooterImage(TimeOfDay timeOfDay) {
        if (themeApplied) {
            // 0 is never a valid Android resource id, so callers can read it as meaning no image.
            return 0;
        }

        switch (timeOfDay) {
            case Morning: return R.drawable.companion_morning_footer;
            case Midday: return R.drawable.companion_afternoon_footer;
            case Night: return R.drawable.companion_night_footer;
        }

        return 0;
    }

    public static int getFooterAnimation(TimeOfDay timeOfDay) {
        if (themeApplied) {
            return 0;
        }

        // One animation serves all three times of day.
        return R.raw.companion_footer_feature_animation;
    }

    public static int getHeaderBaseAnimation(TimeOfDay timeOfDay) {
        if (themeApplied) {
            return 0;
        }

        switch (timeOfDay) {
            case Morning: return R.raw.companion_morning_header_base_animation;
            case Midday: return R.raw.companion_midday_header_base_animation;
            case Night: return R.raw.companion_night_header_base_animation;
        }

        return 0;
    }

    public static int getHeaderFeatureAnimation(TimeOfDay timeOfDay) {
        if (themeApplied) {
            return 0;
        }

        switch (timeOfDay) {
            case Morning: return R.raw.companion_morning_header_feature_animation;
            case Midday: return R.raw.companion_midday_header_feature_animation;
            case Night: return R.raw.companion_night_header_feature_animation;
        }

        return 0;
    }

    /*
     *
     * Helpers
     *
     */

    public static void applyTheme(IPETheme theme, Context context) {
        // A null theme leaves the earlier theme and flag unchanged. A non-null theme that is not
        // in dark mode sets themeApplied to false, so the getters go back to time-of-day values.
        if (theme != null) {
            TimeOfDayTheme.theme = theme;
            themeApplied = theme.isDarkMode(context);
        }
    }

    /**
     * Each channel from 0 to 1 is scaled to 0–255 and rounded by adding 0.5 before truncating,
     * with alpha fixed at 255. For example, Morning header red is 0.77 × 255 = 196.35, plus 0.5
     * gives 196.85, which truncates to 196 (0xC4); the full color is 0xFFC41745.
     */
    private static int toArgb(float r, float g, float b) {
        return 0xff << 24 |
               (int) (r * 0xff + 0.5f) << 16 |
               (int) (g * 0xff + 0.5f) << 8 |
               (int) (b * 0xff + 0.5f);
    }
}
