/*
 * Opens a date picker for the add-readings date, limited to past dates. When the fragment has a
 * selectedDate, the picker starts on it; the year, month and day are read through a Calendar in
 * the app's format locale. That locale is also made the JVM default before the picker is built.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.fragments.DatePickerFragment;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Calendar;
import java.util.Locale;

/* package */ class DatePickerClickListener implements View.OnClickListener {
    final AddFlowsheetReadingsFragment owner;

    /* package */ DatePickerClickListener(AddFlowsheetReadingsFragment owner) {
        this.owner = owner;
    }

    @Override public void onClick(View v) {
        Locale.setDefault(LocaleUtil.getFormatLocale());
        DatePickerFragment fragment;
        // With no selection yet, -1 is passed for year, month and day instead of a date.
        if (owner.selectedDate == null) {
            fragment = new DatePickerFragment(
                -1, -1, -1, DatePickerFragment.DateRange.Past, null);
        } else {
            Calendar calendar = Calendar.getInstance(LocaleUtil.getFormatLocale());
            calendar.setTime(owner.selectedDate);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March gives 2, and the value is passed to the
            // picker as is.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            fragment = new DatePickerFragment(year, month, day, DatePickerFragment.DateRange.Past, null);
        }
        fragment.setTitle(owner.flowsheet.getName());
        fragment.setMessage(owner.getString(R.string.wp_flowsheet_select_date_message));
        fragment.setAcceptButtonText(owner.getString(R.string.wp_flowsheet_select_date_for_add_readings));
        fragment.setRejectButtonText(owner.getString(R.string.wp_flowsheet_cancel_date_for_add_readings));
        // The tag string names this dialog within the fragment's child fragment manager.
        fragment.show(owner.getChildFragmentManager(), "AddFlowsheetReadingsFragment#setupDateView");
    }
}
