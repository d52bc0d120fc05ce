/*
 * Hosts the reminder schedule screen by adding a data child (ReminderSettingsFragment) and a
 * display child (ManageNotificationGroupsFragment) to one container and sitting between them. The
 * display reads load state, groups and preferences through this fragment's GroupsView methods,
 * which forward to the data fragment. It also reads task entries that this fragment indexes by
 * group from the cached task summary. Setting changes are forwarded to the data fragment and
 * recorded in settingUpdated, while status callbacks become targeted display refreshes. Time
 * picker requests are shown here and their results relayed to the listener given with the request;
 * on each stop an OK or CANCEL result goes to a TaskIntentHandler target fragment.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.adapter.TaskIntentHandler;
import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.MedsBucketTask;
import com.brivitra.patientengagement.todo.models.MedsGroupTask;
import com.brivitra.patientengagement.todo.models.NotificationGroup;
import com.brivitra.patientengagement.todo.models.TaskHostType;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.TaskSummary;
import com.brivitra.patientengagement.todo.models.TimeZoneEntry;
import com.brivitra.patientengagement.todo.models.TimeZonePreferences;
import com.brivitra.patientengagement.todo.models.ValueCache;
import epic.mychart.android.library.fragments.TimePickerFragment;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ManageScheduleHostFragment extends Fragment implements ReminderSettingsFragment.GroupsView, ReminderSettingsFragment.SettingsListener, ManageNotificationGroupsFragment.TimePickerRequester, TimePickerFragment.TimePickerListener {

    //the data fragment
    private ReminderSettingsFragment dataFragment;
    private WeakReference<IComponentHost> hostRef;
    private ManageNotificationGroupsFragment displayFragment;
    /**
     * Maps a notification group number, as text, to that group's task entries in summary order;
     * filled once in onCreate from the cached task summary.
     */
    private Map<String, List<TaskSummary.Entry>> groupTasks = new HashMap<>();
    /**
     * Listener from the most recent picker request; each new request replaces it and dismissal
     * clears it.
     */
    private TimePickerFragment.TimePickerListener timePickerListener;

    /**
     * Set by setEnabledState, setGroupTimeValue and saveTimeZone and never cleared. It is kept
     * across recreation through the saved state and decides between OK and CANCEL in onStop.
     */
    private boolean settingUpdated = false;

    private void setupChildFragments(){
        // Children are looked up by tag first, so after recreation the restored instances are
        // reused rather than added twice; both go into the same container.
        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        //data
        dataFragment = (ReminderSettingsFragment) fm.findFragmentByTag("ToDo.reminders.ManageScheduleDataFragment");
        if (dataFragment == null) {
            dataFragment = ReminderSettingsFragment.newInstance(getPatientContext());
        }
        if (!dataFragment.isAdded()){
            t.add(R.id.wp_schedule_fragment_container, dataFragment, "ToDo.reminders.ManageScheduleDataFragment");
        }

        //display
        displayFragment = (ManageNotificationGroupsFragment) fm.findFragmentByTag("ToDo.reminders.ManageScheduleDisplayFragment");
        if (displayFragment == null) {
            displayFragment = ManageNotificationGroupsFragment.getInstance(getPatientContext());
        }
        if (!displayFragment.isAdded()) {
            t.add(R.id.wp_schedule_fragment_container, displayFragment, "ToDo.reminders.ManageScheduleDisplayFragment");
        }

        // Only a non-empty transaction is committed, and it is executed at once so the children
        // are attached before onCreate returns.
        if(!t.isEmpty()) {
            t.commit();
            fm.executePendingTransactions();
        }
    }

    /**
     * Groups the task entries by notification group id for later use.
     * @param items the task entries
     */
    private void indexTasks(List<TaskSummary.Entry> items) {

        // An entry is skipped when its item is none of the three handled types or has no group.
        // Several entries can share a group and keep their order in its list.
        for(TaskSummary.Entry e: items) {
            String groupId = null;

            // Figure out what the object is so we can get the id.
            if(e.getItem() instanceof TaskInstance) {
                if(((TaskInstance)e.getItem()).getBucket() != null) {
                    groupId = String.valueOf(((TaskInstance)e.getItem()).getBucket().getNumber());
                }
            } else if(e.getItem() instanceof MedsBucketTask) {
                if(((MedsBucketTask)e.getItem()).getNotificationGroup() != null) {
                    groupId = String.valueOf(((MedsBucketTask)e.getItem()).getNotificationGroup().getNumber());
                }
            } else if(e.getItem() instanceof MedsGroupTask) {
                if(((MedsGroupTask)e.getItem()).getNotificationGroup() != null) {
                    groupId = String.valueOf(((MedsGroupTask)e.getItem()).getNotificationGroup().getNumber());
                }
            }

            if (! StringUtils.isBlank(groupId)) {
                List<TaskSummary.Entry> list = groupTasks.get(groupId);
                if (list == null) {
                    list = new LinkedList<>();
                    groupTasks.put(groupId, list);
                }
                list.add(e);
            }
        }

        setContentAccessible(true);
    }

    /**
     * false hides the display and all its descendants from accessibility services while a
     * drilldown screen is open. true restores automatic handling and moves focus to the display.
     * Nothing happens before the display has a view.
     */
    private void setContentAccessible(boolean accessible) {
        Fragment f = this.displayFragment;
        if (accessible) {
            if (f != null && f.getView() != null) {
                f.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                f.getView().requestFocus();
            }
        } else {
            if (f != null && f.getView() != null) {
                f.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }


    //region Builder
    public static Fragment getInstance(PatientContext patientContext){
        // The patient context is stored under the key read by both this fragment and the display;
        // when it is missing, onCreate skips task indexing.
        ManageScheduleHostFragment fragment = new ManageScheduleHostFragment();
        Bundle args = new Bundle();
        args.putParcelable("ToDo_PatientContext", patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    private PatientContext getPatientContext(){
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        }
        return null;
    }
    //endregion

    //region Event bus

    /**
     * Marks the time zone section as changing.
     */
    @Override
    public void showLoading(){
        // Sends a payload that shows progress on the time zone row.
        displayFragment.notifyTimeZoneChanging();
    }

    /**
     * Refreshes the last item in the list.
     */
    @Override
    public void showSettingsError(){
        // Redraws the last row, which is the time zone row when time zone support is on.
        displayFragment.notifyLastItemChanged();
    }

    @Override
    public void showLoadError() {
        // Only updates the display's list, empty or error state; rows are not rebound.
        displayFragment.refreshIfReady();
    }

    public void restoreTitle(){
        // Restores this screen's title and makes the display readable to accessibility again.
        getActivity().setTitle(R.string.wp_todo_personalize_reminder_schedule_act_title);
        setContentAccessible(true);
    }

    public void enableCustomTimeZone() {
        // Only sets the adapter flag; the time zone row shows it on its next full bind.
        displayFragment.setUseSelectedTimeZone(true);
    }
    //endregion

    //region SettingsListener api

    @Override
    public void setEnabledState(boolean enabled) {
        settingUpdated = true;
        // The flag is set before forwarding and never reset, so any forwarded change leads to OK
        // in onStop.
        dataFragment.setNotificationsEnabled(enabled);
    }

    @Override
    public void setGroupTimeValue(String index, int time) {
        settingUpdated = true;
        dataFragment.setGroupTime(index, time);
    }

    @Override
    public void setGroupFailed(String index) {
        // Navigation needs the host activity, which the weak reference may no longer hold; without
        // it nothing is shown and accessibility is left unchanged.
        if(hostRef != null && hostRef.get() != null) {
            TimeZoneEntry tze = new TimeZoneEntry(index);
            Fragment f = TimeZoneSelectionFragment.newInstance(getPatientContext(), this, tze);
            setContentAccessible(false);
            f.setTargetFragment(this, 0);
            hostRef.get().navigateTo(f, NavigationType.DRILLDOWN);
        }
    }

    public void saveTimeZone(TimeZoneEntry timeZone) {
        settingUpdated = true;
        // Passes the entry's title to the data fragment's removeGroup, then caches the entry for
        // this patient under the shared to-do time zone key.
        dataFragment.removeGroup(timeZone.getTitle());
        ValueCache.put("ToDo.ToDoDataHolder#KEY_TO_DO_TIMEZONE", timeZone, getPatientContext().getPatient().getId());
        setContentAccessible(true);
    }

    @Override
    public void onRequestTimePicker(int initialHour, int initialMin, TimePickerFragment.TimePickerListener callback) {
        // Only one request is tracked, so a second request before dismissal sends all later
        // results to the newer listener.
        timePickerListener = callback;

        TimePickerFragment picker = TimePickerFragment.newInstance(initialHour, initialMin, TimePickerFragment.AllowedType.All, null);
        picker.setAcceptButtonText(getString(R.string.wp_generic_ok));
        picker.setRejectButtonText(getString(R.string.wp_todo_personalize_timepicker_cancel));
        // Shown on the child manager, so the picker reports back to this fragment, which forwards
        // the result to the stored callback.
        picker.show(getChildFragmentManager(), ".companion.ManageScheduleHostFragment#timePicker");
    }

    //endregion

    //region Propagate DataView callbacks upwards
    //These methods are used by the display fragment to retrieve the current state of the system.

    /**
     * @return the load state reported by the data fragment
     */
    @Override
    public int getLoadState() {
        // Returns the data fragment's value unchanged; the display treats 0 as still pending and 1
        // as loaded.
        return dataFragment.getLoadState();
    }

    /**
     * @return whether the data fragment reports that it is loading
     */
    @Override
    public boolean isLoading() {
        return dataFragment.isLoading();
    }

    @Override
    public TimeZonePreferences getSettings() {
        return dataFragment.getSettings();
    }

    @Override
    public List<NotificationGroup> getNotificationGroups() {
        return dataFragment.getNotificationGroups();
    }

    @Override
    public List<TaskSummary.Entry>getGroupItems(String groupId) {
        // Hidden entries are filtered out into a new list on each call; a group with no indexed
        // tasks gets an immutable empty list.
        List<TaskSummary.Entry> allTasks = groupTasks.get(groupId);

        if (allTasks == null) {
            return Collections.emptyList();
        }

        List<TaskSummary.Entry> tasks = new LinkedList<>();
        for (TaskSummary.Entry e: allTasks) {

            if (!e.isHidden()) {
                // Skip hidden entries.
                tasks.add(e);
            }
        }

        return tasks;
    }
    //endregion

    //region View listener
    //these methods are called when the state of the child fragments has changed and the display can be refreshed

    @Override
    public void showToggleError() {
        // Same redraw as showSettingsError: the last row is rebound from current data.
        displayFragment.notifyLastItemChanged();
    }

    @Override
    public void showSaveError(String groupId) {
        // Rebinds only that group's row from the current data; an unknown group number redraws
        // nothing.
        displayFragment.onGroupChanged(groupId);
    }

    @Override
    public void showToggleComplete(boolean enabled) {
        // The new alert flag travels as a payload, so only the alert state on the time zone row is
        // updated.
        displayFragment.setAlertWhenTimeZoneDiffers(enabled);
    }

    @Override
    public void showDeleteComplete(String newTimeZone) {
        // All group rows are redrawn first, then the time zone row receives the new zone as a
        // payload; the header is not redrawn.
        displayFragment.notifyAllItemsChanged();
        displayFragment.notifyTimeZoneChanged(newTimeZone);
    }

    @Override
    public void showLoaded(){
        // Every row is rebound, then the display chooses between list, empty message and error.
        displayFragment.reloadAndRefresh();
    }

    @Override
    public void showSaveComplete(String groupId){
        displayFragment.notifyGroupChanged(groupId);
    }

    //endregion

    //region Implement time picker listener and forward API calls back to the initiator

    @Override
    public boolean onTimeSelected(TimePickerFragment picker2, int hour, int minute) {
        if (timePickerListener != null){
            // Returns true whether or not a listener was waiting; the listener is kept until
            // onDismissed, so it also hears the dismissal.
            timePickerListener.onTimeSelected(picker2, hour, minute);
        }
        return true;
    }

    @Override
    public void onDismissed(boolean cancelled) {
        if (timePickerListener != null){
            // Cleared after forwarding, so picker results that arrive with no pending request are
            // dropped.
            timePickerListener.onDismissed(cancelled);
            timePickerListener = null;
        }
    }

    //endregion

    //region Fragment Lifecycle
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The title is also set in onResume, so it is restored whenever this screen returns to the
        // front.
        getActivity().setTitle(R.string.wp_todo_personalize_reminder_schedule_act_title);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The activity must implement IComponentHost; it is held weakly and used only for
        // drilldown navigation.
        if (context instanceof IComponentHost) {
            this.hostRef = new WeakReference<>((IComponentHost) context);
        } else {
            throw new RuntimeException(context.toString() + " must implement IComponentHost");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Restores whether a setting changed, so an OK result survives recreation.
        if (savedInstanceState != null) {
            if(savedInstanceState.containsKey("ManageScheduleHostFragment_Key_Setting_Updated")) {
                settingUpdated = savedInstanceState.getBoolean("ManageScheduleHostFragment_Key_Setting_Updated");
            }
        }

        if(getPatientContext() != null && getPatientContext().getPatient() != null) {
            // Tasks come from the value cache keyed by patient id; indexing runs before the
            // children are added so group items are ready when the display first binds.
            TaskSummary tasks = (TaskSummary) ValueCache.get("ToDo.ToDoDataHolder#KEY_TO_DO_TASKS", getPatientContext().getPatient().getId());

            if(tasks != null) {
                indexTasks(tasks.getEntries());
            }
        }

        setupChildFragments();

        // Enables the onPrepareOptionsMenu callback, which clears every menu item while this
        // screen is shown.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.wp_todo_manage_reminder_schedule_fragment, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
    }

    @Override
    public void onResume(){
        super.onResume();
        getActivity().setTitle(R.string.wp_todo_personalize_reminder_schedule_act_title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("ManageScheduleHostFragment_Key_Setting_Updated", settingUpdated);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, so the target can be told more than once; it receives OK if any
        // setting changed during this fragment's life, otherwise CANCEL.
        Fragment targetFragment = getTargetFragment();

        if (targetFragment != null && targetFragment instanceof TaskIntentHandler) {
            if (settingUpdated) {
                ((TaskIntentHandler) targetFragment).handleAction(TaskHostType.MANAGE_REMINDER_SCHEDULE_HOST, DialogResult.OK, null);
            } else {
                ((TaskIntentHandler) targetFragment).handleAction(TaskHostType.MANAGE_REMINDER_SCHEDULE_HOST, DialogResult.CANCEL, null);
            }
        }
    }
    //endregion


}
