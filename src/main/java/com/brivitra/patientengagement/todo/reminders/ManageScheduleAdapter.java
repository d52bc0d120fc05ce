/*
 * Builds the rows of the reminder schedule list from a GroupsView data source. Position 0 is a
 * help-text header, and positions 1 to n are the notification groups in data source order. One
 * time zone settings row follows when the organization supports time zone customization. Full
 * binds read groups and preferences from the data source each time, while partial binds apply
 * TimeZoneEvent payloads to the time zone row only. The data source and time picker callbacks must
 * be set before rows are created, since holders receive them at creation.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.NotificationGroup;
import com.brivitra.patientengagement.todo.models.TimeZonePreferences;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.ArrayList;
import java.util.List;

public class ManageScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Fragment fragment;
    private ReminderSettingsFragment.GroupsView dataSource;
    private ManageNotificationGroupsFragment.TimePickerRequester callbacks;
    private PatientContext patientContext;
    private boolean timeZoneSupported;
    /**
     * Passed to the time zone row on each full bind; changing it does not redraw anything by
     * itself.
     */
    public boolean useSelectedTimeZone;

    /**
     * value is the int view type returned by getItemViewType and matched in onCreateViewHolder;
     * any other int gives a null holder there.
     */
    private enum ViewType{
        Header(1),
        ScheduleList(2),
        TimeZoneSection(3);

        private int value;
        ViewType(int type){
            value = type;
        }
    }

    public enum TimeZoneEventType {
        AlertWhenTimeZoneDifferDidChange,
        NotificationTimeZoneIsChanging,
        NotificationTimeZoneDidChange
    }

    /**
     * An inner (non-static) class, so each instance needs an adapter, which createEvent supplies
     * to outside callers. value is a Boolean, a String or null depending on the type, matching the
     * casts in the partial bind.
     */
    public class TimeZoneEvent{
        private TimeZoneEventType type;
        private Object value;

        public TimeZoneEvent(TimeZoneEventType type, Object value){
            this.type = type;
            this.value = value;
        }

        public TimeZoneEventType getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }
    }


    public ManageScheduleAdapter(PatientContext patientContext, Fragment fragment){
        this.patientContext = patientContext;
        this.fragment = fragment;
        // Evaluated once, so the time zone row only appears or disappears with a new adapter;
        // patientContext must be non-null here.
        timeZoneSupported = patientContext.getOrganization().supportsFeature(SupportedFeature.MYC3_TIMEZONE_CUSTOMIZATION);
    }

    private void bindHeader(RecyclerView.ViewHolder holder){
        // The text depends on whether the patient may personalize assigned task times and, if so,
        // on whether patientContext reports a different patient, in which case that patient's
        // nickname fills the format string.
        String message = "";

        //determine message to display
        if (ToDoHelper.canPersonalizeAssignedTaskTime(patientContext)) {
            if (patientContext.isDifferentPatient()){
                message = String.format(fragment.getContext().getString(R.string.wp_todo_personalize_schedule_helptext_patient), patientContext.getPatient().getNickname());
            }else{
                message = fragment.getContext().getString(R.string.wp_todo_personalize_schedule_helptext);
            }
        } else {
            message = fragment.getContext().getString(R.string.wp_todo_personalize_onoff_no_security);
        }

        ScheduleInfoHeaderViewHolder header = (ScheduleInfoHeaderViewHolder)holder;
        header.setHeaderText(message);
    }

    public void setDataSource(ReminderSettingsFragment.GroupsView dataSource){
        this.dataSource = dataSource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder retval = null;
        if (viewType == ViewType.Header.value){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_cpn_manage_reminders_header_fragment, parent, false);
            retval = new ScheduleInfoHeaderViewHolder(v);
        }else if(viewType == ViewType.ScheduleList.value){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_cpn_manage_reminders_group_cell, parent, false);
            // Holders keep the data source and callbacks as they are at creation, so setDataSource
            // and setCallbacks must run before the list is attached.
            retval = new ScheduleBucketViewHolder(v, this.dataSource, this.callbacks, patientContext);
        } else if (viewType == ViewType.TimeZoneSection.value) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_cpn_time_zone_settings_fragment, parent, false);
            retval = new TimeZoneSettingsViewHolder(v, this.dataSource, patientContext);
        }

        return retval;
    }

    /**
     * Returns -1 for an empty adapter. The last row is the time zone row only when time zone
     * support is on; otherwise it is the last group, or the header when there are no groups.
     */
    public int getLastPosition() {
        // index of the last item
        return getItemCount() - 1;
    }

    public List<Integer> getGroupPositions() {
        List<Integer> retval = new ArrayList<>();
        int size = this.dataSource.getNotificationGroups().size();
        for (int i = 0; i < size; i++) {
            // Adapter positions are shifted by one for the header: groups at indexes 0 to 2 map to
            // positions 1 to 3.
            retval.add(i + 1);
        }
        return retval;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return ViewType.Header.value;
        }

        // Anything past the group count can only be the time zone row, since at most one row
        // follows the groups; with two groups, position 3 is that row.
        if (position > dataSource.getNotificationGroups().size()) {
            return ViewType.TimeZoneSection.value;
        }

        return ViewType.ScheduleList.value;
    }

    public void setCallbacks(ManageNotificationGroupsFragment.TimePickerRequester callbacks) {
        this.callbacks = callbacks;
    }

    public int findGroupPosition(String groupId) {
        if (dataSource != null) {
            // groupId must parse as a long; a non-numeric value throws NumberFormatException.
            long id = Long.valueOf(groupId);
            List<NotificationGroup> groups = this.dataSource.getNotificationGroups();
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getNumber() == id) {
                    // Converts the 0-based list index into the adapter position, so a match at
                    // index 2 returns 3.
                    i++;
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payload) {
        // With no payload this falls back to a full bind. With payloads, each must be a
        // TimeZoneEvent, and only the row past the groups applies them; at any other position
        // nothing is rebound.
        if (payload.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (position > dataSource.getNotificationGroups().size()) {
                for (Object o: payload) {
                    TimeZoneEvent event = (TimeZoneEvent)o;
                    if (event.getType() == TimeZoneEventType.AlertWhenTimeZoneDifferDidChange) {
                        TimeZoneSettingsViewHolder tz = (TimeZoneSettingsViewHolder) holder;
                        Boolean enabled = (Boolean)event.getValue();
                        tz.setAlertChecked(enabled);
                    } else if (event.getType() == TimeZoneEventType.NotificationTimeZoneDidChange) {
                        TimeZoneSettingsViewHolder tz = (TimeZoneSettingsViewHolder) holder;
                        String newTimeZone = (String) event.getValue();
                        tz.setTimeZoneText(newTimeZone);
                    } else if (event.getType() == TimeZoneEventType.NotificationTimeZoneIsChanging) {
                        TimeZoneSettingsViewHolder tz = (TimeZoneSettingsViewHolder) holder;
                        tz.showTimeZoneProgress();
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Without a data source nothing is bound, and holders keep their inflated state.
        if (dataSource != null) {
            if (position == 0) {
                bindHeader(holder);
            } else {
                if (position > dataSource.getNotificationGroups().size()) {
                    TimeZonePreferences preferences = dataSource.getSettings();
                    ((TimeZoneSettingsViewHolder) holder).bind(preferences, this.useSelectedTimeZone);
                } else {
                    //convert to 0 based array and fetch data
                    NotificationGroup group = dataSource.getNotificationGroups().get(position - 1);
                    ((ScheduleBucketViewHolder) holder).bind(group);
                }
            }
        }
    }

    public TimeZoneEvent createEvent(TimeZoneEventType type, Object value) {
        return new TimeZoneEvent(type, value);
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if(dataSource != null) {
            // Header plus one per group, for example 3 groups give 4; the time zone row then adds
            // one more, making 5, and counts even when no data source is set.
            size = dataSource.getNotificationGroups().size() + 1;
        }
        if (timeZoneSupported) {
            size++;
        }
        return size;
    }

}
