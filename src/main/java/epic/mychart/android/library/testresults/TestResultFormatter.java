/*
 * Turns TestResultDetail data into what the results screen shows: styled value and label text for
 * each component, a spoken description for accessibility, a summary line per specimen, and the
 * ordered list of rows the detail view renders. buildRows creates every candidate row, keeps only
 * those whose isVisible returns true, and counts the kept content rows so a count row can report
 * them. Abnormal components get different text styles and different accessibility templates,
 * string resources supply the wording, and the class keeps no state between its static calls.
 */
package epic.mychart.android.library.testresults;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.testresults.detail.TestComponentRow;
import epic.mychart.android.library.testresults.detail.TestComponentsRow;
import epic.mychart.android.library.testresults.detail.TestResultAddendaRow;
import epic.mychart.android.library.testresults.detail.TestResultCommentRow;
import epic.mychart.android.library.testresults.detail.TestResultCountRow;
import epic.mychart.android.library.testresults.detail.TestResultDetailHeaderRow;
import epic.mychart.android.library.testresults.detail.TestResultDetailsRow;
import epic.mychart.android.library.testresults.detail.TestResultFooterRow;
import epic.mychart.android.library.testresults.detail.TestResultNotesRow;
import epic.mychart.android.library.testresults.detail.TestResultRow;
import epic.mychart.android.library.testresults.detail.TestResultScansRow;
import epic.mychart.android.library.testresults.detail.TestResultSpecimensRow;
import epic.mychart.android.library.testresults.detail.TestResultTitleRow;
import epic.mychart.android.library.testresults.detail.TestResultTranscriptionRow;
import epic.mychart.android.library.testresults.detail.TestResultTranscriptionsRow;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.ArrayList;
import java.util.List;

public final class TestResultFormatter {

    /**
     * Returns the component's value wrapped in the value text style, switching to the abnormal
     * style when isAbnormal is true; a blank value returns null instead of an empty span, so
     * callers must handle null.
     */
    public static CharSequence getValueText(Context context, TestComponent component) {
        int textAppearance = (component.isAbnormal() ? R.style.WP_Text_TestResultValueAbnormal : R.style.WP_Text_TestResultValue);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if(StringUtils.isBlank(component.getValue())){
            return null;
        }
        builder.append(component.getValue());
        // The span runs from 0 to the builder length, covering the whole value;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge later from taking on the
        // style.
        builder.setSpan(new TextAppearanceSpan(context, textAppearance), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Builds a two-part label of component name and unit, with the name in the body style, or its
     * abnormal variant when flagged, and the unit in a secondary subhead style.
     */
    public static CharSequence getComponentLabel(Context context, TestComponent component) {
        int textAppearance = (component.isAbnormal() ? R.style.WP_Text_Body_Abnormal : R.style.WP_Text_Body);
        CharSequence label;
        // In a right-to-left layout the pieces are passed in reverse, unit first and name second;
        // both branches keep the same style attached to each piece.
        if (!context.getResources().getBoolean(R.bool.wp_is_right_to_left)) {
            label = TextHelper.buildStyledText(context, component.getName(),
                    textAppearance,
                    component.getUnit(),
                    R.style.WP_Text_Subhead_Secondary);
        } else {
            label = TextHelper.buildStyledText(context, component.getUnit(),
                    R.style.WP_Text_Subhead_Secondary,
                    component.getName(),
                    textAppearance);
        }
        return label;
    }

    /**
     * Picks one of sixteen string templates from four yes/no facts: whether a unit is present,
     * whether formatRefRange gives a range, whether the component is abnormal and whether it has
     * comments. Each template receives name and value, then unit, range and comments in that order
     * when present. For example, a normal component with a unit and comments but no range takes
     * wp_testdetail_acc_component_value_unit_comments with name, value, unit and comments.
     */
    public static String getAccessibilityText(Context context, TestComponent component) {
        String accText;

        boolean isAbnormal = component.isAbnormal();
        // The range is formatted once up front and reused both as a branch test and as a template
        // argument.
        String rangeText = component.formatRefRange(context);

        // Unit, range and comments are each tested with TextHelper.isNullOrEmpty; a value that
        // fails the test selects a template without that argument.
        if (!TextHelper.isNullOrEmpty(component.getUnit())) {
            if (!TextHelper.isNullOrEmpty(rangeText)) {
                if (isAbnormal) {
                    if (!TextHelper.isNullOrEmpty(component.getComponentComments())) {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_unit_range_abnormal_comments,
                                component.getName(),
                                component.getValue(),
                                component.getUnit(),
                                rangeText,
                                component.getComponentComments());
                    } else {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_unit_range_abnormal,
                                component.getName(),
                                component.getValue(),
                                component.getUnit(),
                                rangeText);
                    }
                } else {
                    if (!TextHelper.isNullOrEmpty(component.getComponentComments())) {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_unit_range_comments,
                                component.getName(),
                                component.getValue(),
                                component.getUnit(),
                                rangeText,
                                component.getComponentComments());
                    } else {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_unit_range,
                                component.getName(),
                                component.getValue(),
                                component.getUnit(),
                                rangeText);
                    }
                }
            } else {
                if (isAbnormal) {
                    if (!TextHelper.isNullOrEmpty(component.getComponentComments())) {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_unit_abnormal_comments,
                                component.getName(),
                                component.getValue(),
                                component.getUnit(),
                                component.getComponentComments());
                    } else {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_unit_abnormal,
                                component.getName(),
                                component.getValue(),
                                component.getUnit());
                    }
                } else {
                    if (!TextHelper.isNullOrEmpty(component.getComponentComments())) {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_unit_comments,
                                component.getName(),
                                component.getValue(),
                                component.getUnit(),
                                component.getComponentComments());
                    } else {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_unit,
                                component.getName(),
                                component.getValue(),
                                component.getUnit());
                    }
                }
            }
        } else {
            if (!TextHelper.isNullOrEmpty(rangeText)) {
                if (isAbnormal) {
                    if (!TextHelper.isNullOrEmpty(component.getComponentComments())) {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_range_abnormal_comments,
                                component.getName(),
                                component.getValue(),
                                rangeText,
                                component.getComponentComments());
                    } else {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_range_abnormal,
                                component.getName(),
                                component.getValue(),
                                rangeText
                        );
                    }
                } else {
                    if (!TextHelper.isNullOrEmpty(component.getComponentComments())) {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_range_comments,
                                component.getName(),
                                component.getValue(),
                                rangeText,
                                component.getComponentComments());
                    } else {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_range,
                                component.getName(),
                                component.getValue(),
                                rangeText
                        );
                    }
                }
            } else {
                if (isAbnormal) {
                    if (!TextHelper.isNullOrEmpty(component.getComponentComments())) {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_abnormal_comments,
                                component.getName(),
                                component.getValue(),
                                component.getComponentComments());
                    } else {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_abnormal,
                                component.getName(),
                                component.getValue());
                    }
                } else {
                    if (!TextHelper.isNullOrEmpty(component.getComponentComments())) {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value_comments,
                                component.getName(),
                                component.getValue(),
                                component.getComponentComments());
                    } else {
                        accText = context.getString(R.string.wp_testdetail_acc_component_value,
                                component.getName(),
                                component.getValue());
                    }
                }
            }
        }

        return accText;
    }

    /**
     * Builds the ordered list of rows for one test detail: a header row, the content rows, one row
     * per HTML component, then count, footer and notes rows. Rows whose isVisible is false are
     * dropped, and a null detail yields an empty list rather than null.
     */
    public static List<TestResultRow> buildRows(TestResultDetail testResultDetail,
            TestResultSectionListener listener,
            IComponentHost componentHost,
            FragmentActivity fragmentActivity,
            String instan,
            PatientContext patientContext) {

        List<TestResultRow> rows = new ArrayList<>();

        if (testResultDetail == null) {
            return rows;
        }

        // The header goes first and its return value is not added to rowCount, so it is never
        // counted.
        addIfVisible(new TestResultDetailHeaderRow(testResultDetail, listener, componentHost, fragmentActivity, instan, patientContext), rows);
        // Counts visible content rows only; header, count, footer and notes rows stay out. For
        // example, with only title and details visible, one visible grouped row for the non-HTML
        // components and two visible HTML component rows, rowCount ends at 2 + 1 + 2 = 5.
        int rowCount = 0;

        //Adds all possible test results detail rows
        rowCount += addIfVisible(new TestResultTitleRow(testResultDetail, listener), rows);
        rowCount += addIfVisible(new TestResultDetailsRow(testResultDetail, listener), rows);
        rowCount += addIfVisible(new TestResultAddendaRow(testResultDetail, listener), rows);
        rowCount += addIfVisible(new TestResultTranscriptionsRow(testResultDetail, listener), rows);
        rowCount += addIfVisible(new TestResultTranscriptionRow(testResultDetail, listener), rows);
        rowCount += addIfVisible(new TestResultCommentRow(testResultDetail, listener), rows);
        rowCount += addIfVisible(new TestResultSpecimensRow(testResultDetail, listener), rows);
        rowCount += addIfVisible(new TestResultScansRow(testResultDetail, listener), rows);

        //Adds the components that have HTML formatted results as their own separate components.
        ArrayList<TestComponent> nonHtmlComponents = new ArrayList<>();
        ArrayList<TestComponent> htmlComponents = new ArrayList<>();

        // Components are split by whether getHtmlValue is blank, keeping their original order
        // within each list.
        for (TestComponent component : testResultDetail.getComponents().getItems()) {
            if (!StringUtils.isBlank(component.getHtmlValue())) {
                htmlComponents.add(component);
            } else {
                nonHtmlComponents.add(component);
            }
        }

        //Adds all test components that do not have HTML formatted results
        rowCount += addIfVisible(new TestComponentsRow(nonHtmlComponents, listener), rows);

        //Adds all of the HTML formatted components at the end of the list
        for (TestComponent component : htmlComponents) {
            // Each visible HTML component row adds one to rowCount on its own, unlike the non-HTML
            // components, which count once as a group.
            rowCount += addIfVisible(new TestComponentRow(component, listener), rows);
        }

        //Adds the count row and footer
        addIfVisible(new TestResultCountRow(rowCount), rows);
        // The footer and notes rows come after the count row and do not change the value it was
        // given.
        addIfVisible(new TestResultFooterRow(testResultDetail), rows);

        //Adds the notes row as the last row
        addIfVisible(new TestResultNotesRow(testResultDetail, listener), rows);

        return rows;
    }

    /**
     * Adds the row to the list only when isVisible is true and returns 1 or 0, so callers can sum
     * the results into a count of added rows.
     */
    private static int addIfVisible(TestResultRow row, List<TestResultRow> list) {
        if (row.isVisible()) {
            list.add(row);
            return 1;
        }
        return 0;
    }

    /**
     * Joins one summary line per specimen with newlines. A null detail or null specimen list
     * returns null, while a list with no usable specimens returns an empty string, so callers see
     * two distinct empty cases.
     */
    public static String getSpecimensText(Context context, TestResultDetail testResultDetail) {
        ArrayList<String> items = new ArrayList<>();
        if (testResultDetail != null && testResultDetail.getSpecimens() != null) {
            for (TestSpecimen specimen : testResultDetail.getSpecimens().getItems()) {
                String item = getSpecimenSummary(context, specimen);
                // Specimens with no date, source or type give a null summary and are skipped, so
                // no blank lines appear between entries.
                if (!TextHelper.isNullOrEmpty(item)) {
                    items.add(item);
                }
            }
            // Lines keep the order in which the specimens are listed.
            return TextUtils.join("\n", items);
        }
        return null;
    }

    /**
     * Chooses the string template matching which of date, source and type are present, testing
     * fuller combinations first; for example a specimen with a date and type but a blank source
     * uses the date and type template.
     */
    private static String getSpecimenSummary(Context context, TestSpecimen specimen) {
        String formattedDate = "";
        // A null collection date leaves formattedDate as the empty string, so the date counts as
        // absent below.
        if (specimen.getCollectionDate() != null) {
            formattedDate = MyChartDateUtil.formatDate(context, specimen.getCollectionDate());
        }

        boolean dateExists = !StringUtils.isBlank(formattedDate);
        boolean sourceExists = !StringUtils.isBlank(specimen.getSource());
        boolean typeExists = !StringUtils.isBlank(specimen.getType());

        if (dateExists && sourceExists && typeExists) {
            // Date, source, and type are all given
            return context.getString(R.string.wp_test_results_collection_date_source_type,
                    formattedDate,
                    specimen.getSource(),
                    specimen.getType());
        } else if (dateExists && sourceExists) {
            // Date and source are given
            return context.getString(R.string.wp_test_results_collection_date_source,
                    formattedDate,
                    specimen.getSource());
        } else if (dateExists && typeExists) {
            // Date and type are given
            return context.getString(R.string.wp_test_results_collection_date_type,
                    formattedDate,
                    specimen.getType());
        } else if (sourceExists && typeExists) {
            // Source and type are given
            return context.getString(R.string.wp_test_results_collection_source_type,
                    specimen.getSource(),
                    specimen.getType());
        } else if (dateExists) {
            // Only date is given
            return context.getString(R.string.wp_test_results_collection_date,
                    formattedDate);
        } else if (sourceExists) {
            // Only source is given
            return context.getString(R.string.wp_test_results_collection_source,
                    specimen.getSource());
        } else if (typeExists) {
            // Only type is given
            return context.getString(R.string.wp_test_results_collection_type,
                    specimen.getType());
        } else {
            // Reached only when date, source and type are all blank; getSpecimensText drops this
            // null.
            return null;
        }
    }
}
