/*
 * Binds one flowsheet to a row of the list. The title comes from the flowsheet's name and the
 * subtitle from a summary of its rows, and optional start and end dates appear in long date
 * format; each part is hidden when it has no value. View lookups and the click hookup happen once,
 * in the constructor. After that, bind replaces the flowsheet and the listener each time the
 * holder is reused, and a click on the root hands the current flowsheet to the listener. The
 * summary joins row labels with the primary list separator. Paired rows are merged into a single
 * blood pressure label or a single insulin delivery label.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.MyChartDateUtil;

import java.util.List;
import java.util.Map;

/**
 * ViewHolder implementation for use with the Track My Health Flowsheets list.
 */
class FlowsheetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    /**
     * A class which accepts clicks on the {@link FlowsheetViewHolder}
     */
    interface FlowsheetClickListener {
        /**
         * The Flowsheet that was clicked
         *
         * @param flowsheet A {@link Flowsheet} that was clicked
         */
        void onFlowsheetClicked(Flowsheet flowsheet);
    }

    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private View startDateRoot;
    private TextView startDateView;
    private View endDateRoot;
    private TextView endDateView;

    /**
     * The flowsheet and the listener are set only by bind, so both stay null until the holder is
     * first bound.
     */
    private Flowsheet flowsheet;
    /**
     * Read once from the custom strings in the constructor, then placed between summary parts.
     */
    private String separator;
    private FlowsheetClickListener listener;


    public FlowsheetViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.wp_flowsheet_root);
        titleView = (TextView)itemView.findViewById(R.id.wp_flowsheet_title);
        subtitleView = (TextView)itemView.findViewById(R.id.wp_flowsheet_subtitle);
        startDateRoot = itemView.findViewById(R.id.wp_flowsheet_start_date_root);
        startDateView = (TextView)itemView.findViewById(R.id.wp_flowsheet_start_date);
        endDateRoot = itemView.findViewById(R.id.wp_flowsheet_end_date_root);
        endDateView = (TextView)itemView.findViewById(R.id.wp_flowsheet_end_date);
        // The click listener is set a single time on the root view; the listener it forwards to is
        // whichever one bind stored most recently.
        rootView.setOnClickListener(this);
        separator = CustomStrings.getString(itemView.getContext(), CustomStrings.StringType.ListSeparatorPrimary);
    }

    public Context getContext() {
        return rootView.getContext();
    }

    /**
     * Each branch below sets visibility both ways. A recycled holder may still have views hidden
     * or shown from the previous flowsheet it displayed.
     */
    void bind(Flowsheet flowsheet, FlowsheetClickListener listener) {
        this.flowsheet = flowsheet;
        this.listener = listener;
        String name = this.flowsheet.getName();
        String summary = buildSummary(this.flowsheet);
        titleView.setText(name);
        // A blank summary hides the subtitle, and a non-blank one shows it again.
        if (!StringUtils.isBlank(summary)) {
            subtitleView.setText(summary);
            subtitleView.setVisibility(View.VISIBLE);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        // The start date is shown in the start-date views, and the end date below in the end-date
        // views.
        if (flowsheet.getStartDate() != null) {
            String startDateString = MyChartDateUtil.formatDateStyle(getContext(), flowsheet.getStartDate(), MyChartDateUtil.DateFormatType.LONG);
            startDateView.setText(startDateString);
            startDateRoot.setVisibility(View.VISIBLE);
        } else {
            startDateRoot.setVisibility(View.GONE);
        }

        if (flowsheet.getEndDate() != null) {
            String endDateString = MyChartDateUtil.formatDateStyle(getContext(), flowsheet.getEndDate(), MyChartDateUtil.DateFormatType.LONG);
            endDateView.setText(endDateString);
            endDateRoot.setVisibility(View.VISIBLE);
        } else {
            endDateRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A click that arrives before the first bind finds the listener null and is ignored.
        if (listener != null) {
            listener.onFlowsheetClicked(flowsheet);
        }
    }

    /**
     * Constructs a summary string
     * @param flowsheet flowsheet for which to build the summary
     * @return A string containing the summary
     */
    private String buildSummary(Flowsheet flowsheet) {
        // Walks the row groups in order, and the rows inside each group in order. The pair flags
        // reset at the start of every group, so a systolic row and a diastolic row in different
        // groups never produce a blood pressure label. A pair row whose partner has not yet been
        // seen adds nothing. Once both rows of a pair are seen, the label is appended and the
        // flags clear, so a further pair in the same group can be counted again.
        StringBuilder builder = new StringBuilder();
        Map<String, FlowsheetRow> rowMap = flowsheet.getRowMap();
        boolean singleRowPair = flowsheet.hasSingleRowPair();
        boolean secondRowPair = flowsheet.hasSecondRowPair();

        List<FlowsheetRowGroup> rowGroups = flowsheet.getRowGroups();
        for (FlowsheetRowGroup group : rowGroups) {
            boolean hasSystolic = false;
            boolean hasDiastolic = false;
            boolean hasBolusInsulin = false;
            boolean hasBasalInsulin = false;

            List<String> rowIds = group.getRowIds();
            for (String rowId : rowIds) {
                FlowsheetRow row = rowMap.get(rowId);
                // Example with singleRowPair true and a group holding systolic, diastolic and
                // weight rows. The systolic row sets its flag. The diastolic row completes the
                // pair, which appends the blood pressure string and clears both flags. The weight
                // row then appends its own name after the separator.
                if (singleRowPair && (row.isSystolic() || row.isDiastolic())) {
                    if (row.isSystolic()) {
                        hasSystolic = true;
                    } else if (row.isDiastolic()) {
                        hasDiastolic = true;
                    }

                    if (hasSystolic && hasDiastolic) {
                        appendSummaryPart(builder, getContext().getString(R.string.wp_flowsheet_blood_pressure));
                        hasSystolic = false;
                        hasDiastolic = false;
                    }
                } else if (secondRowPair &&
                        (row.isBolusInsulin() || row.isBasalInsulin())) {
                    if (row.isBolusInsulin()) {
                        hasBolusInsulin = true;
                    } else if (row.isBasalInsulin()) {
                        hasBasalInsulin = true;
                    }
                    if (hasBolusInsulin && hasBasalInsulin) {
                        appendSummaryPart(builder, getContext().getString(R.string.wp_trackmyhealth_insulin_delivery));
                        hasBolusInsulin = false;
                        hasBasalInsulin = false;
                    }
                } else {
                    // Also covers pair-type rows whose pair flag from the flowsheet is false, so
                    // those rows appear under their own names instead of a merged label.
                    appendSummaryPart(builder, row.getName());
                }
            }
        }

        return builder.toString();
    }

    /**
     * Puts the separator before every part except the first, so the summary has no leading or
     * trailing separator. When no parts are added, the result is an empty string.
     */
    private void appendSummaryPart(StringBuilder builder, String part) {
        if (builder.length() != 0) {
            builder.append(separator);
        }
        builder.append(part);
    }
}
