/*
 * Shows the to-do reminder notification settings and turns each row tap into a full-settings
 * update sent to the parent fragment. onAttach takes the parent as SettingsHost and
 * TimePickerHost. onViewCreated binds every view, sets themed static labels once through the setUp
 * methods, and then either calls refresh or shows a loading state. refresh redraws visibility,
 * checked state and enabled state from host values in a fixed order: reset, draw state, enable or
 * lock, then hide by access. onClick and onTimeSelected change the UI at once, clear
 * interactionEnabled and send every setting through updateSettings, then wait for the host's next
 * refresh.
 */
package com.brivitra.patientengagement.todo.reminders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.todo.R;
import epic.mychart.android.library.fragments.TimePickerFragment;
import epic.mychart.android.library.fragments.TimePickerFragment.TimePickerListener;
import com.brivitra.patientengagement.todo.status.TaskStatus;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * Settings screen for to-do reminders. It only renders state and forwards each change to the
 * parent fragment, which must implement both SettingsHost and TimePickerHost. The parent owns the
 * real settings and calls refresh or showLoadError when they change.
 */
public class ManageReminderDisplayFragment extends Fragment implements View.OnClickListener, TimePickerListener {
    /**
     * Task-type section views. Each of the five task kinds has a row made of a spinner, a label
     * and a toggle, and the rows are handled the same way in setup, refresh, enabling and onClick.
     */
    private TextView taskTypeHeader;
    private TextView taskTypeFooter;
    private View generalTaskRow;
    private View educationTaskRow;
    private View medicationTaskRow;
    private View questionnaireTaskRow;
    private View flowsheetTaskRow;
    /**
     * Per-row spinners. onClick makes one visible while its update is pending, and resetVisibility
     * hides them again at the start of the next refresh, because they sit inside the task-type
     * section.
     */
    private ProgressBar generalTaskLoadingIcon;
    private ProgressBar educationTaskLoadingIcon;
    private ProgressBar medicationTaskLoadingIcon;
    private ProgressBar questionnaireTaskLoadingIcon;
    private ProgressBar flowsheetTaskLoadingIcon;
    private TextView generalTaskLabel;
    private TextView educationTaskLabel;
    private TextView medicationTaskLabel;
    private TextView questionnaireTaskLabel;
    private TextView flowsheetTaskLabel;
    /**
     * The toggles hold the value onClick flipped after a tap. refresh sets them from host values
     * only in when-due mode, so in digest mode they keep whatever they last showed.
     */
    private CompoundButton generalTaskToggle;
    private CompoundButton educationTaskToggle;
    private CompoundButton medicationTaskToggle;
    private CompoundButton questionnaireTaskToggle;
    private CompoundButton flowsheetTaskToggle;
    /**
     * The schedule and patient-created views are set up once in onViewCreated. showAllSections
     * does not reset them, so later refresh calls never change their visibility.
     */
    private TextView scheduleFooter;
    private View scheduleLinkRow;
    private TextView scheduleLinkLabel;
    private View patientCreatedTasksSection;
    private View patientCreatedTasksLinkRow;
    private TextView patientCreatedTasksLinkLabel;
    private TextView patientCreatedTasksFooter;
    /**
     * On/off section. onOffIcon and onOffLoadingIcon swap places while a save is pending, and
     * onOffToggle is set from isReminderOn on every refresh.
     */
    private View onOffSection;
    private TextView onOffFooter;
    private View onOffRow;
    private ImageView onOffIcon;
    private ProgressBar onOffLoadingIcon;
    private TextView onOffLabel;
    private CompoundButton onOffToggle;
    /**
     * Frequency section. The when-due and daily-digest rows form a two-way choice marked by their
     * checkmarks, and the time row and its detail label are only shown in digest mode.
     */
    private View frequencySection;
    private TextView frequencyHeader;
    private TextView frequencyFooter;
    private View whenDueRow;
    private View dailyDigestRow;
    private View timeRow;
    private ImageView whenDueCheckmark;
    private ImageView dailyDigestCheckmark;
    private ProgressBar whenDueLoadingIcon;
    private ProgressBar dailyDigestLoadingIcon;
    private ProgressBar timeLoadingIcon;
    private TextView whenDueLabel;
    private TextView dailyDigestLabel;
    private TextView dailyTimeLabel;
    private TextView dailyTimeDetailLabel;
    private View taskTypeSection;

    /**
     * Both hosts are set in onAttach from the parent fragment. onClick checks settingsHost for
     * null, but refresh, applyEnabledStates and onViewCreated call it directly.
     */
    private SettingsHost settingsHost;
    private TimePickerHost timePickerHost;
    /**
     * Kept from onCreateView so onViewCreated can paint the theme background on the whole screen.
     */
    private ViewGroup rootView;
    /**
     * This is a soft lock against overlapping updates. Each row click that sends an update sets it
     * to false, and it is only set back from the host's answer when refresh runs
     * applyEnabledStates. Without it, taps while a save is in flight could send stale combinations
     * of settings.
     */
    private boolean interactionEnabled;

    /**
     * Read-only view of the parent's settings and permissions, plus two navigation actions and one
     * write path. The can and has methods drive visibility, the row-enabled methods drive enabled
     * state, and the task-enabled methods drive toggle values.
     */
    interface SettingsHost {
        boolean canShowDailyRows();

        boolean canShowFrequencySection();

        boolean canShowWhenDueRow();

        /**
         * Compared with TaskStatus.COMPLETED in onViewCreated to choose between the first refresh
         * and the loading layout. No other status value is looked at.
         */
        TaskStatus getLoadStatus();

        /**
         * Formatted into the time detail label in digest mode, passed back unchanged by every
         * onClick update, and read as the starting point for the time picker.
         */
        Date getReminderTime();

        boolean hasEducationTaskAccess();

        boolean hasFlowsheetAccess();

        boolean hasGeneralTaskAccess();

        boolean hasMedicationAccess();

        boolean hasQuestionnaireAccess();

        boolean isDailyDigestSelected();

        boolean isEducationTaskEnabled();

        boolean isEducationTaskRowEnabled();

        boolean isFlowsheetRowEnabled();

        boolean isFlowsheetTaskEnabled();

        boolean isFrequencyRowsEnabled();

        boolean isGeneralTaskEnabled();

        boolean isGeneralTaskRowEnabled();

        /**
         * Read twice on each refresh: once to choose between locking and enabling, and again
         * inside applyEnabledStates to set interactionEnabled.
         */
        boolean isInteractionAllowed();

        boolean isMedicationRowEnabled();

        boolean isMedicationTaskEnabled();

        boolean isOnOffRowEnabled();

        boolean isQuestionnaireRowEnabled();

        boolean isQuestionnaireTaskEnabled();

        boolean isReminderOn();

        /**
         * Both navigation calls come from link rows. Those rows skip the enabled and
         * interactionEnabled checks, so they can run while the settings are locked or still
         * loading.
         */
        void openPatientCreatedTasks();

        void openReminderSchedule();

        /**
         * Every update sends the full settings set, not a delta. Callers read the current values
         * from the host for every field they are not changing, so the argument order here must
         * match every call site: digest, time, general, medication, questionnaire, flowsheet,
         * education.
         */
        void updateSettings(boolean dailyDigest, Date reminderTime, boolean generalTasks, boolean medicationTasks, boolean questionnaireTasks, boolean flowsheetTasks, boolean educationTasks);
    }

    /**
     * Opens a picker at the given hour and minute. The passed listener is this fragment, so the
     * choice comes back through onTimeSelected.
     */
    interface TimePickerHost {
        void showTimePicker(int hour, int minute, TimePickerListener timePickerListener);
    }

    /**
     * Enables or disables a view and all of its descendants. ProgressBars are skipped so spinners
     * keep their own state, but their children are still walked.
     */
    private void setViewEnabled(View view, boolean z) {
        // For example, disabling timeRow also walks into its children: a spinner inside keeps its
        // own enabled flag, but the labels beside it are disabled with the row.
        if (!(view instanceof ProgressBar)) {
            view.setEnabled(z);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setViewEnabled(viewGroup.getChildAt(i), z);
            }
        }
    }

    // Shows the view and its children again, but keeps loading spinners hidden.
    private void resetVisibility(View view) {
        if (!(view instanceof ProgressBar)) {
            view.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so by Android layout rules the spinner keeps its space
            // and the row does not shift when onClick later shows it.
            view.setVisibility(View.INVISIBLE);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                resetVisibility(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * This also clears interactionEnabled, so onClick ignores the rows even if a view stays
     * enabled. The schedule and patient-created links are not touched and stay clickable.
     */
    private void disableInteraction() {
        this.interactionEnabled = false;
        // The same nine stateful rows that applyEnabledStates turns back on. Any row added to
        // onClick's stateful branches needs to be listed in both methods.
        setViewEnabled(this.onOffRow, false);
        setViewEnabled(this.whenDueRow, false);
        setViewEnabled(this.dailyDigestRow, false);
        setViewEnabled(this.timeRow, false);
        setViewEnabled(this.generalTaskRow, false);
        setViewEnabled(this.educationTaskRow, false);
        setViewEnabled(this.medicationTaskRow, false);
        setViewEnabled(this.questionnaireTaskRow, false);
        setViewEnabled(this.flowsheetTaskRow, false);
    }

    /**
     * The time row is always enabled here; its visibility decides whether it can be used. The rows
     * only become usable again once the host reports isInteractionAllowed.
     */
    private void applyEnabledStates() {
        // Taken from the host rather than set to true. Within refresh this branch runs only when
        // isInteractionAllowed was just true, so this is where the lock opens after a save.
        this.interactionEnabled = this.settingsHost.isInteractionAllowed();
        setViewEnabled(this.onOffRow, this.settingsHost.isOnOffRowEnabled());
        // The when-due and daily-digest rows share one host flag, so the two options always become
        // usable or locked together.
        setViewEnabled(this.whenDueRow, this.settingsHost.isFrequencyRowsEnabled());
        setViewEnabled(this.dailyDigestRow, this.settingsHost.isFrequencyRowsEnabled());
        setViewEnabled(this.timeRow, true);
        setViewEnabled(this.generalTaskRow, this.settingsHost.isGeneralTaskRowEnabled());
        setViewEnabled(this.educationTaskRow, this.settingsHost.isEducationTaskRowEnabled());
        setViewEnabled(this.medicationTaskRow, this.settingsHost.isMedicationRowEnabled());
        setViewEnabled(this.questionnaireTaskRow, this.settingsHost.isQuestionnaireRowEnabled());
        setViewEnabled(this.flowsheetTaskRow, this.settingsHost.isFlowsheetRowEnabled());
    }

    /**
     * This runs last in refresh, so it can only hide more than refresh did. It never
     * shows a row that refresh hid. The nested checks mean the per-type access rows are only
     * looked at when the frequency, daily and when-due rows are all showable. If daily rows are
     * hidden, task-type access is not applied at all.
     */
    private void applyVisibility() {
        // Example: reminders on, digest selected and canShowDailyRows false. The digest and time
        // rows are then removed, while the when-due row stays as refresh left it.
        if (!this.settingsHost.canShowFrequencySection()) {
            this.frequencySection.setVisibility(View.GONE);
            this.taskTypeSection.setVisibility(View.GONE);
        } else {
            if (!this.settingsHost.canShowDailyRows()) {
                this.dailyDigestRow.setVisibility(View.GONE);
                this.timeRow.setVisibility(View.GONE);
            } else {
                if (!this.settingsHost.canShowWhenDueRow()) {
                    this.whenDueRow.setVisibility(View.GONE);
                    this.taskTypeSection.setVisibility(View.GONE);
                } else {
                    // Each access check only removes its own row. The other rows keep the
                    // visibility that refresh gave them, so a patient with one kind of access sees
                    // one toggle.
                    if (!this.settingsHost.hasGeneralTaskAccess()) {
                        this.generalTaskRow.setVisibility(View.GONE);
                    }
                    if (!this.settingsHost.hasEducationTaskAccess()) {
                        this.educationTaskRow.setVisibility(View.GONE);
                    }
                    if (!this.settingsHost.hasMedicationAccess()) {
                        this.medicationTaskRow.setVisibility(View.GONE);
                    }
                    if (!this.settingsHost.hasQuestionnaireAccess()) {
                        this.questionnaireTaskRow.setVisibility(View.GONE);
                    }
                    if (!this.settingsHost.hasFlowsheetAccess()) {
                        this.flowsheetTaskRow.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The task-type section is hidden whenever the patient context does not support it,
        // whatever the branches above decided.
        if (!ToDoHelper.supportsTaskTypeNotifications(getPatientContext())) {
            this.taskTypeSection.setVisibility(View.GONE);
        }
    }

    /**
     * Needs all of these: a patient context, permission to act on assigned tasks, not acting as a
     * proxy, and an organization with the patient-created-task feature. The null checks come first
     * so the later calls cannot hit a missing context or organization.
     */
    private boolean canShowPatientCreatedTasks() {
        return getPatientContext() != null && ToDoHelper.canActAssignedTasks(getPatientContext()) && !getPatientContext().isDifferentPatient() && getPatientContext().getOrganization() != null && getPatientContext().getOrganization().supportsFeature(SupportedFeature.PATIENT_CREATED_TASK);
    }

    /**
     * Stores the context under the same key that getPatientContext reads. A fragment built without
     * this factory has no context, and the setUp methods that dereference it fail on the first
     * view creation.
     */
    public static ManageReminderDisplayFragment newInstance(PatientContext patientContext) {
        ManageReminderDisplayFragment fragment = new ManageReminderDisplayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("ToDo_PatientContext", patientContext);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null when there are no arguments or the key is absent. Several setUp methods call
     * isProxy on the result without checking, so a missing context fails there.
     */
    private PatientContext getPatientContext() {
        if (getArguments() == null || !getArguments().containsKey("ToDo_PatientContext")) {
            return null;
        }
        // The arguments are read again on each call and nothing is cached in a field, so every
        // caller sees the context stored by newInstance.
        return (PatientContext) getArguments().getParcelable("ToDo_PatientContext");
    }

    /**
     * Rebuilds the whole screen from host state. It first makes everything visible again, then
     * hides by branch, so repeated calls do not pile up hidden views. Before the view exists,
     * onOffSection is null and the call does nothing. That is safe for a host that calls it early,
     * because onViewCreated calls refresh itself once loading has completed.
     */
    public void refresh() {
        if (this.onOffSection == null) {
            return;
        }
        // Resetting first means the branches below start from the layout's visible state with
        // spinners hidden. This is also what clears the spinners and hidden icons that onClick and
        // onTimeSelected left inside these three sections.
        showAllSections();
        // Setting the toggle from the host value also reverts the optimistic flip that onClick
        // made, if the host rejected the change.
        this.onOffToggle.setChecked(this.settingsHost.isReminderOn());
        // The branch follows the host's stored value, not the toggle, so a switch that the host
        // rejected still draws the screen for the stored state.
        if (this.settingsHost.isReminderOn()) {
            this.onOffFooter.setVisibility(View.GONE);
            // Daily digest mode shows the chosen time and hides the per-type toggles. When-due
            // mode hides the time row and shows the per-type toggles instead.
            if (this.settingsHost.isDailyDigestSelected()) {
                // Only the unselected option's checkmark is hidden. The selected one stays visible
                // from the reset above.
                this.whenDueCheckmark.setVisibility(View.INVISIBLE);
                this.dailyTimeDetailLabel.setText(DateUtil.formatDate(this.settingsHost.getReminderTime(), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
                // The selected option's label is put in the header's hint.
                this.frequencyHeader.setHint(this.dailyDigestLabel.getText());
                this.taskTypeSection.setVisibility(View.GONE);
            } else {
                this.dailyDigestCheckmark.setVisibility(View.INVISIBLE);
                this.timeRow.setVisibility(View.GONE);
                this.frequencyHeader.setHint(this.whenDueLabel.getText());
                // The per-type toggles are set from host state here, which also reverts any toggle
                // that onClick flipped but the host did not keep.
                this.generalTaskToggle.setChecked(this.settingsHost.isGeneralTaskEnabled());
                this.educationTaskToggle.setChecked(this.settingsHost.isEducationTaskEnabled());
                this.medicationTaskToggle.setChecked(this.settingsHost.isMedicationTaskEnabled());
                this.questionnaireTaskToggle.setChecked(this.settingsHost.isQuestionnaireTaskEnabled());
                this.flowsheetTaskToggle.setChecked(this.settingsHost.isFlowsheetTaskEnabled());
                // With task-type support, the frequency footer is removed and the task-type
                // footer, filled in setUpTaskTypeSection with the same help text for non-proxy
                // users, is the one shown.
                if (ToDoHelper.supportsTaskTypeNotifications(getPatientContext())) {
                    this.frequencyFooter.setVisibility(View.GONE);
                }
            }
        } else {
            // Reminders off hides both option sections, leaving only the on/off row and its
            // footer, whose text is chosen just below.
            this.frequencySection.setVisibility(View.GONE);
            this.taskTypeSection.setVisibility(View.GONE);
            // Proxy users see help text that names the patient by nickname.
            if (getPatientContext() != null && getPatientContext().isDifferentPatient()) {
                // String.format fills the placeholder in the localized resource with the patient's
                // nickname.
                this.onOffFooter.setText(String.format(getContext().getString(R.string.wp_todo_personalize_onoff_reminder_off_helptext_patient), getPatientContext().getPatient().getNickname()));
            } else {
                this.onOffFooter.setText(R.string.wp_todo_personalize_onoff_reminder_off_helptext);
            }
        }
        // Missing permission or a host veto overrides everything above. Rows are disabled and the
        // footer text is replaced with the no-security message.
        if (!ToDoHelper.hasAssignedTasksPersonalizeTimeForPatient(getPatientContext()) || !this.settingsHost.isInteractionAllowed()) {
            // disableInteraction only changes enabled flags and the lock, so the visibility chosen
            // above still stands. The no-security text replaces whatever footer text the branches
            // above set.
            disableInteraction();
            this.onOffFooter.setText(R.string.wp_todo_personalize_onoff_no_security);
        } else {
            applyEnabledStates();
        }
        // Runs on both the locked and the enabled path, so access rules hide rows even when every
        // row is locked.
        applyVisibility();
    }

    /**
     * Draws the last known state, then clears both checkmarks so neither option looks selected,
     * and locks every row. The error text is set after refresh so refresh cannot overwrite it.
     */
    public void showLoadError() {
        // Same no-view guard as refresh. It is needed because the host may report an error before
        // onViewCreated has bound the views.
        if (this.onOffSection == null) {
            return;
        }
        refresh();
        this.whenDueCheckmark.setVisibility(View.INVISIBLE);
        this.dailyDigestCheckmark.setVisibility(View.INVISIBLE);
        // Footer visibility is left as refresh set it, so this text shows only when refresh took
        // the reminders-off branch.
        this.onOffFooter.setText(R.string.wp_todo_personalize_onoff_unable_to_load_settings);
        disableInteraction();
    }

    /**
     * Delegates straight to refresh, so it has the same no-view guard and the same full redraw.
     */
    public void reload() {
        refresh();
    }

    private void setUpOnOffSection() {
        // Every theme lookup checks session, organization and theme in turn. With no theme, layout
        // defaults stay in place.
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null) {
            // The organization is read again after the null checks and used only inside this
            // branch. Without a theme, the layout's own colours stay.
            IPEOrganization organization = ContextProvider.getInstance().getOrganizationContext().getOrganization();
            this.onOffFooter.setBackgroundColor(organization.getTheme().getBackgroundColor());
        }
        // In the proxy case the patient's nickname goes into the label; otherwise the first-person
        // text is used. The null check here lets a missing context fall back to the first-person
        // text.
        if (getPatientContext() != null && getPatientContext().isDifferentPatient()) {
            this.onOffLabel.setText(String.format(getContext().getString(R.string.wp_todo_personalize_onoff_send_patient_reminders), getPatientContext().getPatient().getNickname()));
        } else {
            this.onOffLabel.setText(R.string.wp_todo_personalize_onoff_send_me_reminders);
        }
    }

    private void setUpFrequencySection() {
        // Section headers are shown upper-cased in the default locale.
        this.frequencyHeader.setText(getContext().getString(R.string.wp_todo_personalize_frequency_section_title).toUpperCase());
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null) {
            IPEOrganization organization = ContextProvider.getInstance().getOrganizationContext().getOrganization();
            this.frequencyHeader.setBackgroundColor(organization.getTheme().getBackgroundColor());
            this.frequencyHeader.setTextColor(organization.getTheme().getHeaderColor());
            this.frequencyFooter.setBackgroundColor(organization.getTheme().getBackgroundColor());
            // The accent colour tints both checkmarks and the time detail text, so the selected
            // option and its time are drawn in the same colour.
            this.whenDueCheckmark.setColorFilter(organization.getTheme().getAccentColor());
            this.dailyDigestCheckmark.setColorFilter(organization.getTheme().getAccentColor());
            this.dailyTimeDetailLabel.setTextColor(organization.getTheme().getAccentColor());
        }
        // These two labels do not depend on proxy status, so they are set before the branch that
        // needs the patient context.
        this.dailyDigestLabel.setText(R.string.wp_todo_personalize_frequency_once_daily);
        this.dailyTimeLabel.setText(R.string.wp_todo_personalize_frequency_remind_me_at);
        // This calls isProxy without a null check, so it requires the patient context argument.
        if (!getPatientContext().isDifferentPatient()) {
            this.whenDueLabel.setText(R.string.wp_todo_personalize_frequency_when_my_tasks_due);
            this.frequencyFooter.setText(R.string.wp_todo_personalize_notification_settings_helptext);
            return;
        }
        // Proxy path: the when-due label and the footer both name the patient through the same
        // nickname placeholder.
        this.whenDueLabel.setText(String.format(getContext().getString(R.string.wp_todo_personalize_frequency_when_patient_tasks_due), getPatientContext().getPatient().getNickname()));
        this.frequencyFooter.setText(String.format(getContext().getString(R.string.wp_todo_personalize_notification_settings_helptext_patient), getPatientContext().getPatient().getNickname()));
    }

    private void setUpScheduleSection() {
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null) {
            IPEOrganization organization = ContextProvider.getInstance().getOrganizationContext().getOrganization();
            this.scheduleFooter.setBackgroundColor(organization.getTheme().getBackgroundColor());
        }
        // The schedule texts follow the same proxy split as the on/off label. The patient-context
        // null check sends a missing context to the first-person wording.
        if (getPatientContext() != null && getPatientContext().isDifferentPatient()) {
            this.scheduleLinkLabel.setText(String.format(getContext().getString(R.string.wp_todo_personalize_schedule_manage_patient_schedule), getPatientContext().getPatient().getNickname()));
            this.scheduleFooter.setText(String.format(getContext().getString(R.string.wp_todo_personalize_schedule_helptext_patient), getPatientContext().getPatient().getNickname()));
            return;
        }
        this.scheduleLinkLabel.setText(R.string.wp_todo_personalize_schedule_manage_my_schedule);
        this.scheduleFooter.setText(R.string.wp_todo_personalize_schedule_helptext);
    }

    private void setUpTaskTypeSection() {
        this.taskTypeHeader.setText(getContext().getString(R.string.wp_todo_personalize_task_type_section_title).toUpperCase());
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null) {
            IPEOrganization organization = ContextProvider.getInstance().getOrganizationContext().getOrganization();
            this.taskTypeHeader.setBackgroundColor(organization.getTheme().getBackgroundColor());
            this.taskTypeHeader.setTextColor(organization.getTheme().getHeaderColor());
            this.taskTypeFooter.setBackgroundColor(organization.getTheme().getBackgroundColor());
        }
        // Labels are set on all five rows even when applyVisibility later hides some of them for
        // missing access. This keeps setup independent of host state.
        this.generalTaskLabel.setText(getContext().getString(R.string.wp_todo_personalize_task_type_general));
        this.educationTaskLabel.setText(getContext().getString(R.string.wp_todo_personalize_task_type_education));
        this.medicationTaskLabel.setText(getContext().getString(R.string.wp_todo_personalize_task_type_medications));
        this.questionnaireTaskLabel.setText(getContext().getString(R.string.wp_todo_personalize_task_type_questionnaires));
        this.flowsheetTaskLabel.setText(getContext().getString(R.string.wp_todo_personalize_task_type_flowsheet));
        // This also requires a non-null patient context. Non-proxy users share the frequency
        // section's help text.
        if (!getPatientContext().isDifferentPatient()) {
            this.taskTypeFooter.setText(getContext().getString(R.string.wp_todo_personalize_notification_settings_helptext));
            return;
        }
        this.taskTypeFooter.setText(String.format(getContext().getString(R.string.wp_todo_personalize_notification_settings_helptext_patient), getPatientContext().getPatient().getNickname()));
    }

    private void setUpPatientCreatedTasksSection() {
        // Checked only once at setup. refresh never looks at this section again, so its visibility
        // stays fixed for this view.
        if (!canShowPatientCreatedTasks()) {
            this.patientCreatedTasksSection.setVisibility(View.GONE);
            return;
        }
        this.patientCreatedTasksLinkLabel.setText(getContext().getString(R.string.wp_manage_todo_reminders_label_patientcreatedtasks));
        this.patientCreatedTasksFooter.setText(getContext().getString(R.string.wp_manage_todo_reminders_section_footer_patientcreatedtasks));
    }

    /**
     * Both host interfaces are required of the parent fragment. A parent lacking either one fails
     * fast at attach. A top-level fragment with no parent reaches toString on null and throws a
     * NullPointerException instead.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosts are looked up on the parent fragment, not on the activity, so the Context
        // argument is not used for the lookup.
        Fragment parentFragment = getParentFragment();
        if (!(parentFragment instanceof SettingsHost)) {
            throw new IllegalArgumentException(parentFragment.toString() + " must implement " + SettingsHost.class.getName());
        }
        // settingsHost is assigned before the TimePickerHost check, so a parent that lacks only
        // TimePickerHost still leaves settingsHost set when the exception is thrown.
        this.settingsHost = (SettingsHost) parentFragment;
        if (parentFragment instanceof TimePickerHost) {
            this.timePickerHost = (TimePickerHost) parentFragment;
            return;
        }
        throw new IllegalArgumentException(parentFragment.toString() + " must implement " + TimePickerHost.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = (ViewGroup) layoutInflater.inflate(R.layout.wp_cpn_reminders_notification_settings_fragment, viewGroup, false);
        this.rootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        return this.rootView;
    }

    @Override
    public void onDetach() {
        // Only calls super. The two host fields keep their references after detach and are
        // replaced on the next onAttach.
        super.onDetach();
    }

    /**
     * All views must be bound before the setUp calls and refresh run, since those methods
     * dereference the fields directly. The setUp methods only set static labels and theme, so they
     * run once here, while refresh handles state.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // onOffSection is the field that refresh and showLoadError test to tell whether the views
        // exist, so it is bound here with the rest before any redraw.
        this.onOffSection = view.findViewById(R.id.wp_notification_settings_onoff_section);
        this.onOffFooter = (TextView) view.findViewById(R.id.wp_notification_settings_onoff_footer);
        this.onOffRow = view.findViewById(R.id.wp_notification_settings_onoff_row);
        this.onOffIcon = (ImageView) view.findViewById(R.id.wp_notification_settings_onoff_icon);
        this.onOffLoadingIcon = (ProgressBar) view.findViewById(R.id.wp_notification_settings_onoff_loading_icon);
        this.onOffLabel = (TextView) view.findViewById(R.id.wp_notification_settings_onoff_label);
        this.onOffToggle = (CompoundButton) view.findViewById(R.id.wp_notification_settings_onoff_toggle);
        this.frequencySection = view.findViewById(R.id.wp_notification_settings_frequency_section);
        this.frequencyHeader = (TextView) view.findViewById(R.id.wp_notification_settings_frequency_header);
        this.frequencyFooter = (TextView) view.findViewById(R.id.wp_notification_settings_frequency_footer);
        this.whenDueRow = view.findViewById(R.id.wp_notification_settings_when_due_row);
        this.whenDueCheckmark = (ImageView) view.findViewById(R.id.wp_notification_settings_when_due_checkmark);
        this.whenDueLoadingIcon = (ProgressBar) view.findViewById(R.id.wp_notification_settings_when_due_loading_icon);
        this.whenDueLabel = (TextView) view.findViewById(R.id.wp_notification_settings_when_due_label);
        this.dailyDigestRow = view.findViewById(R.id.wp_notification_settings_daily_digest_row);
        this.dailyDigestCheckmark = (ImageView) view.findViewById(R.id.wp_notification_settings_daily_digest_checkmark);
        this.dailyDigestLoadingIcon = (ProgressBar) view.findViewById(R.id.wp_notification_settings_daily_digest_loading_icon);
        this.dailyDigestLabel = (TextView) view.findViewById(R.id.wp_notification_settings_daily_digest_label);
        this.timeRow = view.findViewById(R.id.wp_notification_settings_time_row);
        this.dailyTimeLabel = (TextView) view.findViewById(R.id.wp_notification_settings_daily_time_label);
        this.dailyTimeDetailLabel = (TextView) view.findViewById(R.id.wp_notification_settings_daily_time_detail_label);
        this.timeLoadingIcon = (ProgressBar) view.findViewById(R.id.wp_notification_settings_time_loading_icon);
        this.taskTypeSection = view.findViewById(R.id.wp_notification_settings_task_type_section);
        this.taskTypeHeader = (TextView) view.findViewById(R.id.wp_notification_settings_task_type_header);
        this.taskTypeFooter = (TextView) view.findViewById(R.id.wp_notification_settings_task_type_footer);
        this.generalTaskRow = view.findViewById(R.id.wp_notification_settings_general_task_row);
        this.generalTaskLoadingIcon = (ProgressBar) view.findViewById(R.id.wp_notification_settings_general_task_loading_icon);
        this.generalTaskLabel = (TextView) view.findViewById(R.id.wp_notification_settings_general_task_label);
        this.generalTaskToggle = (CompoundButton) view.findViewById(R.id.wp_notification_settings_general_task_toggle);
        this.educationTaskRow = view.findViewById(R.id.wp_notification_settings_education_task_row);
        this.educationTaskLoadingIcon = (ProgressBar) view.findViewById(R.id.wp_notification_settings_education_task_loading_icon);
        this.educationTaskLabel = (TextView) view.findViewById(R.id.wp_notification_settings_education_task_label);
        this.educationTaskToggle = (CompoundButton) view.findViewById(R.id.wp_notification_settings_education_task_toggle);
        this.medicationTaskRow = view.findViewById(R.id.wp_notification_settings_medication_task_row);
        this.medicationTaskLoadingIcon = (ProgressBar) view.findViewById(R.id.wp_notification_settings_medication_task_loading_icon);
        this.medicationTaskLabel = (TextView) view.findViewById(R.id.wp_notification_settings_medication_task_label);
        this.medicationTaskToggle = (CompoundButton) view.findViewById(R.id.wp_notification_settings_medication_task_toggle);
        this.questionnaireTaskRow = view.findViewById(R.id.wp_notification_settings_questionnaire_task_row);
        this.questionnaireTaskLoadingIcon = (ProgressBar) view.findViewById(R.id.wp_notification_settings_questionnaire_task_loading_icon);
        this.questionnaireTaskLabel = (TextView) view.findViewById(R.id.wp_notification_settings_questionnaire_task_label);
        this.questionnaireTaskToggle = (CompoundButton) view.findViewById(R.id.wp_notification_settings_questionnaire_task_toggle);
        this.flowsheetTaskRow = view.findViewById(R.id.wp_notification_settings_flowsheet_task_row);
        this.flowsheetTaskLoadingIcon = (ProgressBar) view.findViewById(R.id.wp_notification_settings_flowsheet_task_loading_icon);
        this.flowsheetTaskLabel = (TextView) view.findViewById(R.id.wp_notification_settings_flowsheet_task_label);
        this.flowsheetTaskToggle = (CompoundButton) view.findViewById(R.id.wp_notification_settings_flowsheet_task_toggle);
        this.scheduleFooter = (TextView) view.findViewById(R.id.wp_notification_settings_schedule_footer);
        this.scheduleLinkRow = view.findViewById(R.id.wp_notification_settings_schedule_link_row);
        this.scheduleLinkLabel = (TextView) view.findViewById(R.id.wp_notification_settings_schedule_link_label);
        this.patientCreatedTasksSection = view.findViewById(R.id.wp_notification_settings_pct_section);
        this.patientCreatedTasksLinkRow = view.findViewById(R.id.wp_notification_settings_pct_link_row);
        this.patientCreatedTasksLinkLabel = (TextView) view.findViewById(R.id.wp_notification_settings_pct_link_label);
        this.patientCreatedTasksFooter = (TextView) view.findViewById(R.id.wp_notification_settings_pct_footer);
        // The link rows share this listener too. onClick tells all eleven rows apart by view id.
        this.onOffRow.setOnClickListener(this);
        this.whenDueRow.setOnClickListener(this);
        this.dailyDigestRow.setOnClickListener(this);
        this.timeRow.setOnClickListener(this);
        this.generalTaskRow.setOnClickListener(this);
        this.educationTaskRow.setOnClickListener(this);
        this.medicationTaskRow.setOnClickListener(this);
        this.questionnaireTaskRow.setOnClickListener(this);
        this.flowsheetTaskRow.setOnClickListener(this);
        this.scheduleLinkRow.setOnClickListener(this);
        this.patientCreatedTasksLinkRow.setOnClickListener(this);
        if (ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization() != null && ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null) {
            IPEOrganization organization = ContextProvider.getInstance().getOrganizationContext().getOrganization();
            this.rootView.setBackgroundColor(organization.getTheme().getBackgroundColor());
        }
        setUpOnOffSection();
        setUpFrequencySection();
        setUpTaskTypeSection();
        setUpScheduleSection();
        setUpPatientCreatedTasksSection();
        // If settings are still loading, only the on/off row is shown with a spinner. The toggle
        // is unchecked and everything else is hidden and locked until the host calls refresh.
        if (this.settingsHost.getLoadStatus() == TaskStatus.COMPLETED) {
            refresh();
            return;
        }
        // Locks the rows and clears interactionEnabled, so taps while loading send nothing until
        // the host calls refresh.
        disableInteraction();
        // The on/off icon gives way to the spinner. The next refresh brings the icon back through
        // resetVisibility on the on/off section.
        this.onOffIcon.setVisibility(View.INVISIBLE);
        this.onOffLoadingIcon.setVisibility(View.VISIBLE);
        this.onOffToggle.setChecked(false);
        this.onOffFooter.setVisibility(View.GONE);
        this.frequencySection.setVisibility(View.GONE);
        this.taskTypeSection.setVisibility(View.GONE);
    }

    public void refreshState() {
        refresh();
    }

    /**
     * Negative values are treated as no selection: nothing is sent and false is returned.
     * Otherwise only the time changes, and all other settings are re-sent as the host has them.
     */
    @Override
    public boolean onTimeSelected(TimePickerFragment timePicker2, int i, int i2) {
        if (i < 0 || i2 < 0) {
            return false;
        }
        // Locked before sending. The host's next refresh decides whether the lock opens again.
        this.interactionEnabled = false;
        // The time text gives way to a spinner. resetVisibility in the next refresh makes the
        // label visible again with the new time.
        this.dailyTimeDetailLabel.setVisibility(View.INVISIBLE);
        this.timeLoadingIcon.setVisibility(View.VISIBLE);
        // The chosen hour and minute on today's date. For example, 7 and 30 give today at
        // 07:30:00. Milliseconds keep the current value.
        Calendar instance = Calendar.getInstance();
        // HOUR_OF_DAY is the 24-hour field. For example, 19 and 5 give today at 19:05:00.
        instance.set(Calendar.HOUR_OF_DAY, i);
        instance.set(Calendar.MINUTE, i2);
        instance.set(Calendar.SECOND, 0);
        // Every other field is read from the host, not from the toggles, so only the new time
        // differs from the stored settings.
        this.settingsHost.updateSettings(this.settingsHost.isDailyDigestSelected(), instance.getTime(), this.settingsHost.isGeneralTaskEnabled(), this.settingsHost.isMedicationTaskEnabled(), this.settingsHost.isQuestionnaireTaskEnabled(), this.settingsHost.isFlowsheetTaskEnabled(), this.settingsHost.isEducationTaskEnabled());
        return true;
    }

    @Override
    public void onDismissed(boolean z) {
        // Nothing to do when the picker closes.
    }

    /**
     * Only these three sections are reset. Schedule and patient-created sections keep the
     * visibility set during setup.
     */
    private void showAllSections() {
        resetVisibility(this.onOffSection);
        resetVisibility(this.frequencySection);
        resetVisibility(this.taskTypeSection);
    }

    @Override
    public void onClick(View view) {
        // Before onAttach there is no host, so every click, including the link rows, is ignored.
        if (this.settingsHost != null) {
            // Each stateful row acts only if its view is enabled and no update is in flight. The
            // row flips its toggle and shows a spinner right away, then the host's next refresh
            // confirms or reverts it.
            if (view.getId() == R.id.wp_notification_settings_onoff_row && view.isEnabled() && this.interactionEnabled) {
                this.interactionEnabled = false;
                // Example: the toggle shows on, and a tap turns it off on screen and sends digest
                // false with all five task types false.
                boolean isChecked = !this.onOffToggle.isChecked();
                this.onOffToggle.setChecked(isChecked);
                this.onOffIcon.setVisibility(View.INVISIBLE);
                this.onOffLoadingIcon.setVisibility(View.VISIBLE);
                // Switching on enables every task type. Switching off disables every type. Either
                // way the digest is cleared and the stored time is kept.
                this.settingsHost.updateSettings(false, this.settingsHost.getReminderTime(), isChecked, isChecked, isChecked, isChecked, isChecked);
            } else if (view.getId() == R.id.wp_notification_settings_when_due_row && view.isEnabled() && this.interactionEnabled) {
                this.interactionEnabled = false;
                // Only this option's checkmark is hidden while its spinner runs. The other option
                // keeps its checkmark until refresh redraws both.
                this.whenDueCheckmark.setVisibility(View.INVISIBLE);
                this.whenDueLoadingIcon.setVisibility(View.VISIBLE);
                // Choosing when-due turns off the digest and turns every task type back on.
                this.settingsHost.updateSettings(false, this.settingsHost.getReminderTime(), true, true, true, true, true);
            } else if (view.getId() == R.id.wp_notification_settings_daily_digest_row && view.isEnabled() && this.interactionEnabled) {
                this.interactionEnabled = false;
                // Same pattern as the when-due row: the checkmark gives way to a spinner and the
                // next refresh settles which option is selected.
                this.dailyDigestCheckmark.setVisibility(View.INVISIBLE);
                this.dailyDigestLoadingIcon.setVisibility(View.VISIBLE);
                // Choosing the daily digest turns every per-type toggle off, since that mode does
                // not use them.
                this.settingsHost.updateSettings(true, this.settingsHost.getReminderTime(), false, false, false, false, false);
            } else if (view.getId() == R.id.wp_notification_settings_time_row && view.isEnabled() && this.interactionEnabled) {
                // This does not lock interaction. The lock is set in onTimeSelected only when a time is
                // actually chosen.
                Calendar instance = Calendar.getInstance();
                // The picker starts at the stored time's hour and minute. The date part of the
                // stored value is not used.
                instance.setTime(this.settingsHost.getReminderTime());
                // The stored reminder time must be non-null here.
                this.timePickerHost.showTimePicker(instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), this);
            } else if (view.getId() == R.id.wp_notification_settings_general_task_row && view.isEnabled() && this.interactionEnabled) {
                this.interactionEnabled = false;
                // Only this type's value comes from the toggle. The digest, the time and the other
                // four types are read from the host.
                boolean isChecked2 = !this.generalTaskToggle.isChecked();
                this.generalTaskToggle.setChecked(isChecked2);
                // Unlike the on/off and frequency rows, no icon is hidden here. Only the row's
                // spinner is shown, beside the already flipped toggle.
                this.generalTaskLoadingIcon.setVisibility(View.VISIBLE);
                this.settingsHost.updateSettings(this.settingsHost.isDailyDigestSelected(), this.settingsHost.getReminderTime(), isChecked2, this.settingsHost.isMedicationTaskEnabled(), this.settingsHost.isQuestionnaireTaskEnabled(), this.settingsHost.isFlowsheetTaskEnabled(), this.settingsHost.isEducationTaskEnabled());
            } else if (view.getId() == R.id.wp_notification_settings_education_task_row && view.isEnabled() && this.interactionEnabled) {
                this.interactionEnabled = false;
                boolean isChecked3 = !this.educationTaskToggle.isChecked();
                this.educationTaskToggle.setChecked(isChecked3);
                this.educationTaskLoadingIcon.setVisibility(View.VISIBLE);
                // The education value goes in the last position, not next to general, matching the
                // interface's argument order.
                this.settingsHost.updateSettings(this.settingsHost.isDailyDigestSelected(), this.settingsHost.getReminderTime(), this.settingsHost.isGeneralTaskEnabled(), this.settingsHost.isMedicationTaskEnabled(), this.settingsHost.isQuestionnaireTaskEnabled(), this.settingsHost.isFlowsheetTaskEnabled(), isChecked3);
            } else if (view.getId() == R.id.wp_notification_settings_medication_task_row && view.isEnabled() && this.interactionEnabled) {
                this.interactionEnabled = false;
                boolean isChecked4 = !this.medicationTaskToggle.isChecked();
                this.medicationTaskToggle.setChecked(isChecked4);
                this.medicationTaskLoadingIcon.setVisibility(View.VISIBLE);
                // The medication value goes in the fourth position, right after the general flag.
                this.settingsHost.updateSettings(this.settingsHost.isDailyDigestSelected(), this.settingsHost.getReminderTime(), this.settingsHost.isGeneralTaskEnabled(), isChecked4, this.settingsHost.isQuestionnaireTaskEnabled(), this.settingsHost.isFlowsheetTaskEnabled(), this.settingsHost.isEducationTaskEnabled());
            } else if (view.getId() == R.id.wp_notification_settings_questionnaire_task_row && view.isEnabled() && this.interactionEnabled) {
                this.interactionEnabled = false;
                boolean isChecked5 = !this.questionnaireTaskToggle.isChecked();
                this.questionnaireTaskToggle.setChecked(isChecked5);
                this.questionnaireTaskLoadingIcon.setVisibility(View.VISIBLE);
                // The questionnaire value goes in the fifth position, between medication and
                // flowsheet.
                this.settingsHost.updateSettings(this.settingsHost.isDailyDigestSelected(), this.settingsHost.getReminderTime(), this.settingsHost.isGeneralTaskEnabled(), this.settingsHost.isMedicationTaskEnabled(), isChecked5, this.settingsHost.isFlowsheetTaskEnabled(), this.settingsHost.isEducationTaskEnabled());
            } else if (view.getId() == R.id.wp_notification_settings_flowsheet_task_row && view.isEnabled() && this.interactionEnabled) {
                this.interactionEnabled = false;
                boolean isChecked6 = !this.flowsheetTaskToggle.isChecked();
                this.flowsheetTaskToggle.setChecked(isChecked6);
                this.flowsheetTaskLoadingIcon.setVisibility(View.VISIBLE);
                // The flowsheet value goes in the sixth position, just before education.
                this.settingsHost.updateSettings(this.settingsHost.isDailyDigestSelected(), this.settingsHost.getReminderTime(), this.settingsHost.isGeneralTaskEnabled(), this.settingsHost.isMedicationTaskEnabled(), this.settingsHost.isQuestionnaireTaskEnabled(), isChecked6, this.settingsHost.isEducationTaskEnabled());
            } else if (view.getId() == R.id.wp_notification_settings_schedule_link_row) {
                // The link rows skip the enabled and interactionEnabled checks, so they respond
                // even while the settings are locked or loading.
                this.settingsHost.openReminderSchedule();
            } else if (view.getId() == R.id.wp_notification_settings_pct_link_row) {
                this.settingsHost.openPatientCreatedTasks();
            }
        }
    }
}
