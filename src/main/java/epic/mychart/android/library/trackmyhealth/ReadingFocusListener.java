package epic.mychart.android.library.trackmyhealth;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.TextHelper;

import java.text.ParseException;
import java.util.Date;

/**
 * Validates and stores a row's value when its field loses focus, and prepares date and time state
 * when it gains focus.
 */
class ReadingFocusListener implements View.OnFocusChangeListener {

    final AddFlowsheetReadingsFragment fragment;
    final FlowsheetRow row;
    final EditText valueField;
    final TextView valueLabel;
    final TextView dateLabel;
    final FlowsheetRowWithReadings rowWithReadings;

    /**
     * Instantiates a new {@link ReadingFocusListener reading focus listener}.
     * @param f               The AddFlowsheetReadings fragment.
     * @param r               The row this listener is for.
     * @param view            The field where the value is entered for this row.
     * @param v               The label describing this row.
     * @param d               The view to show the reading date for this row, for day entry flowsheets.
     * @param row             The row holding a FlowsheetReading object, having from this row's id.
     */
    ReadingFocusListener(AddFlowsheetReadingsFragment f, FlowsheetRow r, EditText view, TextView v, TextView d, FlowsheetRowWithReadings row) {
        fragment = f;
        this.row = r;
        valueField = view;
        valueLabel = v;
        dateLabel = d;
        rowWithReadings = row;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            String value = ((EditText) view).getText().toString().trim();
            // Clearing a field removes its stored value; dataReady changes only if a value was
            // actually removed.
            if (TextHelper.isNullOrEmpty(value)) {
                if (fragment.readingValues.containsKey(row.getId())) {
                    fragment.readingValues.remove(row.getId());
                    fragment.dataReady = true;
                }
                return;
            }
            if (row.isNumeric()) {
                try {
                    // Parsed with the format locale so a decimal comma is accepted; validation
                    // then uses the Java string of the result.
                    double doubleValue = LocaleUtil.parseNumber(value);
                    String errorMessage = fragment.validateValue(Double.toString(doubleValue), row.isNumeric(), row.hasMaxValue(), row.getMaxValue(), row.hasMinValue(), row.getMinValue(), row.getName(), row.getDecimals());
                    if (errorMessage == null) {
                        // Stored rounded to the row's decimals, and coloured when outside the
                        // warning range.
                        fragment.readingValues.put(row.getId(), AuthState.formatNumber(doubleValue, row.getDecimals()));
                        boolean outOfRange = TrackMyHealthUtils.isOutOfRange(doubleValue, row);
                        valueField.setTextColor(TrackMyHealthUtils.getReadingColor(fragment.getContext(), outOfRange));
                        fragment.validationEnabled = true;
                    } else {
                        // Turning validation off stops the focus-gain code below from running
                        // while focus is sent back to the invalid field.
                        fragment.validationEnabled = false;
                        DialogUtils.showAlert(fragment.getContext(), fragment.getString(R.string.wp_flowsheet_unexpected_value), errorMessage);
                        valueField.post(new RequestFocusTask(this));
                    }
                } catch (ParseException e) {
                    // On a parse failure nothing is stored, but dataReady is still set below.
                    Log.e("PARSE ERROR", "Double: " + value + " Locale: " + LocaleUtil.getFormatLocale());
                }
            } else {
                fragment.readingValues.put(row.getId(), value);
                fragment.validationEnabled = true;
            }

            fragment.dataReady = true;
            return;
        }
        if (!fragment.validationEnabled) {
            return;
        }
        valueField.setTextColor(TrackMyHealthUtils.getNormalColor(fragment.getContext()));

        // Move the selection to the end.
        valueField.post(new MoveCursorToEndTask(this));

        fragment.refocusView = valueLabel;
        fragment.focusView = view;
        // For day entry a time is asked for only the first time a row gains focus; after that the
        // row has a time.
        if (!fragment.flowsheet.isDayEntry() || fragment.readingTimes.containsKey(row.getId())) {
            // We are either not in day entry mode, or this row already has a time.
            return;
        }
        // Store the data for this entry
        fragment.timeView = dateLabel;
        fragment.currentRow = rowWithReadings;
        // Prefers the time already picked on this form and falls back to the last reading time
        // saved in the session.
        Date readingTime = fragment.readingTimes.get(rowWithReadings.getUnits());
        if (readingTime == null) {
            readingTime = TrackMyHealthUtils.getReadingDate(fragment.flowsheet, rowWithReadings.getUnits());
        }
        fragment.showTimePickerDialog(fragment.selectedDate, readingTime, rowWithReadings.getFormattedValue(), fragment.getString(R.string.wp_flowsheet_select_time_message));
    }
}
