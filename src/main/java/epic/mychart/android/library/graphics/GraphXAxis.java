package epic.mychart.android.library.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.graphics.GraphView.GraphType;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.Date;

/**
 * A class used to render an x axis on a flowsheet graph.
 *
 */
public class GraphXAxis extends LinearLayout {
    private Date startDate;
    private Date endDate;
    private GraphType graphType;

    /**
     * Widths come from shared integer resources so this scale matches the data views' horizontal
     * layout and the ticks line up with the plotted points.
     */
    private double graphWidth = getResources().getInteger(R.integer.wp_graph_view_width);
    private double yAxisWidth = getResources().getInteger(R.integer.wp_graph_view_y_axis_width);
    private double paddingRight = getResources().getInteger(R.integer.wp_graph_view_data_padding_right);
    private AxisScale axisScale = new DefaultAxisScale();

    private View ticksView;
    private View dynamicLabelsView;
    private ConstraintLayout genericLabelsLayout;
    private TextView leftLabel; // The leftmost generic label.
    private TextView middleLabel; // The middle generic label.
    private TextView rightLabel; // The rightmost generic label.

    private int labelPadding = getResources().getDimensionPixelSize(R.dimen.wp_tmh_graph_x_axis_label_padding);

    private Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphXAxis(Context context) {
        super(context);
    }

    public GraphXAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphXAxis(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Whether to show the dynamic labels.
     */
    private boolean shouldShowDynamicLabels() {
        // Hourly tick labels apply only to a single day; a single-day bar graph is labelled
        // "today" by updateGenericLabels instead.
        return MyChartDateUtil.isSameDay(startDate, endDate) && graphType != GraphType.BAR;
    }

    /**
     * Pass in a reference to the parent view's children to bind to subviews.
     */
    public void bindViews(View parent) {
        // A LinearLayout skips onDraw by default; this call is needed for drawTicks to run.
        setWillNotDraw(false);

        ticksView = parent.findViewById(R.id.wp_graph_x_axis_ticks);
        dynamicLabelsView = parent.findViewById(R.id.wp_graph_x_axis_dynamic_labels);
        genericLabelsLayout = parent.findViewById(R.id.wp_graph_x_axis_generic_labels);
        leftLabel = parent.findViewById(R.id.wp_graph_x_axis_generic_label_left);
        middleLabel = parent.findViewById(R.id.wp_graph_x_axis_generic_label_middle);
        rightLabel = parent.findViewById(R.id.wp_graph_x_axis_generic_label_right);

        tickPaint.setStyle(Style.STROKE);
        tickPaint.setColor(getResources().getColor(R.color.wp_graph_text));
        tickPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.wp_tmh_graph_x_axis_tick_width));

        textPaint.setStyle(Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.wp_graph_text));
        // Text size is multiplied by the user's font scale so axis labels follow the system text
        // size setting.
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.wp_graph_text_size) * getResources().getConfiguration().fontScale);
    }

    /**
     * Updates the start and end dates for this x-axis.
     */
    public void setDateRange(Date startDate, Date endDate, GraphType graphType) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.graphType = graphType;

        if (shouldShowDynamicLabels()) {
            // Ticks are drawn by onDraw directly, so the ticks view is made INVISIBLE and keeps
            // its space instead of collapsing.
            ticksView.setVisibility(INVISIBLE);
            dynamicLabelsView.setVisibility(VISIBLE);
            genericLabelsLayout.setVisibility(GONE);

            // Set the layout height to one line of text, or two lines in 12-hour format.
            int labelHeight = getTextHeight("0") + labelPadding;
            if (!DateFormat.is24HourFormat(getContext())) labelHeight *= 2;
            dynamicLabelsView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, labelHeight));
        } else {
            ticksView.setVisibility(GONE);
            dynamicLabelsView.setVisibility(GONE);
            genericLabelsLayout.setVisibility(VISIBLE);

            updateGenericLabels();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (shouldShowDynamicLabels()) {
            // The scale is reconfigured on every draw because getWidth and getHeight are valid
            // only after layout.
            axisScale.configure(getWidth(), getHeight(), graphWidth, 0.0, yAxisWidth, paddingRight, 0.0, 0.0);
            drawTicks(canvas);
        }
    }

    /**
     * Draws the ticks on the axis for the dynamic labels.
     * @param canvas The canvas on which to draw.
     */
    private void drawTicks(Canvas canvas) {
        // 24 equal intervals with 25 ticks include both midnights; e.g. a 480-pixel plot gives a
        // tick every 20 pixels.
        float interval = (float) axisScale.pixelWidth() / 24.0f;
        float xPos = axisScale.leftPixel();

        Rect bounding_rect = new Rect();
        dynamicLabelsView.getDrawingRect(bounding_rect);
        offsetDescendantRectToMyCoords(dynamicLabelsView, bounding_rect);

        // Draw a line for every hour in the day, with a larger tick every 6 hours.
        for (int i = 0; i < 25; i++) {
            // Ticks at hours 0, 6, 12, 18 and 24 are drawn taller.
            int lineHeight = i % 6 == 0
                    ? getResources().getDimensionPixelSize(R.dimen.wp_tmh_graph_x_axis_tick_height_large)
                    : getResources().getDimensionPixelSize(R.dimen.wp_tmh_graph_x_axis_tick_height_small);
            canvas.drawLine(xPos, 0, xPos, lineHeight, tickPaint);

            String timeStr = getHourLabel(i);
            String amPmLabel = getAmPmLabel(i);
            int timeStrHeight = getTextHeight(timeStr);
            int amPmHeight = getTextHeight(amPmLabel);
            if (!TextHelper.isNullOrEmpty(timeStr)) {
                // Draw one line for the hour label.
                canvas.drawText(timeStr, xPos, (float) bounding_rect.top + timeStrHeight, textPaint);
            }

            if (!TextHelper.isNullOrEmpty(amPmLabel)) {
                // Draw a second line for the AM/PM label.
                canvas.drawText(amPmLabel, xPos, (float) bounding_rect.top + timeStrHeight + labelPadding + amPmHeight, textPaint);
            }

            xPos += interval;
        }
    }

    /**
     * Gets the hour label in the appropriate format. Will be configure to military or standard time.
     * @param index The hour of the day that the dynamic label should represent.
     * @return The hour label as a String.
     */
    private String getHourLabel(int index) {
        boolean is24Hour = DateFormat.is24HourFormat(getContext());

        switch (index) {
            case 0:
                // Only hours 0, 6, 12, 18 and 24 are labelled; every other hour returns null and
                // is drawn as a tick with no text.
                return is24Hour ? "00" : "12";
            case 6:
                return is24Hour ? "06" : "6";
            case 12:
                return "12";
            case 18:
                return is24Hour ? "18" : "6";
            case 24:
                return is24Hour ? "00" : "12";
            default:
                return null;
        }
    }

    /**
     * Gets the AM/PM label for the specified hour. Will return null if the hour should not show an AM/PM
     * label or if the user has set their time to 24-hour time.
     * @param index The hour of the day that the dynamic label should represent.
     * @return The hour label as a String.
     */
    private String getAmPmLabel(int index) {
        if (DateFormat.is24HourFormat(getContext())) {
            return null;
        }

        switch (index) {
            case 0:
            case 24:
                return getResources().getString(R.string.wp_generic_am);
            case 12:
                return getResources().getString(R.string.wp_generic_pm);
            default:
                return null;
        }
    }

    /**
     * Sets the labels below the axis that show the dates.
     */
    private void updateGenericLabels() {
        // The midpoint label sits between start and end; no year is shown unless the span crosses
        // a year boundary.
        Date midDate = MyChartDateUtil.getMidpoint(startDate, endDate);

        // If the dates are all the same and it's a bar graph, label the point as today.
        if (MyChartDateUtil.isSameDay(startDate, endDate) && graphType == GraphType.BAR) {
            leftLabel.setText("");
            middleLabel.setText(getResources().getString(R.string.wp_generic_today));
            rightLabel.setText("");
        } else {
            // If the start and end dates are in the same year, skip showing the year in the label.
            // Else, show the year as well.
            MyChartDateUtil.DateFormatType dateFormat = MyChartDateUtil.DateFormatType.MEDIUM_WITHOUT_YEAR;
            if (!MyChartDateUtil.isSameYear(startDate, endDate)) {
                dateFormat = MyChartDateUtil.DateFormatType.MEDIUM;
            }

            leftLabel.setText(MyChartDateUtil.formatDateStyle(getContext(), startDate, dateFormat));
            middleLabel.setText(MyChartDateUtil.formatDateStyle(getContext(), midDate, dateFormat));
            rightLabel.setText(MyChartDateUtil.formatDateStyle(getContext(), endDate, dateFormat));
        }
    }

    /**
     * Gets the height of the text in pixels.
     * @param text The text to measure.
     * @return The height of the text in pixels. Will return 0 if the text passed in is null or empty.
     */
    private int getTextHeight(String text) {
        // Empty or null text measures 0, which lets drawTicks add heights for hours without
        // labels.
        if (TextHelper.isNullOrEmpty(text)) {
            return 0;
        }

        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }
}
