package epic.mychart.android.library.trackmyhealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import epic.mychart.android.library.customviews.BottomButton;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ChartTimeRange;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.fragments.DayWeekMonthYearFragment;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.googlefit.GoogleFitInfo;
import epic.mychart.android.library.googlefit.GoogleFitJobScheduler;
import epic.mychart.android.library.googlefit.GoogleFitLinksActivity;
import epic.mychart.android.library.graphics.GraphView;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A fragment representing a single TrackMyHealth flowsheet screen.
 * It shows the rows of the flowsheet, each with its last reading and a graph.
 */
public class FlowsheetDetailFragment extends MyChartFragment implements GraphView.TrendSwitchListener
{
    // Required bundle extras
    private static final String EXTRA_FLOWSHEET = "epic.mychart.android.library.trackmyhealth.FlowsheetDetailFragment#EXTRA_FLOWSHEET";

    // Optional bundle extras
    private static final String EXTRA_GOOGLE_FIT_INFO = "epic.mychart.android.library.trackmyhealth.FlowsheetDetailFragment#EXTRA_GOOGLE_FIT_INFO";
    private static final String EXTRA_ROW_NAMES = "epic.mychart.android.library.trackmyhealth.FlowsheetDetailFragment#EXTRA_ROW_NAMES";
    private static final String EXTRA_DECIMAL = "epic.mychart.android.library.trackmyhealth.FlowsheetDetailFragment#EXTRA_DECIMAL";
    private static final String EXTRA_UNIT = "epic.mychart.android.library.trackmyhealth.FlowsheetDetailFragment#EXTRA_UNIT";
    private static final String EXTRA_TRY_SIGN_IN_GOOGLE_FIT = "epic.mychart.android.library.trackmyhealth.FlowsheetDetailFragment#EXTRA_TRY_SIGN_IN_GOOGLE_FIT";

    // Request codes
    private static final int LOAD_GRAPH_REQUEST_CODE = 1;
    /*package*/ static final int ADD_READING_REQUEST_CODE = 12345;

    private static final int TOO_MANY_READINGS_ATTEMPT_LIMIT = 5;
    private int loadAttempts = 0;

    // Data
    private final HashMap<Integer, String> rowNames = new HashMap<>();
    private final HashMap<Integer, Integer> decimalPlaces = new HashMap<>();
    private final HashMap<Integer, String> rowUnits = new HashMap<>();

    Flowsheet flowsheet;

    /**
     * Maps a row's key to the readings that belong to that row.
     * Combined rows use a fixed key (see rowIdBloodPressure and rowIdInsulinDelivery).
     */
    private final Map<String, FlowsheetRowWithReadings> rowReadings = new HashMap<>();

    /**
     * Maps a row's key to the view that displays that row.
     */
    private final Map<String, View> rowViews = new HashMap<>();

    // Keys of the combined rows
    private static final String rowIdBloodPressure = "52885287";
    private static final String rowIdInsulinDelivery = "insulin";

    // Common data objects
    private GoogleFitInfo googleFitInfo;

    // Views
    private View detailRoot;
    private ScrollView scrollView;
    private LinearLayout detailContainer;
    private View loadingView;
    private BottomButton addReadingsButton;
    private BottomButton manageConnectionsButton;

    private DayWeekMonthYearFragment chartFragment;

    private GoogleFitJobScheduler googleFitManager;

    private final AtomicBoolean initialLoadDone = new AtomicBoolean(false);

    private Locale savedLocale;

    boolean trySignInGoogleFit;

    private boolean isRightToLeft;

//region Life cycle methods

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getArguments();
        if(extras != null)
        {
            flowsheet = extras.getParcelable(EXTRA_FLOWSHEET);
            googleFitInfo = extras.getParcelable(EXTRA_GOOGLE_FIT_INFO);

            // The row name, decimal and unit maps are read only when Google Fit info is present;
            // otherwise they stay empty.
            if(googleFitInfo != null)
            {
                // Get the maps for the flowsheet row names, decimals and units
                HashMap<Integer, String> rowNames = (HashMap<Integer, String>)extras.getSerializable(EXTRA_ROW_NAMES);
                // An absent or empty map leaves the current contents as they are.
                if(rowNames != null && !rowNames.isEmpty())
                {
                    this.rowNames.clear();
                    this.rowNames.putAll(rowNames);
                }

                HashMap<Integer, Integer> decimalPlaces = (HashMap<Integer, Integer>)extras.getSerializable(EXTRA_DECIMAL);
                if(decimalPlaces != null && !decimalPlaces.isEmpty())
                {
                    this.decimalPlaces.clear();
                    this.decimalPlaces.putAll(decimalPlaces);
                }

                HashMap<Integer, String> rowUnits = (HashMap<Integer, String>)extras.getSerializable(EXTRA_UNIT);
                if(rowUnits != null && !rowUnits.isEmpty())
                {
                    this.rowUnits.clear();
                    this.rowUnits.putAll(rowUnits);
                }

                trySignInGoogleFit = extras.getBoolean(EXTRA_TRY_SIGN_IN_GOOGLE_FIT, false);
                googleFitManager = new GoogleFitJobScheduler(getContext());
            }
        }

        savedLocale = Locale.getDefault();
        // Tab positions are read and stored through this flag, so the same range keeps its meaning
        // in right-to-left layouts.
        isRightToLeft = com.brivitra.patientengagement.core.utilities.LocaleUtil.isRightToLeft(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.wp_tmh_flowsheet_detail_fragment, container, false);
        root.setBackgroundColor(Session.getServerColor9());

        detailRoot = root.findViewById(R.id.wp_flowsheet_detail_root);
        scrollView = (ScrollView)root.findViewById(R.id.wp_flowsheet_detail_scroll_view);
        detailContainer = (LinearLayout) root.findViewById(R.id.wp_flowsheet_detail_view);
        loadingView = root.findViewById(R.id.wp_loading_dialog);

        addReadingsButton = (BottomButton)root.findViewById(R.id.wp_add_readings);
        // flowsheet must be set by onCreate; onCreateView assumes the fragment was made through
        // newInstance.
        if(flowsheet.isActiveUnsynced())
        {
            addReadingsButton.setOnClickListener(new ActionClickListener(this));
            addReadingsButton.setScrollView(scrollView);
        }

        manageConnectionsButton = (BottomButton)root.findViewById(R.id.wp_manage_connections);
        if(hasGoogleFitInfo())
        {
            manageConnectionsButton.setOnClickListener(new DetailClickListener(this));
            manageConnectionsButton.setScrollView(scrollView);
            manageConnectionsButton.setText(TrackMyHealthUtils.getGoogleFitTitleResId(googleFitManager, googleFitInfo));
        }

        initChartFragment();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        populateRows();
        List<FlowsheetReading> allReadings = Session.getFlowsheetReadings(flowsheet.getEpisodeId());
        if (allReadings == null)
        {
            // No cached readings for this flowsheet: fetch one year up to the end of today,
            // showing the loading view until it ends.
            loadReadings(MyChartDateUtil.getOneYearAgo(), MyChartDateUtil.endOfDay(new Date()));
        } else
        {
            // Readings are already cached in the session, so the content is drawn from them
            // without a fetch.
            showContent();
        }
    }

    /**
     * Construct all of the views for each row. This does NOT construct any views for the graphs.
     * This method should only be called if this fragment has a valid list of flowsheet rows.
      */
    private void populateRows()
    {
        // Adjusted rows are stored in the session only once per flowsheet; later builds of this
        // screen see a non-empty list and skip adding, which avoids duplicates.
        boolean hasAdjustedRows = !Session.getFlowsheetAdjustedRows(flowsheet.getEpisodeId()).isEmpty();

        HashMap<String, FlowsheetRow> rowsById = new HashMap<>();
        for(FlowsheetRow row : flowsheet.getRows())
        {
            rowsById.put(row.getId(), row);
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        rowViews.clear();

        for(FlowsheetRowGroup group : flowsheet.getRowGroups())
        {
            if(flowsheet.hasMixedLayout())
            {
                String headerText;
                if(group.isPlaceholder())
                {
                    headerText = getString(R.string.wp_flowsheet_naked_group);
                }
                else
                {
                    headerText = group.getName();
                }

                TextView header = (TextView)inflater.inflate(R.layout.wp_section_header_view_holder, detailContainer, false);
                header.setText(headerText);
                header.setTextColor(Session.getServerColor1());
                detailContainer.addView(header);

                // Store the adjusted rows only if none are stored yet
                if(!hasAdjustedRows)
                {
                    Session.addAdjustedRow(flowsheet.getEpisodeId(), new DummyRowWithReadings(headerText));
                }
            }

            FlowsheetRowWithReadings systolicReading = null;
            FlowsheetRowWithReadings diastolicReading = null;
            FlowsheetRowWithReadings bolusReading = null;
            FlowsheetRowWithReadings basalReading = null;
            for(String rowId : group.getRowIds())
            {
                // Create a row with readings for the given row id
                FlowsheetRow row = rowsById.get(rowId);
                FlowsheetRowWithReadings rowWithReadings = new FlowsheetRowWithReadings(row);

                // The systolic and diastolic rows of a group produce a single combined view,
                // created only after the second of the pair appears; the first one alone adds no
                // view.
                if(flowsheet.hasSingleRowPair() && (rowWithReadings.isPlottable() || rowWithReadings.isFlagged())) // this is some kind of blood pressure system reading
                {
                    if(rowWithReadings.isPlottable()) { systolicReading = rowWithReadings; }
                    else { diastolicReading = rowWithReadings; }

                    // The pair is tracked per group, since both locals are reset at the start of
                    // each group.
                    if(systolicReading != null && diastolicReading != null)
                    {
                        // Once both the systolic and the diastolic rows are loaded, create a special rowWithReadings that combines both readings.
                        rowWithReadings = new FlowsheetTwoRowsWithReadings(systolicReading, diastolicReading, rowIdBloodPressure, getString(R.string.wp_flowsheet_blood_pressure));

                        // Now create a row for that rowWithReadings
                        rowReadings.put(rowWithReadings.getId(), rowWithReadings);
                        View rowView = inflater.inflate(R.layout.wp_tmh_flowsheet_detail_cell, detailContainer, false);
                        rowViews.put(rowWithReadings.getId(), rowView);
                        detailContainer.addView(rowView);

                        // Store the adjusted rows only if none are stored yet
                        if(!hasAdjustedRows)
                        {
                            Session.addAdjustedRow(flowsheet.getEpisodeId(), rowWithReadings);
                        }
                    }
                }
                else if(flowsheet.hasSecondRowPair() && (rowWithReadings.isHidden() || rowWithReadings.isSummary()))
                {
                    if(rowWithReadings.isHidden()) {bolusReading = rowWithReadings; }
                    else { basalReading = rowWithReadings; }

                    // Like blood pressure, bolus and basal yield one view only when both occur in
                    // the same group.
                    if(bolusReading != null && basalReading != null)
                    {
                        // Bolus and Basal must be combined into the same row.
                        rowWithReadings = new FlowsheetInsulinRowWithReadings(bolusReading, basalReading,
                            getString(R.string.wp_trackmyhealth_insulin_delivery), getString(R.string.wp_trackmyhealth_units));

                        // Create a row for that rowWithReadings
                        rowReadings.put(rowWithReadings.getId(), rowWithReadings);
                        View rowView = inflater.inflate(R.layout.wp_tmh_flowsheet_detail_cell, detailContainer, false);
                        rowViews.put(rowWithReadings.getId(), rowView);
                        detailContainer.addView(rowView);

                        if(!hasAdjustedRows)
                        {
                            Session.addAdjustedRow(flowsheet.getEpisodeId(), rowWithReadings);
                        }
                    }
                }
                else
                {
                    rowReadings.put(rowWithReadings.getId(), rowWithReadings);
                    View rowView = inflater.inflate(R.layout.wp_tmh_flowsheet_detail_cell, detailContainer, false);
                    rowViews.put(rowWithReadings.getId(), rowView);
                    detailContainer.addView(rowView);

                    // Store the adjusted rows only if none are stored yet
                    if(!hasAdjustedRows)
                    {
                        Session.addAdjustedRow(flowsheet.getEpisodeId(), rowWithReadings);
                    }
                }
            }
        }

        // The spacer keeps the last row from being hidden under the bottom buttons.
        if(flowsheet.isActiveUnsynced() || hasGoogleFitInfo())
        {
            addBottomSpacer();
        }
    }

    /**
     * Add a spacer at the bottom of the flowsheet with the height
     * taken by the bottom buttons.
     */
    private void addBottomSpacer()
    {
        int numBottomButtons = 0;
        int spacerDimenId = R.dimen.wp_room_for_bottom_button;

        if(flowsheet.isActiveUnsynced())
        {
            numBottomButtons++;
        }

        if(hasGoogleFitInfo())
        {
            numBottomButtons++;
        }

        // With two buttons the add-readings button loses its vertical margins so the pair stacks
        // tightly, and a taller spacer is used.
        if(numBottomButtons == 2)
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addReadingsButton.getLayoutParams();

            // Remove the top and bottom margins
            params.setMargins(params.getMarginStart(), 0, params.getMarginEnd(), 0);
            addReadingsButton.setLayoutParams(params);

            spacerDimenId = R.dimen.wp_room_for_two_bottom_buttons;
        }

        int spacerSize = getResources().getDimensionPixelSize(spacerDimenId);
        TextView spacerView = new TextView(getContext());
        // A zero-width, non-focusable view just reserves vertical space without taking focus.
        spacerView.setWidth(0);
        spacerView.setHeight(spacerSize);
        spacerView.setFocusable(false);
        spacerView.setFocusableInTouchMode(false);
        detailContainer.addView(spacerView);
    }

//endregion

//region Accessors and public helpers

    /**
     * Creates a new instance of FlowsheetDetailFragment with the necessary
     * information initialized.
     * @param flowsheet The flowsheet to display.
     * @param googleFitInfo The Google Fit information for the flowsheet.
     * @param rowNames A map of the row names for the flowsheet.
     * @param decimalPlaces A map of the decimals for the individual rows.
     * @return A new instance of FlowsheetDetailFragment.
     */
    public static FlowsheetDetailFragment newInstance(Flowsheet flowsheet, GoogleFitInfo googleFitInfo,
                                                      HashMap<Integer, String> rowNames, HashMap<Integer, Integer> decimalPlaces,
                                                      HashMap<Integer, String> rowUnits, boolean tryGoogleFit)
    {
        FlowsheetDetailFragment fragment = new FlowsheetDetailFragment();

        // Add the flowsheet as a member of the fragment via a bundle
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FLOWSHEET, flowsheet);

        // These are required for using the Google Fit utilities
        if(googleFitInfo != null)
        {
            args.putParcelable(EXTRA_GOOGLE_FIT_INFO, googleFitInfo);
        }
        // Empty maps are left out of the bundle; onCreate then leaves its own maps empty.
        if(rowNames != null && !rowNames.isEmpty())
        {
            args.putSerializable(EXTRA_ROW_NAMES, rowNames);
        }
        if(decimalPlaces != null && !decimalPlaces.isEmpty())
        {
            args.putSerializable(EXTRA_DECIMAL, decimalPlaces);
        }
        if(rowUnits != null && !rowUnits.isEmpty())
        {
            args.putSerializable(EXTRA_UNIT, rowUnits);
        }

        args.putBoolean(EXTRA_TRY_SIGN_IN_GOOGLE_FIT, tryGoogleFit);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the orientation and the default locale changed by launchAddReadings.
     */
    public void restoreLocale()
    {
        if (MyChartFileUtil.shouldLockOrientation(getContext()))
        {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        Locale.setDefault(savedLocale);
    }

    private boolean hasGoogleFitInfo() { return googleFitInfo != null; }

//endregion

//region Event handlers

    /**
     * Open the date-picker dialog to add readings for a date, or the add readings screen.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    final void launchAddReadings()
    {
        if (flowsheet.isDayEntry()) {
            if (MyChartFileUtil.shouldLockOrientation(getContext())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The default locale is switched for the date picker; restoreLocale puts back the
            // locale saved in onCreate and unlocks the orientation.
            Locale.setDefault(LocaleUtil.getFormatLocale());
            // -1 for year, month and day leaves the picker without a preset date.
            DatePickerFragment datePicker = new DatePickerFragment(-1, -1, -1,
                    DatePickerFragment.DateRange.Past, null);
            datePicker.setTitle(flowsheet.getName());
            datePicker.setMessage(getString(R.string.wp_flowsheet_select_date_instruction));
            datePicker.setAcceptButtonText(getString(R.string.wp_flowsheet_select_date_for_add_readings));
            datePicker.setRejectButtonText(getString(R.string.wp_flowsheet_cancel_date_for_add_readings));
            datePicker.show(getChildFragmentManager(), "FlowsheetDetailFragment#launchAddReadings");
        }
        else
        {
            Intent addReadingsIntent = AddFlowsheetReadingsActivity.createIntent(getContext(), flowsheet);
            startActivityForResult(addReadingsIntent, ADD_READING_REQUEST_CODE);
        }
    }

    final void showContent()
    {
        // Hide the loading dialog and display the content
        loadingView.setVisibility(View.GONE);
        updateButtonVisibility();
        detailRoot.setVisibility(View.VISIBLE);

        finishInitialLoad();
    }

    private void finishInitialLoad()
    {
        refreshPeriod(null);
        initialLoadDone.set(true);
    }

    private void updateButtonVisibility()
    {
        if(flowsheet.isActiveUnsynced())
        {
            // Show the add readings button
            addReadingsButton.setVisibility(View.VISIBLE);
        }

        if(hasGoogleFitInfo())
        {
            // Show the Google Fit button (go to Google Fit Links Activity)
            manageConnectionsButton.setVisibility(View.VISIBLE);
        }
    }

    final void syncGoogleFitReadings()
    {
        if(hasGoogleFitInfo())
        {
            TrackMyHealthUtils.showNewRowsSyncPrompt(getContext(), googleFitManager, googleFitInfo, rowNames, new RefreshCallback(this));
        }
    }

    final void launchGoogleFitLinks(boolean shouldReloadReadingsOnExit)
    {
        Intent googleFitIntent = GoogleFitLinksActivity.createIntent(getContext(), googleFitInfo, rowNames, decimalPlaces, rowUnits, shouldReloadReadingsOnExit);
        // Cleared before launch so the refreshPeriod that follows the result does not reopen this
        // screen.
        trySignInGoogleFit = false; // clear it here so refreshPeriod does not launch the Google Fit links again
        startActivityForResult(googleFitIntent, LOAD_GRAPH_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == ADD_READING_REQUEST_CODE)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                if (chartFragment != null && chartFragment.isAdded())
                {
                    // After readings are added, the tab is re-selected to the saved range and the
                    // full data set reloaded.
                    int pos = TrackMyHealthUtils.getRangePosition(isRightToLeft);
                    chartFragment.selectTab(pos);
                }
                finishInitialLoad();
            }
        }
        else if(requestCode == LOAD_GRAPH_REQUEST_CODE)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                boolean reloadReadings = data.getBooleanExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_RELOAD_READINGS", false);
                ArrayList links = data.getParcelableArrayListExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_OTHER_CONNECTIONS");
                if(links != null)
                {
                    googleFitInfo.setLinkedDevices(links);
                }
                // 0 means the link was not changed
                int connectionStatus = data.getIntExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_CONNECTION_STATUS", 0);
                // A positive status means linked and enabled, a negative one means unlinked and
                // disabled.
                if(connectionStatus != 0)
                {
                    googleFitInfo.getLinkInformation().setPatientLinked(connectionStatus > 0);
                    googleFitInfo.getLinkInformation().setDeviceLinked(connectionStatus > 0);
                }

                // The button stays hidden while readings reload; showContent makes it visible
                // again afterwards.
                manageConnectionsButton.setVisibility(View.GONE);
                manageConnectionsButton.setText(TrackMyHealthUtils.getGoogleFitTitleResId(googleFitManager, googleFitInfo));
                if (!reloadReadings) {
                    manageConnectionsButton.setVisibility(View.VISIBLE);
                }

                if(reloadReadings)
                {
                    // Show the "loading readings" screen and reload the readings
                    detailRoot.setVisibility(View.INVISIBLE);
                    addReadingsButton.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    loadReadings(MyChartDateUtil.getOneYearAgo(), MyChartDateUtil.endOfDay(new Date()));
                }
            }
        }
    }

    final String getNotShowAgainKey() {
        // Prefixed with the auth token so the "don't show again" choice is kept per signed-in
        // account.
        return PreferenceStore.getAuthToken() + "epic.mychart.android.library.trackmyhealth.FlowsheetDetailFragment#KEY_NOT_SHOW_AGAIN";
    }

//endregion

//region Display readings data

    /**
     * Load (or re-load) the readings for a specified period of time. If null is passed, then the entire data set is reloaded.
     * @param newPeriod The period to load, or null for all readings.
     */
    private void loadReadingsForPeriod(ChartTimeRange newPeriod)
    {
        for(FlowsheetRowWithReadings row : rowReadings.values())
        {
            row.clearReadings();
            if(row instanceof FlowsheetTwoRowsWithReadings)
            {
                ((FlowsheetTwoRowsWithReadings)row).clearSecondReadings();
            }
        }

        // The date of the most recent reading for each row. The readings are walked from the newest to the oldest.
        Map<String, Date> mostRecentReadings = Session.getFlowsheetLastReadings(flowsheet.getEpisodeId());

        if(newPeriod == null)
        {
            // A full reload (null period) rebuilds the last-reading dates from scratch; a period
            // reload keeps the dates found earlier so rows with nothing in the period still know
            // their latest reading.
            mostRecentReadings.clear();
        }

        boolean hasSystemRow = flowsheet.hasSingleRowPair();
        boolean hasInsulinRow = flowsheet.hasSecondRowPair();

        List<FlowsheetReading> readingList = Session.getFlowsheetReadings(flowsheet.getEpisodeId());
        if(readingList == null)
            return;
        // Readings are stored oldest first, so walking from the end visits the newest first; this
        // is why the first date seen per row is its most recent one, and why the loop can stop at
        // the first reading older than the period.
        for(int i = readingList.size() - 1; i >= 0; i--)
        {
            FlowsheetReading reading = readingList.get(i);

            if(newPeriod != null)
            {
                // If this reading is older than the specified period, we are done updating data
                if(reading.getInstantTaken().before(newPeriod.getStartDate()))
                {
                    // Everything further back is older still, so no later reading can fall in the
                    // period.
                    break;
                }
            }

            if(hasSystemRow && reading.isSystolic())
            {
                // Only present when both systolic and diastolic rows were seen in populateRows; a
                // flowsheet with blood pressure rows but only one of the pair would have no entry
                // under this key.
                rowReadings.get(rowIdBloodPressure).addReading(reading);
            }
            else if(hasSystemRow && reading.isDiastolic())
            {
                ((FlowsheetTwoRowsWithReadings) rowReadings.get(rowIdBloodPressure)).addSecondReading(reading);
            }
            else if(hasInsulinRow && (reading.isBolusInsulin() || reading.isBasalInsulin()))
            {
                // Same rule as blood pressure: the insulin entry exists only when both bolus and
                // basal rows were found in one group.
                rowReadings.get(rowIdInsulinDelivery).addReading(reading);
            }
            else
            {
                // Add the reading to its own row
                rowReadings.get(reading.getRowId()).addReading(reading);
            }

            // If this is the first time we've encountered this row, set the last reading for it
            if(!mostRecentReadings.containsKey(reading.getRowId()))
            {
                mostRecentReadings.put(reading.getRowId(), reading.getInstantTaken());
            }
        }

        // Only a full reload refreshes the full-history cache, which hasPreviousReadings later
        // consults to tell "no data ever" from "no data in this range".
        if(newPeriod == null)
        {
            // Store the loaded readings as the full history
            Map<String, FlowsheetRowWithReadings> save = Session.getFlowsheetReadingsFullMap(flowsheet.getEpisodeId());
            // Copies are stored so later period reloads, which clear these live rows, leave the
            // cached full history untouched.
            copyReadings(rowReadings, save); // just copies the existing readings to the "full history" cache
        }

        // The insulin row needs the current range; null is passed through on a full reload and
        // replaced on the nested call with the selected range.
        if(flowsheet.hasSecondRowPair())
        {
            ((FlowsheetInsulinRowWithReadings)rowReadings.get(rowIdInsulinDelivery)).setTimeRange(newPeriod);
        }
    }

    /**
     * Reload the data for the given period and redraw the rows.
     */
    private void refreshPeriod(ChartTimeRange newPeriod)
    {
        // Reload the data (or the whole data set if newPeriod == null)
        loadReadingsForPeriod(newPeriod);
        // A null period first loads everything to fill the caches, then recurses once with the
        // selected range; the recursive call never passes null, so it goes no deeper.
        if(newPeriod == null)
        {
            // Then refresh the currently selected period
            newPeriod = ChartTimeRange.get(TrackMyHealthUtils.getRangePosition(isRightToLeft), isRightToLeft);
            refreshPeriod(newPeriod);
        }
        else
        {
            // Redraw every row
            for(String uniqueness : rowReadings.keySet())
            {
                View view = rowViews.get(uniqueness);
                FlowsheetRowWithReadings row = rowReadings.get(uniqueness);
                bindRow(view, row);
            }
            // launchGoogleFitLinks clears this flag before starting the activity, so the links
            // screen opens at most once per sign-in request.
            if (trySignInGoogleFit) {
                launchGoogleFitLinks(trySignInGoogleFit);
            }
        }
    }

    private static void copyReadings(Map<String, FlowsheetRowWithReadings> src, Map<String, FlowsheetRowWithReadings> dest)
    {
        dest.clear();

        for(Map.Entry<String, FlowsheetRowWithReadings> entry : src.entrySet())
        {
            FlowsheetRowWithReadings newRead = entry.getValue().copy();
            dest.put(entry.getKey(), newRead);
        }
    }

    /**
     * Determines if the row has any readings in its full history.
     */
    private boolean hasPreviousReadings(FlowsheetRowWithReadings row)
    {
        // The full-history cache is used, not the row passed in, so a row with data outside the
        // current range still counts as having readings.
        if(row instanceof FlowsheetTwoRowsWithReadings)
        {
            FlowsheetRowWithReadings rowWithHistory = Session.getFlowsheetReadingsFullMap(flowsheet.getEpisodeId()).get(row.getId());
            if(rowWithHistory == null)
                return false;

            // A combined row counts as having history if either of its two series has a reading.
            return rowWithHistory.getReadingCount() > 0
                || (((FlowsheetTwoRowsWithReadings) rowWithHistory).getSecondReadingCount() > 0); // If either reading has previous data
        }
        else
        {
            FlowsheetRowWithReadings rowWithHistory = Session.getFlowsheetReadingsFullMap(flowsheet.getEpisodeId()).get(row.getId());
            if(rowWithHistory == null)
                return false;

            return rowWithHistory.getReadingCount() > 0;
        }
    }

    /**
     * Sets up the view to display the info for the readings.
     * @param rowView A view to bind to the info.
     * @param row The flowsheet row to bond to the view.
     */
    private void bindRow(View rowView, FlowsheetRowWithReadings row)
    {
        TextView name = (TextView)rowView.findViewById(R.id.wp_flowsheet_detail_name);
        View lastReadingsLayout = rowView.findViewById(R.id.wp_flowsheet_detail_reading);
        TextView lastReading = (TextView)rowView.findViewById(R.id.wp_flowsheet_detail_last_reading);
        View readingsSlash = rowView.findViewById(R.id.wp_flowsheet_detail_last_slash);
        TextView lastReading2 = (TextView)rowView.findViewById(R.id.wp_flowsheet_detail_last_reading2);
        TextView units = (TextView)rowView.findViewById(R.id.wp_flowsheet_detail_unit);
        GraphView graph = (GraphView)rowView.findViewById(R.id.wp_flowsheet_graph);
        ImageView help = (ImageView)rowView.findViewById(R.id.wp_flowsheet_help_text_icon);
        // The state sets what a tap does: open the row detail, start adding readings, or nothing
        // for EMPTY_NO_DATA.
        DisplayState state = DisplayState.DATA_DISPLAYED;

        name.setText(row.getName());
        graph.initSettings();
        graph.listener = this;

        // Check the full history of the row for readings
        if(hasPreviousReadings(row))
        {
            // Reading data exists for this row.
            ChartTimeRange chartTimeRange = ChartTimeRange.get(TrackMyHealthUtils.getRangePosition(isRightToLeft), isRightToLeft);

            if(row.hasReadings())
            {
                // Make readings visible, and bind readings data to the views
                lastReadingsLayout.setVisibility(View.VISIBLE);

                // Graphs
                GraphView.GraphType graphType;
                // Cumulative rows use a line graph in the year view
                if(chartTimeRange == ChartTimeRange.YEAR && row.isComparable())
                {
                    graphType = GraphView.GraphType.LINE;
                }
                else
                {
                    graphType = row.getGraphStyle();
                }
                graph.setupGraph(row, chartTimeRange, graphType);

                bindReadingValues(row, lastReading, readingsSlash, lastReading2, units, graph);
                state = DisplayState.DATA_DISPLAYED;

                bindHelpIcon(row, help, lastReadingsLayout, units);
            }
            else
            {
                // Readings are not present for this row for the given time period
                showEmptyMessage(getString(R.string.wp_flowsheet_empty_reading), graph, lastReadingsLayout, units, help);
                state = DisplayState.EMPTY_NO_DATA_IN_RANGE;
            }
        }
        else
        {
            // No reading data exists for this row. If we can display the add readings page, show the user a message suggesting that.
            // If we can't, then we show a message indicating that we cannot add readings.
            if(flowsheet.isActiveUnsynced())
            {
                // This flowsheet is tappable, so display a message allowing the user to add readings
                showEmptyMessage(getString(R.string.wp_flowsheet_empty_reading_tap_to_add), graph, lastReadingsLayout, units, help);
                state = DisplayState.EMPTY_TAP_TO_ADD_READINGS;
            }
            else
            {
                // This flowsheet is not tappable, so make sure the user doesn't try adding readings
                showEmptyMessage(getString(R.string.wp_flowsheet_empty_reading_nontappable), graph, lastReadingsLayout, units, help);
                state = DisplayState.EMPTY_NO_DATA;
            }
        }

        // In terms of click listening, every view is clickable for tappable and non-tappable rows, so add the click listener
        rowView.setOnClickListener(new ReadingsGraphClickListener(this, row, state));
    }

    private void showEmptyMessage(String emptyMessage, GraphView graph, View lastReadingLayout, TextView units, ImageView help)
    {
        lastReadingLayout.setVisibility(View.GONE);
        units.setVisibility(View.GONE);
        help.setVisibility(View.GONE);
        graph.showMessage(emptyMessage);
    }

    /**
     * Binds a Glucose help-text icon.
     * If the row is the Blood Glucose row and the selected range is not DAY, a ? icon will be shown on the row.
     */
    private void bindHelpIcon(FlowsheetRowWithReadings row, ImageView help, View lastReadingsLayout, TextView units)
    {
        View.OnClickListener glucoseHelpClickListener = null;
        // If this is not a glucose-help candidate row, or the current selection is DAY, no listener will be implemented.
        boolean isGlucoseCandidate = DataType.toDataType(row.getRowIndex()) == DataType.BLOOD_GLUCOSE;
        // The glucose help icon only appears outside the day view.
        if (isGlucoseCandidate && ChartTimeRange.get(TrackMyHealthUtils.getRangePosition(isRightToLeft), isRightToLeft) != ChartTimeRange.DAY)
        {
            glucoseHelpClickListener = new GlucoseHelpClickListener(this, row);
        }
        if (glucoseHelpClickListener != null)
        {
            help.setVisibility(View.VISIBLE);
            help.setOnClickListener(glucoseHelpClickListener);
            lastReadingsLayout.setOnClickListener(glucoseHelpClickListener);
            units.setOnClickListener(glucoseHelpClickListener);
        }
        else
        {
            help.setVisibility(View.GONE);
        }
    }

    /**
     * Displays the last reading of the given row.
     */
    private void bindReadingValues(FlowsheetRowWithReadings row, TextView lastReading, View readingsSlash, TextView lastReading2, TextView units, GraphView graph)
    {
        FlowsheetReading last;
        String unitsStr = "";
        String dummyValue = getString(R.string.wp_flowsheet_dummy_reading);

        // A placeholder reading stands in when this series is empty so the display code below
        // always has a reading.
        if(row.getReadingCount() == 0)
        {
            last = new DummyReading(dummyValue);
        }
        else
        {
            last = row.getReadings().get(0);
        }

        if(row instanceof FlowsheetTwoRowsWithReadings)
        {
            FlowsheetTwoRowsWithReadings twoRowsWithReadings = (FlowsheetTwoRowsWithReadings)row;

            FlowsheetReading lastReading2Data;
            if(twoRowsWithReadings.getSecondReadingCount() == 0)
            {
                lastReading2Data = new DummyReading(dummyValue);
            }
            else
            {
                lastReading2Data = twoRowsWithReadings.getSecondReadings().get(0);
            }

            // An empty series gets time -1 so any real reading counts as newer than it.
            long lastReading2Time = lastReading2Data instanceof DummyReading ? -1 : lastReading2Data.getInstantTaken().getTime();
            long lastReadingTime = last instanceof DummyReading ? -1 : last.getInstantTaken().getTime();

            // Only the newer of the two readings is shown with its value; the other side shows the
            // placeholder. On equal times both are shown, e.g. systolic and diastolic taken
            // together.
            if(lastReading2Time <= lastReadingTime)
            {
                lastReading.setText(last.formatValue(true, row.getSortIndex()));
                Integer color = TrackMyHealthUtils.getReadingColor(getContext(), last.isAbnormal());
                lastReading.setTextColor(color);
            }
            else
            {
                // The second row has a newer reading, so show the placeholder for the first row
                lastReading.setText(R.string.wp_flowsheet_dummy_reading);
                Integer color = TrackMyHealthUtils.getBlackColor(getContext());
                lastReading.setTextColor(color);
            }

            if(lastReadingTime <= lastReading2Time)
            {
                lastReading2.setText(lastReading2Data.formatValue(true, twoRowsWithReadings.getSecondSortIndex()));
                Integer color = TrackMyHealthUtils.getReadingColor(getContext(), lastReading2Data.isAbnormal());
                lastReading2.setTextColor(color);
            }
            else
            {
                // The first row has a newer reading, so show the placeholder for the second row
                lastReading2.setText(R.string.wp_flowsheet_dummy_reading);
                Integer color = TrackMyHealthUtils.getBlackColor(getContext());
                lastReading2.setTextColor(color);
            }

            lastReading.setVisibility(View.VISIBLE);
            readingsSlash.setVisibility(View.VISIBLE);
            lastReading2.setVisibility(View.VISIBLE);
        }
        else
        {
            // The summary value is hidden while the trend line is shown, and always for insulin
            // rows.
            if(graph.isTrendShowing() || row instanceof FlowsheetInsulinRowWithReadings)
            {
                lastReading.setVisibility(View.GONE);
            }
            else
            {
                lastReading.setText(getSummaryValue(row));
                Integer color = TrackMyHealthUtils.getReadingColor(getContext(), last.isAbnormal());
                lastReading.setTextColor(color);

                lastReading.setVisibility(View.VISIBLE);
            }

            readingsSlash.setVisibility(View.GONE);
            lastReading2.setVisibility(View.GONE);
        }

        unitsStr = row.getValue();
        // A combined row with no units of its own takes the second row's units.
        if(TextHelper.isNullOrEmpty(unitsStr) && (row instanceof FlowsheetTwoRowsWithReadings))
        {
            // If we have two rows, fall back to the units of the second row.
            FlowsheetTwoRowsWithReadings fullRow2 = (FlowsheetTwoRowsWithReadings)row;
            unitsStr = fullRow2.getSecondUnits();
        }

        if(!TextHelper.isNullOrEmpty(unitsStr))
        {
            units.setText(unitsStr);
            units.setVisibility(View.VISIBLE);
        }
        else
        {
            units.setVisibility(View.GONE);
        }
    }

    /**
     * Non-cumulative rows show the newest reading; getReadings().get(0) expects the list to be
     * newest first and not empty.
     */
    private String getSummaryValue(FlowsheetRowWithReadings row)
    {
        if(row.isComparable())
        {
            // Sum the readings of the most recent day
            double sum = 0;
            Date date = null;
            // Readings are newest first, so the sum stops at the first reading from another day.
            // Example: 3 and 4 today then 5 yesterday gives 7.
            for(FlowsheetReading read : row.getReadings())
            {
                Date nextDate = read.getInstantTaken();
                if(date != null && !MyChartDateUtil.isSameDay(date, nextDate))
                {
                    return AuthState.formatNumber(sum, row.getSortIndex());
                }

                sum += read.getNumericValue();
                date = nextDate;
            }

            return AuthState.formatNumber(sum, row.getSortIndex());
        }
        else
        {
            return row.getReadings().get(0).formatValue(true, row.getSortIndex());
        }
    }

    @SuppressWarnings("unused")
    void onRowClicked(FlowsheetRowWithReadings row, DisplayState displayState)
    {
        switch(displayState)
        {
            // DATA_DISPLAYED and EMPTY_NO_DATA_IN_RANGE both open the row detail; EMPTY_NO_DATA
            // has no case, so a tap does nothing.
            case DATA_DISPLAYED:
            case EMPTY_NO_DATA_IN_RANGE:
                Intent intent = FlowsheetRowDetailActivity.createIntent(getContext(), flowsheet, row.getId());
                startActivityForResult(intent, ADD_READING_REQUEST_CODE);
                break;

            case EMPTY_TAP_TO_ADD_READINGS:
                launchAddReadings();
                break;
        }
    }

//endregion

//region Graphing methods

    /*
        Show a loading dialog and fetch readings between start and end.
        After too many attempts, the readings fetched so far are shown and
        the user is told that the load is incomplete.
     */

    /**
     * Load readings for the specified date range.
     */
    private void loadReadings(Date startDate, Date endDate)
    {
        // Resets the counter so each fresh load gets its own five attempts.
        loadAttempts = 0;

        // The readings content will get initialized as we load, then passed to the other view
        List<FlowsheetReading> readings = new LinkedList<>();
        loadReadingsRange(startDate, endDate, readings);
    }

    final void loadReadingsRange(Date startDate, Date endDate, List<FlowsheetReading> readings) {
        // When the limit is hit, whatever was collected is kept as the session's readings and
        // shown, and the user is told the history is incomplete.
        if (exceededLoadAttempts()) {
            // Copied into an ArrayList so the session holds an indexed list; loadReadingsForPeriod
            // reads it by index from the end.
            ArrayList<FlowsheetReading> readingsCopy = new ArrayList<>(readings);
            Session.setFlowsheetReadings(flowsheet.getEpisodeId(), readingsCopy);
            showContent();
            // endDate here is the date the partial load reached, shown to the user as the point up
            // to which readings are present.
            showIncompleteLoadDialog(endDate);
            return;
        }

        FlowsheetRequests.fetchReadings(flowsheet.getEpisodeId(), startDate, endDate, new ReadingsResponseHandler(this, readings, startDate));
    }

    private boolean exceededLoadAttempts()
    {
        // Post-increment: attempts 0 to 4 pass and the sixth call (count already 5) trips the
        // limit, so at most five fetches run per loadReadings call.
        return loadAttempts++ >= TOO_MANY_READINGS_ATTEMPT_LIMIT;
    }

    private void showIncompleteLoadDialog(Date oneYearAgo)
    {
        boolean notShowAgain = PreferenceStore.getSystemBooleanOrDefault(getNotShowAgainKey(), false);
        if (notShowAgain) {
            return;
        }

        String title = getString(R.string.wp_flowsheet_incomplete_load_title);
        String message = getString(R.string.wp_flowsheet_incomplete_load_message, MyChartDateUtil.formatDateStyle(getContext(), oneYearAgo, MyChartDateUtil.DateFormatType.MEDIUM));
        String okText = getString(R.string.wp_flowsheet_too_many_readings_ok);
        String dontPromptText = getString(R.string.wp_flowsheet_too_many_readings_not_prompt);

        DialogUtils.showYesNoAlert(getContext(), title, message, okText, dontPromptText, new ConfirmDialogListener(this));
    }

    /**
     * Opens the add readings screen for the selected date.
     */
    public void onDateChanged(Date date)
    {
        TrackMyHealthUtils.startAddReadingActivity(this, flowsheet, date);
    }

    /**
     * Called when the DayWeekMonthYear date range tab is changed
     */
    public void onPeriodChanged(ChartTimeRange range)
    {
        // The position is saved before any early return so the range survives even while loading.
        TrackMyHealthUtils.setRangePosition(range.getPosition(isRightToLeft));

        // Tab changes before the first load finishes only record the position; showContent later
        // draws the chosen range through finishInitialLoad.
        if(!initialLoadDone.get()) {
            return;
        }

        refreshPeriod(range);
    }

    /**
     * Instantiates the chart fragment (or gets it if it is already added).
     */
    private void initChartFragment()
    {
        // Try to get the chart fragment (by id)
        chartFragment = (DayWeekMonthYearFragment)getChildFragmentManager().findFragmentById(R.id.wp_day_week_month_year_layout);

        // If we don't have the graph fragment, then we need a new one
        if(chartFragment == null)
        {
            // A chart fragment restored by the child manager is reused; a new one starts on the
            // saved range position.
            chartFragment = DayWeekMonthYearFragment.newInstance(ChartTimeRange.get(TrackMyHealthUtils.getRangePosition(isRightToLeft), isRightToLeft));
        }

        // If the chart fragment isn't added yet, we'll add it.
        if(!chartFragment.isAdded())
        {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.wp_day_week_month_year_layout, chartFragment);
            transaction.commit();
        }
    }

    /**
     * Refreshes the last reading values of the specified row.
     * @param updatedRowId The key of the row that needs to be updated.
     */
    @Override
    public void onTrendChanged(boolean updateGraphOnly, String updatedRowId)
    {
        View rowView = rowViews.get(updatedRowId);
        FlowsheetRowWithReadings rowWithReadings = rowReadings.get(updatedRowId);

        // Keys with no row or view are ignored, for example a raw systolic row id whose data sits
        // under the combined blood pressure key.
        if(rowView != null && rowWithReadings != null)
        {
            // Just as happens on bindRow, get the views that need to be updated
            TextView lastReading = (TextView)rowView.findViewById(R.id.wp_flowsheet_detail_last_reading);
            View readingsSlash = rowView.findViewById(R.id.wp_flowsheet_detail_last_slash);
            TextView lastReading2 = (TextView)rowView.findViewById(R.id.wp_flowsheet_detail_last_reading2);
            TextView units = (TextView)rowView.findViewById(R.id.wp_flowsheet_detail_unit);
            GraphView graph = (GraphView)rowView.findViewById(R.id.wp_flowsheet_graph);

            bindReadingValues(rowWithReadings, lastReading, readingsSlash, lastReading2, units, graph);
        }
    }
//endregion
}
