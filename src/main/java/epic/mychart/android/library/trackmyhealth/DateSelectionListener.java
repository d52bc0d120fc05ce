/*
 * Answers the prompt shown for a picked date on the add-readings screen. The negative button hands
 * over to the time picker, and the positive button commits the date and reloads the fragment's
 * readings for it. dateConfirmed records that the time picker took over, so dismissing the prompt
 * does not leave the screen.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.DialogInterface;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.utilities.MyChartDateUtil;

import java.util.Date;

class DateSelectionListener implements DialogUtils.YesNoListener {

    final AddFlowsheetReadingsFragment fragment;
    final Date date;
    boolean dateConfirmed;
    /**
     * Instantiates a new {@link DateSelectionListener date selection listener}
     * @param f              The AddFlowsheetReadings fragment.
     * @param d                 The selected date.
     */
    DateSelectionListener(AddFlowsheetReadingsFragment f, Date d) {
        fragment = f;
        date = d;
    }

    @Override
    public void onNegativeClick(DialogInterface dialogInterface, int i) {
        fragment.showTimePickerDialog(date, date, fragment.flowsheet.getName(), fragment.getString(R.string.wp_flowsheet_select_time_message));
        dateConfirmed = true;
    }

    @Override
    public void onPositiveClick(DialogInterface dialogInterface, int i) {
        fragment.selectedDate = date;
        fragment.dateView.setText(MyChartDateUtil.formatDateStyle(fragment.getContext(), fragment.selectedDate, MyChartDateUtil.DateFormatType.MEDIUM_DATE_AND_TIME));
        // readingsById is emptied before refilling so readings from the previous date do not
        // linger. Glucose readings are merged in before rebuildFromReadings and refreshValueViews
        // read the map.
        fragment.readingsById.clear();
        fragment.readingsById.putAll(TrackMyHealthUtils.getReadingsForDate(fragment.flowsheet, fragment.selectedDate));
        fragment.addGlucoseReadings(fragment.readingsById);
        fragment.rebuildFromReadings();
        fragment.refreshValueViews();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The screen is left only when no date was ever committed and the time picker was not
        // opened. After a positive answer selectedDate is set, so the screen stays.
        if (fragment.selectedDate == null && !dateConfirmed) {
            fragment.getActivity().onBackPressed();
        }
    }
}
