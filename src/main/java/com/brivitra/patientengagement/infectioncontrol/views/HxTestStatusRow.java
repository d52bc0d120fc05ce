/*
 * Renders one past COVID test result as an HxStatusRow: a detected or not-detected label, the
 * result date as subtext, and a test-result icon tinted with alertColor only when the virus was
 * detected. Unknown and pending results are not shown; the row hides itself instead.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.models.CovidTestResult;

public class HxTestStatusRow extends HxStatusRow {
    public HxTestStatusRow(Context context) {
        super(context);
    }

    public HxTestStatusRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HxTestStatusRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindTestResult(CovidTestResult testResult) {
        String primaryText = null;
        Integer textIconColor = null;
        // The same icon is used for both shown outcomes; only the tint tells them apart.
        int icon = R.drawable.status_test_result;

        switch (testResult.getStatus()) {
            case Unknown:
            case Pending:
                // Hide only this row.
                setVisibility(GONE);
                return;
            case NotDetected:
                primaryText = getResources().getString(R.string.wp_infection_control_covid_hx_test_not_detected);
                break;
            case Detected:
                primaryText = getResources().getString(R.string.wp_infection_control_covid_hx_test_detected);
                textIconColor = alertColor;
                break;
        }

        // A blank formatted date makes setStatus hide the subtext view.
        String subtext = DateUtil.formatDate(testResult.getResultDate(), DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR);

        super.setStatus(primaryText, subtext, icon, textIconColor);
    }
}
