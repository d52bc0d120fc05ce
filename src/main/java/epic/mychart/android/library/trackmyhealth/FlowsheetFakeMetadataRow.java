/*
 * Builds a synthetic custom-list row that sits beside a blood glucose row and offers a before-meal
 * and an after-meal option. The constructor stores the legend type and source row, then configure
 * fills in the row's identity and options. findOption rebuilds either option from its stored id,
 * using the same two factory methods so ids and labels stay in step.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.graphics.GraphLegend;

import java.util.ArrayList;

/**
 * A metadata row added artificially.
 * Used for Glucose rows that display the Meal Time metdata
 * in the selected reading tooltip.
 */
public class FlowsheetFakeMetadataRow extends FlowsheetRow {

    private final FlowsheetRow sourceRow;
    private final GraphLegend.LegendType legendType;

    public FlowsheetFakeMetadataRow(Context context, GraphLegend.LegendType legendType, FlowsheetRow sourceRow) {
        super();
        this.legendType = legendType;
        this.sourceRow = sourceRow;
        configure(context, this.legendType);
    }

    /**
     * The value type is set for every legend type, but only BLOOD_GLUCOSE gets an id, name and
     * option list.
     */
    private void configure(Context context, GraphLegend.LegendType legendType) {
        setValueType(RowValueType.CUSTOM_LIST);

        if (legendType == GraphLegend.LegendType.BLOOD_GLUCOSE) {
            // The id is fixed, so every glucose metadata row carries the same id.
            setId("bloodGlucose");
            setName(context.getResources().getString(R.string.wp_trackmyhealth_glucose_meal_time));

            ArrayList<CustomListOption> optionsList = new ArrayList<>();
            optionsList.add(createBeforeMealOption(context));
            optionsList.add(createAfterMealOption(context));

            setCustomLists(optionsList);
        }
    }

    /**
     * Returns a new option for id "1" or "2" under BLOOD_GLUCOSE, and null otherwise; a null
     * optionID throws, since equals is called on it.
     */
    static CustomListOption findOption(Context context, String optionID, GraphLegend.LegendType legendType) {
        if (legendType == GraphLegend.LegendType.BLOOD_GLUCOSE) {
            if (optionID.equals("1")) {
                return createBeforeMealOption(context);
            } else if (optionID.equals("2")) {
                return createAfterMealOption(context);
            }
        }
        return null;
    }

    /**
     * Ids "1" and "2" here must match the ids checked in findOption.
     */
    private static CustomListOption createBeforeMealOption(Context context) {
        CustomListOption option = new CustomListOption();

        option.setId("1");
        option.setDisplayName(context.getResources().getString(R.string.wp_trackmyhealth_before_meal));

        return option;
    }

    private static CustomListOption createAfterMealOption(Context context) {
        CustomListOption option = new CustomListOption();

        option.setId("2");
        option.setDisplayName(context.getResources().getString(R.string.wp_trackmyhealth_after_meal));

        return option;
    }

    public FlowsheetRow getSourceRow() {
        return sourceRow;
    }
}
