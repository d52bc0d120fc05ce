/*
 * Shows one goal as a card. The goal travels in the fragment arguments and is read back in
 * onCreate. onCreateView then picks a layout by goal type and fills in the latest reading, its
 * compliance color, the goal description and the date of the last reading. Blood pressure, weight
 * and result component goals use a layout in which a global layout listener caps the reading text
 * at 35% of the row width. getReadingText turns the raw reading value into display text,
 * translating status codes for goals that are not numeric.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import epic.mychart.android.library.R;
import epic.mychart.android.library.clinical.Goal;
import epic.mychart.android.library.clinical.Reading;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * The Fragment to display goal information.
 */
public class GoalFragment extends MyChartFragment {

    /**
     * Set from the arguments in onCreate and read throughout onCreateView, so the fragment is
     * meant to be built through newInstance.
     */
    private Goal goal;
    /**
     * Bundle key under which newInstance stores the goal and onCreate reads it back.
     */
    private static final String ARG_GOAL = ".springboard.WPPatientGoalFragment#ARG_GOAL";

    /**
     * Puts the goal in the arguments as a Parcelable, so it comes back with the arguments when the
     * framework recreates the fragment.
     */
    public static GoalFragment newInstance(@NonNull Goal goal) {
        GoalFragment fragment = new GoalFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GOAL, goal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments bundle the goal field stays null.
        if (args != null) {
            goal = args.getParcelable(ARG_GOAL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When no one is logged in, no view is created at all.
        if (!AuthState.isLoggedIn()) {
            return null;
        }

        Reading latestReading = null;

        View view; // This will be the returned view
        // Blood pressure, weight and result component goals use the side-by-side layout; every
        // other goal type uses the vertical one.
        boolean isMeasurementGoal = goal.getGoalType() == Goal.GoalType.BLOOD_PRESSURE
                || goal.getGoalType() == Goal.GoalType.WEIGHT
                || goal.getGoalType() == Goal.GoalType.RESULT_COMPONENT;

        if (isMeasurementGoal) {
            // Inflate standard layout and limit the width of the reading
            view = inflater.inflate(R.layout.wp_spr_patient_goals_item_fragment, container, false);
            LinearLayout goalsRootLayout = view.findViewById(R.id.wp_fragment_pt_goals_item_root);
            TextView readingView = view.findViewById(R.id.wp_fragment_pt_goals_reading);
            MaxWidthLayoutListener globalLayoutListener = new MaxWidthLayoutListener(goalsRootLayout, readingView);
            // The listener fires on each global layout pass, so the width cap is recomputed
            // whenever the row's width changes.
            goalsRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        else {
            // Else, inflate vertical layout
            view = inflater.inflate(R.layout.wp_spr_patient_goals_vertical_item_fragment, container, false);
        }

        // The first reading in the list is taken as the latest; with an empty list latestReading
        // stays null and the no-reading texts are shown below.
        if (goal.getReadings().size() > 0) {
            latestReading = goal.getReadings().get(0);
        }
        TextView readingView = view.findViewById(R.id.wp_fragment_pt_goals_reading);
        String displayValue = getReadingText(latestReading);

        // Set reading colors based on compliance and display the value
        if (latestReading == null || displayValue == null || !Reading.ComplianceStatus.COMPLIANT.equals(latestReading.getCompliance())) {
            // A missing reading, missing display text or any status other than COMPLIANT all get
            // the noncompliant color. The color is chosen before the placeholder text is filled
            // in, so the no-reading placeholder also shows in the noncompliant color.
            readingView.setTextColor(ViewUtils.getColor(getResources(), R.color.wp_goal_noncompliant));
        } else {
            readingView.setTextColor(ViewUtils.getColor(getResources(), R.color.wp_goal_compliant));
        }
        // Null or empty text from getReadingText is replaced with the no-reading string.
        if (TextHelper.isNullOrEmpty(displayValue)) {
            displayValue = getString(R.string.wp_fragment_pt_goal_noreading);
        }

        // Bidi formatting keeps the value in the right order when its text direction differs from
        // the surrounding UI, as in a right-to-left locale.
        readingView.setText(TextHelper.applyBidiFormatting(getContext(), displayValue));

        // Set description, status date, etc.
        TextView descView = view.findViewById(R.id.wp_fragment_pt_goals_text);
        descView.setText(goal.getDescription(getContext()));

        TextView dateView = view.findViewById(R.id.wp_fragment_pt_goals_date);

        // A reading that has no date gets the same no-readings text as having no reading at all.
        if (latestReading != null && latestReading.getDate() != null) {
            String dateString = MyChartDateUtil.formatDateStyle(getContext(), latestReading.getDate(), MyChartDateUtil.DateFormatType.DATE);
            String dateText = getContext().getString(R.string.wp_fragment_pt_goals_lastreporteddate, dateString);
            dateView.setText(dateText);
        }
        else {
            // Set date view to no readings
            dateView.setText(R.string.wp_fragment_pt_goals_noreadings);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns null when there is no reading or its value is null or empty, and returns the raw
     * value unchanged for numeric goals. For other value types, codes 0 to 4 map to the
     * not-on-track, on-track, improving, no-change and worsening strings. For example, a value of
     * 2 shows the improving text, while any other value, say 7, shows the reading's value title
     * instead.
     */
    private String getReadingText( Reading latestReading) {
        String showNumericReading = latestReading == null || TextHelper.isNullOrEmpty(latestReading.getValue()) ? null : latestReading.getValue();
        // Non-numeric goals map their value codes to status text
        if (showNumericReading != null && goal.getValueType() != Goal.ValueType.NUMERIC) {
            if ("0".equals(showNumericReading)) {
                showNumericReading = getString(R.string.wp_fragment_pt_goals_not_on_track);
            } else if ("1".equals(showNumericReading)) {
                showNumericReading = getString(R.string.wp_fragment_pt_goals_on_track);
            } else if ("2".equals(showNumericReading)) {
                showNumericReading = getString(R.string.wp_fragment_pt_goals_improving);
            } else if ("3".equals(showNumericReading)) {
                showNumericReading = getString(R.string.wp_fragment_pt_goals_no_change);
            } else if ("4".equals(showNumericReading)) {
                showNumericReading = getString(R.string.wp_fragment_pt_goals_worsening);
            } else {
                // latestReading cannot be null here, because showNumericReading is non-null only
                // when a reading with a value exists.
                showNumericReading = latestReading.getValueTitle();
            }
        }
        return showNumericReading;
    }

    /**
     * Global layout listener that keeps the reading view's maximum width at 35% of the root row's
     * current width.
     */
    private class MaxWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private LinearLayout layout;
        private TextView readingView;

        public MaxWidthLayoutListener(LinearLayout goalsRootLayout, TextView goalReadingView) {
            layout = goalsRootLayout;
            readingView = goalReadingView;
        }

        @Override
        public void onGlobalLayout() {
            // Caps the reading at 35% of the row width; for example, a 1000 px row gives a 350 px
            // maximum. Only a new width is set: setting one asks for another layout pass.
            final int smallWidth = (int) (layout.getWidth() * 0.35);
            if (readingView.getMaxWidth() != smallWidth) {
                readingView.setMaxWidth(smallWidth);
            }
        }
    }
}
