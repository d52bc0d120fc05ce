/*
 * Fills an expandable StatusDetailRow with the current COVID testing status from a CovidStatus.
 * bindTestStatus stores the theme, picks the first supporting test result if the list is
 * non-empty, and hands it with the testing status and organization name to bindTestDetails. That
 * method derives the test name, formatted date and whole days since the result, and builds the
 * primary text and subtext for the status. It shows them through setStatusWithDivider, which also
 * controls the divider. Only a detected result is colored with alertColor; every other status is
 * explicitly black.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.models.CovidTestResult;
import com.brivitra.patientengagement.infectioncontrol.models.TestingStatus;

/**
 * View for displaying the COVID test status.
 * <p>
 * Call bind by passing in the covid status object and the theme.
 */
public class TestStatusDetailRow extends StatusDetailRow {

    /**
     * One icon for all testing states; the color passed with it distinguishes detected results.
     */
    private int statusIcon = R.drawable.status_test_result;

    public TestStatusDetailRow(Context context) {
        super(context);
    }

    public TestStatusDetailRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestStatusDetailRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindTestStatus(CovidStatus status, boolean hasDivider, IPETheme theme) {
        super.setTheme(theme);

        // An empty list yields null, which bindTestDetails treats as having no result.
        CovidTestResult testResult = status.getSupportingTestResults().isEmpty() ? null : status.getSupportingTestResults().get(0); // use the first test result, if any
        bindTestDetails(status.getTestingStatus(), testResult, status.getOrganizationName(), hasDivider);
    }

    // Builds the primary text and subtext for the current testStatus and result.
    private void bindTestDetails(TestingStatus testStatus, CovidTestResult testResult, String orgName, boolean hasDivider) {
        // Without a result, name and date become empty strings and the day count zero, so the
        // format calls below still get their arguments.
        boolean hasTestResult = testResult != null;

        // used to construct strings below
        String testName = hasTestResult ? testResult.getTestName() : "";
        String testDate = hasTestResult ? DateUtil.formatDate(testResult.getResultDate(), DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR) : "";
        int numDaysAgo = hasTestResult ? DateUtil.getDaysAgo(testResult.getResultDate()) : 0;
        if (numDaysAgo < 0) { // a date in the future counts as zero days ago
            numDaysAgo = 0;
        }

        String primaryText;
        String subtext;
        // The row's text and icon color defaults to black rather than null, so every call sets an
        // explicit color.
        Integer textIconColor = Color.BLACK;

        switch (testStatus) {
            case Detected:
                // Two lines: the status label, then a days-ago plural chosen and filled by
                // numDaysAgo, e.g. 2 gives the plural form filled with 2.
                primaryText = TextUtils.join("\n", new String[] {
                        getResources().getString(R.string.wp_infection_control_covid_test_status_detected),
                        getResources().getQuantityString(R.plurals.wp_infection_control_covid_test_status_daysago, numDaysAgo, numDaysAgo)
                });
                textIconColor = alertColor;
                // The organization name and formatted result date are substituted into the
                // subtext.
                subtext = getContext().getString(R.string.wp_infection_control_covid_test_status_detected_subtext, orgName, testDate);
                break;
            case NotDetected:
                primaryText = TextUtils.join("\n", new String[] {
                        getResources().getString(R.string.wp_infection_control_covid_test_status_not_detected),
                        getResources().getQuantityString(R.plurals.wp_infection_control_covid_test_status_daysago, numDaysAgo, numDaysAgo)
                });
                subtext = getContext().getString(R.string.wp_infection_control_covid_test_status_not_detected_subtext, orgName, testDate);
                break;
            case Pending:
                primaryText = getContext().getString(R.string.wp_infection_control_covid_test_status_pending);
                // Pending is the only case that also names the test; no days-ago line is added.
                subtext = getContext().getString(R.string.wp_infection_control_covid_test_status_pending_subtext, testName, orgName, testDate);
                break;
            // Unknown and any unlisted status use fixed strings with no result details.
            default:
                primaryText = getContext().getString(R.string.wp_infection_control_covid_test_status_unknown);
                subtext = getContext().getString(R.string.wp_infection_control_covid_test_status_unknown_subtext);
        }

        // subtext fills the parameter documented as date; a non-blank value makes the row
        // expandable.
        super.setStatusWithDivider(primaryText, subtext, statusIcon, textIconColor, hasDivider);
    }
}
