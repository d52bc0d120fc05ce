/*
 * Hosts the to-do screen: it builds child fragments for the task list, changes and optional
 * progress tabs, plus two view-less data holders, and switches between them from a bottom
 * navigation bar. It also relays callbacks between those children. Summaries loaded by the data
 * fragment arrive through onSummaryLoaded and are kept in pending fields. They are applied at
 * once, or held until onResume when the fragment's state is already saved. onCreate runs
 * setUpChildFragments before setUpBottomMenu, and onCreateView relies on both. Drilldown screens
 * open through the attached IComponentHost, and their results come back through onActivityResult
 * or handleAction, which reload tasks and may notify other to-do listeners.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.IQuestionnairesBridgingComponentAPI;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.component.IPEToDoPatient;
import com.brivitra.patientengagement.todo.component.ToDoWebServiceProvider;
import com.brivitra.patientengagement.todo.bottomsheet.BottomSheetItem;
import com.brivitra.patientengagement.todo.bottomsheet.ToDoBottomSheetController;
import com.brivitra.patientengagement.todo.changes.ChangesFragment;
import com.brivitra.patientengagement.todo.models.FrequencyInfo;
import com.brivitra.patientengagement.todo.models.MedsBucketTask;
import com.brivitra.patientengagement.todo.models.PatientCreatedTask;
import com.brivitra.patientengagement.todo.models.QuestionnaireSeries;
import com.brivitra.patientengagement.todo.models.QuestionnaireTaskList;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TaskInstance;
import com.brivitra.patientengagement.todo.models.TaskSummary;
import com.brivitra.patientengagement.todo.models.ToDoChange;
import com.brivitra.patientengagement.todo.models.TimeZoneEntry;
import com.brivitra.patientengagement.todo.models.TimeZonePreferences;
import com.brivitra.patientengagement.todo.models.ValueCache;
import com.brivitra.patientengagement.todo.models.DialogResult;
import com.brivitra.patientengagement.todo.models.TaskHostType;
import com.brivitra.patientengagement.todo.models.response.ChangesResponse;
import com.brivitra.patientengagement.todo.models.response.ProgressData;
import com.brivitra.patientengagement.todo.progress.ProgressFragment;
import com.brivitra.patientengagement.todo.progress.ToDoProgressFragment;
import com.brivitra.patientengagement.todo.questionnaire.QuestionnaireListFragment;
import com.brivitra.patientengagement.todo.reminders.ManageReminderHostFragment;
import com.brivitra.patientengagement.todo.reminders.ManageScheduleHostFragment;
import com.brivitra.patientengagement.core.ui.BottomNavigationView;
import com.brivitra.patientengagement.core.ui.INavigationItemClickListener;
import com.brivitra.patientengagement.todo.compose.ComposeScreen;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * UI container fragment that holds all our other Fragments.
 */
public class ToDoComponentHostFragment extends Fragment
        implements ToDoDataFragment.ToDoStateListener,
        TaskListFragment.TaskListHost, INavigationItemClickListener,
        ToDoDataFragment.ToDoLoadListener,
        ChangesFragment.ChangesHost,
        ProgressFragment.TaskCountSource,
        ProgressFragment.ProgressLoadListener,
        ToDoProgressFragment.ProgressHost,
        TaskIntentHandler, ToDoBottomSheetController.ToDoBottomSheetActions,
        ToDoDataFragment.TaskListListener, QuestionnaireListFragment.QuestionnaireHost {

    public enum TabType {
        UNKNOWN(0),
        TODO_ACTIVITY(1),
        TODO_CHANGES_ACTIVITY(2),
        TODO_PROGRESS_ACTIVITY(3),
        TODO_MORE_MENU(4);

        private final int value;

        TabType(int value) {
            this.value = value;
        }

        public static TabType fromInt(int i) {
            for (TabType tab : TabType.values()) {
                if (tab.getValue() == i) {
                    return tab;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Argument and saved-state keys. tabKey and the three deep-link keys are written by
     * newInstance and read back from getArguments, while the two flag keys are written in
     * onSaveInstanceState and read in onCreateView.
     */
    private static String tabKey = "ToDo.tasks.ToDoComponentHostFragment.ToDoTabKey";
    private static String hasCheckedTimeZoneFlag = "ToDo.tasks.ToDoComponentHostFragment.HasCheckedTimeZoneFlag";
    private static String hasDisplayedAdmissionBanner = "ToDo.tasks.ToDoComponentHostFragment.HasDisplayedAdmisisonBAnner";


    /**
     * Every public factory routes through the five-argument newInstance, which puts all three
     * deep-link keys. So for fragments built that way, containsKey is true, and only the stored
     * values decide which deep-link branch runs in applyPendingUpdate.
     */
    private static String deepLinkTaskId = "ToDo.tasks.ToDoComponentHostFragment.deepLinkTaskID";
    private static String deepLinkTaskInstant = "ToDo.tasks.ToDoComponentHostFragment.deepLinkTaskInstant";
    private static String deepLinkOverdue = "ToDo.tasks.ToDoComponentHostFragment.deepLinkOverdue";

    /**
     * The children fragments
     */
    /* package */ ToDoDataFragment dataFragment;
    /* package */ TaskListFragment taskFragment;
    /**
     * These stay null unless the patient can view the assigned-task list and the organization
     * supports TO_DO_PROGRESS; setUpChildFragments decides this.
     */
    private ProgressFragment progressDataFragment;
    private ChangesFragment changeFragment;
    private ToDoProgressFragment progressFragment;

    private BottomNavigationView bottomNavigation;
    private ToDoBottomSheetController tabMenu;
    private FrameLayout taskFrame;
    private FrameLayout changesFrame;
    private FrameLayout progressFrame;
    /**
     * Starts as UNKNOWN, so onCreateView reads the starting tab from the arguments only on the
     * first view creation; afterwards it keeps the tab last chosen. After onCreateView it holds
     * only the tasks, changes or (when enabled) progress tab, because the More entry returns early
     * in onNavigationItemClick.
     */
    private TabType activeTab = TabType.UNKNOWN;
    /**
     * Set in onAttach and held weakly; each navigation checks both the reference and its referent
     * for null before use.
     */
    private WeakReference<IComponentHost> componentHost;
    /**
     * Held weakly so this fragment does not keep the dialog alive; onReset dismisses it only while
     * it is still showing.
     */
    private WeakReference<AlertDialog> bannerDialog;
    /**
     * Registered with LocalBroadcastManager in onCreateView and unregistered in onDestroy. It
     * ignores intents whose action differs from the registered one and resets the screen through
     * onReset on a match.
     */
    private BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("WPAPIAlerts.Patient_Alert_Invalidated".equals(intent.getAction())) {
                onReset();
            }
        }
    };
    /**
     * Read in onCreate from the organization's features; when false, showTimeZoneAlert returns at
     * once.
     */
    private boolean timeZoneCustomizationEnabled = false;
    /**
     * Set once the first time-zone comparison finishes and saved in instance state, so the alert
     * or toast appears at most once for this screen even across recreation. It stays false when no
     * matching zone was found, letting a later load try again.
     */
    private boolean hasAlertedTimeZoneDiff = false;
    /**
     * Plays the same once-only role for the banner; showBanner checks and sets it, and
     * onCreateView restores it from saved state.
     */
    private boolean bannerShown = false;
    private boolean progressEnabled = false;
    /**
     * Makes the deep-link filter or overdue toggle run only on the first summary delivered to this
     * instance, not on every reload.
     */
    private boolean deepLinkHandled = false;
    /**
     * True only while a summary arrived after state was saved; onResume then applies the stashed
     * values.
     */
    private boolean pendingUpdate = false;

    // We may get this while the state is saved, so stash it for later
    private TaskSummary pendingData = null;
    private TimeZonePreferences pendingSettings = null;

    /**
     * Builds the child fragments, reusing any already restored under their tags, so a recreated
     * host does not add duplicates. The data holders are added without a container, while the
     * list, changes and progress fragments go into their frames.
     */
    private void setUpChildFragments() {
        //Remove old fragments from the parent fragment manager

        FragmentManager parentFM = getFragmentManager();
        if (parentFM != null) {
            FragmentTransaction transaction = parentFM.beginTransaction();

            // Remove Future/Overdue tab fragments
            Fragment frag = parentFM.findFragmentByTag("ToDo.tasks.ToDoFutureTaskFragment");
            if (frag != null) {
                transaction.remove(frag);
            }

            frag = parentFM.findFragmentByTag("ToDo.tasks.ToDoOverdueTaskFragment");
            if (frag != null) {
                transaction.remove(frag);
            }

            // The removal is committed, and the back stack entry that added the old fragment is
            // popped with it; commitNow would throw here, as this runs in onCreate.
            if (!transaction.isEmpty()) {
                transaction.commit();
                parentFM.popBackStack();
            }
        }

        // All child adds share one transaction that is committed synchronously at the end, so
        // setUpBottomMenu and onCreateView find the children already attached.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        dataFragment = (ToDoDataFragment)fm.findFragmentByTag("ToDo.tasks.ToDoDataFragment");
        if (dataFragment == null) {
            dataFragment = ToDoDataFragment.getInstance(getPatientContext());
        }
        if (!dataFragment.isAdded()) {
            transaction.add(dataFragment, "ToDo.tasks.ToDoDataFragment");
        }

        taskFragment = (TaskListFragment)fm.findFragmentByTag("ToDo.tasks.ToDoTaskFragment");
        if (taskFragment == null) {
            taskFragment = TaskListFragment.getInstance(getPatientContext());
        }
        if (!taskFragment.isAdded()) {
            transaction.add(R.id.wp_todo_fragment, taskFragment, "ToDo.tasks.ToDoTaskFragment");
        }

        // The changes and progress children are only created when the patient may view the
        // assigned-task list. Otherwise changeFragment, progressFragment and progressDataFragment
        // stay null, and updateTabBadges and updateAnimations treat a missing changes tab as
        // having no changes.
        if (ToDoHelper.canViewAssignedTasksList(getPatientContext())) {
            changeFragment = (ChangesFragment)fm.findFragmentByTag("ToDo.tasks.ToDoChangeFragment");
            if (changeFragment == null) {
                changeFragment = ChangesFragment.getInstance(getPatientContext());
            }
            if (!changeFragment.isAdded()) {
                transaction.add(R.id.wp_todo_changes_fragment, changeFragment, "ToDo.tasks.ToDoChangeFragment");
            }


            // Recomputes the progress flag already read in onCreate; here it decides whether the
            // progress holder and view get created.
            if (getPatientContext() != null && getPatientContext().getOrganization() != null) {
                progressEnabled = getPatientContext().getOrganization().supportsFeature(SupportedFeature.TO_DO_PROGRESS);
            }

            if (progressEnabled) {
                progressDataFragment = (ProgressFragment)fm.findFragmentByTag("ToDo.progress.ToDoProgressDataFragment");
                if (progressDataFragment == null) {
                    progressDataFragment = ProgressFragment.getInstance(getPatientContext());
                }
                if (!progressDataFragment.isAdded()) {
                    transaction.add(progressDataFragment, "ToDo.progress.ToDoProgressDataFragment");
                }
                progressFragment = (ToDoProgressFragment)fm.findFragmentByTag("ToDo.tasks.ToDoProgressFragment");
                if (progressFragment == null) {
                    progressFragment = ToDoProgressFragment.getInstance(getPatientContext());
                }
                if (!progressFragment.isAdded()) {
                    transaction.add(R.id.wp_todo_progress_fragment, progressFragment, "ToDo.tasks.ToDoProgressFragment");
                }
            }
        }
        // The commit is skipped for an empty transaction, which is the case after recreation when
        // every child was found by tag.
        if (!transaction.isEmpty()) {
            transaction.commitNow();
        }
    }

    /**
     * Delivers the stashed summary and settings to the UI, then clears both fields. A null summary
     * hides the bottom bar. A non-null one shows it only when the patient can view the assigned
     * list and there are tasks or care companion enrollment; otherwise the bar's visibility is
     * left as it was.
     */
    private void applyPendingUpdate() {
        pendingUpdate = false;
        if (pendingData != null) {
            if (ToDoHelper.canViewAssignedTasksList(getPatientContext()) && (pendingData.hasTasks() || isCareCompanionPatient())) {
                if (bottomNavigation != null) {
                    bottomNavigation.setVisibility(View.VISIBLE);
                    // The time-zone check only runs when the bar is shown. It needs non-null
                    // settings whenever the feature flag is on and no alert has been shown yet.
                    showTimeZoneAlert(pendingSettings);
                }
            }

            // Deep-link handling runs after onDataLoaded, so it acts on the freshly delivered
            // list. When both the task id and the instant are non-blank, the filter branch wins
            // and the overdue flag is ignored; otherwise the stored overdue boolean is applied. So
            // a fragment from newInstance(patient) gets onFutureTaskToggled(true) on its first
            // load.
            if (taskFragment != null && taskFragment.isAdded()) {
                taskFragment.onDataLoaded(pendingData);

                // If there was a deep link on activity load then highlight the passed task identifiers
                if (getArguments() != null
                        && getArguments().containsKey(deepLinkTaskId)
                        && !StringUtils.isBlank(getArguments().getString(deepLinkTaskId))
                        && getArguments().containsKey(deepLinkTaskInstant)
                        && !StringUtils.isBlank(getArguments().getString(deepLinkTaskInstant))) {
                    // Don't redo deep link handling on config change
                    if (!deepLinkHandled) {
                        taskFragment.applyFilter(getArguments().getString(deepLinkTaskId),
                                getArguments().getString(deepLinkTaskInstant));
                        deepLinkHandled = true;
                    }
                } else if (getArguments() != null && getArguments().containsKey(deepLinkOverdue)
                        && !deepLinkHandled) {
                    // If there was a deep link on activity load then toggle on the overdue section
                    taskFragment.onFutureTaskToggled(getArguments().getBoolean(deepLinkOverdue));
                    deepLinkHandled = true;
                }
            }
        } else {
            if (bottomNavigation != null) {
                bottomNavigation.setVisibility(View.GONE);
            }
        }
        pendingData = null;
        pendingSettings = null;
    }

    /**
     * Returns true only for a patient implemented as IPEToDoPatient that reports care companion
     * enrollment; it needs a non-null patient context.
     */
    private boolean isCareCompanionPatient() {
        IPEPatient patient = getPatientContext().getPatient();
        if (patient instanceof IPEToDoPatient) {
            IPEToDoPatient toDoPatient = (IPEToDoPatient)patient;
            return toDoPatient.isCareCompanionEnrolled();
        }
        return false;
    }

    /**
     * Builds the More sheet with the finished-tasks toggle always present, and the create-task and
     * manage-reminders entries only when permitted. Questionnaire entries are added later by
     * onTaskListLoaded once the task list arrives. It runs after setUpChildFragments because
     * isFetchAll reads dataFragment.
     */
    private void setUpBottomMenu() {
        if (getContext() != null) {
            List<BottomSheetItem.ItemId> items = new ArrayList<>();

            items.add(BottomSheetItem.ItemId.SHOW_FINISHED_TASKS);

            if (canCreateTask()) {
                items.add(BottomSheetItem.ItemId.CREATE_TASK);
            }
            if (canManageReminders()) {
                items.add(BottomSheetItem.ItemId.MANAGE_REMINDERS);
            }
            tabMenu = new ToDoBottomSheetController(items, getContext(), getFragmentManager(),
                    this);
            // The More entry is not a real tab, so when the sheet closes, the bar's selection
            // moves back to the tab that was active.
            tabMenu.setOnDismissListener(() -> bottomNavigation.selectItem(activeTab.getValue()));
        }
    }

    /**
     * Counts come from the children, with zero for a missing child, and each badge is addressed by
     * its TabType value. bottomNavigation must already be set by onCreateView.
     */
    final void updateTabBadges() {
        int taskCount = taskFragment != null ? taskFragment.getTaskCount() : 0;
        int changeCount = changeFragment != null ? changeFragment.getUnreadCount() : 0;

        bottomNavigation.setBadgeCount(TabType.TODO_ACTIVITY.getValue(), taskCount);
        bottomNavigation.setBadgeCount(TabType.TODO_CHANGES_ACTIVITY.getValue(), changeCount);
    }

    private PatientContext getPatientContext() {
        if (getArguments() != null) {
            if (getArguments().containsKey("ToDo_PatientContext")) {
                return (PatientContext) getArguments().getParcelable("ToDo_PatientContext");
            }
        }
        return null;
    }

    /**
     * Shows at most one banner for this screen. The dialog is cancelable, its OK button has no
     * listener beyond closing it, and the dialog is kept weakly so onReset can close it.
     */
    private void showBanner(String banner) {
        if (bannerShown){
            return;
        }
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(banner);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.wp_generic_ok, null);
        AlertDialog dialog = builder.show();
        bannerDialog = new WeakReference<>(dialog);
        bannerShown = true;
    }

    /**
     * Shows the error state; closes the banner and the activity when the full to-do is not available.
     */
    @Override
    public void onReset() {
        // Reached from the alert broadcast; the task list first switches to its error state. When
        // the full list cannot be viewed, an open banner dialog is closed before the activity
        // finishes, so it does not outlive its window.
        taskFragment.showError();
        if(!ToDoHelper.canViewAssignedTasksList(getPatientContext())) {
            if (bannerDialog != null && bannerDialog.get() != null && bannerDialog.get().isShowing()) {
                bannerDialog.get().dismiss();
            }
            getActivity().finish();
        }
    }

    @Override
    public void onManageReminders() {
        if (componentHost != null && componentHost.get() != null) {
            // The current summary and notification time zone are put in ValueCache under the
            // patient id before navigating, so values for different patients stay apart. Both
            // reads go through dataFragment.
            ValueCache.put("ToDo.ToDoDataHolder#KEY_TO_DO_TASKS", dataFragment.getTaskSummary(),
                    getPatientContext().getPatient().getId());
            ValueCache.put("ToDo.ToDoDataHolder#KEY_TO_DO_TIMEZONE", dataFragment.getRequestSettings().getNotificationTimeZone(),
                    getPatientContext().getPatient().getId());

            // Hides this host's frames and bar from screen readers while the drilldown is on top;
            // handleAction restores them with setAccessibilityImportance(true).
            setAccessibilityImportance(false);

            Fragment fragment;
            // Organizations with MYC3_NOTIFICATION_SETTINGS get the reminder host, others the
            // schedule host. Either way this fragment becomes the target, so the drilldown can
            // report back to it.
            if (getPatientContext().getOrganization().supportsFeature(SupportedFeature.MYC3_NOTIFICATION_SETTINGS)) {
                fragment = ManageReminderHostFragment.getInstance(getPatientContext());
            } else {
                fragment = ManageScheduleHostFragment.getInstance(getPatientContext());
            }
            fragment.setTargetFragment(this, 0);

            componentHost.get().navigateTo(fragment, NavigationType.DRILLDOWN);
        }
    }

    @Override
    public boolean isDataReady() {
        // Delegates to the progress data holder, which exists only when progress is enabled and
        // the assigned list is viewable.
        return progressDataFragment.isDataLoaded();
    }


    @Override
    public void onCreateTask() {
        // Opens the compose screen for a new patient-created task with a fresh FrequencyInfo.
        // Nothing happens without a live host or a patient context.
        if (componentHost != null && componentHost.get() != null) {
            if (getPatientContext() != null) {
                Fragment fragment = ComposeScreen.getInstance(getPatientContext(),
                        new PatientCreatedTask(new FrequencyInfo()));
                fragment.setTargetFragment(this, 0);
                componentHost.get().navigateTo(fragment, NavigationType.DRILLDOWN);
            }
        }
    }

    @Override
    public ChangesResponse getChangesResponse() {
        return dataFragment.getToDoResponse();
    }
    
    /**
     * Treats a missing data fragment as fetching everything, so permission checks made before
     * setUpChildFragments fall back to the permissive case.
     */
    public boolean isFetchAll() {
        return dataFragment == null || dataFragment.isFetchAll();
    }

    /**
     * The data fragment's embedded flag doubles as the show-finished state, and
     * onShowFinishedChanged keeps the list and that flag in step.
     */
    @Override
    public boolean isShowFinishedTasks() {
        return dataFragment != null && dataFragment.isEmbedded();
    }

    /**
     * Besides returning the summary, it re-delivers it through onSummaryLoaded whenever the data
     * fragment is not loading, so each call may refresh the UI or queue a pending update. The
     * returned value is null without a data fragment.
     */
    public TaskSummary getTaskSummary() {
        if (dataFragment != null && !dataFragment.isLoading()) {
            onSummaryLoaded(dataFragment.getTaskSummary(), dataFragment.getRequestSettings());
        }
        return dataFragment != null ? dataFragment.getTaskSummary() : null;
    }

    /**
     * Requires everything canManageReminders needs, plus PATIENT_CREATED_TASK, permission to act
     * on assigned tasks, and the patient not being a different patient. With a null context it
     * returns false, because canManageReminders already returned false.
     */
    public boolean canCreateTask() {
        boolean canCreate = canManageReminders();
        PatientContext context = getPatientContext();
        if (context != null) {
            IPEOrganization org = context.getOrganization();
            canCreate = canCreate && (org != null && org.supportsFeature(SupportedFeature.PATIENT_CREATED_TASK))
                    && ToDoHelper.canActAssignedTasks(context) && !context.isDifferentPatient();
        }
        return canCreate;
    }

    /**
     * True only with an organization supporting MYC3_PERSONALIZATION, permission to personalize
     * task times, and a data fragment that fetches all tasks; false with no patient context.
     */
    public boolean canManageReminders() {
        boolean canManageReminders = false;
        PatientContext context = getPatientContext();
        if (context != null) {
            IPEOrganization org = context.getOrganization();
            canManageReminders = org != null && org.supportsFeature(SupportedFeature.MYC3_PERSONALIZATION)
                    && ToDoHelper.canPersonalizeAssignedTaskTime(context) && isFetchAll();
        }
        return canManageReminders;
    }

    public void resetTasks() {
        if(dataFragment != null )
            dataFragment.resetTasks();
    }

    @Override
    public QuestionnaireTaskList getTaskRepository() {
        return dataFragment.getTaskList();
    }

    public void refreshToDoResponse() {
        dataFragment.refreshToDoResponse();
    }

    /**
     * The task list is told that a changes entry exists only when it has tasks, the changes tab
     * exists, and that tab has no overdue changes.
     */
    public void updateAnimations() {
        if (taskFragment != null) {
            boolean changesEntry = taskFragment.hasTasks()
                    && changeFragment != null && !changeFragment.hasOverdueChanges();
            taskFragment.showAnimations(changesEntry);
        }
    }

    @Override
    public void onStateChanged() {
        // State changes from the data fragment only refresh the badges; onResume also calls this
        // once loading has finished while the screen was not resumed.
        updateTabBadges();
    }


    @Override
    public void onLoadFailed(WebServiceFailedException exception) {
        changeFragment.onLoadFailed(exception);
    }

    @Override
    public void onShowFinishedChanged(boolean showFinished) {
        // Acts only when the requested value differs from the current embedded flag, so repeating
        // the same value does nothing; the task list is updated before the data fragment.
        if (dataFragment != null && dataFragment.isEmbedded() != showFinished) {
            taskFragment.setShowAll(showFinished);
            dataFragment.setEmbedded(showFinished);
        }
    }

    /**
     * The activity title is reset first, even when taskFragment is null and nothing else happens.
     * Each branch that resets tasks also shows the loading state, and tasksUpdated decides whether
     * other to-do listeners are notified at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity().setTitle(ToDoHelper.getToDoTitle(getContext()));
        if (taskFragment == null) {
            return;
        }

        boolean tasksUpdated = true;
        switch (requestCode) {
            // Code 1 reloads only on RESULT_OK, while codes 2, 3, 1001 and 1002 reload on any
            // result other than RESULT_CANCELED. For example, RESULT_FIRST_USER reloads for code 2
            // but not for code 1.
            case 1:
                if (resultCode == Activity.RESULT_OK && dataFragment != null) {
                    dataFragment.resetTasks();
                    taskFragment.showLoadingState();
                } else {
                    tasksUpdated = false;
                }
                break;
            case 2:
            case 3:
            case 1001:
            case 1002:
                if (resultCode != Activity.RESULT_CANCELED && dataFragment != null) {
                    dataFragment.resetTasks();
                    taskFragment.showLoadingState();
                } else {
                    tasksUpdated = false;
                }
                break;
            // Code 1004 reloads both the tasks and the changes response regardless of the result
            // code.
            case 1004: {
                if (dataFragment != null) {
                    dataFragment.resetTasks();
                    dataFragment.refreshToDoResponse();
                    taskFragment.showLoadingState();
                } else {
                    tasksUpdated = false;
                }
                break;
            }
            // Code 1003 is the request code used by launchQuestionnaire. Its reload waits 2000 ms
            // on a Timer thread, then moves to the UI thread, and is skipped if the fragment has
            // lost its activity by then. This path never sends the update notification.
            case 1003:
                if (resultCode != Activity.RESULT_CANCELED && dataFragment != null) {
                    // Reload the tasks after a short delay
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling inside run ends the Timer's background thread after its
                            // single scheduled run.
                            timer.cancel();
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(() -> dataFragment.resetTasks());
                            }
                        }
                    }, 2000L);
                    taskFragment.showLoadingState();
                    // The toast appears only when the returned intent flags a persistent
                    // questionnaire; a null intent shows none.
                    if (data != null && data.getBooleanExtra(
                            "RESULT_EXTRA_IS_PERSISTENT_QUESTIONNAIRE", false)) {
                        ToastUtil.makeText(getContext(), R.string.wp_todo_questionnaire_submitted, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                tasksUpdated = false;
                break;
            default:
                tasksUpdated = false;
                break;
        }
        if (tasksUpdated) {
            ToDoHelper.notifyToDoUpdated(getContext());
        }
    }

    @Override
    public void onAttach(Context context) {
        // Fails at once when the hosting context cannot navigate; the host is then held only
        // weakly.
        super.onAttach(context);
        if (context instanceof IComponentHost) {
            this.componentHost = new WeakReference<>((IComponentHost)context);
        } else {
            throw new RuntimeException(context.toString() + " must implement IComponentHost");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature flags are read before setUpChildFragments and setUpBottomMenu, which run in
        // that order because the bottom menu's permission checks read the child data fragment.
        if (getPatientContext() != null && getPatientContext().getOrganization() != null) {
            progressEnabled = getPatientContext().getOrganization().supportsFeature(SupportedFeature.TO_DO_PROGRESS);
            timeZoneCustomizationEnabled = getPatientContext().getOrganization().supportsFeature(SupportedFeature.MYC3_TIMEZONE_CUSTOMIZATION);
        }
        setUpChildFragments();
        setUpBottomMenu();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the tab frames, bar, banner and receiver, then hands the data fragment's current
        // summary to setPendingData, so a recreated view shows data already held.
        View view = inflater.inflate(R.layout.wp_todo_fragment, container, false);
        // Read the starting tab from the arguments
        if (activeTab == TabType.UNKNOWN) {
            Bundle fragmentArgs = getArguments();
            if (fragmentArgs != null && fragmentArgs.containsKey(tabKey)) {
                // Start at default index if none specified
                activeTab = TabType.fromInt(fragmentArgs.getInt(tabKey, TabType.TODO_ACTIVITY.value));
            }
        }
        // Restores the once-only flags; absent keys leave the current values untouched.
        if (savedInstanceState != null && savedInstanceState.containsKey(hasCheckedTimeZoneFlag)) {
            hasAlertedTimeZoneDiff = savedInstanceState.getBoolean(hasCheckedTimeZoneFlag, false);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(hasDisplayedAdmissionBanner)) {
            bannerShown = savedInstanceState.getBoolean(hasDisplayedAdmissionBanner, false);
        }
        bottomNavigation = view.findViewById(R.id.wp_bottom_navigation);
        if (getPatientContext() != null
                && getPatientContext().getOrganization() != null
                && getPatientContext().getOrganization().getTheme() != null) {
            bottomNavigation.setTintColor(getPatientContext().getOrganization().getTheme().getPrimaryColor());
            view.findViewById(R.id.wp_main).setBackgroundColor(getPatientContext().getOrganization().getTheme().getBackgroundColor());
        }
        taskFrame = view.findViewById(R.id.wp_todo_fragment);
        changesFrame = view.findViewById(R.id.wp_todo_changes_fragment);
        // progressFrame is looked up only when progress is enabled, and each later use of it sits
        // behind progressEnabled or the progress tab.
        if(progressEnabled) {
            progressFrame = view.findViewById(R.id.wp_todo_progress_fragment);
        }
        switch(activeTab) {
            case TODO_CHANGES_ACTIVITY:
                if (progressEnabled) {
                    progressFrame.setVisibility(View.INVISIBLE);
                }
                taskFrame.setVisibility(View.INVISIBLE);
                changesFrame.setVisibility(View.VISIBLE);
                break;
            case TODO_PROGRESS_ACTIVITY:
                if (progressEnabled) {
                    changesFrame.setVisibility(View.INVISIBLE);
                    taskFrame.setVisibility(View.INVISIBLE);
                    progressFrame.setVisibility(View.VISIBLE);
                    break;
                }
                // fall through
            default:
                taskFrame.setVisibility(View.VISIBLE);
                if (progressEnabled) {
                    progressFrame.setVisibility(View.INVISIBLE);
                }
                changesFrame.setVisibility(View.INVISIBLE);
                activeTab = TabType.TODO_ACTIVITY;
        }

        // The bar's order is tasks, progress when enabled, changes, then More. Each item's id is
        // its TabType value, which onNavigationItemClick converts back with fromInt.
        List<BottomNavigationView.BottomNavigationItem> bottomItems = new ArrayList<>();
        bottomItems.add(new BottomNavigationView.BottomNavigationItem(TabType.TODO_ACTIVITY.getValue(),
                getContext().getDrawable(R.drawable.wp_icon_general_task),
                getString(R.string.wp_todo_tasks_title), 0));
        if (progressEnabled) {
            bottomItems.add(new BottomNavigationView.BottomNavigationItem(TabType.TODO_PROGRESS_ACTIVITY.getValue(),
                    getContext().getDrawable(R.drawable.wp_icon_progress_tab_bar),
                    getString(R.string.wp_todo_progress_title), 0));
        }

        bottomItems.add(new BottomNavigationView.BottomNavigationItem(TabType.TODO_CHANGES_ACTIVITY.getValue(),
                getContext().getDrawable(R.drawable.wp_icon_changes_tab_bar),
                getString(R.string.wp_todo_changes_title), 0));
        bottomItems.add(new BottomNavigationView.BottomNavigationItem(TabType.TODO_MORE_MENU.getValue(),
                getContext().getDrawable(R.drawable.wp_icon_more_horizontal),
                getString(R.string.wp_todo_more_tab_title), 0));

        bottomNavigation.setItems(bottomItems, activeTab.getValue());
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(alertReceiver, new IntentFilter(
                "WPAPIAlerts.Patient_Alert_Invalidated"));

        // Badges read taskFragment and changeFragment, which setUpChildFragments already created.
        updateTabBadges();
        bottomNavigation.setListener(this);
        showBannerIfNeeded(view.findViewById(R.id.wp_todo_container));
        // Pushes whatever summary the data fragment already holds; a null summary hides the bar
        // until onSummaryLoaded delivers data.
        setPendingData(dataFragment.getTaskSummary(), dataFragment.getRequestSettings());

        // Binds the bottom sheet built in onCreate to this view.
        tabMenu.attach(view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(alertReceiver);
    }


    @Override
    public void onResume() {
        // Applies a summary held back by setPendingData, then refreshes the badges if loading has
        // finished, covering changes made while the screen was not resumed.
        super.onResume();
        if (pendingUpdate) {
            applyPendingUpdate();
        }

        // If there was a change in loading state while not visible then ensure a state change if
        // not currently loading
        if (!dataFragment.isLoading()) {
            onStateChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the once-only flags for onCreateView to restore.
        super.onSaveInstanceState(outState);
        outState.putBoolean(hasCheckedTimeZoneFlag, hasAlertedTimeZoneDiff);
        outState.putBoolean(hasDisplayedAdmissionBanner, bannerShown);
    }

    @Override
    public void onStart() {
        // Keeps the bottom sheet's start and stop in step with this fragment.
        super.onStart();
        tabMenu.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        tabMenu.onStop();
    }

    @Override
    public void refreshData() {
        // Reloads progress only when the progress data holder exists.
        if (progressDataFragment != null) {
            progressDataFragment.loadProgress();
        }
    }

    @Override
    public Hashtable<Task.TaskCategory, Integer> getTaskCounts() {
        // Per-category counts come from the data fragment, while getTaskCountFor below reads the
        // progress holder instead.
        return dataFragment.getTaskCounts();
    }

    @Override
    public ProgressData getProgressData(ToDoProgressFragment.ProgressRange range) {
        // These progress accessors expect the progress data holder that setUpChildFragments
        // creates only with progress enabled and assigned-list access.
        return progressDataFragment.getResults(range);
    }

    @Override
    public int getTaskCountFor(Task.TaskCategory category) {
        return progressDataFragment.getTaskCount(category);
    }

    @Override
    public void onProgressError(boolean success, ToDoProgressFragment.ProgressRange range) {
        // Errors and completions both reach the progress view through onDataLoaded, with the
        // success flag telling them apart.
        progressFragment.onDataLoaded(success, range);
    }


    /**
     * With true, the three frames and the bar get AUTO importance again. With false, each gets
     * NO_HIDE_DESCENDANTS, hiding it and all its children from accessibility services. Null views
     * are skipped, so this can run before onCreateView.
     */
    public void setAccessibilityImportance(boolean screenReaderFocusable) {
        if (screenReaderFocusable) {
            if (taskFrame != null) {
                taskFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
            if (changesFrame != null) {
                changesFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
            if (progressFrame != null) {
                progressFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
            if (bottomNavigation != null) {
                bottomNavigation.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
        } else {
            if (taskFrame != null) {
                taskFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            if (changesFrame != null) {
                changesFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            if (progressFrame != null) {
                progressFrame.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            if (bottomNavigation != null) {
                bottomNavigation.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    public void applyChange(ToDoChange change) {
        if (getPatientContext() != null && getPatientContext().getPatient() != null) {
            // Sends the change's id and date through updateTask, with completion and error
            // listeners bound to this host; nothing is sent without a patient.
            ToDoWebServiceProvider.getInstance()
                    .updateTask(getPatientContext(),
                            change.getChangeId(),
                            change.getChangeDate())
                    .setCompleteListener(new TimezoneUpdateRefreshListener(this))
                    .setErrorListener(new TimezoneUpdateIgnoreErrorListener(this))
                    .run();
        }
    }

    public static Fragment newInstance(PatientContext patient, TabType targetIndex) {
        // Opens the given tab with no deep-link task and the overdue flag set to false.
        return newInstance(patient, targetIndex, "", "", false);
    }

    public static Fragment newInstance(PatientContext patient) {
        // Opens the task tab with the overdue flag set to true, so applyPendingUpdate toggles the
        // future/overdue section on the first load.
        return newInstance(patient, TabType.TODO_ACTIVITY, "", "", true);
    }

    public static Fragment newInstance(PatientContext patient, TabType targetIndex,
                                       String deepLinkedTaskId, String deepLinkedInstant, Boolean showOverdue) {
        // Every key is put unconditionally, so readers decide by value rather than by presence.
        Bundle args = new Bundle();
        Fragment fragment = new ToDoComponentHostFragment();
        args.putParcelable("ToDo_PatientContext", patient);
        args.putInt(tabKey, targetIndex.value);
        args.putString(deepLinkTaskId, deepLinkedTaskId);
        args.putString(deepLinkTaskInstant, deepLinkedInstant);
        args.putBoolean(deepLinkOverdue, showOverdue);

        fragment.setArguments(args);
        return fragment;
    }

    private void setPendingData(TaskSummary data, TimeZonePreferences settings) {
        // The values are stored before the check, so onResume can still apply them; isStateSaved
        // decides between deferring and applying now.
        pendingData = data;
        pendingSettings = settings;

        if (isStateSaved()) {
            pendingUpdate = true;
        } else {
            pendingUpdate = false;
            applyPendingUpdate();
        }
    }

    /**
     * Converts each title to a TimeZoneEntry and looks for the default zone in three passes of
     * falling strictness: an equal entry, then the same long name, then the same offset. Within a
     * pass, the first entry in list order wins. For instance, if none is equal and none shares the
     * long name, the first entry with the same offset is returned. A null list or no match yields
     * null.
     */
    private TimeZoneEntry findMatchingTimeZone(List<String> timeZones) {
        if (timeZones == null) return null;
        List<TimeZoneEntry> toDoZones = new ArrayList<>();
        for (String title : timeZones) {
            toDoZones.add(new TimeZoneEntry(title));
        }
        TimeZoneEntry defaultZone = ToDoHelper.getDefaultZoneOffsetInfo();

        for (TimeZoneEntry zone : toDoZones) {
            // If there is an exact title match then choose it
            if (zone.equals(defaultZone)) {
                return zone;
            }
        }

        for (TimeZoneEntry zone : toDoZones) {
            // If the human readable match succeeds then choose it
            if (zone.getLongName().equals(defaultZone.getLongName())) {
                return zone;
            }
        }

        for (TimeZoneEntry zone : toDoZones) {
            if (zone.getOffsetMillis() == defaultZone.getOffsetMillis()) {
                return zone;
            }
        }
        return null;
    }


    private void showBannerIfNeeded(View rootView) {
        // Proxy status takes precedence, so a patient that is both proxy and deceased gets only
        // the first banner; nothing shows without a patient.
        if (rootView == null) return;
        if (getPatientContext() != null && getPatientContext().getPatient() != null
                 && getPatientContext().getPatient().isProxyPatient()) {
            showBanner(getContext().getString(R.string.wp_todo_ed_banner));
        } else if (getPatientContext() != null && getPatientContext().getPatient() != null
                && getPatientContext().getPatient().isDeceased()) {
            showBanner(getContext().getString(R.string.wp_todo_admission_banner));
        }
    }

    @Override
    public void handleAction(TaskHostType hostType, DialogResult result, Intent data) {
        // Handles drilldown results that arrive as TaskHostType callbacks rather than activity
        // results. Screen-reader access to the host is restored first, undoing
        // setAccessibilityImportance(false) from before navigation.
        getActivity().setTitle(ToDoHelper.getToDoTitle(getContext()));
        setAccessibilityImportance(true);
        if (taskFragment == null) {
            return;
        }

        boolean tasksUpdated = true;
        switch(hostType) {
            // A meds bucket result patches the one task in the held summary and re-renders the
            // list from it, with no server reload and no update notification.
            case MEDS_BUCKET_TASK_HOST:
                if (result == DialogResult.OK) {
                    MedsBucketTask medsBucketTask = MedsBucketTaskHostFragment.getTaskFromIntent(data);
                    if (medsBucketTask != null) {
                        if (dataFragment != null && dataFragment.getTaskSummary() != null) {
                            dataFragment.getTaskSummary().updateTask(medsBucketTask);
                            taskFragment.onDataLoaded(dataFragment.getTaskSummary());
                        }
                    }
                }
                tasksUpdated = false;
                break;
            // The compose and reminder screens reload tasks only on OK; tasksUpdated stays true on
            // OK even when dataFragment is null.
            case PATIENT_CREATED_TASK:
            case MANAGE_REMINDER_HOST:
            case MANAGE_REMINDER_SCHEDULE_HOST:
                if (result == DialogResult.OK) {
                    if (dataFragment != null) {
                        dataFragment.resetTasks();
                        taskFragment.showLoadingState();
                    }
                } else {
                    tasksUpdated = false;
                }
                break;
            default:
                tasksUpdated = false;
                break;
        }

        if (tasksUpdated) {
            ToDoHelper.notifyToDoUpdated(getContext());
        }
    }

    public void openQuestionnaireList(QuestionnaireSeries.QuestionnaireSeriesType seriesType) {
        // Opens the list for one questionnaire type as a drilldown that targets this fragment.
        if (componentHost != null && componentHost.get() != null) {
            Fragment fragment = QuestionnaireListFragment.newInstance(getPatientContext(), seriesType);
            fragment.setTargetFragment(this, 0);
            componentHost.get().navigateTo(fragment, NavigationType.DRILLDOWN);
        }
    }


    @Override
    public void onChangeOpened(String department, String changeDate) {
        dataFragment.markChangeAcknowledged(department, changeDate);
    }

    @Override
    public String getErrorMessage(ToDoProgressFragment.ProgressRange range) {
        return progressDataFragment.takeError(range);
    }

    @Override
    public void onNavigationItemClick(int index) {
        // The More entry opens the bottom sheet and leaves activeTab unchanged; the sheet's
        // dismiss listener then reselects that tab. Any other entry hides an open sheet and
        // cross-fades only when it differs from the current tab.
        TabType selectedTab = TabType.fromInt(index);
        if (selectedTab == TabType.TODO_MORE_MENU) {
            tabMenu.show();
            tabMenu.requestAccessibilityFocus();
            return;
        }

        if (tabMenu.isExpanded()) {
            tabMenu.hide();
        }
        if (activeTab != selectedTab) {
            // Fade out old tab
            if (activeTab == TabType.TODO_ACTIVITY) {
                fadeView(R.anim.wp_2do_fade_out, taskFrame, View.INVISIBLE);
            } else if (activeTab == TabType.TODO_CHANGES_ACTIVITY){
                fadeView(R.anim.wp_2do_fade_out, changesFrame, View.INVISIBLE);
            }else if (activeTab == TabType.TODO_PROGRESS_ACTIVITY){
                // Leaving the progress tab turns off its error display; entering it turns errors
                // back on and calls its onResume so it refreshes.
                fadeView(R.anim.wp_2do_fade_out, progressFrame, View.INVISIBLE);
                progressFragment.setShowErrors(false);
            }
            // fade in new tab
            if (selectedTab == TabType.TODO_ACTIVITY) {
                // Visibility is set before the fade-in starts so the animation is drawn.
                taskFrame.setVisibility(View.VISIBLE);
                fadeView(R.anim.wp_2do_fade_in, taskFrame, View.VISIBLE);
            } else if(selectedTab == TabType.TODO_CHANGES_ACTIVITY) {
                changesFrame.setVisibility(View.VISIBLE);
                fadeView(R.anim.wp_2do_fade_in, changesFrame, View.VISIBLE);
            }else if(selectedTab == TabType.TODO_PROGRESS_ACTIVITY) {
                progressFrame.setVisibility(View.VISIBLE);
                progressFragment.setShowErrors(true);
                progressFragment.onResume();
                fadeView(R.anim.wp_2do_fade_in, progressFrame, View.VISIBLE);
            }
            activeTab = selectedTab;
        }
    }


    private void fadeView(int animationResourceId, View view, int visibility) {
        // clearAnimation stops any fade still running on the view before the new one starts; the
        // target visibility is handed to a VisibilityAnimationListener bound to this fragment.
        Animation animation = AnimationUtils.loadAnimation(getContext(), animationResourceId);
        animation.setAnimationListener(new VisibilityAnimationListener(this, view, visibility));
        view.clearAnimation();
        view.startAnimation(animation);
    }

    @Override
    public void onToDoLoaded(ChangesResponse changes) {
        // The changes tab receives the response first, because updateAnimations then reads its
        // overdue state.
        changeFragment.onToDoLoaded(changes);
        updateAnimations();
    }

    @Override
    public void onSummaryLoaded(TaskSummary summary, TimeZonePreferences preferences) {
        // Every summary load goes through setPendingData, so it respects saved state.
        setPendingData(summary, preferences);
    }

    @Override
    public void onTaskListLoaded(QuestionnaireTaskList taskList) {
        // Adds a More-sheet entry for each questionnaire type present in the loaded list.
        if (taskList.hasTasksOfType(QuestionnaireSeries.QuestionnaireSeriesType.GENERAL)) {
            tabMenu.addItem(BottomSheetItem.ItemId.ANSWER_QUESTIONNAIRE);
        }

        if (taskList.hasTasksOfType(QuestionnaireSeries.QuestionnaireSeriesType.SYMPTOM_CHECK_IN)) {
            tabMenu.addItem(BottomSheetItem.ItemId.RECORD_SYMPTOM);
        }
    }

    @Override
    public void onProgressComplete(boolean success, ToDoProgressFragment.ProgressRange range) {
        progressFragment.onDataLoaded(success, range);
    }

    private void showTimeZoneAlert(TimeZonePreferences preferences) {
        // Compares the preferred zone, matched from the available list, with the notification zone
        // by offset. When they differ, a user allowed to personalize task times gets a dialog,
        // worded for their own record or for another patient; others get a long toast. The flag is
        // set afterwards even when the offsets match, but not when no zone matched.
        if (!timeZoneCustomizationEnabled  || hasAlertedTimeZoneDiff) return;
        TimeZoneEntry patientPreferred = findMatchingTimeZone(preferences.getAvailableTimeZones());
        TimeZoneEntry notificationZone = preferences.getNotificationTimeZone();
        if (patientPreferred == null) {
            return;
        } else if (preferences.isNotificationTimeZoneSet()
                && patientPreferred.getOffsetMillis() != notificationZone.getOffsetMillis()) {
            if (isFetchAll() && ToDoHelper.canPersonalizeAssignedTaskTime(getPatientContext())) {
                if (!getPatientContext().isDifferentPatient()) {
                    String title = String.format(getContext().getString(R.string.wp_todo_alert_timezone_diff), patientPreferred.getLongName());
                    showTimeZoneDialog(title, patientPreferred, notificationZone,false);

                } else {
                    String title = String.format(getContext().getString(R.string.wp_todo_alert_timezone_diff_subject), patientPreferred.getLongName(), getPatientContext().getPatient().getNickname());
                    showTimeZoneDialog(title, patientPreferred, notificationZone,true);
                }
            } else if (!getPatientContext().isDifferentPatient()) {
                String message = String.format(getContext().getString(R.string.wp_todo_alert_timezone_diff_toast), patientPreferred.getLongName(), notificationZone.getLongName());
                ToastUtil.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            } else {
                String message = String.format(getContext().getString(R.string.wp_todo_alert_timezone_diff_toast_subject), patientPreferred.getLongName(), getPatientContext().getPatient().getNickname(), notificationZone.getLongName());
                ToastUtil.makeText(getContext(), message, Toast.LENGTH_LONG).show();
            }
        }
        hasAlertedTimeZoneDiff = true;
    }

    private void showTimeZoneDialog(String message, TimeZoneEntry patientPreferred, TimeZoneEntry toDoPreferred, boolean differentPatient) {
        // When personalization is allowed, the dialog offers updating to the preferred zone, which
        // runs fetchTaskTimeZone, or keeping the current one. Focus goes to the update button for
        // the user's own record and to the keep button for another patient. Otherwise it shows
        // only a dismiss button. Touches outside do not close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle(R.string.wp_todo_alert_timezone_diff_header);
        builder.setMessage(message);

        String yesButton = String.format(getContext().getString(R.string.wp_todo_alert_timezone_diff_update), patientPreferred.getLongName());
        String noButton = String.format(getContext().getString(R.string.wp_todo_alert_timezone_diff_dismiss), toDoPreferred.getLongName());
        AlertDialog dialog;

        if(ToDoHelper.canPersonalizeAssignedTaskTime(getPatientContext())) {
            builder.setNegativeButton(noButton, null);
            builder.setPositiveButton(yesButton, (dialogInterface, i) -> fetchTaskTimeZone(patientPreferred));
            dialog = builder.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            if (!differentPatient) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
            } else {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).requestFocus();
            }
            dialog.setCanceledOnTouchOutside(false);

        } else {
            builder.setNegativeButton(R.string.wp_todo_alert_timezone_diff_dismiss, null);
            dialog = builder.show();
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).requestFocus();
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    void fetchTaskTimeZone(TimeZoneEntry zone) {
        // Shows the list's loading view, then calls deleteTask with the zone title and hands the
        // outcome to listeners that hold this host and the zone.
        taskFragment.showLoadingView();
        if (getPatientContext() != null && getPatientContext().getPatient() != null) {
            ToDoWebServiceProvider.getInstance()
                    .deleteTask(getPatientContext(), zone.getTitle())
                    .setCompleteListener(new TimezoneUpdateCompleteListener(this, zone))
                    .setErrorListener(new TimezoneUpdateErrorListener(this))
                    .run();
        }

    }

    /**
     * Resets and reloads the tasks, as TaskHostRefreshTask does.
     */
    public void reloadData() {
        new TaskHostRefreshTask(this).run();
    }

    /**
     * Marks the loaded task summary stale, so its rows are rebuilt.
     */
    public void invalidateData() {
        dataFragment.getTaskSummary().invalidate();
    }

    public void markInstancesViewed(List<TaskInstance> taskInstances) {
        dataFragment.markInstancesViewed(taskInstances);
    }

    @Override
    public void onQuestionnaireSelected(QuestionnaireSeries.QuestionnaireSeriesType seriesType) {
        // Chooses by how many tasks have the type: exactly one launches it directly, more than one
        // opens the list, and zero does nothing.
        int count = dataFragment.getTaskList().countTasksOfType(seriesType);
        if (count == 1) {
            Task task = dataFragment.getTaskList().getTasksOfType(seriesType).get(0);
            onTaskSelected(task);
        } else if (count > 1) {
            openQuestionnaireList(seriesType);
        }
    }

    @Override
    public void onTaskSelected(Task task) {
        // The task id serves as the instant, and pickQuestionnaireId derives the title from it;
        // all three values go to launchQuestionnaire.
        String instant = task.getTaskId();
        String details = "";
        String taskTitle = task.getTaskInfo().getQuestionnaire().pickQuestionnaireId(instant, details);
        launchQuestionnaire(instant, details, taskTitle);
    }

    /**
     * Constructs and launches a questionnaire intent.
     * @param taskId Task ID for the questionnaire
     * @param instance Instance of the questionnaire task
     * @param title Title of the questionnaire
     */
    public void launchQuestionnaire(String taskId, String instance, String title) {
        // Nothing launches when the bridging API is not registered or returns no intent. Request
        // code 1003 routes the result to the delayed reload in onActivityResult.
        IQuestionnairesBridgingComponentAPI questionnairesAPI =
            ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.QuestionnairesBridging,
                    IQuestionnairesBridgingComponentAPI.class);
        if (questionnairesAPI != null) {
            Intent intent = questionnairesAPI.getQuestionnairesIntent(getPatientContext(), getContext(), title, taskId,
                    instance);
            if (intent != null) {
                startActivityForResult(intent, 1003);
            }
        }
    }
}
