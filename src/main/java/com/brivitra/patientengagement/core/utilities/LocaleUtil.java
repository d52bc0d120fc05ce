package com.brivitra.patientengagement.core.utilities;

import android.content.Context;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;

import java.util.Locale;

/**
 * Utility to get the current locale for text formatting and layout .
 */
public class LocaleUtil {

    /**
     * Gets the current locale from the IMyChartRefComponentAPI that returns the locale of the application for use in text formatting
     *
     * @return The locale of the component, or the system locale if there is none.
     */
    public static Locale getCurrentLocale() {
        Locale locale = null;
        // The component is looked up twice; getLocale here differs from getCurrentLocale, which
        // getMyChartLocale uses.
        if (ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class) != null){
            locale = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class).getLocale();
        }

        if (locale == null) {
            locale = Locale.getDefault();
        }


        return locale;
    }

    /**
     * Gets the current locale from the IMyChartRefComponentAPI that returns the locale of the application for use in text formatting. If IMyChartRefComponentAPI
     * is null or its locale is null, the system locale will be returned.
     *
     * @return The locale of the component, or the system locale if there is none.
     */
    public static Locale getMyChartLocale() {
        Locale locale = null;
        IMyChartRefComponentAPI componentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        // Null component and null locale both fall back to the device default.
        if (componentAPI != null){
            locale = componentAPI.getCurrentLocale();
        }

        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }

    /**
     *
     * @return Returns wether the locale is a right to left setting
     */
    public static boolean isMyChartRightToLeft() {
        boolean isRightToLeft = false;
        IMyChartRefComponentAPI componentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (componentAPI != null){
            isRightToLeft = componentAPI.isRightToLeft();
        }

        return isRightToLeft;
    }

    /**
     * Gets whether the MyChart component shows the month before the day in dates
     *
     * @return Whether the month comes first, true if the component is not available
     */
    public static boolean isMonthFirst() {
        boolean isMonthFirst = true;
        IMyChartRefComponentAPI componentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (componentAPI != null){
            isMonthFirst = componentAPI.isMonthFirst();
        }

        return isMonthFirst;
    }

    /**
     * Checks to see if the device is operating in right-to-left mode or not
     *
     * @param context used to get the context of the application
     * @return whether the device is using a language where text is read from right to left
     */
    public static boolean isRightToLeft(Context context) {
        boolean isRightToLeft = false;
        if (context != null && context.getResources() != null) {
            // Reads a resource flag, so the answer follows the resource configuration chosen for
            // the device.
            isRightToLeft = context.getResources().getBoolean(R.bool.wp_is_right_to_left);
        }

        return isRightToLeft;
    }

    /**
     * Checks whether measurements are shown in metric units
     *
     * @param context used to get the context of the application
     * @return false in the countries that use US customary units (United States, Liberia, Myanmar), else true
     */
    public static boolean useMetricUnits(Context context) {
        String country = getMyChartLocale().getCountry();
        return !("US".equals(country) || "LR".equals(country) || "MM".equals(country));
    }
}
