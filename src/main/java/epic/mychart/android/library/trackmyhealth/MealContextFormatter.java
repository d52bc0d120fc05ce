/*
 * Turns a category code and a value code, both strings, into a localized meal-timing or
 * insulin-type label.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;

import epic.mychart.android.library.R;

/**
 * Formats MealContexts
 */
public class MealContextFormatter {

    //Meal Contexts
    private static final String CONTEXT = "2";
    private static final String TYPE = "3";
    /**
     * BEFORE_MEAL and BASAL share the code "1", and AFTER_MEAL and BOLUS share "2"; the category
     * decides which meaning applies.
     */
    private static final String BEFORE_MEAL = "1";
    private static final String AFTER_MEAL = "2";
    private static final String BASAL = "1";
    private static final String BOLUS = "2";

    /**
     * Category "2" chooses between the before-meal and after-meal labels, and category "3" chooses
     * between basal and bolus. A null argument, an unknown category or an unknown code returns
     * null. Example: category "3" with code "2" returns the bolus string.
     */
    public static String getMealContextLabel(Context context, String category, String code) {
        if (category == null || code == null) {
            return null;
        }
        if (category.equals(CONTEXT)) {
            if (code.equals(BEFORE_MEAL)) {
                return context.getResources().getString(R.string.wp_trackmyhealth_before_meal);
            } else if (code.equals(AFTER_MEAL)) {
                return context.getResources().getString(R.string.wp_trackmyhealth_after_meal);
            }
        } else if (category.equals(TYPE)) {
            if (code.equals(BASAL)) {
                return context.getResources().getString(R.string.wp_trackmyhealth_basal);
            } else if (code.equals(BOLUS)) {
                return context.getResources().getString(R.string.wp_trackmyhealth_bolus);
            }
        }
        return null;
    }
}
