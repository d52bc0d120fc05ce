/*
 * Shows one reminder time bucket as a RecyclerView row: its name, its scheduled time, a
 * time-of-day icon, and a description that switches between a task count and the joined task
 * titles. bind fills every view from a NotificationGroup and keeps that group for onClick and
 * onTimeSelected, so bind must run before either callback. A tap on the row asks the
 * TimePickerRequester for a picker set to the group's displayed time. onTimeSelected turns the
 * picked time into seconds from midnight, shows a loading spinner in place of the time, and passes
 * the value to the GroupsView; the spinner stays until the next bind.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.NotificationGroup;
import com.brivitra.patientengagement.todo.models.TaskSummary;
import com.brivitra.patientengagement.todo.models.TimeZoneEntry;
import com.brivitra.patientengagement.todo.models.TimeZonePreferences;
import epic.mychart.android.library.fragments.TimePickerFragment;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

public class ScheduleBucketViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TimePickerFragment.TimePickerListener {
    private final TextView bucketNameView;
    private final TextView bucketTimeView;
    private final TextView descriptionView;
    private ProgressBar loadingIcon;
    private ImageView iconView;
    private ReminderSettingsFragment.GroupsView actions;
    private ManageNotificationGroupsFragment.TimePickerRequester timePickerLauncher;
    private NotificationGroup notificationGroup;
    /**
     * Number of distinct task titles in the bound group, set by bind; zero keeps the description
     * grey and stops description taps from toggling.
     */
    private int selectedCount;
    /**
     * 86400; onTimeSelected wraps the new time into the range 0 to SECONDS_PER_DAY - 1 with this value.
     */
    private final int SECONDS_PER_DAY = 24 * 60 * 60;
    private String summaryText;
    /**
     * Chooses what getDescription returns: false gives the count text, true gives summaryText.
     */
    private boolean useSummary;
    private PatientContext patientContext;

    public ScheduleBucketViewHolder(View itemView,
                                    ReminderSettingsFragment.GroupsView groupsView,
                                    ManageNotificationGroupsFragment.TimePickerRequester timePickerLauncher,
                                    PatientContext patientContext) {
        super(itemView);
        bucketNameView = itemView.findViewById(R.id.wp_reminder_schedule_bucket_name);
        bucketTimeView = itemView.findViewById(R.id.wp_reminder_schedule_bucket_time);
        descriptionView = itemView.findViewById(R.id.wp_reminder_schedule_bucket_description);
        loadingIcon = itemView.findViewById(R.id.wp_reminder_schedule_bucket_loading_icon);
        iconView = itemView.findViewById(R.id.wp_reminder_schedule_bucket_icon);
        itemView.setOnClickListener(this);
        descriptionView.setOnClickListener(this);
        actions = groupsView;
        this.timePickerLauncher = timePickerLauncher;
        selectedCount = 0;
        summaryText = "";
        useSummary = false;
        this.patientContext = patientContext;
    }

    private Context getContext() {
        return this.itemView.getContext();
    }

    private String getDescription() {
        if (useSummary) {
            return summaryText;
        } else {
            // The count picks the plural form and fills it in as text, e.g. 3 gives the plural
            // string with "3".
            return String.format(getContext().getResources().getQuantityString(R.plurals.wp_todo_personalize_schedule_bucket_description, selectedCount), String.valueOf(selectedCount));
        }
    }

    /**
     * Compares the group number with each TimeOfDay id; a number that matches none of the five
     * leaves the current image unchanged.
     */
    private void updateIcon() {
        if (notificationGroup.getNumber() == NotificationGroup.TimeOfDay.MORNING.getId()) {
            iconView.setImageResource(R.drawable.wp_icon_time_morning);
        }
        else if (notificationGroup.getNumber() == NotificationGroup.TimeOfDay.MIDDAY.getId()) {
            iconView.setImageResource(R.drawable.wp_icon_time_midday);
        }
        else if (notificationGroup.getNumber() == NotificationGroup.TimeOfDay.EVENING.getId()) {
            iconView.setImageResource(R.drawable.wp_icon_time_evening);
        }
        else if (notificationGroup.getNumber() == NotificationGroup.TimeOfDay.BEDTIME.getId()) {
            iconView.setImageResource(R.drawable.wp_icon_time_bedtime);
        }
        else if (notificationGroup.getNumber() == NotificationGroup.TimeOfDay.ANYTIME.getId()) {
            iconView.setImageResource(R.drawable.wp_icon_time_byendofday);
        }
    }

    private void toggleDescription() {
        useSummary = !useSummary;
        descriptionView.setText(getDescription());
        // Announces the new text so screen-reader users hear the switch.
        descriptionView.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        descriptionView.announceForAccessibility(descriptionView.getText());
    }

    /**
     * Shifts the group's time by the difference between the device's time zone and the notification time zone.
     */
    private Date getScheduledDate(NotificationGroup group) {
        Date date = getGroupDate(group);

        TimeZonePreferences settings = actions.getSettings();
        TimeZoneEntry currTz = new TimeZoneEntry(settings.getNotificationTimeZoneTitle());
        TimeZoneEntry defaultTz = new TimeZoneEntry(TimeZone.getDefault().getID());
        // Device offset minus notification-zone offset, e.g. device +2h (7,200,000 ms) and
        // notification zone -5h (-18,000,000 ms) give 25,200,000 ms, so 08:00 shows as 15:00.
        long offset = defaultTz.getOffsetMillis() - currTz.getOffsetMillis();
        return new Date(date.getTime() + offset);
    }

    /**
     * Returns the group's personalized time, falling back to its default time.
     */
    private Date getGroupDate(NotificationGroup group) {
        Date d = group.getPersonalizedTime();
        if (d == null) {
            d = group.getDefaultTime();
        }
        return d;
    }

    public void bind(NotificationGroup group) {
        IPETheme theme = null;
        // theme stays null if the organization context or organization is missing, and the time
        // and description then fall back to the fixed black and grey colors.
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
            theme = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme();
        }
        bucketNameView.setText(ToDoHelper.getReminderGroupName(group, getContext()));
        // The shifted instant is formatted in GMT so its hour and minute print as they are, with
        // no further device-zone offset.
        String formattedTime = DateUtil.formatDate(getScheduledDate(group), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES, TimeZone.getTimeZone("GMT"));
        bucketTimeView.setText(formattedTime);
        if (ToDoHelper.canPersonalizeAssignedTaskTime(patientContext) && theme != null) {
            bucketTimeView.setTextColor(theme.getAccentColor());
        }
        else {
            bucketTimeView.setTextColor(getContext().getResources().getColor(R.color.wp_Black));
        }

        // Kept for onClick and onTimeSelected, which both read the group bound last.
        notificationGroup = group;

        // generate summary text
        summaryText = "";
        selectedCount = 0;
        // summaryText was just cleared, so this block is skipped only when actions is null,
        // leaving a count of 0 and an empty summary.
        if (actions != null && summaryText.equals("")) {
            List<TaskSummary.Entry> taskList = actions.getGroupItems(Long.toString(notificationGroup.getNumber()));
            // The set drops repeated titles, so two tasks with the same title count once; the join
            // follows the set's iteration order, not the task order.
            HashSet<String> nicknameSet = new HashSet<>();
            for (TaskSummary.Entry task : taskList) {
                nicknameSet.add(ToDoHelper.getTaskHolderTitle(task, getContext(), patientContext));
            }
            selectedCount = nicknameSet.size();
            String joined = ToDoHelper.CollectionJoiner.joinWithSeparator(nicknameSet, ", ");
            summaryText = joined;
        }

        // Each bind starts on the count text, whatever the row showed before it was recycled.
        useSummary = false;
        descriptionView.setText(getDescription());

        if (selectedCount > 0 && theme != null) {
            descriptionView.setTextColor(theme.getAccentColor());
        }
        else {
            descriptionView.setTextColor(getContext().getResources().getColor(R.color.wp_Grey));
        }

        // Ends the loading state that onTimeSelected starts when a new time is sent.
        loadingIcon.setVisibility(View.INVISIBLE);
        bucketTimeView.setVisibility(View.VISIBLE);

        updateIcon();
    }

    @Override
    public void onClick(View view) {
        // A description tap with no tasks falls through to the time-picker branch like a row tap.
        if (view.getId() == descriptionView.getId() && selectedCount > 0) {
            toggleDescription();
        } else if (ToDoHelper.canPersonalizeAssignedTaskTime(patientContext) && !actions.isLoading()) {
            Calendar c = Calendar.getInstance();
            Date d = getScheduledDate(notificationGroup);
            // Reading the shifted date in GMT gives the same hour and minute that bind displays,
            // so the picker opens at the shown time.
            c.setTimeZone(TimeZone.getTimeZone("GMT"));
            c.setTime(d);

            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            if (timePickerLauncher != null)
                timePickerLauncher.onRequestTimePicker(hour, minute, this);
        }
    }

    @Override
    public void onDismissed(boolean toggledOn) {
        // Do nothing
    }

    @Override
    public boolean onTimeSelected(TimePickerFragment view, int hourOfDay, int minute) {
        // Convert local time to a server value representation
        if(hourOfDay >= 0 && minute >= 0) {
            TimeZonePreferences settings = this.actions.getSettings();
            TimeZoneEntry currTz = new TimeZoneEntry(settings.getNotificationTimeZoneTitle());
            // Seconds from midnight, e.g. 10:00 gives 36,000.
            int selectedTimeOffsetSeconds = hourOfDay * 60 * 60 + minute * 60;
            // Difference in seconds between the device zone and the notification zone; subtracting
            // it turns the displayed time back into notification-zone time, the reverse of
            // getScheduledDate.
            long offsetDifference = (ToDoHelper.getDefaultZoneOffsetInfo().getOffsetMillis() - currTz.getOffsetMillis())/1000;
            // E.g. 10:00 (36,000) with the device at +2h and the notification zone at 0 gives
            // 36,000 - 7,200 = 28,800, i.e. 08:00.
            int newTimeOffsetSeconds = (int) (selectedTimeOffsetSeconds - offsetDifference);

            // Wrap the result into a single day
            if (newTimeOffsetSeconds < 0) {
                newTimeOffsetSeconds += SECONDS_PER_DAY;
            } else if (newTimeOffsetSeconds >= SECONDS_PER_DAY) {
                newTimeOffsetSeconds -= SECONDS_PER_DAY;
            }

            // The spinner replaces the time until bind runs again with the updated group.
            loadingIcon.setVisibility(View.VISIBLE);
            bucketTimeView.setVisibility(View.INVISIBLE);

            if (actions != null)
                actions.setGroupTimeValue(Long.toString(notificationGroup.getNumber()), newTimeOffsetSeconds);
            return true;
        }
        return false;
    }
}
