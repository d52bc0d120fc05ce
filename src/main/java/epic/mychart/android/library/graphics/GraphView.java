/*
 * Shows one flowsheet graph at a time, chosen from a GraphType, a row of readings and a time
 * range, together with a shared x-axis, a legend and a glucose trend switch, all inflated from one
 * layout. setupGraph is the main entry point: it stores the row, range and type, builds the series
 * for the chosen graph through FlowsheetCharts, passes that graph's dates to the x-axis, and then
 * refreshes the legend, the trend switch and which child is visible. The trend switch swaps
 * between HOURLY_TREND and the stored previousGraphType, and its state is saved in
 * PreferenceStore. Legend selections come back through onSelectionChanged, which sets the insulin
 * graph's bolus and basal flags and saves them. The constructors bind every child view before any
 * other method reads one.
 */
package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.brivitra.patientengagement.core.utilities.LocaleUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ChartTimeRange;
import epic.mychart.android.library.trackmyhealth.DataType;
import epic.mychart.android.library.trackmyhealth.FlowsheetCharts;
import epic.mychart.android.library.trackmyhealth.FlowsheetInsulinRowWithReadings;
import epic.mychart.android.library.trackmyhealth.FlowsheetRowWithReadings;
import epic.mychart.android.library.trackmyhealth.TrackMyHealthUtils;
import epic.mychart.android.library.utilities.PreferenceStore;

import java.util.ArrayList;

/**
 * This class is an all-encompassing composite view that shows one of the graph visualizations as well as a graph legend.
 *
 */
public class GraphView extends LinearLayout implements SelectionListener {

    /**
     * Each constant carries an int code, and getEnum maps a code back by a linear scan over
     * values(). For example, getEnum(5) gives INSULIN and getEnum(7) falls through to UNKNOWN.
     */
    public enum GraphType { UNKNOWN( -1), LINE(1), BAR(2), TWO_ROW(3), POINT(4), INSULIN(5), HOURLY_TREND(6);

        private final int _graphType;
        private GraphType(final int graphType) { _graphType = graphType; }
        public int getValue() { return _graphType; }
        /**
         * Integer.valueOf throws NumberFormatException for a null or non-numeric string, so only
         * numeric text reaches the int lookup.
         */
        public static GraphType getEnum(String graphType) { return getEnum(Integer.valueOf(graphType)); }
        public static GraphType getEnum(int graphType) {
            for(GraphType value: GraphType.values()) {
                if(value.getValue() == graphType)
                    return value;
            }
            return UNKNOWN;
        }
    }

    private FlowsheetRowWithReadings flowsheetRow;
    private ChartTimeRange dateRange;
    /**
     * The type actually displayed. It can be HOURLY_TREND even when a caller asked for another
     * type, because setupGraph overrides the request while the trend is showing.
     */
    private GraphType graphType;
    // Holds onto the last selected graph type, for when changing from hourly trend to another graph type.
    private GraphType previousGraphType;

    private LinearLayout dataContainer;
    private TextView label;
    private LineGraphView lineGraph;
    private BarGraphView barGraph;
    private PointGraphView pointGraph;
    private InsulinGraphView insulinGraph;
    private HourlyTrendGraph hourlyTrendGraph;
    private GraphXAxis xAxis;
    private GraphLegend legend;
    private View trendSwitchView;
    private SwitchCompat trendSwitch;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphView(Context context) {
        super(context);
        initViews(context);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Whether the legend should currently be shown.
     */
    private boolean shouldShowLegend() {
        // A null range hides the legend. The blood glucose legend only appears for DAY, while the
        // insulin legend appears for any range. The legend type itself is set by the last
        // setupGraph call.
        if (dateRange == null) {
            return false;
        }
        boolean legendTypeIsBloodGlucose = legend.getMetadataType() == GraphLegend.LegendType.BLOOD_GLUCOSE;
        if (dateRange == ChartTimeRange.DAY && legendTypeIsBloodGlucose) {
            return true;
        } else {
            boolean legendTypeIsInsulin = legend.getMetadataType() == GraphLegend.LegendType.INSULIN;
            return legendTypeIsInsulin;
        }
    }

    /**
     * Whether the glucose trend switch should currently be showing for this graph.
     */
    private boolean isGlucoseTrendAvailable() {
        if (dateRange == null) {
            return false;
        }
        // The DAY check comes first, so right after initSettings (range DAY, no row yet) this
        // returns false without reading the still-null flowsheetRow.
        return dateRange != ChartTimeRange.DAY
                && DataType.toDataType(flowsheetRow.getRowIndex()) == DataType.BLOOD_GLUCOSE;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface TrendSwitchListener {
        /**
         * Method is called when the trend switch is changed
         * @param toTrend - whether the graph is being switched to Trend (true), or remained in the prior graph type (false)
         * @param graphViewTitle - the name of the flowsheet row shown in the graph
         */
        void onTrendChanged(boolean toTrend, String graphViewTitle);
    }

    public TrendSwitchListener listener;

    /**
     * Rebuilds the graph when the trend switch flips. Checked stores the current type and draws
     * HOURLY_TREND. Unchecked redraws the stored type, because isTrendShowing is then false and
     * setupGraph keeps the requested type.
     */
    final void onTrendSwitchChanged() {
        // With no row there is nothing to redraw, so the preference is not saved and the listener
        // is not told either.
        if (flowsheetRow == null) return;

        if (trendSwitch.isChecked()) {
            previousGraphType = graphType;
            setupGraph(flowsheetRow, dateRange, GraphType.HOURLY_TREND);
        } else {
            setupGraph(flowsheetRow, dateRange, previousGraphType);
        }

        PreferenceStore.setSystemBoolean("ShowGlucoseTrendGraph", trendSwitch.isChecked());

        // Reading the public field once means the null check and the call use the same reference.
        TrendSwitchListener listener = this.listener;
        if (listener != null) {
            listener.onTrendChanged(trendSwitch.isChecked(), this.flowsheetRow.getId());
        }
    }

    /**
     * Inflates the layout, binds each child, and then adds the inflated root as this view's only
     * child. initSettings runs last because it uses trendSwitch, legend and insulinGraph, which
     * must already be bound.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.wp_tmh_flowsheet_graph, null);

        label = (TextView) rootView.findViewById(R.id.wp_label);
        lineGraph = (LineGraphView) rootView.findViewById(R.id.wp_line_graph);
        barGraph = (BarGraphView) rootView.findViewById(R.id.wp_bar_graph);
        pointGraph = (PointGraphView) rootView.findViewById(R.id.wp_point_graph);
        insulinGraph = (InsulinGraphView) rootView.findViewById(R.id.wp_insulin_graph);
        hourlyTrendGraph = (HourlyTrendGraph) rootView.findViewById(R.id.wp_hourly_trend_graph);

        xAxis = (GraphXAxis) rootView.findViewById(R.id.wp_graph_x_axis);
        // The axis and the legend look up their own subviews inside the same inflated root, so
        // they need rootView rather than themselves.
        xAxis.bindViews(rootView);

        legend = (GraphLegend) rootView.findViewById(R.id.wp_graph_legend);
        legend.bindViews(rootView);

        trendSwitchView = rootView.findViewById(R.id.wp_graph_trend_switch_view);
        trendSwitch = rootView.findViewById(R.id.wp_graph_trend_switch);

        addView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rootView.setVisibility(View.VISIBLE);
        // Kept so that expandDataView and wrapDataView can resize the inflated container.
        dataContainer = (LinearLayout) rootView;

        paint.setStyle(Style.FILL_AND_STROKE);
        paint.setTextAlign(Align.CENTER);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.wp_graph_text_size));

        // Legend selection changes come back to onSelectionChanged below.
        legend.selectionListener = this;

        UiUtil.tintSwitch(trendSwitch, getResources().getColor(R.color.wp_graph_normal));

        initSettings();
    }

    /**
     * Retrieves the data view that is currently visible.
     */
    public GraphDataView getDataView() {
        // Uses the same branch order as setupGraph. INSULIN without an insulin row, along with
        // LINE, TWO_ROW and UNKNOWN, all resolve to lineGraph.
        if (graphType == GraphType.BAR) {
            return barGraph;
        } else if (graphType == GraphType.POINT) {
            return pointGraph;
        } else if (graphType == GraphType.INSULIN
                && flowsheetRow instanceof FlowsheetInsulinRowWithReadings) {
            return insulinGraph;
        } else if (graphType == GraphType.HOURLY_TREND) {
            return hourlyTrendGraph;
        } else {
            return lineGraph;
        }
    }

    /**
     * Shows the passed in string as the GraphView message and hides all other visualizations.
     */
    public void showMessage(String message) {
        // Hides every graph, the axis, the legend and the switch. updateGraphVisibility, called at
        // the end of setupGraph, brings them back.
        label.setVisibility(View.VISIBLE);
        lineGraph.setVisibility(View.GONE);
        barGraph.setVisibility(View.GONE);
        pointGraph.setVisibility(View.GONE);
        insulinGraph.setVisibility(View.GONE);
        hourlyTrendGraph.setVisibility(View.GONE);
        trendSwitchView.setVisibility(View.GONE);
        legend.setVisibility(View.GONE);
        xAxis.setVisibility(View.GONE);

        label.setText(message);
    }

    /**
     * Sets up the graph with the flowsheet row as the dataset.
     *
     * @param flowsheetRow
     *            - the flowsheet row used for the dataset.
     */
    public void setupGraph(FlowsheetRowWithReadings flowsheetRow, ChartTimeRange dateRange, GraphType graphType) {
        // Both arguments must be non-null: dateRange.getStartDate() and the row's methods are
        // called without checks. The fields are set first because isTrendShowing, below, reads
        // them.
        this.flowsheetRow = flowsheetRow;
        this.dateRange = dateRange;
        // Store off the previous graph type if the new type is trend.
        if (graphType == GraphType.HOURLY_TREND) {
            // When this is called from onTrendSwitchChanged, the same type was already saved
            // there, so this store repeats it.
            previousGraphType = this.graphType;
        }
        // The switch wins over the request. For example, with a blood glucose row, range WEEK and
        // the switch checked, a request for LINE becomes HOURLY_TREND; with range DAY the trend is
        // unavailable and LINE is kept.
        this.graphType = isTrendShowing() ? GraphType.HOURLY_TREND : graphType;
        // Reset so that only the insulin branch and the glucose line branch set a legend type;
        // every other graph leaves UNKNOWN, which hides the legend.
        this.legend.setMetadataType(GraphLegend.LegendType.UNKNOWN);

        GraphDataView v;

        if (this.graphType == GraphType.BAR) {
            v = barGraph;
            ScaleSeries series = FlowsheetCharts.toChart(this.flowsheetRow, this.dateRange.getStartDate());
            barGraph.setupBarData(series);
        } else if (this.graphType == GraphType.POINT) {
            v = pointGraph;
            DataSeries[] series = FlowsheetCharts.toCharts(this.flowsheetRow, this.dateRange.getStartDate());
            pointGraph.setupDataSet(series);
        } else if (this.graphType == GraphType.INSULIN && this.flowsheetRow instanceof FlowsheetInsulinRowWithReadings) {
            v = insulinGraph;
            ((FlowsheetInsulinRowWithReadings)this.flowsheetRow).setTimeRange(this.dateRange);
            InsulinChart series = FlowsheetCharts.toInsulinChart((FlowsheetInsulinRowWithReadings)this.flowsheetRow, this.dateRange.getStartDate());
            insulinGraph.setupDataSet(series);

            legend.setMetadataType(GraphLegend.LegendType.INSULIN);
            legend.showInsulinItems();
        } else if (this.graphType == GraphType.HOURLY_TREND) {
            v = hourlyTrendGraph;
            DataSeries[] series = FlowsheetCharts.toCharts(this.flowsheetRow, this.dateRange.getStartDate());
            // Only the first series is used, so an empty array from toCharts would throw here.
            HourlySeries hourly = new HourlySeries(series[0]);
            hourlyTrendGraph.setupDataSet(hourly);
        } else {
            v = lineGraph;
            DataSeries[] series = FlowsheetCharts.toCharts(this.flowsheetRow, this.dateRange.getStartDate());
            lineGraph.setupDataSet(series);

            // A glucose row drawn as a line gets the glucose legend, which shouldShowLegend then
            // shows only for DAY.
            if (DataType.toDataType(this.flowsheetRow.getRowIndex()) == DataType.BLOOD_GLUCOSE) {
                legend.setMetadataType(GraphLegend.LegendType.BLOOD_GLUCOSE);
            }
        }

        // set the range of dates being used for this graph's data points.
        v.setDatesForRange(this.dateRange);

        // The axis takes its dates from the data view after setDatesForRange, and uses graphType
        // to choose between hourly ticks and date labels.
        xAxis.setDateRange(v.getStartDate(), v.getEndDate(), this.graphType);

        // updateGraphVisibility calls updateTrendSwitch and updateLegend again, so both run twice
        // for each setupGraph.
        updateLegend();

        updateTrendSwitch();

        updateGraphVisibility();

        // Each child is invalidated as well, since their data changed even where visibility did
        // not.
        invalidate();
        v.invalidate();
        legend.invalidate();
        xAxis.invalidate();
    }

    /**
     * Relies on getDataView, so graphType must already hold the displayed type.
     */
    private void updateLegend() {
        if(shouldShowLegend()) {
            legend.setVisibility(VISIBLE);
            getDataView().setShowMetadata(true);
        } else {
            legend.setVisibility(GONE);
            getDataView().setShowMetadata(false);
        }
    }

    /**
     * The switch text follows the range position stored by TrackMyHealthUtils, not this view's
     * dateRange. WEEK gives 7, MONTH 30 and YEAR 365 days; any other range leaves the text empty.
     */
    private void updateTrendSwitch() {
        if (isGlucoseTrendAvailable()) {
            trendSwitchView.setVisibility(VISIBLE);

            // Set the text of the trend switch.
            String trendSwitchText = "";
            // The RTL flag is passed so that the stored position maps to the matching range.
            boolean isRTL = LocaleUtil.isRightToLeft(getContext());
            ChartTimeRange dateRange = ChartTimeRange.get(TrackMyHealthUtils.getRangePosition(isRTL), isRTL);
            switch (dateRange) {
                case WEEK:
                    trendSwitchText = getContext().getString(R.string.wp_trackmyhealth_show_daily_trends, Integer.toString(7));
                    break;
                case MONTH:
                    trendSwitchText = getContext().getString(R.string.wp_trackmyhealth_show_daily_trends, Integer.toString(30));
                    break;
                case YEAR:
                    trendSwitchText = getContext().getString(R.string.wp_trackmyhealth_show_daily_trends, Integer.toString(365));
                    break;
                default:
                    break;
            }
            trendSwitch.setText(trendSwitchText);
        } else {
            trendSwitchView.setVisibility(GONE);
        }
    }

    /**
     * Needs a glucose row, a non-DAY range and a checked switch.
     */
    public boolean isTrendShowing() {
        return isGlucoseTrendAvailable() && trendSwitch.isChecked();
    }


    /**
     * Used to resize the data view view to fill the screen.
     */
    public void expandDataView() {
        // A height of 0 with weight 1 lets the data view take all the vertical space left in the
        // container.
        this.dataContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.getDataView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Used to resize the data view to a smaller size.
     */
    public void wrapDataView() {
        this.dataContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Point graphs get the non-numeric height and every other graph gets the numeric height.
        if (this.getDataView() instanceof PointGraphView) {
            this.getDataView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.wp_tmh_graph_non_numeric_height)));

        } else {
            this.getDataView().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.wp_tmh_graph_numeric_height)));
        }
    }

    /**
     * Sets the correct graph visible based on the graph type.
     */
    public void updateGraphVisibility() {
        // Hides everything, including the message label, and then shows one graph. UNKNOWN hits
        // the default case and leaves every graph hidden, although getDataView still returns
        // lineGraph.
        label.setVisibility(GONE);
        lineGraph.setVisibility(GONE);
        barGraph.setVisibility(GONE);
        pointGraph.setVisibility(GONE);
        insulinGraph.setVisibility(GONE);
        hourlyTrendGraph.setVisibility(GONE);
        xAxis.setVisibility(VISIBLE);

        switch(graphType) {
            case LINE:
            case TWO_ROW:
                lineGraph.setVisibility(VISIBLE);
                break;
            case BAR:
                barGraph.setVisibility(VISIBLE);
                break;
            case POINT:
                pointGraph.setVisibility(VISIBLE);
                break;
            case INSULIN:
                // Matches setupGraph: an INSULIN request for a non-insulin row is drawn on the
                // line graph.
                if (flowsheetRow instanceof FlowsheetInsulinRowWithReadings) {
                    insulinGraph.setVisibility(VISIBLE);
                } else {
                    lineGraph.setVisibility(VISIBLE);
                }
                break;
            case HOURLY_TREND:
                hourlyTrendGraph.setVisibility(VISIBLE);
                break;
            default:
                break;
        }

        updateTrendSwitch();
        updateLegend();
    }

    /**
     * Retrieves the basal switch setting from the PreferenceStore.
     */
    public boolean getBasalSwitchSetting() {
        // If the key is missing, basal is shown.
        if(PreferenceStore.hasSystemKey("ShowBasalInsulin")) {
            return PreferenceStore.getSystemBoolean("ShowBasalInsulin");
        }
        return true; // default is selected
    }

    /**
     * Retrieves the bolus switch setting from the PreferenceStore.
     */
    public boolean getBolusSwitchSetting() {
        if(PreferenceStore.hasSystemKey("ShowBolusInsulin")) {
            return PreferenceStore.getSystemBoolean("ShowBolusInsulin");
        }
        return true; // default is selected
    }

    /**
     * Retrieves the Glucose Trend switch setting from the Preference Store.
     */
    public boolean getTrendSwitchSetting() {
        // Unlike the insulin settings, the trend graph is off when no value is saved.
        if(PreferenceStore.hasSystemKey("ShowGlucoseTrendGraph")) {
            return PreferenceStore.getSystemBoolean("ShowGlucoseTrendGraph");
        }
        return false; // default is not selected
    }

    /**
     * Sets the bolus and basal insulin switches based on the preference store
     */
    public void initSettings() {
        // Resets to LINE and DAY, so isGlucoseTrendAvailable is false until setupGraph supplies a
        // row.
        graphType = GraphType.LINE;
        previousGraphType = graphType;
        dateRange = ChartTimeRange.DAY;
        // The listener is removed while the saved state is restored, so setChecked does not fire
        // onTrendSwitchChanged; it is then attached again.
        trendSwitch.setOnCheckedChangeListener(null);
        trendSwitch.setChecked(getTrendSwitchSetting());
        trendSwitch.setOnCheckedChangeListener(new GraphViewCheckListener(this));

        boolean bolusSetting = getBolusSwitchSetting();
        boolean basalSetting = getBasalSwitchSetting();

        // The legend checkboxes and the insulin graph flags start from the same stored values.
        legend.setInsulinSelections(bolusSetting, basalSetting);
        insulinGraph.showBolus = bolusSetting;
        insulinGraph.showBasal = basalSetting;

        legend.setVisibility(View.GONE);
        trendSwitchView.setVisibility(View.GONE);
    }

    /**
     * Whether the last reading line is currently showing.
     */
    public boolean hasLastReadingLine() {
        // Delegates to the visible data view, so the answer changes with graphType.
        return getDataView().isLastReadingLineShowing();
    }

    /**
     * Sets whether to try to show the last reading line.
     */
    public void setTryShowLastReadingLine(boolean val) {
        getDataView().setTryShowLastReadingLine(val);
    }

    @Override
    public void onSelectionChanged(ArrayList<String> selectedIds) {
        boolean oldBolusFlag = insulinGraph.showBolus;
        boolean oldBasalFlag = insulinGraph.showBasal;
        insulinGraph.showBolus = false;
        insulinGraph.showBasal = false;

        for(String idStr : selectedIds) {
            if(idStr.equals("2")) {
                insulinGraph.showBolus = true;
            }
            if(idStr.equals("1")) {
                insulinGraph.showBasal = true;
            }
        }

        if(!insulinGraph.showBasal && !insulinGraph.showBolus) { // Nothing is selected, so one type has to be turned on
            if (oldBasalFlag) { // Basal was on before, so switch to bolus
                insulinGraph.showBolus = true;
            } else if (oldBolusFlag) { // Bolus was on before, so switch to basal
                insulinGraph.showBasal = true;
            }
            legend.setInsulinSelections(insulinGraph.showBolus, insulinGraph.showBasal);
        }

        // Saved after the at-least-one correction, so the stored values and the legend agree.
        PreferenceStore.setSystemBoolean("ShowBolusInsulin", insulinGraph.showBolus);
        PreferenceStore.setSystemBoolean("ShowBasalInsulin", insulinGraph.showBasal);

        invalidate();
        insulinGraph.invalidate();
        legend.invalidate();
    }
}
