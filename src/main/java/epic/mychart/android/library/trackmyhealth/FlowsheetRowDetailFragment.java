package epic.mychart.android.library.trackmyhealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.customviews.BottomButton;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ChartTimeRange;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.DayWeekMonthYearFragment;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.graphics.BarGraphView;
import epic.mychart.android.library.graphics.DataSeries;
import epic.mychart.android.library.graphics.GraphDataView;
import epic.mychart.android.library.graphics.GraphView;
import epic.mychart.android.library.graphics.InsulinGraphView;
import epic.mychart.android.library.graphics.LineGraphView;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Detail screen for one flowsheet row: a graph over the selected time range, plus either the
 * month-sectioned reading history (portrait) or the last reading panel (phone landscape).
 */
public class FlowsheetRowDetailFragment extends MyChartFragment {

    private String rowId;
    private Flowsheet flowsheet;
    private FlowsheetRowWithReadings row;
    private boolean isLandscape;
    private boolean useMetric;

    //Readings data
    private List<FlowsheetReading> firstReadings;
    private List<FlowsheetReading> secondReadings;
    private boolean isTwoRows = false;
    final List<FlowsheetReading> displayedReadings = new ArrayList<>();

    //Time range tabs
    private FrameLayout dayWeekMonthYearContainer;
    private DayWeekMonthYearFragment timeRangeFragment;
    private ChartTimeRange timeRange = ChartTimeRange.DAY;
    private Locale originalLocale;

    //There are a set of views that will not always be visible. In particular, this view consists
    //of 1) The reading history sections, 2) The graph, and 3) The last reading panel. Where
    //the reading history and last reading panel can never be visible at the same time.
    private View detailRoot;
    GraphView graph;
    private LinearLayout lastReadingRoot; //where we hold the last reading info
    private View leftEmpty; //to expand into so you know how far since last reading
    private View rightEmpty; //to expand into so you know how far closer to the present from last reading
    private TextView lastReading; //last reading use the first part
    private TextView lastReading2; //second reading if the row has two readings
    private TextView lastReadingSlash; //slash to add to the last reading if the rows have two readings (this and lastReading2)
    private TextView lastReadingDate; //last reading's date
    private TextView lastReadingUnit; //units to describe the reading in the last reading box
    private RecyclerView rowsView; //recycler view to show our readings in
    LinearLayoutManager layoutManager; //layout manager for the above ^^
    private BottomButton addReadingsButton; //button to add new readings
    private FlowsheetReadingsAdapter adapter; //adapter for the reading rows

    /**
     * Reloads the readings from the flowsheet row
     */
    private void reloadReadings() {
        // Both lists are cleared first, so a reload rebuilds from the session instead of appending
        // duplicates.
        row.clearReadings();
        if (row instanceof FlowsheetTwoRowsWithReadings) {
            ((FlowsheetTwoRowsWithReadings) row).clearSecondReadings();
        }

        List<FlowsheetReading> readings = Session.getFlowsheetReadings(flowsheet.getEpisodeId());

        //Iterate the readings in reverse order
        int i = readings.size() - 1;
        // Walks the session list from its end to its start, so readings are added to the row in
        // the reverse of the session order.
        for (; i >= 0; i--) {
            FlowsheetReading reading = readings.get(i);
            // A reading belongs to the row when its row id equals the row's units value. An
            // insulin row also takes every basal or bolus reading. Anything else may go to the
            // second row of a two-row row.
            if (reading.getRowId().equals(row.getUnits())
                    || (row instanceof FlowsheetInsulinRowWithReadings
                    && (reading.isBasalInsulin() || reading.isBolusInsulin()))) {
                row.addReading(reading);
            } else if (row instanceof FlowsheetTwoRowsWithReadings
                    && reading.getRowId().equals(((FlowsheetTwoRowsWithReadings) row).getSecondUnits())) {
                ((FlowsheetTwoRowsWithReadings) row).addSecondReading(reading);
            }
        }
    }

    /**
     * Shows either the landscape layout (graph with the last reading panel) or the
     * portrait layout (tabs, graph and reading history), then refreshes the graph.
     */
    private void updateLayoutForOrientation() {
        // The landscape layout is used only on phones (see isLandscapeLayout) and only when the
        // row has a graph. Otherwise the portrait layout is shown, even when the device is
        // sideways.
        if (isLandscapeLayout() && row.hasGraph()) {
            rowsView.setVisibility(View.GONE);
            dayWeekMonthYearContainer.setVisibility(View.GONE);
            addReadingsButton.setVisibility(View.GONE);
            lastReadingRoot.setVisibility(View.VISIBLE);
            // In landscape the detail root fills the screen, because the list, tabs and button are
            // hidden. In portrait it wraps its content so the list below keeps its space.
            detailRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            graph.expandDataView();
            updateLastReadingLabels();
            graph.setTryShowLastReadingLine(true);
        } else {
            lastReadingRoot.setVisibility(View.GONE);
            rowsView.setVisibility(View.VISIBLE);
            dayWeekMonthYearContainer.setVisibility(View.VISIBLE);
            // The add button is only ever made visible here, never hidden, so it stays hidden for
            // flowsheets that are not active and unsynced.
            if (flowsheet.isActiveUnsynced()) {
                addReadingsButton.setVisibility(View.VISIBLE);
            }
            detailRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            graph.wrapDataView();
            graph.setTryShowLastReadingLine(false);
        }
        // Redraws the graph for the current range after both layout switches, so landscape and
        // portrait graph modes take effect.
        updateGraph(timeRange);
    }

    /**
     * Loads the readings of the row (and the second row, if any) and fills the displayed readings.
     */
    private void loadReadings() {
        firstReadings = row.getReadings();
        if (row instanceof FlowsheetTwoRowsWithReadings) {
            isTwoRows = true;
            secondReadings = ((FlowsheetTwoRowsWithReadings) row).getSecondReadings();
        }
        // Passing null shows every reading, with no cutoff date.
        fillDisplayedReadings(null);
    }

    /**
     * Returns whether or not the layout is sideways.
     */
    final boolean isLandscapeLayout() {
        // Tablets never count as landscape here, whatever the orientation.
        return MyChartFileUtil.isPhone(getContext()) && isLandscape;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    /**
     * Launches the correct activity to add new readings depending on the kind of flowsheet.
     */
    final void launchAddReadings() {
        // Day-entry flowsheets first ask for a date through a picker. The phone orientation and
        // the default locale changed here are put back by restoreOrientationAndLocale and
        // onDateSelected.
        if (flowsheet.isDayEntry()) {
            //We'll launch the calendar in a portrait orientation
            if (MyChartFileUtil.isPhone(getContext())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            //And with the format locale
            Locale.setDefault(LocaleUtil.getFormatLocale());

            DatePickerFragment datePicker =
                    new DatePickerFragment(-1, -1, -1, DatePickerFragment.DateRange.Past, null);
            datePicker.setTitle(flowsheet.getName());
            datePicker.setMessage(getString(R.string.wp_flowsheet_select_date_instruction));
            datePicker.setAcceptButtonText(getString(R.string.wp_flowsheet_select_date_for_add_readings));
            datePicker.setRejectButtonText(getString(R.string.wp_flowsheet_cancel_date_for_add_readings));

            datePicker.show(getChildFragmentManager(), "FlowsheetRowDetailFragment#launchAddReadings");
        } else {
            // The request code must match the check in onActivityResult, or new readings will
            // not trigger a refresh.
            startActivityForResult(AddFlowsheetReadingsActivity.createIntent(getContext(), flowsheet), FlowsheetDetailFragment.ADD_READING_REQUEST_CODE);
        }
    }

    /**
     * Because for history purposes, we have half-filled graphs, this method allows for us to know
     * if that half-filled graph has any actual data on the range.
     * @return Whether or not our current range has any data
     */
    private boolean isRangeWithoutData() {
        // Editable rows in non-year ranges are charted as a single series. Year ranges and
        // non-editable rows check every series.
        if (timeRange != ChartTimeRange.YEAR && row.isEditable())
            return FlowsheetCharts.toChart(row, timeRange.getStartDate()).isEmpty();
        return DataSeries.allEmpty(FlowsheetCharts.toCharts(row, timeRange.getStartDate()));
    }

    /**
     * Updates the labels that describe the last reading
     * @see #lastReadingRoot
     */
    private void updateLastReadingLabels() {
        // Hides the whole panel when the range has no data, so stale labels from an earlier range
        // are never left showing.
        if (isRangeWithoutData()) {
            lastReadingRoot.setVisibility(View.GONE);
            return;
        }

        String readingUnits = row.getUnits();
        Date lastReadingDate = TrackMyHealthUtils.getReadingDate(flowsheet, readingUnits);

        // Falls back to the second row's units when the first row has no reading date.
        if (lastReadingDate == null) {
            if (row instanceof FlowsheetTwoRowsWithReadings) {
                readingUnits = ((FlowsheetTwoRowsWithReadings) row).getSecondUnits();
                lastReadingDate = TrackMyHealthUtils.getReadingDate(flowsheet, readingUnits);
            }
        }

        if (lastReadingDate != null) {
            //Update the widths of our 'spacers' so they can show our readings "offset" viz
            long leftWeight = lastReadingDate.getTime() - timeRange.getStartDate().getTime();
            long rightWeight = timeRange.getEndDate().getTime() - lastReadingDate.getTime();
            leftEmpty.setLayoutParams(new LinearLayout.LayoutParams(0, 0, leftWeight));
            rightEmpty.setLayoutParams(new LinearLayout.LayoutParams(0, 0, rightWeight));

            //Set the dates text
            String dateString = MyChartDateUtil.formatDateStyle(getContext(), lastReadingDate,
                    MyChartDateUtil.DateFormatType.LONG);
            this.lastReadingDate.setText(dateString);

            //Set the reading text alongside a unit to describe it
            if (!displayedReadings.isEmpty()) {
                String unitsString = row.getValue();

                if (StringUtils.isBlank(unitsString)) {
                    if (row instanceof FlowsheetTwoRowsWithReadings) {
                        unitsString = ((FlowsheetTwoRowsWithReadings) row).getSecondValue();
                    }
                }

                if (!StringUtils.isBlank(unitsString)) {
                    lastReadingUnit.setText(unitsString);
                    lastReadingUnit.setVisibility(View.VISIBLE);
                }

                // Index 0 is the newest reading, because the displayed list is in descending time
                // order.
                FlowsheetReading reading = displayedReadings.get(0);
                lastReading.setTextColor(TrackMyHealthUtils.getReadingColor(getContext(), reading.isAbnormal()));
                lastReading.setText(reading.formatValue(true, row.getSortIndex()));

                //If we have 2 readings we need to handle that
                if (reading instanceof FlowsheetTwoReadings) {
                    lastReadingSlash.setVisibility(View.VISIBLE);
                    // The second value's colour uses isDisplayed, not an abnormal flag.
                    lastReading2.setTextColor(TrackMyHealthUtils.getReadingColor(getContext(), ((FlowsheetTwoReadings) reading).isDisplayed()));
                    lastReading2.setText(((FlowsheetTwoReadings)reading).formatSecondValue(true, row.getSortIndex()));
                    lastReading2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sets our adapter up for either two rows or one row. This method is expected to be ran after
     * readings are loaded.
     *
     * @see #fillDisplayedReadings(Date)
     * @see #loadReadings()
     */
    private void setupAdapter() {
        //Readings, make section headers!
        List<FlowsheetReading> adapterList = new ArrayList<>();
        Date previousDate = null;
        // Inserts a section header before the first reading and before each reading whose month
        // differs from the last header's month. This relies on displayedReadings being in time
        // order.
        for(FlowsheetReading reading: displayedReadings) {
            Date nextDate = reading.getInstantTaken();
            // Paired readings whose first half is a dummy have no instant, so the second half's
            // date is used.
            if(nextDate == null && reading instanceof FlowsheetTwoReadings) {
                nextDate = ((FlowsheetTwoReadings) reading).getDate();
            }
            if (previousDate == null || !MyChartDateUtil.isSameMonth(previousDate, nextDate)) {
                //Start a new section with a header
                adapterList.add(new FlowsheetReadingSectionHeader(nextDate));
                previousDate = nextDate;
            }

            adapterList.add(reading);
        }

        adapter = new FlowsheetReadingsAdapter(this, flowsheet, row, adapterList);
        rowsView.setAdapter(adapter);
    }

    /**
     * Based on the actively selected time range gets the graph increments represented as an array.
     * Where each value represents the number of calendar fields for a graph increment.
     *
     * @return The calendar fields
     */
    int[] getGraphTickCounts() {
        switch (timeRange) {
            case DAY:
                // Each time range maps to a fixed key for FlowsheetCharts.getCalendarFields. WEEK
                // and MONTH share one key. Any unexpected range gives an empty array.
                return FlowsheetCharts.getCalendarFields("2");

            case WEEK:
            case MONTH:
                return FlowsheetCharts.getCalendarFields("3");

            case YEAR:
                return FlowsheetCharts.getCalendarFields("5");

            default:
                return new int[0];
        }
    }

    /**
     * Undoes the portrait lock and the default locale set in launchAddReadings. originalLocale is
     * captured in onCreate.
     */
    public void restoreOrientationAndLocale() {
        if (MyChartFileUtil.isPhone(getContext())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        Locale.setDefault(originalLocale);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FlowsheetDetailFragment.ADD_READING_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            //We finished adding readings. So let's update our data and refresh
            reloadReadings();
            loadReadings();
            // When no readings are left after the reload, the hosting activity is finished.
            if (displayedReadings.isEmpty()) {
                getActivity().finish();
            }
            updateGraph(timeRange);
            setupAdapter();
            // Marks the activity's result as OK so the caller knows the data changed.
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //Update our layout parameters so the last reading info shows, if appropriate
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateLayoutForOrientation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useMetric = com.brivitra.patientengagement.core.utilities.LocaleUtil.useMetricUnits(getContext());
        // Restores the last time range the user picked, which is persisted through
        // TrackMyHealthUtils.
        timeRange = ChartTimeRange.get(TrackMyHealthUtils.getRangePosition(useMetric), useMetric);
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (getArguments() != null) {
            flowsheet = getArguments().getParcelable("epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailFragment#EXTRA_FLOWSHEET");
            rowId = getArguments().getString("epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailFragment#EXTRA_FLOWSHEET_ROW_ID");
            // The row is looked up by id in the session's reading map for the episode. Later code
            // dereferences row and flowsheet without null checks, so arguments are required.
            row = (FlowsheetRowWithReadings) Session.getFlowsheetReadingsFullMap(flowsheet.getEpisodeId()).get(rowId);
        }

        // Captured before any picker launch changes the default locale.
        originalLocale = Locale.getDefault();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_tmh_flowsheet_row_detail_fragment, container, false);
        view.setBackgroundColor(Session.getServerColor9());

        //detailRoot is the root of everything that can be displayed horizontally
        detailRoot = view.findViewById(R.id.wp_flowsheet_row_detail_root);

        //Tab container is what holds the Day/Week/Month/Year tabs
        dayWeekMonthYearContainer = (FrameLayout) view.findViewById(R.id.wp_day_week_month_year_layout);

        //Last reading root is the location of all the last reading info
        lastReadingRoot = (LinearLayout) view.findViewById(R.id.wp_tmh_last_reading_root);
        leftEmpty = view.findViewById(R.id.wp_tmh_left_empty);
        rightEmpty = view.findViewById(R.id.wp_tmh_right_empty);
        lastReading = (TextView) view.findViewById(R.id.wp_tmh_last_reading);
        lastReading2 = (TextView) view.findViewById(R.id.wp_tmh_last_reading2);
        lastReadingSlash = (TextView) view.findViewById(R.id.wp_tmh_slash);
        lastReadingDate = (TextView) view.findViewById(R.id.wp_tmh_last_reading_date);
        lastReadingUnit = (TextView) view.findViewById(R.id.wp_tmh_last_reading_unit);

        //Setup the scrolling
        graph = (GraphView) view.findViewById(R.id.wp_flowsheet_row_graph);
        // Touches on the graph are routed to RecyclerTouchListener.
        graph.setOnTouchListener(new RecyclerTouchListener(this));

        lastReadingRoot.setBackgroundColor(getResources().getColor(R.color.wp_graph_canvas_background));

        //Setup the readings view.
        rowsView = (RecyclerView)view.findViewById(R.id.wp_flowsheet_rows_view);
        layoutManager = new LinearLayoutManager(getActivity());
        rowsView.setLayoutManager(layoutManager);

        addReadingsButton = (BottomButton)view.findViewById(R.id.wp_add_readings);
        // Bottom padding keeps the last list item clear of the bottom button.
        if (flowsheet.isActiveUnsynced()) {
            rowsView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.wp_room_for_bottom_button));
            addReadingsButton.setVisibility(View.VISIBLE);
            addReadingsButton.setOnClickListener(new ReloadClickListener(this));
            addReadingsButton.setRecyclerView(rowsView);
        }

        if(row.hasGraph()) {
            setupTimeRangeFragment();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Readings must be loaded before the graph and adapter read displayedReadings.
        loadReadings();
        // The first draw uses DAY, and updateLayoutForOrientation then redraws with the restored
        // timeRange.
        updateGraph(ChartTimeRange.DAY);
        setupAdapter();
        updateLayoutForOrientation();
    }

    private void updateGraph(ChartTimeRange timeRange) {
        if (row.hasGraph()) {
            // An editable row always draws its year view as a line graph, whatever its own graph
            // style.
            if(timeRange == ChartTimeRange.YEAR && row.isEditable()) {
                graph.setupGraph(row, timeRange, GraphView.GraphType.LINE);
            } else {
                graph.setupGraph(row, timeRange, row.getGraphStyle());
            }
            // When the graph has no last reading line, the empty-reading message is shown.
            if (!graph.hasLastReadingLine()) {
                graph.showMessage(getResources().getString(R.string.wp_flowsheet_empty_reading));
            }
        } else {
            graph.setVisibility(View.GONE);
        }
    }

    /**
     * Set up the tab fragment for filtering the displayed readings
     */
    private void setupTimeRangeFragment() {
        // Reuses a tab fragment the child manager already holds, for example after re-creation, so
        // the tabs are not added twice.
        timeRangeFragment =
                (DayWeekMonthYearFragment) getChildFragmentManager().findFragmentById(R.id.wp_day_week_month_year_layout);

        if (timeRangeFragment == null) {
            timeRangeFragment =
                    DayWeekMonthYearFragment.newInstance(ChartTimeRange.get(TrackMyHealthUtils.getRangePosition(useMetric), useMetric));
        }

        if (!timeRangeFragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.wp_day_week_month_year_layout, timeRangeFragment);
            transaction.commit();
        }
    }

    public static FlowsheetRowDetailFragment newInstance(Flowsheet flowsheet, String rowId) {
        FlowsheetRowDetailFragment fragment = new FlowsheetRowDetailFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailFragment#EXTRA_FLOWSHEET", flowsheet);
        arguments.putString("epic.mychart.android.library.trackmyhealth.FlowsheetRowDetailFragment#EXTRA_FLOWSHEET_ROW_ID", rowId);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * After loading the readings from the row, this method fills
     * the displayed reading list with correct values.
     *
     * @param endTime2 The final time to show at (where time is descending on the list)
     */
    private void fillDisplayedReadings(Date endTime2) {
        // Rebuilds the list from scratch. In two-row mode this is a merge of the two descending
        // lists, keeping descending time order.
        displayedReadings.clear();

        //dummyReading used to fill in the missing spots on the non symmetric graph
        DummyReading dummyReading = new DummyReading(getString(R.string.wp_flowsheet_dummy_reading));
        if (isTwoRows) {
            //Create the reading pairs
            int len1 = firstReadings.size();
            int len2 = secondReadings.size();

            int i = 0;
            int j = 0;
            boolean finished1 = (len1 == i);
            boolean finished2 = (len2 == j);

            while (!(finished1 && finished2)) {
                if (finished1) {
                    while (j < len2) {
                        FlowsheetReading reading2 = secondReadings.get(j);
                        // The cutoff stops at the first reading earlier than endTime2. This is
                        // correct only because the lists are in descending time order.
                        if (endTime2 != null && reading2.getInstantTaken().before(endTime2)) {
                            break;
                        }
                        displayedReadings.add(new FlowsheetTwoReadings(dummyReading, reading2));
                        j++;
                    }
                    finished2 = true;
                } else if (finished2) {
                    while (i < len1) {
                        FlowsheetReading reading1 = firstReadings.get(i);
                        if (endTime2 != null && reading1.getInstantTaken().before(endTime2)) {
                            break;
                        }
                        displayedReadings.add(new FlowsheetTwoReadings(reading1, dummyReading));
                        i++;
                    }
                    finished1 = true;
                } else {
                    FlowsheetReading reading1 = firstReadings.get(i);
                    FlowsheetReading reading2 = secondReadings.get(j);
                    long time1 = reading1.getInstantTaken().getTime();
                    long time2 = reading2.getInstantTaken().getTime();
                    // The later reading is taken first. Equal instants are paired into one entry
                    // and both indexes advance.
                    if (time1 > time2) {
                        // Reaching the cutoff on one side marks only that side finished. The other
                        // side is then drained by the outer branches, each with its own cutoff
                        // check.
                        if (endTime2 != null && reading1.getInstantTaken().before(endTime2)) {
                            finished1 = true;
                        } else {
                            //add only reading1
                            displayedReadings.add(new FlowsheetTwoReadings(reading1, dummyReading));
                            i++;
                            if (i == len1) {
                                finished1 = true;
                            }
                        }
                    } else if (time1 < time2) {
                        if (endTime2 != null && reading2.getInstantTaken().before(endTime2)) {
                            finished2 = true;
                        } else {
                            //add only reading2
                            displayedReadings.add(new FlowsheetTwoReadings(dummyReading, reading2));
                            j++;
                            if (j == len2) {
                                finished2 = true;
                            }
                        }
                    } else {
                        if (endTime2 != null && reading1.getInstantTaken().before(endTime2)) {
                            finished1 = true;
                        } else {
                            //add both in
                            displayedReadings.add(new FlowsheetTwoReadings(reading1, reading2));
                            i++;
                            if (i == len1) {
                                finished1 = true;
                            }
                            j++;
                            if (j == len2) {
                                finished2 = true;
                            }
                        }
                    }
                }
            }
        } else {
            for (FlowsheetReading reading : firstReadings) {
                if (endTime2 != null && reading.getInstantTaken().before(endTime2)) {
                    break;
                }
                displayedReadings.add(reading);
            }
        }
    }

    /**
     * Called from the DatePicker when within the Flowsheet readings activity (Add data)
     * when a date is selected.
     *
     * @see #launchAddReadings()
     *
     * @param date The date selected
     */
    public void onDateSelected(Date date) {
        // Undoes the portrait lock and the default locale set before showing the picker.
        if (MyChartFileUtil.isPhone(getContext()))
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Locale.setDefault(originalLocale);

        TrackMyHealthUtils.startAddReadingActivity(this, flowsheet, date);
    }

    /**
     * Sets the time range shown for this row.
     *
     * @param range The timerange that is being viewed
     */
    public void setTimeRange(ChartTimeRange range) {
        timeRange = range;
        // Saves the chosen range so it becomes the starting range next time.
        TrackMyHealthUtils.setRangePosition(range.getPosition(useMetric));

        updateLayoutForOrientation();
        if (MyChartFileUtil.isPhone(getContext())) {
            // On a phone in landscape, the tab selection is synced to the new range.
            if (isLandscape && timeRangeFragment != null && timeRangeFragment.isAdded()) {
                timeRangeFragment.selectTab(range.getPosition(useMetric));
            }
        }

        getActivity().setResult(Activity.RESULT_OK);
    }


    /**
     * Maps a touch x on the graph to an index in displayedReadings. Returns -1 when the list is
     * empty, the touch is outside the plot area (0 or 1 and beyond), or the graph type is not one
     * of the three listed.
     */
    int getReadingIndexAtPosition(GraphDataView graphView, float x) {
        if (displayedReadings.isEmpty()) {
            return -1;
        }

        if (graphView instanceof LineGraphView || graphView instanceof BarGraphView || graphView instanceof InsulinGraphView) {
            // Given the x position on the graph view, find the appropriate index of the
            // flowsheet reading.
            double percentageAlongXAxis = graphView.getPercentageAlongXAxis(x);
            if (percentageAlongXAxis <= 0 || percentageAlongXAxis >= 1) {
                return -1;
            }

            long milisSpanned = timeRange.getEndDate().getTime() - timeRange.getStartDate().getTime();
            // Converts the fraction into a timestamp. For example, 0.25 of a 24 h day lands 6 h
            // after the range start.
            long targetMilis = timeRange.getStartDate().getTime() + Math.round(milisSpanned * percentageAlongXAxis);
            int[] field = getGraphTickCounts();

            int i = findClosestReadingIndex(displayedReadings, 0, displayedReadings.size(), targetMilis, field);
            // Walks back to the first reading in the same tick bucket, so a tap selects the newest
            // reading of that bucket.
            for (; i > 0; i--) {
                if (!MyChartDateUtil.isSameFields(
                        displayedReadings.get(i).getInstantTaken(),
                        displayedReadings.get(i - 1).getInstantTaken(),
                        field)) {
                    return i;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Binary search over the descending reading list, within the half-open range [min, max). It
     * matches either date of a pair against the tick fields and otherwise narrows toward the
     * nearest timestamp.
     */
    private int findClosestReadingIndex(List<FlowsheetReading> readings, int min, int max, long targetMilis, int[] field) {
        // If there are no readings left in the range.
        if (max == min) {
            // An empty range returns the index just below it. This can be -1 when min is 0.
            return max - 1;
        }

        // Find point halfway between min and max.
        int mid = (min + max) / 2;

        // Special conditions when you have gotten down to only two data points.
        if (mid == min) {
            // When the neighbour at max is past the end of the list, there is nothing to compare,
            // so mid is returned.
            if (max >= readings.size()) {
                return mid;
            }

            FlowsheetReading minReading = readings.get(mid);
            FlowsheetReading maxReading = readings.get(max);

            // Compare the smallest valid reading.
            long readingDiff = Long.MAX_VALUE;

            Date minDate1 = minReading.getInstantTaken();
            if (minDate1 != null) {
                readingDiff = Math.abs(minDate1.getTime() - targetMilis);
            }

            if (minReading instanceof FlowsheetTwoReadings) {
                Date minDate2 = ((FlowsheetTwoReadings) minReading).getDate();
                if (minDate2 != null) {
                    long readingDiff2 = Math.abs(minDate2.getTime() - targetMilis);
                    if (readingDiff2 < readingDiff) {
                        readingDiff = readingDiff2;
                    }
                }
            }


            Date maxDate1 = maxReading.getInstantTaken();
            if (maxDate1 != null) {
                long readingDiff2 = Math.abs(maxDate1.getTime() - targetMilis);
                if (readingDiff2 < readingDiff) {
                    return max;
                }
            }

            if (maxReading instanceof FlowsheetTwoReadings) {
                Date maxDate2 = ((FlowsheetTwoReadings) maxReading).getDate();
                if (maxDate2 != null) {
                    long readingDiff2 = Math.abs(maxDate2.getTime() - targetMilis);
                    if (readingDiff2 < readingDiff) {
                        return max;
                    }
                }
            }

            return mid;
        }

        int size = 1;

        FlowsheetReading reading = readings.get(mid);
        Date firstDate = reading.getInstantTaken();
        Date targetDate = new Date(targetMilis);

        if (firstDate != null) {
            if (MyChartDateUtil.isSameFields(firstDate, targetDate, field)) {
                // first date is the date that was pressed --> found the data point
                return mid;
            }
            // need to check that it is less than that date so that when the targetMilis are the same it stops there
            size = targetMilis <= firstDate.getTime() ? 0 : 1;
        }

        if (reading instanceof FlowsheetTwoReadings) {
            Date secondDate = ((FlowsheetTwoReadings) reading).getDate();
            if (secondDate != null) {
                if (MyChartDateUtil.isSameFields(secondDate, targetDate, field)) {
                    // second date is the date that was pressed --> found the data point
                    return mid;
                }
                // A second date, when present, overrides the direction chosen from the first date.
                size = targetMilis > secondDate.getTime() ? 1 : 0;
            }
        }

        if (size != 0) {
            return findClosestReadingIndex(readings, min, mid, targetMilis, field);
        }

        return findClosestReadingIndex(readings, mid + 1, max, targetMilis, field);
    }

    /**
     * Counts the month sections from the given index back to index 0. It starts at 1 for the first
     * section.
     */
    int countDateSections(List<FlowsheetReading> readings, int indexOfReading) {
        if (readings == null || readings.size() == 0) {
            return 0;
        }
        Date prevDate = null;
        int count = 1;
        while (indexOfReading >= 0) {
            Date date = readings.get(indexOfReading).getInstantTaken();
            if (prevDate != null && !MyChartDateUtil.isSameMonth(prevDate, date)) {
                count++;
            }
            prevDate = date;
            indexOfReading--;
        }
        return count;
    }
}
