/*
 * Shows the reminder schedule list inside a parent fragment that supplies both the data (through
 * ReminderSettingsFragment.GroupsView) and the time picker requests. Attaching fails if the parent
 * lacks either interface. onCreateView builds a ManageScheduleAdapter wired to those parent
 * callbacks, and onViewCreated attaches it to the RecyclerView and picks a loading, empty, error
 * or list state from the parent's load state. After that, the parent drives redraws through the
 * public notify and refresh methods. They turn data events into adapter change notifications, and
 * some of them carry time zone payloads for the last row.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import epic.mychart.android.library.fragments.TimePickerFragment;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

public class ManageNotificationGroupsFragment extends Fragment {

    /**
     * Implemented by the parent fragment; the adapter hands it to each schedule row holder so a
     * row can ask the parent to show a picker and receive the chosen time through the given
     * listener.
     */
    interface TimePickerRequester{
        void onRequestTimePicker(int initialHour, int initialMin, TimePickerFragment.TimePickerListener callback);
    }

    /**
     * Parent fragment cast in onAttach; read here for load state and groups, and handed to the
     * adapter as its data source.
     */
    private ReminderSettingsFragment.GroupsView dataListener;
    private TimePickerRequester callbacks;
    private ManageScheduleAdapter adapter;

    private View loadingView;
    private TextView emptyView;
    private View groupsContainer;
    private RecyclerView groupsList;

    /**
     * True only between the end of onViewCreated and onDestroyView; refreshIfReady and
     * reloadAndRefresh do nothing outside that window.
     */
    private boolean viewReady = false;
    /**
     * Computed from the patient's permission to view assigned tasks each time a view is created;
     * it only picks which empty-list message is shown.
     */
    private boolean hasGroupAccess = false;


    /**
     * Load state 1 with groups shows the list, and 1 with a null or empty group list shows a
     * message. Every other state value falls to the error branch, so callers must not use this
     * while loading is still pending.
     */
    private void updateViewState(){
        // loadingView is only assigned in onViewCreated, so a call before then returns without
        // touching any view.
        if (loadingView == null){
            //view isn't ready
            return;
        }
        loadingView.setVisibility(View.GONE);

        if(dataListener.getLoadState() == 1) {
        //load was successful
            if (dataListener.getNotificationGroups() == null || dataListener.getNotificationGroups().isEmpty()) {
                //we aren't displaying any groups
                emptyView.setVisibility(View.VISIBLE);
                groupsContainer.setVisibility(View.GONE);

                if (hasGroupAccess) {
                    //no groups are available
                    emptyView.setText(R.string.wp_todo_manage_notification_groups_empty);
                }else{
                    //user doesn't have access to any groups
                    emptyView.setText(R.string.wp_todo_manage_notification_groups_no_access);
                }
            } else {
                //display the notification groups
                groupsContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }else{
            //load error
            groupsContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(R.string.wp_todo_personalize_onoff_unable_to_load_settings);
        }
    }

    /**
     * Hides both the list and the message; it is called only from onViewCreated when the parent's
     * load state is 0.
     */
    private void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        groupsContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void updateAccess(){
        hasGroupAccess = ToDoHelper.canViewAssignedTasks(getPatientContext());
    }

    //region Builder
    public static ManageNotificationGroupsFragment getInstance(PatientContext patientContext){
        // The patient context is stored under the same argument key that getPatientContext reads
        // back, and the adapter constructor dereferences it.
        ManageNotificationGroupsFragment fragment = new ManageNotificationGroupsFragment();

        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patientContext);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns null when the fragment was created without arguments or without the patient context
     * key.
     */
    private PatientContext getPatientContext(){
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")){
            return getArguments().getParcelable("ToDo_PatientContext");
        }
        return null;
    }
    //endregion

    //region Event Bus

    public void refreshIfReady(){
        //called to force a redraw
        if(!viewReady){
            return;
        }
        // Reapplies only the visibility state without notifying the adapter, so row contents stay
        // as they were last bound.
        updateViewState();
    }

    /**
     * Redraws the group rows only, at positions 1 to n; the header and the time zone row are left
     * as they are.
     */
    public void notifyAllItemsChanged(){
        for (int group: adapter.getGroupPositions()) {
            adapter.notifyItemChanged(group);
        }
    }

    public void notifyLastItemChanged(){
        // getLastPosition is the item count minus one, so it is -1 only for an empty adapter. For
        // example, three groups plus a time zone row give 5 items and a last position of 4.
        int last = adapter.getLastPosition();
        if (last >= 0){
            adapter.notifyItemChanged(last);
        }
    }

    public void notifyTimeZoneChanging() {
        int lastPos = adapter.getLastPosition();
        if (lastPos >= 0) {
            // Sent as a payload so the adapter's partial bind only shows progress on the time zone
            // row instead of rebinding it.
            ManageScheduleAdapter.TimeZoneEvent event =
                    adapter.createEvent(ManageScheduleAdapter.TimeZoneEventType.NotificationTimeZoneIsChanging,null);
            adapter.notifyItemChanged(lastPos, event);
        }
    }

    /**
     * Same as notifyGroupChanged; the index is a group number in text form, not a list position.
     */
    public void onGroupChanged(String index){
        notifyGroupChanged(index);
    }

    public void reloadAndRefresh(){
        if (!viewReady){
            return;
        }
        // The full data set change comes first, so rows reflect the reloaded groups before the
        // list, message or error is chosen.
        adapter.notifyDataSetChanged();
        updateViewState();
    }

    public void notifyGroupChanged(String index){
        // -1 means no listed group has that number, and then no row is redrawn.
        int position = adapter.findGroupPosition(index);
        if (position >= 0){
            adapter.notifyItemChanged(position);
        }
    }

    public void setAlertWhenTimeZoneDiffers(boolean enabled) {
        int lastPos = adapter.getLastPosition();
        if (lastPos >= 0) {
            ManageScheduleAdapter.TimeZoneEvent event =
                    adapter.createEvent(ManageScheduleAdapter.TimeZoneEventType.AlertWhenTimeZoneDifferDidChange, enabled);
            adapter.notifyItemChanged(lastPos, event);
        }
    }

    public void setUseSelectedTimeZone(boolean useSelectedTimeZone) {
        // Only sets the flag; it takes effect the next time the time zone row is fully bound, not
        // through this call.
        adapter.useSelectedTimeZone = useSelectedTimeZone;
    }

    public void notifyTimeZoneChanged(String newTimeZone) {
        int lastPos = adapter.getLastPosition();
        if (lastPos >= 0) {
            ManageScheduleAdapter.TimeZoneEvent event =
                    adapter.createEvent(ManageScheduleAdapter.TimeZoneEventType.NotificationTimeZoneDidChange, newTimeZone);
            adapter.notifyItemChanged(lastPos, event);
        }
    }

    //endregion

    //region Fragment Lifecycle
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both interfaces must come from the parent fragment, not the activity; a parent missing
        // either makes attach throw IllegalArgumentException.
        Fragment target = getParentFragment();
        if (target instanceof ReminderSettingsFragment.GroupsView) {
            dataListener = (ReminderSettingsFragment.GroupsView) target;
        }else{
            throw new IllegalArgumentException(target.toString() + " must implement " + ReminderSettingsFragment.GroupsView.class.getName());
        }
        if (target instanceof TimePickerRequester){
            callbacks = (TimePickerRequester) target;
        }else{
            throw new IllegalArgumentException(target.toString() + " must implement " + TimePickerRequester.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_cpn_manage_reminders_fragment, container, false);

        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
            if (ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null)
                view.setBackgroundColor(ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme().getBackgroundColor());
        }

        updateAccess();

        // A new adapter is made for each view and attached in onViewCreated; the notify methods
        // use this field, so they need onCreateView to have run.
        adapter = new ManageScheduleAdapter(getPatientContext(), this);
        adapter.setDataSource(dataListener);
        adapter.setCallbacks(callbacks);

        return view;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        viewReady = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.wp_notificationgroups_loading);
        emptyView = (TextView) view.findViewById(R.id.wp_notificationgroups_emptyView);
        groupsContainer= view.findViewById(R.id.wp_notificationGroupsContainer);
        groupsList = (RecyclerView) view.findViewById(R.id.wp_notificationgroups_list);
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null
                && ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null) {
            IPEOrganization organization = ContextProvider.getInstance().getOrganizationContext().getOrganization();
            groupsList.setBackgroundColor(organization.getTheme().getBackgroundColor());
        }
        groupsList.setLayoutManager(new LinearLayoutManager(this.getContext()));
        groupsList.setAdapter(adapter);

        // Marked ready before the state is chosen, so later refreshIfReady and reloadAndRefresh
        // calls from the parent take effect.
        viewReady = true;

        // 0: load still pending
        if(dataListener.getLoadState() == 0) {
            showLoading();
        } else {
            updateViewState();
        }
    }

    //endregion




}
