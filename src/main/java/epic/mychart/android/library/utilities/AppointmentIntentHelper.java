/*
 * Turns an appointment into an intent for the device calendar or a plain-text share.
 * runWithActivity first asks the user which of the two to use and reports the choice through
 * IntentCallback. The caller then passes that choice as throughCalendar to getAppointmentIntent.
 * The title comes from the appointment type, and the location from the department or provider
 * name.
 */
package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import androidx.appcompat.app.AlertDialog;

import java.util.Date;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * Builds the intents that put an appointment into the device's calendar or share it as text.
 */
public final class AppointmentIntentHelper {

    public interface IntentCallback {
        /** @param throughCalendar True for the calendar, false for sharing as text. */
        void onResult(boolean throughCalendar);

        void onCancel();
    }

    /** Asks whether to add the appointment to the calendar or to share it; index 0 is the calendar. */
    public static void runWithActivity(Activity activity, IntentCallback callback) {
        // The add choice sits first because index 0 means the calendar; reordering this array
        // would swap the meaning of the two items.
        String[] choices = {activity.getString(R.string.wp_appointment_calendar_choice_add), activity.getString(R.string.wp_appointment_calendar_choice_share)};
        // Dismissing the dialog without picking an item, for example with Back, calls onCancel, so
        // the caller is not left waiting.
        new AlertDialog.Builder(activity)
                .setItems(choices, new DialogButtonListener(callback))
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }

    /** Returns null for an appointment without a date. */
    public static Intent getAppointmentIntent(Activity activity, Appointment appointment, boolean throughCalendar) {
        Date start = appointment.getDateTime();
        if (start == null) {
            return null;
        }
        TextSource type = appointment.getAppointmentType();
        String title = type == null ? null : type.getString(activity);
        String location = AppointmentDisplayUtils.getDepartmentOrProviderName(appointment);
        if (throughCalendar) {
            Integer minutes = appointment.getDurationValue();
            // A missing duration gives an event that ends when it starts. A duration of 30 minutes
            // adds 30 × 60000 = 1,800,000 ms, and the long literal keeps the product in long
            // arithmetic.
            long end = start.getTime() + (minutes == null ? 0 : minutes) * 60000L;
            return new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.Events.TITLE, title)
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTime())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
        }
        // The share text has the title, the formatted date and, when present, the location, each
        // on its own line.
        String text = title + "\n" + MyChartDateUtil.formatDate(activity, start) + (location == null ? "" : "\n" + location);
        // The chooser makes the user pick the sharing app each time; its title is left unset.
        return Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null);
    }
}
