/*
 * Binds one reminder-settings list row from TimeZonePreferences: the notification time zone, shown
 * as city and short name, and the switch for alerting when the time zone differs. bind sets the
 * texts, colours and which rows are tappable from the patient context and the organization theme.
 * Taps go to onClick, which hands them to the GroupsView passed in. Each row has its own spinner:
 * showTimeZoneProgress, or bind with showLoading, raises the time zone one and setTimeZoneText
 * lowers it. onClick raises the alert one, and setAlertChecked or bind lowers it.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.TimeZoneEntry;
import com.brivitra.patientengagement.todo.models.TimeZonePreferences;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

/**
 * List row holding the notification time zone picker row and the switch to alert when the time
 * zone differs.
 */
public class TimeZoneSettingsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private LinearLayout timeZoneRow;
    private TextView timeZoneText;
    private ProgressBar timeZoneLoading;
    private LinearLayout alertRow;
    private Switch alertSwitch;
    private TextView alertLabel;
    private TextView alertFooter;
    private ProgressBar alertLoading;
    private ImageView alertIcon;
    /**
     * Receives the tap results, and is also asked whether a save is pending and for the current
     * settings.
     */
    private ReminderSettingsFragment.GroupsView actions;
    private View rootView;
    /**
     * Drives both permission checks and whether the labels name another patient.
     */
    private PatientContext patientContext;

    public TimeZoneSettingsViewHolder(View view,
                                      ReminderSettingsFragment.GroupsView groupsView,
                                      PatientContext patientContext) {
        super(view);
        rootView = view;
        actions = groupsView;
        this.patientContext = patientContext;

        timeZoneRow = (LinearLayout)view.findViewById(R.id.wp_notification_time_zone_row);
        timeZoneText = (TextView)view.findViewById(R.id.wp_notification_time_zone_textview);
        timeZoneLoading = (ProgressBar)view.findViewById(R.id.wp_notification_time_zone_loading_icon);

        alertRow = (LinearLayout)view.findViewById(R.id.wp_alert_when_time_zone_differs_row);
        alertSwitch = (Switch)view.findViewById(R.id.wp_alert_when_time_zone_differs_switch);
        alertLabel = (TextView)view.findViewById(R.id.wp_alert_when_time_zone_differs_label);
        alertFooter = (TextView)view.findViewById(R.id.wp_todo_toggle_alertwhentimezonediffers_footer);
        alertLoading = (ProgressBar)view.findViewById(R.id.wp_alert_when_time_zone_differs_switch_loading_icon);
        alertIcon = (ImageView)view.findViewById(R.id.wp_alert_when_time_zone_differs_switch_icon);
    }

    private Context getContext() {
        return this.itemView.getContext();
    }

    /**
     * Hides the time zone text behind a spinner until setTimeZoneText or bind shows it again.
     */
    public void showTimeZoneProgress() {
        timeZoneLoading.setVisibility(View.VISIBLE);
        timeZoneText.setVisibility(View.INVISIBLE);
    }

    /**
     * Redraws the whole row from settings. The alert spinner is always reset here, so a rebind
     * also ends a pending alert spinner.
     */
    public void bind(TimeZonePreferences settings, boolean showLoading) {
        // The theme stays null unless both the organization context and its organization exist,
        // and a null theme leaves both rows untappable below.
        IPETheme theme = null;
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
            theme = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme();
        }
        TimeZoneEntry currTz = new TimeZoneEntry(settings.getNotificationTimeZoneTitle());
        // Shown as city name followed by short zone name in parentheses.
        String timeZoneTitle = currTz.getCityName() + " (" + currTz.getShortName() + ")";
        timeZoneText.setText(timeZoneTitle);

        alertSwitch.setChecked(settings.isAlertWhenTimeZoneDiffers());

        // When viewing another patient, the labels name that patient by nickname.
        if (patientContext.isDifferentPatient()) {
            // The nickname fills the placeholder of each subject string; for the patient's own
            // view the labels are left as they are.
            alertFooter.setText(String.format(getContext().getString(R.string.wp_todo_toggle_alertwhentimezonediffers_footer_subject), patientContext.getPatient().getNickname()));
            alertLabel.setText(String.format(getContext().getString(R.string.wp_todo_toggle_alertwhentimezonediffers_subject), patientContext.getPatient().getNickname()));
        }

        // The time zone row is tappable only when personalization is allowed and a theme exists;
        // otherwise it is greyed and unclickable.
        if (ToDoHelper.canPersonalizeAssignedTaskTime(patientContext) && theme != null) {
            timeZoneText.setTextColor(theme.getAccentColor());
            timeZoneRow.setOnClickListener(this);
            timeZoneRow.setEnabled(true);
        }
        else {
            timeZoneText.setTextColor(getContext().getResources().getColor(R.color.wp_Grey));
            timeZoneRow.setClickable(false);
            timeZoneText.setEnabled(false);
        }

        // The alert row needs a separate permission plus a theme to be tappable.
        if (ToDoHelper.hasAssignedTasksPersonalizeTimeForPatient(patientContext) && theme != null) {
            alertRow.setEnabled(true);
            alertRow.setOnClickListener(this);
        }
        else {
            alertLabel.setEnabled(false);
            alertRow.setClickable(false);
        }

        // Unconditional, unlike the time zone spinner below, which follows showLoading.
        alertLoading.setVisibility(View.INVISIBLE);
        alertIcon.setVisibility(View.VISIBLE);

        // showLoading keeps the spinner up over the time zone text while a change is pending.
        if (!showLoading) {
            timeZoneLoading.setVisibility(View.INVISIBLE);
            timeZoneText.setVisibility(View.VISIBLE);
        }
        else {
            timeZoneLoading.setVisibility(View.VISIBLE);
            timeZoneText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Called once the alert setting has been saved, ending the spinner started in onClick.
     */
    public void setAlertChecked(boolean checked) {
        alertSwitch.setChecked(checked);
        alertLoading.setVisibility(View.INVISIBLE);
        alertIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while a save is in progress so requests cannot overlap.
        if (actions.isLoading()) {
            return;
        }

        // Permission is checked again because the listener set by an earlier bind stays on the
        // row.
        if (view.getId() == R.id.wp_alert_when_time_zone_differs_row) {
            if (!ToDoHelper.hasAssignedTasksPersonalizeTimeForPatient(patientContext)) {
                return;
            }
            // The switch flips at once and a spinner covers the icon until setAlertChecked reports
            // the result.
            alertLoading.setVisibility(View.VISIBLE);
            alertIcon.setVisibility(View.INVISIBLE);

            // The new state is read back from the switch, so GroupsView gets the value now shown:
            // a switch that was off becomes on and setEnabledState(true) is called.
            alertSwitch.setChecked(!alertSwitch.isChecked());
            actions.setEnabledState(alertSwitch.isChecked());
        }
        else if (view.getId() == R.id.wp_notification_time_zone_row) {
            // The click listener may remain from an earlier bind, so the permission is checked
            // again here.
            if (!ToDoHelper.canPersonalizeAssignedTaskTime(patientContext)) {
                return;
            }
            // Passes the time zone title from GroupsView's settings, not the text shown in the
            // row.
            actions.setGroupFailed(actions.getSettings().getNotificationTimeZoneTitle());
        }
    }

    /**
     * Shows a newly chosen time zone and ends the spinner from showTimeZoneProgress.
     */
    public void setTimeZoneText(String tzTitle) {
        // Same format as bind: city, then short name in parentheses.
        TimeZoneEntry currTz = new TimeZoneEntry(tzTitle);
        String timeZoneTitle = currTz.getCityName() + " (" + currTz.getShortName() + ")";
        timeZoneText.setText(timeZoneTitle);
        timeZoneLoading.setVisibility(View.INVISIBLE);
        timeZoneText.setVisibility(View.VISIBLE);
    }
}
