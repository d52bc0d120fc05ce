/*
 * Runs the reminder personalization screen. It puts a non-visual settings child and a display
 * child into one container. Every query method delegates to the settings child, and the settings
 * child's load and save events are passed on to the display child. It opens the schedule and
 * patient-created-task screens as drill-downs through the activity host, and hides its own content
 * from accessibility until handleAction is called back. A ReminderViewModel flag records whether
 * anything was saved, and onStop reports OK or CANCEL to the target fragment from it. Time picker
 * requests are shown on the child manager, and their results are relayed to the listener that
 * asked for them.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.adapter.TaskIntentHandler;
import com.brivitra.patientengagement.todo.compose.PatientCreatedTaskFragment;
import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.TaskHostType;
import epic.mychart.android.library.fragments.TimePickerFragment;
import com.brivitra.patientengagement.todo.status.TaskStatus;

import java.lang.ref.WeakReference;
import java.util.Date;

public class ManageReminderHostFragment extends Fragment
        implements NotificationSettingsFragment.Callbacks, ManageReminderDisplayFragment.SettingsHost,
        ManageReminderDisplayFragment.TimePickerHost, TimePickerFragment.TimePickerListener, TaskIntentHandler {

    /**
     * Fixed tag for the picker on the child manager; it is a static field, so all instances share
     * it.
     */
    private static String timePickerTag = "ToDo.reminders.ManageReminderHostFragment.TimePicker";

    /**
     * Weak reference to the activity, set in onAttach; openReminderSchedule and
     * openPatientCreatedTasks skip navigation when it is null or cleared.
     */
    private WeakReference<IComponentHost> hostRef;
    /**
     * Non-visual child that every query method reads from, so it must be set before any of them is
     * called.
     */
    private NotificationSettingsFragment dataFragment;
    /**
     * Visible child that is told to refresh, show an error or reload when the data child reports
     * load and save events.
     */
    private ManageReminderDisplayFragment displayFragment;
    /**
     * Listener passed to showTimePicker, kept until the picker is dismissed.
     */
    private TimePickerFragment.TimePickerListener timePickerListener;

    /**
     * Obtained in onCreate; it holds the saved flag that onStop reports.
     */
    private ReminderViewModel viewModel;

    public ManageReminderHostFragment() {
    }

    /**
     * Reuses children already restored under their tags and creates only the missing ones. Only
     * children not yet added are added, so recreating the screen does not stack duplicates in the
     * container.
     */
    private void setupChildFragments() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        String childDataTag = "ToDo.reminders.ManageReminderDataFragment";
        dataFragment = (NotificationSettingsFragment) fm.findFragmentByTag(childDataTag);
        if (dataFragment == null) {
            dataFragment = NotificationSettingsFragment.newInstance(getPatientContext());
        }
        if (!dataFragment.isAdded()) {
            ft.add(R.id.wp_cpn_manage_reminders_fragment, dataFragment, childDataTag);
        }
        String childDisplayTag = "ToDo.reminders.ManageReminderDisplayFragment";
        displayFragment = (ManageReminderDisplayFragment) fm.findFragmentByTag(childDisplayTag);
        if (displayFragment == null) {
            displayFragment = ManageReminderDisplayFragment.newInstance(getPatientContext());
        }
        if (!displayFragment.isAdded()) {
            ft.add(R.id.wp_cpn_manage_reminders_fragment, displayFragment, childDisplayTag);
        }
        // Commits only when something was added, and runs the transaction at once so both children
        // exist before onCreate goes on and before any callback here uses them.
        if (!ft.isEmpty()) {
            ft.commit();
            fm.executePendingTransactions();
        }
    }

    /**
     * true restores normal accessibility on the display child's view; false hides that view and
     * its descendants while a drill-down screen is on top. Does nothing while the display view
     * does not exist yet.
     */
    private void setContentAccessible(boolean isTrue) {
        if (isTrue) {
            if (displayFragment != null && displayFragment.getView() != null) {
                displayFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
        } else {
            if (displayFragment != null && displayFragment.getView() != null) {
                displayFragment.getView().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    /**
     * Stores the patient context under the key that getPatientContext reads.
     */
    public static Fragment getInstance(PatientContext patientContext) {
        Fragment returnVal = new ManageReminderHostFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ToDo_PatientContext", patientContext);
        returnVal.setArguments(bundle);
        return returnVal;
    }

    /**
     * Returns null when there are no arguments or the key is missing, for example when the
     * no-argument constructor was used alone.
     */
    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey("ToDo_PatientContext")) {
            return getArguments().getParcelable("ToDo_PatientContext");
        }
        return null;
    }

    /**
     * Like every query method here, this is a one-line read from dataFragment, so it only answers
     * once setupChildFragments has run in onCreate.
     */
    @Override
    public Date getReminderTime() {
        return dataFragment.getNotificationTime();
    }

    @Override
    public boolean isQuestionnaireRowEnabled() {
        return dataFragment.isVoiceEnabled();
    }

    @Override
    public boolean canShowFrequencySection() {
        return dataFragment.isAnyNotificationEnabled();
    }

    @Override
    public boolean isGeneralTaskEnabled() {
        return dataFragment.isDigestEnabled();
    }

    @Override
    public boolean hasQuestionnaireAccess() {
        return dataFragment.isReminderEnabled();
    }

    @Override
    public boolean isOnOffRowEnabled() {
        return dataFragment.areAllSupportedSettingsChangeable();
    }

    @Override
    public boolean hasMedicationAccess() {
        return dataFragment.isTextEnabled();
    }

    @Override
    public void openReminderSchedule() {
        // Hidden first; handleAction turns accessibility back on when the opened screen reports
        // back.
        setContentAccessible(false);
        Fragment fragment = ManageScheduleHostFragment.getInstance(getPatientContext());
        if (hostRef != null && hostRef.get() != null) {
            // Making this fragment the target lets the opened screen call handleAction here when
            // it finishes.
            fragment.setTargetFragment(this, 0);
            hostRef.get().navigateTo(fragment, NavigationType.DRILLDOWN);
        }
    }

    @Override
    public boolean isFlowsheetRowEnabled() {
        return dataFragment.isEmailEnabled();
    }

    @Override
    public boolean isDailyDigestSelected() {
        return dataFragment.isDailyEnabled();
    }

    @Override
    public boolean canShowWhenDueRow() {
        return dataFragment.hasAnySubOptionEnabled();
    }

    @Override
    public boolean isMedicationRowEnabled() {
        return dataFragment.isPagerEnabled();
    }

    /**
     * The data child reports that its settings have arrived, and the display child is refreshed.
     */
    @Override
    public void onSettingsLoaded() {
        displayFragment.refresh();
    }

    @Override
    public boolean canShowDailyRows() {
        return dataFragment.isSubOptionEnabled();
    }

    @Override
    public boolean isMedicationTaskEnabled() {
        return dataFragment.isSummaryEnabled();
    }

    @Override
    public void handleAction(TaskHostType hostType, DialogResult result, Intent intent) {
        // Title and accessibility are restored for any host type. Only the schedule host or a
        // patient-created task with OK sets the saved flag, so a cancel leaves the flag as it was.
        getActivity().setTitle(getString(R.string.wp_todo_personalize_reminder_act_title));
        setContentAccessible(true);
        switch (hostType) {
            case MANAGE_REMINDER_SCHEDULE_HOST:
            case PATIENT_CREATED_TASK:
                if (result == DialogResult.OK) {
                    viewModel.setSaved(true);
                }
                break;
        }
    }

    @Override
    public boolean isEducationTaskEnabled() {
        return dataFragment.isDetailEnabled();
    }

    @Override
    public void onSettingsLoadFailed() {
        displayFragment.showLoadError();
    }

    @Override
    public void openPatientCreatedTasks() {
        setContentAccessible(false);
        Fragment fragment = PatientCreatedTaskFragment.getInstance(getPatientContext());
        if (hostRef != null && hostRef.get() != null) {
            fragment.setTargetFragment(this, 0);
            hostRef.get().navigateTo(fragment, NavigationType.DRILLDOWN);
        }
    }

    @Override
    public boolean isGeneralTaskRowEnabled() {
        return dataFragment.isPushEnabled();
    }

    @Override
    public boolean hasEducationTaskAccess() {
        return dataFragment.isCallEnabled();
    }

    @Override
    public boolean hasFlowsheetAccess() {
        return dataFragment.isChatEnabled();
    }

    @Override
    public boolean isFlowsheetTaskEnabled() {
        return dataFragment.isVoicemailEnabled();
    }

    @Override
    public boolean isReminderOn() {
        // The answer is the data child's unsaved-changes state.
        return dataFragment.hasUnsavedChanges();
    }

    @Override
    public boolean isInteractionAllowed() {
        return dataFragment.hasAnyEnabled();
    }

    @Override
    public void onSettingsSaveFailed() {
        displayFragment.reload();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here and again in onResume, so it returns each time the fragment
        // resumes.
        getActivity().setTitle(R.string.wp_todo_personalize_reminder_act_title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IComponentHost) {
            // Held weakly. A context that is not an IComponentHost fails at once with a
            // RuntimeException.
            hostRef = new WeakReference<>((IComponentHost) context);
        } else {
            throw new RuntimeException(context.toString() + " must implement IComponentHost");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Children are set up before this fragment's view exists; the container they use is in the
        // layout inflated by onCreateView.
        setupChildFragments();
        // Needed so onPrepareOptionsMenu is called and can clear the menu.
        setHasOptionsMenu(true);
        // Scoped to this fragment, so the saved flag outlives recreation of the screen.
        viewModel = ViewModelProviders.of(this).get(ReminderViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wp_cpn_manage_reminders_activity, container, false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Show no options menu items on this screen.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.wp_todo_personalize_reminder_act_title);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on each stop, including when the app only goes to the background, so the target can
        // be told more than once. It gets OK if anything was ever saved on this screen and CANCEL
        // otherwise, always with a null intent.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof TaskIntentHandler) {
            if (viewModel.isSaved()) {
                ((TaskIntentHandler) targetFragment).handleAction(TaskHostType.MANAGE_REMINDER_HOST, DialogResult.OK, null);
            } else {
                ((TaskIntentHandler) targetFragment).handleAction(TaskHostType.MANAGE_REMINDER_HOST, DialogResult.CANCEL, null);
            }
        }
    }

    @Override
    public TaskStatus getLoadStatus() {
        return dataFragment.getLoadState();
    }

    @Override
    public void onSettingsSaved() {
        displayFragment.refreshState();
    }

    @Override
    public boolean isFrequencyRowsEnabled() {
        return dataFragment.isMasterEnabled();
    }

    @Override
    public boolean hasGeneralTaskAccess() {
        return dataFragment.isAlertEnabled();
    }

    @Override
    public boolean isEducationTaskRowEnabled() {
        return dataFragment.isSmsEnabled();
    }

    @Override
    public boolean isQuestionnaireTaskEnabled() {
        return dataFragment.isWeeklyEnabled();
    }

    @Override
    public void updateSettings(boolean isVoiceEnabled, Date notificationTime, boolean isDailyEnabled, boolean isSubOptionEnabled, boolean isTextEnabled, boolean isPagerEnabled, boolean isIconEnabled) {
        // The flag is set whenever new values are handed to the data child, so a later onStop
        // reports OK.
        viewModel.setSaved(true);
        dataFragment.updateSettings(isVoiceEnabled, notificationTime, isDailyEnabled, isSubOptionEnabled, isTextEnabled, isPagerEnabled, isIconEnabled);
    }

    @Override
    public void showTimePicker(int hour, int minute, TimePickerFragment.TimePickerListener pickerListener) {
        // Keeps the caller's listener so this fragment can relay picker results, since the picker
        // reports to this fragment.
        timePickerListener = pickerListener;
        TimePickerFragment picker = TimePickerFragment.newInstance(hour, minute, TimePickerFragment.AllowedType.All, null);
        picker.setAcceptButtonText(getString(R.string.wp_generic_ok));
        picker.setRejectButtonText(getString(R.string.wp_todo_personalize_timepicker_cancel));
        // Shown on this fragment's child manager, under a fixed tag, so the picker finds this
        // fragment as its listener.
        picker.show(getChildFragmentManager(), timePickerTag);
    }

    @Override
    public boolean onTimeSelected(TimePickerFragment timePicker, int selectedHours, int selectedMinutes) {
        // Returns whatever the caller's listener returns, or true when no listener is kept.
        if (timePickerListener != null) {
            return timePickerListener.onTimeSelected(timePicker, selectedHours, selectedMinutes);
        }
        return true;
    }

    @Override
    public void onDismissed(boolean isSuccess) {
        // Relays once, then drops the listener so a later picker cannot reach an old caller; a
        // second dismissal does nothing.
        if (timePickerListener != null) {
            timePickerListener.onDismissed(isSuccess);
            timePickerListener = null;
        }
    }
}
