/*
 * Lets a patient enter, change or delete the readings of one flowsheet at one moment (one day for
 * day-entry flowsheets) and posts them as AddReadingsRequest XML. The factories create it either
 * by episode id, with the flowsheet fetched once the view exists, or with a flowsheet plus an
 * optional date, existing readings and a read-only flag. Existing readings sit in readingsById and
 * edits in readingValues and readingTimes, all keyed by row id. Cells come from the Session row
 * cache, which populateRowCache fills, addRowViews adjusts and onStop restores. Saving validates,
 * checks for abnormal values, posts, and onDeleteResult then drops or refetches readings.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.adapters.SingleChoiceAdapter;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.fragments.TimePickerFragment;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.graphics.GraphLegend;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil.DateFormatType;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A fragment for adding flowsheet readings.
 */
public class AddFlowsheetReadingsFragment extends MyChartFragment implements TimePickerFragment.TimePickerListener {

    /**
     * Callbacks the hosting context must provide; onAttach rejects a host without them,
     * onAddReadingFailed calls onAddReadingFailed and showDeleteResult calls onReadingsCancelled.
     */
    interface AddReadingsListener {
        void onReadingsSaved();

        void onReadingsCancelled();

        void onAddReadingFailed();
    }

    /**
     * Bundle key for the Flowsheet parcelable written by newInstanceForDate and
     * newInstanceForFlowsheet.
     */
    private static final String EXTRA_FLOWSHEET = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_FLOWSHEET";
    /**
     * The date travels as epoch milliseconds; onCreate treats 0 or less as no date given.
     */
    private static final String EXTRA_DATE = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_DATE";
    /**
     * Only written for a non-empty map, so onCreate sees a missing key and an empty map the same
     * way.
     */
    private static final String EXTRA_ROW_ID_READING_MAP = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_ROW_ID_READING_MAP";
    private static final String EXTRA_ROW_READONLY = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_ROW_READONLY";
    /**
     * A non-empty value under this key makes onCreate ignore every other argument and load by
     * episode.
     */
    private static final String EXTRA_EPISODE_ID = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#EXTRA_EPISODE_ID";
    /**
     * Suffix only; getNotShowAgainKey puts the auth token in front of it.
     */
    private static final String KEY_NOT_SHOW_AGAIN = "epic.mychart.android.library.trackmyhealth.AddFlowsheetReadingsFragment#KEY_NOT_SHOW_AGAIN";

    /**
     * Host callback, held between onAttach and onDetach.
     */
    AddReadingsListener listener;

    /**
     * Episode to fetch when created through newInstance; null for the other factories.
     */
    String episodeId;
    
    /**
     * The flowsheet being edited; null in episode mode until the fetch supplies it.
     */
    Flowsheet flowsheet;
    /**
     * Reported to callers through isDataReady.
     */
    boolean dataReady;
    /**
     * Default locale captured at the end of onCreate; the time picker swaps the default locale and
     * onPickerDismissed and restoreDefaultLocale put this one back.
     */
    Locale originalLocale;
    /**
     * True from onDateSelected until the picker is dismissed; while it is true
     * restoreDefaultLocale leaves the default locale alone.
     */
    private boolean localeChanged;
    /**
     * Moment the readings belong to; for day-entry flowsheets only its day counts in isSameMoment.
     * Null until initSelectedDate or a picker sets it.
     */
    Date selectedDate = null;

    /**
     * Combined insulin row that splitInsulinRow replaced with its basal and bolus rows;
     * reorderInsulinRows puts it back into the cache and clears this field.
     */
    private FlowsheetInsulinRowWithReadings insulinRow;
    /**
     * Set by addRowViews when any row has instructions, so rows without an info icon keep the
     * icon's space.
     */
    private boolean hasRowInstructions;
    /**
     * Marks the request in flight as a delete, so onDeleteResult takes its delete branch and
     * clears the flag.
     */
    private boolean pendingDelete;
    private boolean readOnly;
    /**
     * Set when a day-entry time is picked so onPickerDismissed skips its refocus step once.
     */
    private boolean timeJustPicked;
    /**
     * Set when a custom list is waiting for a time; onTimeSelected then opens the list, and
     * onPickerDismissed clears the flag either way.
     */
    boolean awaitingTimeFocus;

    /**
     * Row whose time or value is being edited; onTimeSelected stores the picked time under its
     * getUnits() key.
     */
    FlowsheetRowWithReadings currentRow;
    /**
     * Value field that had focus; saveReadings clears its focus and onTimeSelected brings the
     * keyboard back for it.
     */
    View focusView;
    /**
     * With readingValueView, the views handed to showCustomListDialog once a pending time has been
     * picked.
     */
    TextView readingLabel;
    TextView readingValueView;
    /**
     * Gets focus back when a day-entry picker closes without a newly picked time.
     */
    TextView refocusView;
    /**
     * Time label of the row being edited; onTimeSelected writes the formatted time into it.
     */
    TextView timeView;
    /**
     * Holds the day from onDateSelected; the non-day branch of onTimeSelected sets hour, minute
     * and second on it to build the chosen moment.
     */
    private final Calendar calendar = Calendar.getInstance(LocaleUtil.getFormatLocale());
    // existing readings keyed by row id
    final Map<String, FlowsheetReading> readingsById = new HashMap<>();
    /**
     * Position of the chosen option in each custom list row, used to pre-check the list in
     * showCustomListDialog.
     */
    final Map<String, Integer> selectedOptionIndexes = new HashMap<>();
    // entered values keyed by row id
    final Map<String, String> readingValues = new HashMap<>();
    /**
     * Time taken per row id; when saving, a row without an entry falls back to selectedDate.
     */
    final Map<String, Date> readingTimes = new HashMap<>();

    /**
     * Filled by indexRows; every validation step and request builder looks rows up here.
     */
    private final Map<String, FlowsheetRow> rowsById = new HashMap<>();
    /**
     * Value views of editable rows keyed by row id, wiped and refilled by refreshValueViews.
     */
    private final Map<String, TextView> valueViews = new HashMap<>();
    /**
     * Placeholder views keyed by row id, made visible by refreshValueViews for rows without a
     * reading.
     */
    private final Map<String, TextView> placeholderViews = new HashMap<>();

    /**
     * Most recent custom list dialog built by showCustomListDialog.
     */
    AlertDialog dialog;
    /**
     * When false, saveReadings returns right after clearing focus, with no validation and no
     * request.
     */
    boolean validationEnabled = true;

    /**
     * Lets submitSave and submitDelete send one request at a time; onAddReadingFailed sets it back
     * to false.
     */
    private final AtomicBoolean savingInProgress = new AtomicBoolean(false);

    // cache the UI components for easier access in activity methods
    private View scrollView;
    private TextView instructionsView;
    TextView dateView;
    private LinearLayout rowsContainer;
    private Button deleteButton;
    /**
     * Receives the date picker click listener, takes focus in saveReadings and anchors the
     * read-only snackbar.
     */
    View dateRow;
    /**
     * Overlay shown while a save, delete or flowsheet load is running.
     */
    View loadingContainer;
    TextView loadingMessage;

    //Store the font scale when last updated the values. Refresh the view if scale changed
    private float lastFontScale = -1;
    /**
     * True when newInstance got a non-empty episode id; onViewCreated then fetches instead of
     * populating.
     */
    private boolean loadByEpisode = false;
    /**
     * Count of page loads checked by isRetryLimitReached.
     */
    int retryCount = 0;

    /**
     * Only the episode id is stored; flowsheet, date and readings come from the fetch started in
     * onViewCreated.
     */
    public static AddFlowsheetReadingsFragment newInstance(String episodeId) {
        AddFlowsheetReadingsFragment fragment = new AddFlowsheetReadingsFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_EPISODE_ID, episodeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * date must not be null, since its time is read unconditionally. A null or empty readings map
     * adds no entry, which onCreate reads as no existing readings.
     */
    public static AddFlowsheetReadingsFragment newInstanceForDate(Flowsheet flowsheet, Date date, HashMap<String, FlowsheetReading> readings, boolean readOnly) {
        AddFlowsheetReadingsFragment fragment = new AddFlowsheetReadingsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FLOWSHEET, flowsheet);
        args.putLong(EXTRA_DATE, date.getTime());
        if (readings != null && !readings.isEmpty()) {
            args.putSerializable(EXTRA_ROW_ID_READING_MAP, readings);
        }
        args.putBoolean(EXTRA_ROW_READONLY, readOnly);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No date is stored, so EXTRA_DATE reads as 0 in onCreate and initSelectedDate chooses the
     * moment.
     */
    public static AddFlowsheetReadingsFragment newInstanceForFlowsheet(Flowsheet flowsheet) {
        AddFlowsheetReadingsFragment fragment = new AddFlowsheetReadingsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FLOWSHEET, flowsheet);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an index of row object by its Id.
     */
    final void indexRows() {
        // With a null flowsheet the existing index is left untouched.
        if (flowsheet != null) {
            rowsById.clear();
            for (FlowsheetRow row : flowsheet.getRows()) {
                rowsById.put(row.getId(), row);
            }
        }
    }

    private boolean isRetryLimitReached() {
        // The post-increment tests the old count: calls made at counts 0 to 4 return false, and
        // from the sixth call on it returns true while the count keeps rising.
        return retryCount++ >= 5;
    }

    /**
     * Uses the warning bounds, separate from the hard min and max checked in validateReadings.
     * Non-numeric values and rows without warning bounds pass. Example: warning max 180 and an
     * entry of "200" puts that row's name in the dialog.
     */
    private void confirmAbnormalValues() {
        // check for abnormal values
        List<String> abnormalRowNames = new ArrayList<>();
        for (Map.Entry<String, String> entry : readingValues.entrySet()) {
            String rowId = entry.getKey();
            String value = entry.getValue();
            FlowsheetRow row = rowsById.get(rowId);
            if (row.isNumeric() && TrackMyHealthUtils.isNumeric(value)) {
                double num = Double.parseDouble(value);
                if ((row.hasWarningMaxValue() && num > row.getWarningMaxValue())
                        || (row.hasWarningMinValue() && num < row.getWarningMinValue())) {
                    abnormalRowNames.add(row.getName());
                }
            }
        }

        // With nothing abnormal the save is sent at once; otherwise the choice is left to
        // AbnormalReadingsDialogListener.
        if (abnormalRowNames.size() == 0) {
            submitSave();
        } else {
            // show confirmation dialog
            Map<String, String> replacements = new HashMap<>();
            // The AbnormalRowNames placeholder gets the names joined with the primary list
            // separator.
            replacements.put("AbnormalRowNames", joinRowNames(abnormalRowNames));
            String message = CustomStrings.getString(getContext(), CustomStrings.StringType.AbnormalFlowsheetReadingAlert, replacements);
            String okButton = getString(R.string.wp_flowsheet_add_readings_continue_saving);
            String cancelButton = getString(R.string.wp_flowsheet_add_readings_go_back);
            DialogUtils.showYesNoAlert(getContext(), "", message, okButton, cancelButton, new AbnormalReadingsDialogListener(this));
        }
    }

    /**
     * Update readings after successful delete.
     * @return Index of the first reading to be inserted.
     */
    private int removeSupersededReadings() {
        // Removes, in place from the Session list, the readings at the selected moment (the same
        // day for day entry) and returns where fresh readings belong; -1 when the list is null or
        // empty.
        List<FlowsheetReading> allReadings = Session.getFlowsheetReadings(flowsheet.getEpisodeId());
        if (allReadings == null) return -1;
        boolean isDayEntry = flowsheet.isDayEntry();
        // On a match findInsertIndex returns the last index sharing the moment, so the loop below
        // walks backward from there.
        int index = findInsertIndex(allReadings, 0, allReadings.size(), selectedDate, isDayEntry);
        if (index<0) return -1;
        // Example with times [A, B, B, C] and B selected: the search gives 2, the loop removes
        // index 2 and then 1, meets A at 0, steps to 1 and returns 1. Without a match the
        // insertion point is returned as found.
        if (index != allReadings.size() && isSameMoment(allReadings.get(index).getInstantTaken(), selectedDate, isDayEntry)) {
            for (; index >= 0; index--) {
                if (!isSameMoment(allReadings.get(index).getInstantTaken(), selectedDate, isDayEntry)) {
                    index++;
                    break;
                }
                allReadings.remove(index);
            }
            // Reached when everything from the start matched and index ran down to -1; the
            // insertion point is then 0.
            if (index<0) index = 0;
        }
        return index;
    }

    /**
     * Delete readings for selected moment.
     */
    final void submitDelete() {
        // getAndSet turns repeated taps into no-ops until the flag is reset. pendingDelete is set
        // before posting so onDeleteResult takes the delete branch.
        if (!savingInProgress.getAndSet(true)) {
            loadingMessage.setText(R.string.wp_flowsheet_delete_readings_dialog);
            loadingContainer.setVisibility(View.VISIBLE);
            BrandedViewUtil.hideKeyboard(getActivity());
            pendingDelete = true;
            String requestXml = buildDeleteRequestXml();
            postReadings(requestXml);
        }
    }

    /**
     * Save readings with selected moment.
     */
    final void submitSave() {
        // Same guard as submitDelete; pendingDelete stays false, so onDeleteResult treats the
        // result as a save.
        if (!savingInProgress.getAndSet(true)) {
            loadingMessage.setText(R.string.wp_flowsheet_save_readings_dialog);
            loadingContainer.setVisibility(View.VISIBLE);
            BrandedViewUtil.hideKeyboard(getActivity());
            String requestXml = buildSaveRequestXml();
            postReadings(requestXml);
        }
    }

    /**
     * Get shared preference key for field not_show_again.
     * @return Key for shared preference value not_show_again.
     */
    final String getNotShowAgainKey() {
        // The auth token prefix keeps the don't-show-again choice separate for each token.
        return PreferenceStore.getAuthToken() + KEY_NOT_SHOW_AGAIN;
    }


    // loads reading values on to the map
    final Date rebuildFromReadings() {
        // Rebuilds the three edit maps from readingsById, so unsaved edits are discarded. The
        // returned time is from whichever reading the HashMap yields first.
        readingValues.clear();
        readingTimes.clear();
        selectedOptionIndexes.clear();
        Date time = null;
        for (FlowsheetReading reading : readingsById.values()) {
            // Every reading's row must be in rowsById, so indexRows has to have run.
            int digits = rowsById.get(reading.getRowId()).getDecimals();
            readingValues.put(reading.getRowId(), reading.formatValue(false, digits));
            Date instantTaken = reading.getInstantTaken();
            readingTimes.put(reading.getRowId(), instantTaken);
            if (time == null) time = instantTaken;

            // The option index comes from comparing each option value with the reading's formatted
            // value; if none match, i ends at the list size, e.g. 3 for three options.
            if (reading.isCustomList()) {
                FlowsheetRow row = rowsById.get(reading.getRowId());
                List<CustomListOption> optionList = row.getCustomLists();
                int i = 0;
                for (CustomListOption option : optionList) {
                    if (option.getValue().equals(reading.formatValue(false, digits))) {
                        break;
                    }
                    i++;
                }
                selectedOptionIndexes.put(reading.getRowId(), i);
            }
        }
        return time;
    }

    // checks if the there readings for the date
    private boolean hasNoReadings() {
        // Empty means a new entry: the date stays changeable for non-day flowsheets and no delete
        // button appears.
        return readingsById.isEmpty();
    }

    //                           Flowsheet readings request handlers
    //======================================================================================================================
    /**
     * Post saving readings to server.
     * @param request Built request for saving readings.
     */
    private void postReadings(String request) {
        // Dims the form during the request; onAddReadingFailed sets the alpha back to 1.
        scrollView.setAlpha(0.25f);
        FlowsheetRequests.addReadings(request, new FlowsheetDataCallback(this));
    }

    /**
     * Create a dialog to indicate add readings failed
     */
    final void onAddReadingFailed() {
        // Reverses what submitSave or submitDelete set up, including the in-progress flag, so the
        // user can try again.
        DialogUtils.showAlertDialog(getContext(), R.string.wp_flowsheet_addreadingfail);
        loadingContainer.setVisibility(View.GONE);
        scrollView.setAlpha(1);
        savingInProgress.set(false);
        listener.onAddReadingFailed();
    }

    /**
     * Updates the values of the row views.
     */
    final void refreshValueViews() {
        //Show the placeholders for all empty reading rows
        for (String rowId : placeholderViews.keySet()) {
            // Rows that have a reading keep their placeholder as it is; only rows without one are
            // made visible.
            if (!readingsById.containsKey(rowId)) {
                placeholderViews.get(rowId).setVisibility(View.VISIBLE);
            }
        }

        // wipes the value views
        for (TextView view : valueViews.values()) {
            // Cleared first so a row whose reading is gone does not keep old text.
            view.setText("");
        }

        // loads value views with appropriate value
        for (Map.Entry<String, FlowsheetReading> kv : readingsById.entrySet()) {
            String key = kv.getKey();
            TextView view = valueViews.get(key);
            // Readings without a registered value view, such as those on read-only screens, are
            // skipped.
            if (view != null) {
                FlowsheetRow row = rowsById.get(key);
                // formatValue(true, ...) gives the display form; a blank result shows the
                // dummy-reading text through getDisplayValue.
                String value = kv.getValue().formatValue(true, row.getDecimals());
                view.setText(getDisplayValue(value));
                if (row.isNumeric()) {
                    try {
                        // parseNumber reads the display string in the format locale; on failure
                        // only a log line is written and the text keeps its current colour.
                        double num = LocaleUtil.parseNumber(value);
                        view.setTextColor(TrackMyHealthUtils.getReadingColor(getContext(), TrackMyHealthUtils.isOutOfRange(num, row)));
                    } catch (ParseException e) {
                        Log.e("PARSE ERROR", "Double: " + value + " Locale: " + LocaleUtil.getFormatLocale());

                    }
                }
                else if (row.isCustomList()) {
                    // A custom list reading swaps its placeholder for the value view.
                    placeholderViews.get(key).setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //                           Populate creating view
    //======================================================================================================================
    /**
     * Update content of date view, add or remove listener as required.
     */
    private void updateDateView() {
        // Day-entry flowsheets show the date alone and it stays fixed; others show date and time,
        // changeable only while no readings exist for that moment.
        boolean isDayEntry = flowsheet.isDayEntry();
        boolean dateEditable;
        DateFormatType format;
        if (isDayEntry) {
            format = DateFormatType.MEDIUM;
            dateEditable = false;
        } else {
            format = DateFormatType.MEDIUM_DATE_AND_TIME;
            dateEditable = hasNoReadings();
        }
        dateView.setText(MyChartDateUtil.formatDateStyle(getContext(), selectedDate, format));

        if (dateEditable) {
            // On read-only screens no picker listener is set, while the text keeps its normal
            // colour.
            if (!readOnly) dateRow.setOnClickListener(new DatePickerClickListener(this));
        } else {
            dateView.setTextColor(ViewUtils.getColorSafe(getContext(), R.color.wp_tmh_add_readings_date_disabled));
        }
        // Posting defers FocusRunnable to a later pass of the UI thread, after this setup has
        // finished.
        dateRow.post(new FocusRunnable(this));
    }

    /**
     * Update delete button visibility and content, and set the listener.
     */
    private void updateDeleteButton() {
        // Delete is offered only when readings already exist at this moment.
        if (hasNoReadings()) return;
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new DeleteReadingsClickListener(this));
    }

    /**
     * Populate view with content, including instructions, readings for users to enter, buttons.
     */
    final void populateView() {
        // Order matters: the date view shows selectedDate, and the row cells read readingValues
        // and readingTimes filled by initSelectedDate.
        updateInstructions();
        updateDateView();
        addRowViews();
        if (readOnly) {
            showNoneditableSnackbar();
        } else {
            updateDeleteButton();
        }
    }

    /**
     * Initialize the date for reading to be saved.
     */
    final void initSelectedDate() {
        // Existing readings fix the moment; otherwise the current time is tried first.
        if (hasNoReadings()) {
            if (selectedDate == null) {
                Calendar calendar = Calendar.getInstance(LocaleUtil.getFormatLocale());
                // drop the seconds of the current time
                calendar.set(Calendar.SECOND, 0);
                Date time = calendar.getTime();
                // If readings already exist at the current time, the user is offered to edit them
                // when the moment is available or asked for another moment; selectedDate stays
                // null until a dialog result sets it.
                if (TrackMyHealthUtils.getReadingsForDate(flowsheet, time).isEmpty()) {
                    selectedDate = time;
                } else {
                    if (TrackMyHealthUtils.isDateAvailable(flowsheet, time)) {
                        showEditableDateTimeDialog(time);
                    } else {
                        showPickDateTimeDialog(time);
                    }
                }
            }
        } else {
            // Existing readings take precedence over any EXTRA_DATE and also fill the edit maps.
            selectedDate = rebuildFromReadings();
        }
    }

    /**
     * Populate instruction view with flowsheet provided text.
     */
    private void updateInstructions() {
        String instructions = flowsheet.getInstructions();
        // Blank instructions leave the view at its layout visibility.
        if (!StringUtils.isBlank(instructions)) {
            instructionsView.setText(instructions);
            instructionsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cache rows/readings in {@link epic.mychart.android.library.utilities.Session} keyed by flowsheet episode id.
     * The objects cached include {@link epic.mychart.android.library.trackmyhealth.FlowsheetRowWithReadings} derivatives and,
     * for a mixed layout, one {@link epic.mychart.android.library.trackmyhealth.DummyRowWithReadings} per
     * {@link epic.mychart.android.library.trackmyhealth.FlowsheetRowGroup}.
     */
    final void populateRowCache() {
        // only add each row placeholder if there aren't cached rows
        boolean absent = Session.getFlowsheetAdjustedRows(flowsheet.getEpisodeId()).isEmpty();

        // map all rows by id to cache rows for later use
        Map<String, FlowsheetRow> rows = new HashMap<>();
        // A local map of rows by id, built here rather than read from rowsById.
        for (FlowsheetRow row : flowsheet.getRows()) {
            rows.put(row.getId(), row);
        }

        // now iterate through the groups and place the rows accordingly
        for (FlowsheetRowGroup group : flowsheet.getRowGroups()) {

            // add dummy row per group if there is a mixed layout
            if (flowsheet.hasMixedLayout()) {
                // Placeholder groups get the generic group title in place of their own name.
                String display = group.isPlaceholder() ? getString(R.string.wp_flowsheet_naked_group) : group.getName();
                // When the cache already holds rows the loop still runs but adds nothing, so the
                // cache is filled once per episode.
                if (absent) {
                    Session.addAdjustedRow(flowsheet.getEpisodeId(), new DummyRowWithReadings(display));
                }
            }

            // Slots for the two kinds of combined row; they are reset per group, so pairs only
            // form within one group.
            FlowsheetRowWithReadings diastolicRowWithReadings = null;
            FlowsheetRowWithReadings systolicRowWithReadings = null;

            FlowsheetRowWithReadings firstRowWithReadings = null;
            FlowsheetRowWithReadings secondRowWithReadings = null;
            for (String rowId : group.getRowIds()) {
                FlowsheetRow row = rows.get(rowId);
                FlowsheetRowWithReadings rowWithReadings = new FlowsheetRowWithReadings(row);

                // A plottable row fills the first slot and a flagged row the second; once both are
                // set a combined row with a fixed id and the blood pressure title is cached. Rows
                // taken by this branch are not cached on their own.
                if (flowsheet.hasSingleRowPair() && (rowWithReadings.isPlottable() || rowWithReadings.isFlagged())){
                    if (rowWithReadings.isPlottable()) {
                        diastolicRowWithReadings = rowWithReadings;
                    } else {
                        systolicRowWithReadings = rowWithReadings;
                    }
                    if (diastolicRowWithReadings != null && systolicRowWithReadings != null) {
                        FlowsheetTwoRowsWithReadings singleRow = new FlowsheetTwoRowsWithReadings(diastolicRowWithReadings, systolicRowWithReadings, "52885287", getString(R.string.wp_flowsheet_blood_pressure));
                        //only add new calculated rows
                        if (absent) {
                            Session.addAdjustedRow(flowsheet.getEpisodeId(), singleRow);
                        }
                    }
                } else if (flowsheet.hasSecondRowPair() && (rowWithReadings.isHidden() || rowWithReadings.isSummary())){
                    // Hidden and summary rows pair the same way into one insulin row titled with
                    // the insulin delivery string.
                    if (rowWithReadings.isHidden()) {
                        firstRowWithReadings = rowWithReadings;
                    } else {
                        secondRowWithReadings = rowWithReadings;
                    }
                    if (firstRowWithReadings != null && secondRowWithReadings != null) {
                        FlowsheetInsulinRowWithReadings twoRows = new FlowsheetInsulinRowWithReadings(firstRowWithReadings, secondRowWithReadings, getString(R.string.wp_trackmyhealth_insulin_delivery), "");
                        if (absent) {
                            Session.addAdjustedRow(flowsheet.getEpisodeId(), twoRows);
                        }
                    }
                }  else if (absent) {
                    // Any other row is cached as its own entry.
                    Session.addAdjustedRow(flowsheet.getEpisodeId(), rowWithReadings);
                }
            }
        }
    }

    /**
     * Populate rows container with rows of readings for user to enter, including instructions, names and input fields.
     */
    private void addRowViews() {
        // if any row has instructions, rows without info keep the space of the info icon
        for (FlowsheetRow row : flowsheet.getRows()) {
            // One row with instructions is enough; this loop only ever sets the flag to true.
            if (!StringUtils.isBlank(row.getInstructions())) {
                hasRowInstructions = true;
                break;
            }
        }

        // inflate rows per session cache and add to the row container
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // This is the Session list itself; the next two calls edit it in place and onStop reverses
        // both edits.
        List<FlowsheetRowWithReadings> cachedRows = Session.getFlowsheetAdjustedRows(flowsheet.getEpisodeId());
        // Metadata rows are inserted before the split, so both adjustments are present when the
        // loop draws cells.
        addGlucoseMetadataRows(getContext(), cachedRows);
        splitInsulinRow(cachedRows);

        for (FlowsheetRowWithReadings cachedRow : cachedRows) {
            // render a section header instead of a normal row
            if (cachedRow instanceof DummyRowWithReadings) {
                addSectionHeader(cachedRow, layoutInflater);
                continue;
            }

            // Every cell comes from the same layout; the bind methods decide which of its widgets
            // show.
            View view = layoutInflater.inflate(R.layout.wp_tmh_add_reading_cell, rowsContainer, false);
            ImageView moreInfoBtn = (ImageView) view.findViewById(R.id.wp_flowsheet_row_more_info);

            TextView nameView = (TextView) view.findViewById(R.id.wp_flowsheet_row_name);
            TextView rowTimeView = (TextView) view.findViewById(R.id.wp_flowsheet_row_time);
            EditText valueView = (EditText) view.findViewById(R.id.wp_flowsheet_row_reading);
            TextView placeholderView = (TextView) view.findViewById(R.id.wp_flowsheet_row_reading_noneditable);
            TextView slashView = (TextView) view.findViewById(R.id.wp_flowsheet_row_reading_slash);
            EditText valueView2 = (EditText) view.findViewById(R.id.wp_flowsheet_row_reading2);
            TextView placeholderView2 = (TextView) view.findViewById(R.id.wp_flowsheet_row_reading2_noneditable);
            TextView unitView = (TextView) view.findViewById(R.id.wp_flowsheet_row_reading_unit);

            bindInfoIcon(cachedRow, moreInfoBtn);
            nameView.setText(cachedRow.getName());
            bindRowTime(cachedRow, rowTimeView);
            // Readings and entered values are looked up under the cached row's getUnits() here and
            // in the bind methods.
            FlowsheetReading existingReading = readingsById.get(cachedRow.getUnits());
            // Rows whose isRequired() is true go to bindReadOnlyRow, which receives unitView and
            // slashView in its placeholderView and valueView slots; all others get a note and the
            // editable binding.
            if (cachedRow.isRequired()) {
                bindReadOnlyRow(cachedRow, existingReading, view, unitView, slashView, rowTimeView);
            } else {
                bindNote(cachedRow, unitView);
                bindEditableRow(cachedRow, existingReading, view, nameView, rowTimeView, valueView, placeholderView, slashView, valueView2, placeholderView2, unitView);
            }

            rowsContainer.addView(view);
        }
    }

    /**
     * Show snackbar with message indicating readings are not editable in this screen.
     */
    private void showNoneditableSnackbar() {
        // LONG format spells out the date inside the message.
        String dateStr = MyChartDateUtil.formatDateStyle(getContext(), selectedDate, DateFormatType.LONG);
        String message = getString(R.string.wp_flowsheet_noneditable_readings_exist_message, dateStr);
        // LENGTH_INDEFINITE keeps the message up until it is dismissed or replaced.
        Snackbar snackbar = Snackbar.make(dateRow, message, Snackbar.LENGTH_INDEFINITE);
        TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        // The text view is found by the material library's snackbar id; if it is absent the
        // alignment stays as it is.
        if (tv != null) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        snackbar.show();
    }

    final void updateStoredDates() {
        // The map from Session is cleared and refilled with, per row id, the time of the last
        // reading in list order; walking backward makes the first hit per row that one. Example:
        // r1 (row X, t1) then r2 (row X, t2) gives X mapped to t2.
        Map<String, Date> oldDates = Session.getFlowsheetLastReadings(flowsheet.getEpisodeId());
        oldDates.clear();
        List<FlowsheetReading> readings = Session.getFlowsheetReadings(flowsheet.getEpisodeId());
        for (int i = readings.size() - 1; i >= 0; i --) {
            FlowsheetReading reading = readings.get(i);
            if (!oldDates.containsKey(reading.getRowId())) {
                oldDates.put(reading.getRowId(), reading.getInstantTaken());
            }
        }
    }

    // this lists validation section is rooted here for now
    //======================================================================================================================

    // at least one value must have been entered excluding dummy metadata rows
    private boolean hasEditableRows() {
        // Row ids missing from rowsById also count, since instanceof is false for null.
        for (String rowId : readingValues.keySet()) {
            FlowsheetRow row = rowsById.get(rowId);
            if (row instanceof FlowsheetFakeMetadataRow) continue;
            return true;
        }
        return false;
    }

    // returns an error naming the first entered row that has no time
    private String findMissingTimeError() {
        // HashMap order decides which row is named when several lack a time.
        for (String rowId : readingValues.keySet()) {
            Date instantTaken = readingTimes.get(rowId);
            if (instantTaken == null) {
                // Only day-entry flowsheets reach this, through saveReadings.
                return getString(R.string.wp_flowsheet_day_entry_missing_time, rowsById.get(rowId).getName());
            }
        }
        return null;
    }

    private String validateReadings() {
        // Checks run in order and the first error wins: something entered, then the blood pressure
        // pair, then each value's hard range.
        if (!hasEditableRows()) {
            return getString(R.string.wp_flowsheet_add_reading_no_rows);
        }

        // both rows of the blood pressure pair must be entered together
        if (flowsheet.hasSingleRowPair() && !isBloodPressurePaired(readingValues)) {
            return getString(R.string.wp_flowsheet_blood_pressure_not_paired);
        }

        // ensure that each value input is within the established valid range
        for (Map.Entry<String, String> kv : readingValues.entrySet()) {
            String rowId = kv.getKey();
            String value = kv.getValue();
            FlowsheetRow row = rowsById.get(rowId);
            // Non-numeric rows always pass validateValue.
            String error = validateValue(value, row.isNumeric(), row.hasMaxValue(), row.getMaxValue(), row.hasMinValue(), row.getMinValue(), row.getName(), row.getDecimals());
            if (error != null) {
                return error;
            }
        }
        return null;
    }

    /**
     * Checks that both or neither rows of the blood pressure pair have values.
     */
    private boolean isBloodPressurePaired(Map<String, String> values) {
        if (!flowsheet.hasSingleRowPair()) {
            return true;
        }
        // Bit 1 records a systolic row and bit 2 a diastolic row. Example: only systolic entered
        // gives 1, neither 3 nor 0, so false; both return true early; neither leaves 0 and returns
        // true.
        int found = 0;
        for (String rowId : values.keySet()) {
            FlowsheetRow row = rowsById.get(rowId);
            if (row.isSystolic()) {
                found |= 1;
            } else if (row.isDiastolic()) {
                found |= 2;
            }
            if (found == 3) {
                return true;
            }
        }
        return found == 0;
    }

    //                               Build request xml strings
    //======================================================================================================================

    private String buildDeleteRequestXml() {
        // Every reading in readingsById is sent with a nil value of its row's type, its current
        // and original times, its line and IsEdited true.
        StringBuilder xml = new StringBuilder();
        xml.append("<AddReadingsRequest xmlns=\"urn:Epic-com:MyChartMobile.2014.Services\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        xml.append("<EpisodeID>").append(flowsheet.getEpisodeId()).append("</EpisodeID>");
        xml.append("<Readings>");
        for (Map.Entry<String, FlowsheetReading> stringFlowsheetReadingEntry : readingsById.entrySet()) {
            String rowId = stringFlowsheetReadingEntry.getKey();
            FlowsheetReading reading = stringFlowsheetReadingEntry.getValue();
            FlowsheetRow row = rowsById.get(rowId);
            xml.append("<NewFlowsheetReading>");
            xml.append("<RowID>").append(rowId).append("</RowID>");
            if (row.isString()) xml.append("<StringValue i:nil=\"true\"></StringValue>");
            if (row.isNumeric()) xml.append("<NumericValue i:nil=\"true\"></NumericValue>");
            if (row.isCustomList()) {
                xml.append("<CustomListValue>");
                xml.append("<Value xmlns=\"http://schemas.datacontract.org/2004/07/Epic.MyChart.Mobile.DataContracts.Flowsheets2014\" ");
                xml.append(" i:nil=\"true\"></Value>");
                xml.append("</CustomListValue>");
            }
            // Times are written in the SERVER date style.
            String instantTaken = MyChartDateUtil.formatDateStyle(getContext(), reading.getInstantTaken(), DateFormatType.SERVER);
            xml.append("<InstantTaken>").append(instantTaken).append("</InstantTaken>");
            String originalInstantTaken = MyChartDateUtil.formatDateStyle(getContext(), reading.getOriginalInstantTaken(), DateFormatType.SERVER);
            xml.append("<OriginalInstantTaken>").append(originalInstantTaken).append("</OriginalInstantTaken>");
            xml.append("<IsEdited>true</IsEdited>");
            xml.append("<Line>").append(reading.getLine()).append("</Line>");
            xml.append("</NewFlowsheetReading>");
        }
        xml.append("</Readings></AddReadingsRequest>");
        return xml.toString();
    }

    private String buildSaveRequestXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("<AddReadingsRequest xmlns=\"urn:Epic-com:MyChartMobile.2014.Services\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">");
        xml.append("<EpisodeID>").append(flowsheet.getEpisodeId()).append("</EpisodeID>");
        xml.append("<Readings>");

        // split the fake metadata from the input values and delete the fake metadata reading for removal
        Map<String, String> fakeMetadataParams = splitFakeMetadata(readingValues);
        removeFakeMetadataReadings(readingsById);

        for (Map.Entry<String, String> kv : readingValues.entrySet()) {
            String rowId = kv.getKey();
            String value = kv.getValue();
            FlowsheetRow row = rowsById.get(rowId);
            FlowsheetReading existingReading = readingsById.get(rowId);
            // rowId comes from readingValues, so the containsKey test is true and its negation
            // false; the flag is true only when this row already has a reading.
            boolean isEdited = !hasNoReadings() && (!readingValues.containsKey(rowId) || readingsById.containsKey(rowId));

            xml.append("<NewFlowsheetReading>");
            xml.append("<RowID>").append(rowId).append("</RowID>");
            if (row.isString()) {
                // String and custom list values pass through transformXmlEntities; numeric values
                // are appended as entered.
                xml.append("<StringValue>")
                        .append(XmlUtils.transformXmlEntities(value, false))
                        .append("</StringValue>");
            }
            if (row.isNumeric()) {
                xml.append("<NumericValue>").append(value).append("</NumericValue>");
            }
            if (row.isCustomList()) {
                xml.append("<CustomListValue>");
                xml.append("<Value xmlns=\"http://schemas.datacontract.org/2004/07/Epic.MyChart.Mobile.DataContracts.Flowsheets2014\">");
                xml.append(XmlUtils.transformXmlEntities(value, false));
                xml.append("</Value>");
                xml.append("</CustomListValue>");
            }
            // Day-entry rows carry their own picked time; rows without one use selectedDate.
            Date instantTaken = readingTimes.get(rowId);
            String dateString = (instantTaken == null)
                    ?  MyChartDateUtil.formatDateStyle(getContext(), selectedDate, DateFormatType.SERVER)
                    : MyChartDateUtil.formatDateStyle(getContext(), instantTaken, DateFormatType.SERVER);
            xml.append("<InstantTaken>").append(dateString).append("</InstantTaken>");
            // OriginalInstantTaken and Line are written only for rows that already have a reading.
            if (!hasNoReadings() && existingReading!=null) {
                String originalInstantTaken = MyChartDateUtil.formatDateStyle(getContext(), existingReading.getOriginalInstantTaken(), DateFormatType.SERVER);
                xml.append("<OriginalInstantTaken>").append(originalInstantTaken).append("</OriginalInstantTaken>");
            }
            xml.append("<IsEdited>").append(isEdited).append("</IsEdited>");
            if (!hasNoReadings() && existingReading!=null) {
                xml.append("<Line>").append(existingReading.getLine()).append("</Line>");
            }
            // Bolus and basal rows get a "3" entry and glucose rows the metadata value under "2";
            // an empty map writes no StrictMetadata element.
            Map<String, String> insulinMetadataParams = buildInsulinParams(rowId, fakeMetadataParams);
            appendKeyValues(insulinMetadataParams, "StrictMetadata", xml);
            xml.append("</NewFlowsheetReading>");
        }

        // existing readings whose values were cleared are sent with nil values
        for (Map.Entry<String, FlowsheetReading> stringFlowsheetReadingEntry : readingsById.entrySet()) {
            String rowId = stringFlowsheetReadingEntry.getKey();
            FlowsheetReading reading = stringFlowsheetReadingEntry.getValue();
            FlowsheetRow row = rowsById.get(rowId);
            // Rows written by the first loop are skipped, so each row id appears in one
            // NewFlowsheetReading element.
            if (readingValues.containsKey(rowId)) continue;
            xml.append("<NewFlowsheetReading>");
            xml.append("<RowID>").append(rowId).append("</RowID>");
            if (row.isString()) xml.append("<StringValue i:nil=\"true\"></StringValue>");
            if (row.isNumeric()) xml.append("<NumericValue i:nil=\"true\"></NumericValue>");
            if (row.isCustomList()) {
                xml.append("<CustomListValue>");
                xml.append("<Value xmlns=\"http://schemas.datacontract.org/2004/07/Epic.MyChart.Mobile.DataContracts.Flowsheets2014\" ");
                xml.append(" i:nil=\"true\"></Value>");
                xml.append("</CustomListValue>");
            }
            String instantTaken = MyChartDateUtil.formatDateStyle(getContext(), reading.getInstantTaken(), DateFormatType.SERVER);
            xml.append("<InstantTaken>").append(instantTaken).append("</InstantTaken>");
            String originalInstantTaken = MyChartDateUtil.formatDateStyle(getContext(), reading.getOriginalInstantTaken(), DateFormatType.SERVER);
            xml.append("<OriginalInstantTaken>").append(originalInstantTaken).append("</OriginalInstantTaken>");
            xml.append("<IsEdited>true</IsEdited>");
            xml.append("<Line>").append(reading.getLine()).append("</Line>");
            xml.append("</NewFlowsheetReading>");
        }
        xml.append("</Readings></AddReadingsRequest>");
        return xml.toString();
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void restoreDefaultLocale() {
        // Skipped while a date pick is under way, because localeChanged is then true and the time
        // picker still uses the format locale.
        if (!localeChanged) {
            Locale.setDefault(originalLocale);
        }
    }

    public void saveReadings() {
        // explicitly remove focus from any of the edittext components
        dateRow.requestFocus();
        if (focusView != null) {
            focusView.clearFocus();
        }

        // skip while validation is disabled
        if (!validationEnabled) return;

        // For day entry every entered row needs its own time before anything else is checked.
        if (flowsheet.isDayEntry()) {
            // ensure that each input was selected with a matched timestamp prior to saving
            String missingTimeError = findMissingTimeError();
            if (missingTimeError != null) {
                DialogUtils.showAlertDialog(getContext(), missingTimeError);
                return;
            }
        }

        // check to see that the entered values conform to our expectations
        String fieldError = validateReadings();
        // Valid input still passes through the abnormal-value check, which either saves or asks
        // first.
        if (fieldError == null) {
            confirmAbnormalValues();
        } else {
            DialogUtils.showAlert(getContext(),
                    getString(R.string.wp_flowsheet_unexpected_value),
                    fieldError);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement AddReadingsListener, or attaching fails with ClassCastException.
        if (!(context instanceof AddReadingsListener)) {
            throw new ClassCastException(context.toString() + " must implement " + AddReadingsListener.class.getName());
        }
        listener = (AddReadingsListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables onCreateOptionsMenu, which supplies the save item.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            episodeId = getArguments().getString(AddFlowsheetReadingsFragment.EXTRA_EPISODE_ID);
            // Episode mode leaves flowsheet null and returns before the setup below, which needs a
            // flowsheet.
            if (episodeId != null && !episodeId.isEmpty()) {
                loadByEpisode = true;
                return;
            }
            flowsheet = getArguments().getParcelable(AddFlowsheetReadingsFragment.EXTRA_FLOWSHEET);
            long timeInMilli = getArguments().getLong(AddFlowsheetReadingsFragment.EXTRA_DATE);
            // 0 means no date was given, leaving selectedDate null for initSelectedDate to choose.
            if (timeInMilli > 0) selectedDate = new Date(timeInMilli);

            // The map was stored as a HashMap, hence the cast.
            Map<String, FlowsheetReading> reading = (HashMap<String, FlowsheetReading>) getArguments().getSerializable(EXTRA_ROW_ID_READING_MAP);
            if (reading != null && !reading.isEmpty()) {
                readingsById.clear();
                readingsById.putAll(reading);
            }
            readOnly = getArguments().getBoolean(EXTRA_ROW_READONLY, false);
        }

        // Metadata rows are added before indexRows so they are in rowsById, and indexRows runs
        // before initSelectedDate because rebuildFromReadings looks rows up by id.
        // addGlucoseReadings adds the matching fake readings first.
        flowsheet.addGlucoseMetadataRows(getContext());
        addGlucoseReadings(readingsById);
        indexRows();
        initSelectedDate();
        // Captured once setup is done; the pickers change the default locale later.
        originalLocale = Locale.getDefault();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Read-only screens get no save item.
        if(!readOnly) {
            inflater.inflate(R.menu.wp_tmh_add_flowsheet_readings, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_tmh_add_readings_fragment, container, false);
        view.setBackgroundColor(Session.getBackgroundColor());
        // Cached for use outside onCreateView; loadingMessage is found inside loadingContainer.
        scrollView = view.findViewById(R.id.wp_flowsheet_add_readings_scroll_view);
        instructionsView = (TextView) view.findViewById(R.id.wp_flowsheet_add_readings_instructions);
        dateRow = view.findViewById(R.id.wp_flowsheet_add_readings_date_root);
        dateView = (TextView) view.findViewById(R.id.wp_flowsheet_add_readings_date);
        rowsContainer = (LinearLayout) view.findViewById(R.id.wp_flowsheet_add_reading_rows_container);
        deleteButton = (Button) view.findViewById(R.id.wp_flowsheet_delete_readings);
        loadingContainer = view.findViewById(R.id.wp_flowsheet_update_readings);
        loadingMessage = (TextView) loadingContainer.findViewById(R.id.wp_loading_message);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment is detached.
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.wp_tmh_save_readings) {
            // On a read-only screen the item is ignored but still reported as handled.
            if(!readOnly) {
                saveReadings();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Check if the font size changed only when lastFontScale has been set.
        float newFontScale = getResources().getConfiguration().fontScale;
        // The first resume only records the scale. Later, e.g. 1.0 then 1.3, a change redraws the
        // values.
        if (lastFontScale<0) {
            lastFontScale = newFontScale;
        } else {
            if (lastFontScale != newFontScale) {
                refreshValueViews();
            }
            lastFontScale = newFontScale;
        }
    }

    /**
     * Removes the fake metadata rows and rejoins the insulin rows in the cached rows.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Null in episode mode before the flowsheet arrives, leaving nothing to restore.
        if (flowsheet != null) {
            // fake metadata rows are for display only and are not kept in the cache
            flowsheet.removeFakeMetadataRows();
            List<FlowsheetRowWithReadings> cachedRows = Session.getFlowsheetAdjustedRows(flowsheet.getEpisodeId());
            // Metadata rows are removed before rejoining, so reorderInsulinRows works on positions
            // without them.
            removePlaceholderRows(cachedRows);
            reorderInsulinRows(cachedRows);
        }
    }

    /**
     * Populate view if rows and readings loaded, or fetch flowsheet by episode id before populating view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        // Episode mode shows the loading overlay and fetches the flowsheet first.
        if(!loadByEpisode){
           populateView();
        } else {
            loadingContainer.setVisibility(View.VISIBLE);
            loadFlowsheetByEpisode(episodeId);
        }
    }

    /**
     * Find combined insulin reading and split the combined row to two rows.
     * @param cachedRows Rows from {@link epic.mychart.android.library.utilities.Session}.
     */
    private void splitInsulinRow(List<FlowsheetRowWithReadings> cachedRows) {
        int position = -1;
        // The loop does not stop at a match, so with several combined insulin rows only the last
        // is split and remembered.
        for (int i=0; i<cachedRows.size(); i++) {
            if (cachedRows.get(i) instanceof FlowsheetInsulinRowWithReadings) {
                insulinRow = (FlowsheetInsulinRowWithReadings) cachedRows.get(i);
                position = i;
            }
        }
        if (position>=0) {
            // Example: a combined row at index 4 becomes basal at 4 and bolus at 5.
            cachedRows.remove(position);
            cachedRows.add(position, insulinRow.getBasalRow());
            cachedRows.add(position +1, insulinRow.getBolusRow());
        }
    }

    /**
     * Handles the result of a save or delete request. After a delete, drops the deleted readings locally and
     * reports the result; after a save, reloads the readings around the selected date.
     * @param partial If the request only partly succeeded.
     */
    final void onDeleteResult(boolean partial) {
        // pendingDelete, set by submitDelete, picks the branch; the save branch drops the readings
        // at the moment and passes their position to insertReadingsAt to refetch the range.
        if (pendingDelete) {
            removeSupersededReadings();
            pendingDelete = false;
            updateStoredDates();
            // partial chooses both the message and whether showDeleteResult shows an alert or a
            // toast.
            showDeleteResult(partial, partial? R.string.wp_flowsheet_addreadingdeleted_partial : R.string.wp_flowsheet_addreadingdeleted);
        } else {
            insertReadingsAt(removeSupersededReadings(), partial);
        }
    }

    private String getDisplayValue(String value) {
        // Blank values show the dummy-reading string.
        return StringUtils.isBlank(value) ? getString(R.string.wp_flowsheet_dummy_reading) : value;
    }

    private void loadFlowsheetByEpisode(String episodeId){
        FlowsheetLoadHandler handler = new FlowsheetLoadHandler(this);
        // FlowsheetLoadHandler receives the fetched flowsheet for this fragment.
        FlowsheetRequests.fetchFlowsheetInfo(episodeId, handler);
    }

    /**
     * Called when the date or time picker closes.
     * @param picked If a value was picked.
     */
    public void onPickerDismissed(boolean picked) {
        // Cancelling before any moment was chosen leaves the screen, as there is no time to record
        // readings for.
        if (!picked && selectedDate == null) {
            getActivity().onBackPressed();
            return;
        }
        if (flowsheet.isDayEntry()) {
            // A time was just picked: the flag is consumed and focus is left where it is.
            if (timeJustPicked) {
                timeJustPicked = false;
            } else {
                // Otherwise the picker closed without a time, so focus returns to refocusView and
                // leaves focusView.
                if (refocusView != null) {
                    refocusView.requestFocus();
                }
                if (focusView != null) {
                    focusView.clearFocus();
                }
            }
            if (awaitingTimeFocus) {
                awaitingTimeFocus = false;
            }
        }
        // Undoes the format locale set by showTimePickerDialog whether or not a value was picked.
        localeChanged = false;
        Locale.setDefault(originalLocale);
    }

    private void showIncompleteLoadDialog(Date date) {
        // Once the preference is set for this auth token, the dialog is no longer shown.
        if (PreferenceStore.getSystemBooleanOrDefault(getNotShowAgainKey(), false)) {
            return;
        }
        String title = getString(R.string.wp_flowsheet_incomplete_load_title);
        String message = getString(R.string.wp_flowsheet_incomplete_load_message,
                MyChartDateUtil.formatDateStyle(getContext(), date, DateFormatType.DATE));
        String okButton = getString(R.string.wp_flowsheet_too_many_readings_ok);
        String notPromptButton = getString(R.string.wp_flowsheet_too_many_readings_not_prompt);
        // Both buttons go to DialogConfirmListener.
        DialogUtils.showYesNoAlert(getContext(), title, message, okButton, notPromptButton, new DialogConfirmListener(this));
    }

    /**
     * Removes the fake metadata rows from the given rows.
     */
    private void removePlaceholderRows(List<FlowsheetRowWithReadings> cachedRows) {
        // Walking backward lets remove(i) run without skipping the next element.
        for (int i = cachedRows.size() - 1; i >= 0; i--) {
            if (cachedRows.get(i) instanceof FlowsheetFakeMetadataRowWithReadings) {
                cachedRows.remove(i);
            }
        }
    }

    private void bindNote(FlowsheetRowWithReadings rowWithReadings, TextView unitView) {
        // The note comes from getValue(), falling back to the second row's value for paired rows;
        // nothing shows when both are blank.
        String units = rowWithReadings.getValue();
        if (StringUtils.isBlank(units) && rowWithReadings instanceof FlowsheetTwoRowsWithReadings) {
            units = ((FlowsheetTwoRowsWithReadings) rowWithReadings).getSecondValue();
        }
        if (!StringUtils.isBlank(units)) {
            unitView.setText(units);
            unitView.setVisibility(View.VISIBLE);
        }
    }

    private void showPickDateTimeDialog(Date date) {
        String title = getString(R.string.wp_flowsheet_noneditable_readings_pick_date_time_title);
        String message = getString(R.string.wp_flowsheet_noneditable_readings_pick_date_time_message);
        // A day already chosen is kept; the given date supplies the time offered.
        Date current = selectedDate;
        showTimePickerDialog(current == null ? date : current, date, title, message);
    }

    /**
     * Joins the insulin rows split by {@link #splitInsulinRow} back into the combined row.
     */
    private void reorderInsulinRows(List<FlowsheetRowWithReadings> cachedRows) {
        if (insulinRow == null) {
            return;
        }
        int bolusIndex = -1;
        int basalIndex = -1;
        for (int i = 0; i < cachedRows.size(); i++) {
            // Bolus and basal rows are told apart by the DataType of getRowIndex(); the scan stops
            // once both are found.
            DataType dataType = DataType.toDataType(cachedRows.get(i).getRowIndex());
            if (dataType == DataType.INSULIN_DELIVERY_BOLUS) {
                bolusIndex = i;
            } else if (dataType == DataType.INSULIN_DELIVERY_BASAL) {
                basalIndex = i;
            }
            if (bolusIndex >= 0 && basalIndex >= 0) {
                break;
            }
        }
        // Both rows must be found before rejoining; the combined row takes the earlier row's index,
        // and insulinRow is cleared so it is rejoined only once.
        if (bolusIndex >= 0 && basalIndex >= 0) {
            FlowsheetRowWithReadings bolusRow = cachedRows.get(bolusIndex);
            FlowsheetRowWithReadings basalRow = cachedRows.get(basalIndex);
            // Removing by object avoids index shifts; the combined row goes to the smaller index,
            // which neither removal moves. Example: basal at 4 and bolus at 5 give one combined
            // row at 4.
            cachedRows.remove(bolusRow);
            cachedRows.remove(basalRow);
            cachedRows.add(Math.min(bolusIndex, basalIndex), insulinRow);
            insulinRow = null;
        }
    }

    /**
     * Removes the readings of fake metadata rows from the given map.
     */
    private void removeFakeMetadataReadings(Map<String, FlowsheetReading> readings) {
        if (flowsheet != null && readings != null) {
            // Ids are gathered first and removed afterwards, since removing from a map while
            // iterating its keySet throws ConcurrentModificationException.
            List<String> fakeRowIds = new ArrayList<>();
            for (String rowId : readings.keySet()) {
                // Rows are looked up in flowsheet.getRowMap(), not rowsById.
                if ((FlowsheetRow) flowsheet.getRowMap().get(rowId) instanceof FlowsheetFakeMetadataRow) {
                    fakeRowIds.add(rowId);
                }
            }
            for (String rowId : fakeRowIds) {
                readings.remove(rowId);
            }
        }
    }

    private String joinRowNames(List<String> rowNames) {
        // Example: ["Weight", "Pulse"] joined with the primary list separator.
        return TextHelper.joinStrings(rowNames,
                CustomStrings.getString(getContext(), CustomStrings.StringType.ListSeparatorPrimary));
    }

    /**
     * Reloads the readings around the selected date and inserts them at the given position.
     */
    private void insertReadingsAt(int position, boolean partial) {
        List<FlowsheetReading> allReadings = Session.getFlowsheetReadings(flowsheet.getEpisodeId());
        // Without a Session readings list nothing is fetched.
        if (allReadings == null) {
            return;
        }
        boolean isDayEntry = flowsheet.isDayEntry();
        // A negative position comes from an empty list, where the search returns -1 and adding one
        // gives index 0.
        int index = position < 0 ? findInsertIndex(allReadings, 0, allReadings.size(), selectedDate, isDayEntry) + 1 : position;
        Date start;
        Date end;
        // Day entry refetches the whole day of selectedDate; otherwise the range is the single
        // instant.
        if (isDayEntry) {
            start = MyChartDateUtil.getStartOfDay(selectedDate);
            end = MyChartDateUtil.endOfDay(selectedDate);
        } else {
            start = selectedDate;
            end = start;
        }
        saveAt(start, end, allReadings, index, partial);
    }

    private void showEditableDateTimeDialog(Date date) {
        String title = getString(R.string.wp_flowsheet_editable_readings_pick_date_time_title);
        String dateText = MyChartDateUtil.formatDateStyle(getContext(), date, DateFormatType.MEDIUM_DATE_AND_TIME);
        String message = getString(R.string.wp_flowsheet_editable_readings_pick_date_time_message, dateText);
        String positiveButton = getString(R.string.wp_flowsheet_editable_readings_pick_date_time_positive);
        String negativeButton = getString(R.string.wp_flowsheet_editable_readings_pick_date_time_negative);
        // DateSelectionListener receives the offered date along with both button choices.
        DialogUtils.showYesNoAlert(getContext(), title, message, positiveButton, negativeButton, new DateSelectionListener(this, date));
    }

    /**
     * Moves the values of fake metadata rows out of the given map.
     * @return The removed fake metadata values keyed by row id.
     */
    private Map<String, String> splitFakeMetadata(Map<String, String> values) {
        Map<String, String> fakeValues = new HashMap<>();
        if (flowsheet != null && values != null) {
            // Entries with null values stay in the given map.
            for (String rowId : values.keySet()) {
                FlowsheetRow row = (FlowsheetRow) flowsheet.getRowMap().get(rowId);
                String value = values.get(rowId);
                if (row instanceof FlowsheetFakeMetadataRow && value != null) {
                    fakeValues.put(rowId, value);
                }
            }
            // Removed after the scan, for the same reason as in removeFakeMetadataReadings.
            for (String rowId : fakeValues.keySet()) {
                values.remove(rowId);
            }
        }
        return fakeValues;
    }

    /**
     * Loads the next page of readings, or shows what has been loaded once the retry limit is reached.
     */
    void loadReadingsPage(String episodeId, Date start, Date end, List<FlowsheetReading> readings) {
        // Each call counts toward the limit: with retryCount starting at 0, the first five calls
        // fetch and the sixth stops.
        if (isRetryLimitReached()) {
            // The loaded pages are stored in a new list for this episode.
            Session.setFlowsheetReadings(episodeId, new ArrayList<>(readings));
            loadingContainer.setVisibility(View.GONE);
            populateView();
            // end supplies the date named in the incomplete-load message.
            showIncompleteLoadDialog(end);
            return;
        }
        // ReadingsLoadHandler carries the accumulated list, episode and start for the next page.
        FlowsheetRequests.fetchReadings(episodeId, start, end, new ReadingsLoadHandler(this, readings, episodeId, start));
    }

    private void addSectionHeader(FlowsheetRowWithReadings rowWithReadings, LayoutInflater inflater) {
        TextView header = (TextView) inflater.inflate(R.layout.wp_section_header_view_holder, rowsContainer, false);
        // Only DummyRowWithReadings rows reach here, so the cast holds.
        header.setText(((DummyRowWithReadings) rowWithReadings).getText());
        header.setTextColor(Session.getHeaderTextColor());
        rowsContainer.addView(header);
    }

    private void bindInfoIcon(FlowsheetRowWithReadings rowWithReadings, ImageView moreInfoBtn) {
        String info = rowWithReadings.getLabel();
        String secondInfo;
        if (rowWithReadings instanceof FlowsheetTwoRowsWithReadings) {
            secondInfo = ((FlowsheetTwoRowsWithReadings) rowWithReadings).getSecondLabel();
        } else {
            secondInfo = "";
        }
        // Example: label "Take before meals" and second label "Seated" become "Take before meals
        // Seated"; a blank part is dropped.
        if (StringUtils.isBlank(info)) {
            info = secondInfo;
        } else if (!StringUtils.isBlank(secondInfo)) {
            info = info + " " + secondInfo;
        }
        if (!StringUtils.isBlank(info)) {
            BrandedViewUtil.tintWithDefaultColor(moreInfoBtn.getDrawable());
            moreInfoBtn.setOnClickListener(new LinkClickListener(this, info));
        } else {
            // INVISIBLE keeps the icon's space when some row has instructions; GONE removes it
            // otherwise.
            moreInfoBtn.setVisibility(hasRowInstructions ? View.INVISIBLE : View.GONE);
        }
    }

    private void bindRowTime(FlowsheetRowWithReadings rowWithReadings, TextView rowTimeView) {
        // Only day-entry flowsheets show a per-row time; a row without a picked time keeps its
        // label hidden but is still tappable unless read-only.
        if (flowsheet.isDayEntry()) {
            Date date = readingTimes.get(rowWithReadings.getUnits());
            if (date != null) {
                rowTimeView.setText(MyChartDateUtil.formatDateStyle(getContext(), date, DateFormatType.TIME));
                rowTimeView.setVisibility(View.VISIBLE);
            }
            if (!readOnly) {
                rowTimeView.setOnClickListener(new TimeSelectClickListener(this, rowTimeView, rowWithReadings));
            }
        }
    }

    /**
     * Binds a custom list row, whose value is picked from a list.
     */
    private void bindReadOnlyRow(FlowsheetRowWithReadings rowWithReadings, FlowsheetReading reading, View view,
            TextView placeholderView, TextView valueView, TextView rowTimeView) {
        // With no reading the placeholder shows, with the non-tappable text on read-only screens;
        // otherwise the formatted value shows, with getSortIndex() as the decimals argument.
        if (reading == null) {
            placeholderView.setVisibility(View.VISIBLE);
            if (readOnly) {
                placeholderView.setText(R.string.wp_flowsheet_empty_reading_nontappable);
            }
        } else {
            valueView.setText(reading.formatValue(true, rowWithReadings.getSortIndex()));
            valueView.setVisibility(View.VISIBLE);
        }
        // Editable screens register the views for refreshValueViews and let the whole cell open
        // RowClickListener.
        if (!readOnly) {
            valueViews.put(rowWithReadings.getUnits(), valueView);
            placeholderViews.put(rowWithReadings.getUnits(), placeholderView);
            view.setOnClickListener(new RowClickListener(this, rowWithReadings, rowTimeView, valueView, placeholderView));
        }
    }

    private void bindEditableRow(FlowsheetRowWithReadings rowWithReadings, FlowsheetReading reading, View view,
            TextView nameView, TextView rowTimeView, EditText valueView, TextView readOnlyValueView, TextView slashView,
            EditText valueView2, TextView readOnlyValueView2, TextView unitView) {
        // A paired row counts as having a reading if either half has one.
        boolean hasReading = reading != null || (rowWithReadings instanceof FlowsheetTwoRowsWithReadings
                && readingsById.get(((FlowsheetTwoRowsWithReadings) rowWithReadings).getSecondUnits()) != null);
        // Read-only rows with nothing recorded show the non-tappable text in the unit view instead
        // of a value.
        if (readOnly && !hasReading) {
            unitView.setText(R.string.wp_flowsheet_empty_reading_nontappable);
            unitView.setVisibility(View.VISIBLE);
        } else {
            if (readOnly) {
                readOnlyValueView.setVisibility(View.VISIBLE);
            } else {
                valueView.setVisibility(View.VISIBLE);
                // Registered so refreshValueViews can update it.
                valueViews.put(rowWithReadings.getUnits(), valueView);
                attachInputHandlers(nameView, rowTimeView, valueView, rowWithReadings, rowWithReadings.getRow());
                // Tapping anywhere on the cell moves focus into the value field.
                view.setOnClickListener(new FocusOnClickListener(this, valueView));
            }
            if (reading != null) {
                String value = readingValues.get(rowWithReadings.getUnits());
                // Numeric values are reformatted with getSortIndex() as decimals and coloured by
                // the reading's isAbnormal flag; other values are shown as stored.
                if (rowWithReadings.hasGraph() && TrackMyHealthUtils.isNumeric(value)) {
                    if (readOnly) {
                        readOnlyValueView.setTextColor(TrackMyHealthUtils.getReadingColor(getContext(), reading.isAbnormal()));
                    } else {
                        valueView.setTextColor(TrackMyHealthUtils.getReadingColor(getContext(), reading.isAbnormal()));
                    }
                    value = AuthState.formatNumber(Double.valueOf(Double.parseDouble(value)),
                            rowWithReadings.getSortIndex());
                }
                if (readOnly) {
                    readOnlyValueView.setText(getDisplayValue(value));
                } else {
                    valueView.setText(getDisplayValue(value));
                }
            }
            if (!readOnly) {
                if (rowWithReadings.hasGraph()) {
                    BrandedViewUtil.configureNumericInput(valueView);
                    if (rowWithReadings.isPlottable() || rowWithReadings.isFlagged()) {
                        // Plottable or flagged rows keep the field narrow by capping its max width
                        // at its min width.
                        valueView.setMaxWidth(valueView.getMinWidth());
                    }
                } else {
                    // Text rows may grow to any width and capitalise sentences.
                    valueView.setMaxWidth(Integer.MAX_VALUE);
                    valueView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                }
            }
            if (rowWithReadings instanceof FlowsheetTwoRowsWithReadings) {
                FlowsheetTwoRowsWithReadings twoRows = (FlowsheetTwoRowsWithReadings) rowWithReadings;
                if (readOnly) {
                    readOnlyValueView2.setVisibility(View.VISIBLE);
                } else {
                    attachInputHandlers(nameView, rowTimeView, valueView2, rowWithReadings, twoRows.getSecondRow());
                    valueView2.setVisibility(View.VISIBLE);
                    valueViews.put(twoRows.getSecondUnits(), valueView2);
                    // Moving focus down from the first field goes to the second.
                    valueView.setNextFocusDownId(valueView2.getId());
                }
                slashView.setVisibility(View.VISIBLE);
                // The second half follows the same value and colour rules under getSecondUnits().
                FlowsheetReading secondReading = readingsById.get(twoRows.getSecondUnits());
                if (secondReading != null) {
                    String value = readingValues.get(twoRows.getSecondUnits());
                    if (twoRows.hasSecondGraph() && TrackMyHealthUtils.isNumeric(value)) {
                        if (readOnly) {
                            readOnlyValueView2.setTextColor(TrackMyHealthUtils.getReadingColor(getContext(), secondReading.isAbnormal()));
                        } else {
                            valueView2.setTextColor(TrackMyHealthUtils.getReadingColor(getContext(), secondReading.isAbnormal()));
                        }
                        value = AuthState.formatNumber(Double.valueOf(Double.parseDouble(value)),
                                twoRows.getSecondSortIndex());
                    }
                    if (readOnly) {
                        readOnlyValueView2.setText(getDisplayValue(value));
                    } else {
                        valueView2.setText(getDisplayValue(value));
                    }
                }
                if (!readOnly) {
                    if (twoRows.hasSecondGraph()) {
                        BrandedViewUtil.configureNumericInput(valueView2);
                        if (twoRows.isSecondPlottable() || twoRows.isSecondFlagged()) {
                            valueView2.setMaxWidth(valueView2.getMinWidth());
                        }
                    } else {
                        valueView2.setMaxWidth(Integer.MAX_VALUE);
                        valueView2.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    }
                }
            }
        }
    }

    /**
     * Adds a fake metadata row after each blood glucose row that has none yet.
     */
    private void addGlucoseMetadataRows(Context context, List<FlowsheetRowWithReadings> cachedRows) {
        // Positions are gathered first and rows inserted in a second pass; a glucose row already
        // followed by a metadata row is left out.
        List<Integer> glucoseIndexes = new ArrayList<>();
        for (int i = 0; i < cachedRows.size(); i++) {
            if (DataType.toDataType(cachedRows.get(i).getRowIndex()) == DataType.BLOOD_GLUCOSE) {
                int next = i + 1;
                if (!(cachedRows.size() > next && cachedRows.get(next) instanceof FlowsheetFakeMetadataRowWithReadings)) {
                    glucoseIndexes.add(Integer.valueOf(i));
                }
            }
        }
        for (Integer glucoseIndex : glucoseIndexes) {
            int index = glucoseIndex;
            FlowsheetRow row = cachedRows.get(index).getRow();
            // This pass checks the row's getDataType(), while the first pass used getRowIndex().
            if (DataType.toDataType(row.getDataType()) == DataType.BLOOD_GLUCOSE) {
                FlowsheetFakeMetadataRow metadataRow = new FlowsheetFakeMetadataRow(context, GraphLegend.LegendType.BLOOD_GLUCOSE,
                        row);
                FlowsheetFakeMetadataRowWithReadings metadataRowWithReadings = new FlowsheetFakeMetadataRowWithReadings(metadataRow);
                index++;
                cachedRows.add(index, metadataRowWithReadings);
            }
        }
    }

    //                  Date and time pickers
    //======================================================================================================================
    void showTimePickerDialog(Date date, Date time, String title, String message) {
        // The picker runs under the format locale; onPickerDismissed restores originalLocale.
        Locale.setDefault(LocaleUtil.getFormatLocale());
        // For today only past times are allowed; other days allow any time.
        TimePickerFragment.AllowedType mode = MyChartDateUtil.isToday(date)
                ? TimePickerFragment.AllowedType.Past : TimePickerFragment.AllowedType.All;
        // Hour and minute stay -1 when no time is given.
        int minute = -1;
        int hour;
        if (time != null) {
            Calendar calendar = Calendar.getInstance(LocaleUtil.getFormatLocale());
            calendar.setTime(time);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            hour = -1;
        }
        TimePickerFragment picker = TimePickerFragment.newInstance(hour, minute, mode, null);
        picker.setTitle(title);
        picker.setMessage(message);
        picker.setAcceptButtonText(getString(R.string.wp_flowsheet_select_date_for_add_readings));
        picker.setRejectButtonText(getString(R.string.wp_flowsheet_cancel_date_for_add_readings));
        picker.show(getChildFragmentManager(), "AddFlowsheetReadingsFragment#showTimePicker");
    }

    public void onDateSelected(Date date) {
        // Tells restoreDefaultLocale to leave the format locale in place until the time picker
        // closes.
        localeChanged = true;
        // The calendar field keeps the chosen day for onTimeSelected.
        calendar.setTime(date);
        // selectedDate, if already set, supplies the time the picker starts at.
        showTimePickerDialog(date, selectedDate, flowsheet.getName(), getString(R.string.wp_flowsheet_select_time_message));
    }

    /**
     * When a time is picked, either for the day entry case, or
     * not day entry case.
     * @param hour selected hour
     * @param min selected minute
     */
    public boolean onTimeSelected(TimePickerFragment picker, int hour, int min) {
        if (flowsheet.isDayEntry()) {
            timeJustPicked = true;
            // build a time from the picked hour and minute
            Calendar calendar = Calendar.getInstance(LocaleUtil.getFormatLocale());
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            Date time = calendar.getTime();

            // store the current time associated with the row
            Date instantTaken = MyChartDateUtil.combineTime(selectedDate, time);
            // combineTime merges selectedDate with the picked time; the TIME-formatted result
            // becomes the row's label.
            String value = MyChartDateUtil.formatDateStyle(getContext(), instantTaken, DateFormatType.TIME);
            // Stored under the row's getUnits() key, the same key buildSaveRequestXml reads.
            readingTimes.put(currentRow.getUnits(), instantTaken);

            // handle the special case for systolic/diastolic rows
            if (currentRow instanceof FlowsheetTwoRowsWithReadings) {
                // Both halves of a paired row share one time, so they are sent together.
                String diastolicId = ((FlowsheetTwoRowsWithReadings) currentRow).getSecondUnits();
                readingTimes.put(diastolicId, instantTaken);
            }

            // update the ui for the chosen row
            if (timeView != null) {
                timeView.setText(value);
                timeView.setVisibility(View.VISIBLE);
            }

            // open the custom list of the row if it was waiting for a time
            if (awaitingTimeFocus) {
                // A custom list that was waiting for its time opens now.
                awaitingTimeFocus = false;
                if (readingLabel != null && readingValueView != null) {
                    showCustomListDialog(readingLabel, readingValueView, currentRow.getRow());
                }
            } else if (focusView != null) {
                // give a bit of delay to showing the keyboard again to allow the dialog dismissal animation to finish
                focusView.postDelayed(new ShowKeyboardRunnable(this), 500L);
            }
        } else {
            // Hour and minute go onto the calendar field, which holds the day from onDateSelected,
            // giving the full moment.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            Date date = calendar.getTime();
            // An available moment with no readings becomes selectedDate; one with readings offers
            // to edit them; an unavailable one asks for another moment.
            if (TrackMyHealthUtils.isDateAvailable(flowsheet, date)) {
                if (TrackMyHealthUtils.getReadingsForDate(flowsheet, date).isEmpty()) {
                    selectedDate = date;
                    dateView.setText(MyChartDateUtil.formatDateStyle(getContext(), selectedDate, DateFormatType.MEDIUM_DATE_AND_TIME));
                } else {
                    showEditableDateTimeDialog(date);
                }
            } else {
                showPickDateTimeDialog(date);
            }
        }
        // The pick is always reported as handled.
        return true;
    }

    @Override
    public void onDismissed(boolean accepted) {
        // Both picker paths share the same dismissal handling.
        onPickerDismissed(accepted);
    }

    private void attachInputHandlers(TextView nameView, TextView rowTimeView, EditText valueView, FlowsheetRowWithReadings showingRow, FlowsheetRow row) {
        // Input is limited to the allowed character set and 30 characters.
        valueView.setFilters(new InputFilter[]{new CharacterSetInputFilter(getContext()), new InputFilter.LengthFilter(30)});
        // The listener receives both the showing row and the underlying FlowsheetRow, which differ
        // for the second half of a paired row.
        valueView.setOnFocusChangeListener(new ReadingFocusListener(this, row, valueView, nameView, rowTimeView, showingRow));
    }

    /**
     * Validate the entered value of a numeric row.
     * @param value entered value by user
     * @param isNumeric if given row is a numeric type
     * @param hasMaxValue if given row has a maximum value
     * @param maxValue the maximum value for the given row
     * @param hasMinValue if given row has a minimum value
     * @param minValue the minimum value for the given row
     * @param valueType the type of value
     * @param decimals the number of decimals for a given row
     * @return null if the value is valid, else the corresponding error message
     */
    public String validateValue(String value, boolean isNumeric, boolean hasMaxValue, double maxValue, boolean hasMinValue, double minValue, String valueType, int decimals) {
        String displayText;
        // Non-numeric rows are not range-checked.
        if (!isNumeric) {
            return null;
        }
        if (!TrackMyHealthUtils.isNumeric(value)) {
            displayText = getString(R.string.wp_flowsheet_valuenotnumeric, value, valueType);
            return displayText;
        }
        double numericValue = Double.parseDouble(value);
        // With both bounds the combined range message wins, so the one-sided checks below only
        // fire when a single bound exists. Example: min 50, max 250 and 300 entered gives the
        // out-of-range message quoting 50 and 250.
        if (hasMaxValue && hasMinValue && (numericValue > maxValue || numericValue < minValue)) {
            displayText = getString(R.string.wp_flowsheet_valueoutofrange,
                    AuthState.formatNumber(Double.valueOf(numericValue), decimals), valueType,
                    AuthState.formatNumber(Double.valueOf(minValue), decimals),
                    AuthState.formatNumber(Double.valueOf(maxValue), decimals));
            return displayText;
        }
        // Example: max 10 only, 12.5 entered with 1 decimal gives the above-maximum message
        // quoting 12.5 and 10.0.
        if (hasMaxValue && numericValue > maxValue) {
            displayText = getString(R.string.wp_flowsheet_valueabovemaximum,
                    AuthState.formatNumber(Double.valueOf(numericValue), decimals), valueType,
                    AuthState.formatNumber(Double.valueOf(maxValue), decimals));
            return displayText;
        }
        if (hasMinValue && numericValue < minValue) {
            displayText = getString(R.string.wp_flowsheet_valuebelowminimum,
                    AuthState.formatNumber(Double.valueOf(numericValue), decimals), valueType,
                    AuthState.formatNumber(Double.valueOf(minValue), decimals));
            return displayText;
        }
        return null;
    }

    /**
     * Pop up a single choice alert dialog for a custom list row.
     *
     * @param view value view on current AddReadingsFragment
     * @param placeHolderView placeholder view on current AddReadingsFragment
     * @param row FlowsheetRow that represent current row to be populated.
     */
    void showCustomListDialog(final TextView view, final TextView placeHolderView, final FlowsheetRow row) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View promptView = getActivity().getLayoutInflater().inflate(R.layout.wp_tmh_custom_list_dialog, null);
        builder.setTitle(row.getName());
        // The positive button clears the row through ClearRowClickListener.
        builder.setPositiveButton(R.string.wp_flowsheet_clear_custom_list, new ClearRowClickListener(this, row, view, placeHolderView));

        // Kept in the dialog field so other code can reach the open dialog.
        dialog = builder.create();
        final String rowInstructions = row.getInstructions();
        // Blank instructions leave the instructions view as inflated.
        if (!StringUtils.isBlank(rowInstructions)) {
            TextView instructions = (TextView) promptView.findViewById(R.id.wp_Flowsheet_CustomListInstructions);
            instructions.setText(rowInstructions);
        }
        // get the list of available options to chose from
        List<CustomListOption> choices = row.getCustomLists();
        SingleChoiceAdapter<CustomListOption> choiceAdapter = new SingleChoiceAdapter<>(getContext(),choices);

        // retrieve the list view from the inflated layout and insert the values
        final ListView listView = (ListView) promptView.findViewById(R.id.wp_Flowsheet_CustomListOptions);
        listView.setAdapter(choiceAdapter);
        // Without a stored index no item starts checked.
        final Integer selectedIndex = selectedOptionIndexes.get(row.getId());
        if (selectedIndex != null) {
            listView.setItemChecked(selectedIndex, true);
        }

        final TextView valueView = view;
        final TextView placeHolder = placeHolderView;
        // The listener gets the previous index along with the row and both views.
        listView.setOnItemClickListener(new OptionItemClickListener(this, selectedIndex, row, valueView, placeHolder));

        dialog.setView(promptView);
        dialog.setOwnerActivity(getActivity());
        dialog.show();
    }

    void showDeleteResult(boolean retryDeleteOnFailure, int deleteMessage) {
        // The caller passes partial here: a partial result shows an OK alert handled by
        // DialogDismissHandler; a full success shows a toast and ends the screen through
        // onReadingsCancelled.
        if (retryDeleteOnFailure) {
            DialogUtils.showAlertWithOk(getContext(), 0, deleteMessage, 0, new DialogDismissHandler(this));
        } else {
            Toast.makeText(getContext(), deleteMessage, Toast.LENGTH_SHORT).show();
            listener.onReadingsCancelled();
        }
    }

    /**
     * Do binary search to find if there is existing reading at selectedDate, and if not return the index the readings inserted at.
     * @param readings Readings has been fetched and sorted by InstantTaken order.
     * @param l Left index for binary search.
     * @param h Right index for binary search.
     * @param time Time of the readings to be saved, comparing to InstantTaken.
     * @param isDayEntry If it is day-based entry.
     * @return Index of the first reading that should be saved at time.
     */
    private int findInsertIndex(List<FlowsheetReading> readings, int l, int h, Date time, boolean isDayEntry) {
        // A null or empty list gives -1; otherwise the result lies between 0 and the list size.
        if (readings == null || readings.size() == 0) return -1;
        int m = (l + h)/2;
        // m equals h only when l equals h, an empty range, whose insertion point is h.
        if (m == h) return h;
        Date mTime = readings.get(m).getInstantTaken();
        // On a match the scan moves right to the last reading at the same moment, where
        // removeSupersededReadings starts its backward walk.
        if (isSameMoment(mTime, time, isDayEntry)) {
            while (m + 1 < readings.size() && isSameMoment(readings.get(m + 1).getInstantTaken(), time, isDayEntry)) {
                m  = m + 1;
            }
            return m;
        }
        // A one-element range decides directly. Example: times [10, 20, 30] and 25: m=1 (20) is
        // earlier, so search (2, 3); m=2 (30) is later and equals l, giving 2.
        if (m == l) {
            return mTime.after(time)? m : m + 1;
        } else if (mTime.after(time)) {
            return findInsertIndex(readings, l, m, time, isDayEntry);
        } else {
            return findInsertIndex(readings, m + 1, h, time, isDayEntry);
        }
    }

    /**
     * Fetches the readings between the given times to be inserted into the current readings.
     * @param time Start of the time range.
     * @param current End of the time range.
     * @param readings Current readings.
     * @param position Offset to insert in current readings.
     * @param partial If the request only partly succeeded.
     */
    private void saveAt(Date time, Date current, List<FlowsheetReading> readings, int position, boolean partial) {
        // Starts with an empty LinkedList as beforeList.
        saveWithFetch(time, current, readings, position, new LinkedList<FlowsheetReading>(), partial);
    }

    void saveWithFetch(final Date time, Date current, final List<FlowsheetReading> readings, final int position, final List<FlowsheetReading> beforeList, final boolean partial) {
        // AddReadingsResponseHandler receives the list, the position and the partial flag, so it
        // can place the fetched readings.
        FlowsheetRequests.fetchReadings(flowsheet.getEpisodeId(), time, current, new AddReadingsResponseHandler(
                this,
                beforeList,
                time,
                readings,
                position,
                partial
        ));
    }

    private boolean isSameMoment(Date time0, Date time1, boolean isDayEntry) {
        // Day entry compares only the calendar day; otherwise the exact moment.
        return isDayEntry ? MyChartDateUtil.isSameDay(time0, time1) : MyChartDateUtil.isSameMoment(time0, time1);
    }

    void addGlucoseReadings(Map<String, FlowsheetReading> bloodSugarReadings)
    {
        if (bloodSugarReadings == null)
            return;

        // Collected in a separate map and merged after the loop, since adding to a HashMap while
        // iterating its values throws ConcurrentModificationException.
        HashMap<String, FlowsheetReading> tmpMap = new HashMap<>();

        for (FlowsheetReading reading : bloodSugarReadings.values()) {
            if (DataType.toDataType(reading.getDataType()) == DataType.BLOOD_GLUCOSE) {
                // Metadata key "2" holds the glucose metadata value; readings without it, or without
                // any metadata, get no fake reading.
                String metaGlucose = reading.getMetadata() == null ? null : (String) reading.getMetadata().get("2");
                if (metaGlucose != null) {
                    FlowsheetReading currGlucose = new FlowsheetReading();
                    currGlucose.setRowId("bloodGlucose");
                    // The stored metadata value is replaced by the display name of the matching
                    // blood glucose option.
                    metaGlucose = FlowsheetFakeMetadataRow.findOption(getContext(), metaGlucose, GraphLegend.LegendType.BLOOD_GLUCOSE).getDisplayName();
                    currGlucose.setText(metaGlucose);
                    currGlucose.setEditable(true);
                    currGlucose.setValueType(RowValueType.CUSTOM_LIST);
                    currGlucose.setInstantTaken(reading.getInstantTaken());
                    currGlucose.setOriginalInstantTaken(reading.getOriginalInstantTaken());
                    // Every fake reading uses row id "bloodGlucose", so with several glucose
                    // readings the one iterated last is kept.
                    tmpMap.put(currGlucose.getRowId(), currGlucose);
                }
            }
        }
        bloodSugarReadings.putAll(tmpMap);
    }

    /**
     * Create metadata using metadata from readings before insulin summary row removed.
     * @param rowId RowID of the insulin reading row or metadata row.
     * @param originalMetadata Metadata of hidden insulin rows, using DataType as key.
     * @return Metadata supported by back end.
     */
    private Map<String, String> buildInsulinParams(String rowId, Map<String, String> originalMetadata) {
        Map<String, String> map = new HashMap<>();
        // A null flowsheet or unknown row gives an empty map, which appendKeyValues skips.
        if (flowsheet == null) return map;
        FlowsheetRow dataRow = (FlowsheetRow) flowsheet.getRowMap().get(rowId);
        if (dataRow == null) return map;
        // Bolus rows get key "3" with "2" and basal rows key "3" with "1", written to
        // StrictMetadata.
        if (DataType.toDataType(dataRow.getDataType()) == DataType.INSULIN_DELIVERY_BOLUS) {
            map.put("3", "2");
        } else if (DataType.toDataType(dataRow.getDataType()) == DataType.INSULIN_DELIVERY_BASAL) {
            map.put("3", "1");
        } else if (originalMetadata != null) {
            // When the data row is blood glucose, each fake metadata value whose source row is
            // also blood glucose is copied under key "2"; with several, the last one iterated
            // wins.
            for (String key : originalMetadata.keySet()) {
                FlowsheetFakeMetadataRow metadataRow = (FlowsheetFakeMetadataRow) flowsheet.getRowMap().get(key);
                if (metadataRow == null) continue;
                if (DataType.toDataType(dataRow.getDataType()) == DataType.BLOOD_GLUCOSE
                        && DataType.toDataType(metadataRow.getSourceRow().getDataType()) == DataType.BLOOD_GLUCOSE) {
                    map.put("2", originalMetadata.get(key));
                }
            }
        }
        return map;
    }

    /**
     * Append key/values to the request as child of 'parentTag', key/values are from Map 'values'.
     * @param values Map contains key/values of the request.
     * @param parentTag The outer tag to be applied with key/values.
     * @param request StringBuilder for the request.
     */
    public static void appendKeyValues(Map<String, String> values, String parentTag, StringBuilder request) {
        // A null or empty map writes nothing.
        if (values == null || values.size() == 0) return;
        request.append("<").append(parentTag).append(">");
        // All pairs share one KeyValueOfstringstring element. Example: {"3": "1"} with parentTag
        // "StrictMetadata" gives StrictMetadata wrapping KeyValueOfstringstring with Key 3 and
        // Value 1.
        request.append("<KeyValueOfstringstring xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/Arrays\">");
        for (String key : values.keySet()) {
            request.append("<Key>").append(key).append("</Key>");
            request.append("<Value>").append(values.get(key)).append("</Value>");
        }
        request.append("</KeyValueOfstringstring>");
        request.append("</").append(parentTag).append(">");
    }

}
