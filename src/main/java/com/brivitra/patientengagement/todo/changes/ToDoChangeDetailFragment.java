package com.brivitra.patientengagement.todo.changes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.adapter.ToDoComponentHostFragment;
import com.brivitra.patientengagement.todo.models.ChangeAction;
import com.brivitra.patientengagement.todo.models.EscalationProvider;
import com.brivitra.patientengagement.todo.models.MessageSentChangeAction;
import com.brivitra.patientengagement.todo.models.Task;
import com.brivitra.patientengagement.todo.models.TasksAddedChangeAction;
import com.brivitra.patientengagement.todo.models.ToDoChange;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment for displaying additional details about a ToDoChange.
 */
public class ToDoChangeDetailFragment extends Fragment {

    /**
     * Gathers the tasks of every task-added action in action order, skipping actions whose task
     * list is null, then either hides the tasks section or appends one bound TaskChangeItem row
     * per task. Appending without clearing works because onCreateView inflates a fresh layout each
     * time.
     */
    private void addTaskItems(View view, ToDoChange toDoChange) {
        List<Task> allTasks = new ArrayList<>();

        for (ChangeAction action : toDoChange.getChangeList()) {
            if (action instanceof TasksAddedChangeAction){
                TasksAddedChangeAction tasksAddedChangeAction = (TasksAddedChangeAction)action;
                if(tasksAddedChangeAction.getTasks() != null) {
                    allTasks.addAll(tasksAddedChangeAction.getTasks());
                }
            }
        }

        LinearLayout tasksAddedLayout = (LinearLayout) view.findViewById(R.id.wp_todo_change_detail_task_container);
        // The heading is hidden along with the empty container so no section title shows without
        // tasks.
        if (allTasks.size() == 0) {
            view.findViewById(R.id.wp_todo_change_detail_tasks).setVisibility(View.GONE);
            tasksAddedLayout.setVisibility(View.GONE);
        } else {
            for (Task task : allTasks) {
                // A new binder per task is needed because each binder owns a single inflated view,
                // and a view can belong to only one parent.
                ChangeItemBinder<Task> changeView = new TaskChangeItem(tasksAddedLayout.getContext());
                changeView.bind(task);
                tasksAddedLayout.addView(changeView.getView());
            }
        }

    }

    /**
     * Adds one inflated block per message-sent action, in the change's order; with no such actions
     * the container gets no children. A sent message shows the recipient text, a provider view and
     * possibly a message button, while an unsent one hides the recipient area and shows the clinic
     * text.
     */
    private void addMessageItems(View view, ToDoChange value) {
        List<MessageSentChangeAction> messageSentList = new ArrayList<>();
        for (ChangeAction action : value.getChangeList()) {
            if (action instanceof MessageSentChangeAction) {
                messageSentList.add(((MessageSentChangeAction)action));
            }
        }

        LinearLayout messageSentLayout = (LinearLayout) view.findViewById(R.id.wp_todo_change_detail_message_sent_container);

        for (MessageSentChangeAction messageSent : messageSentList) {
            LinearLayout messageItemLayout = (LinearLayout)LayoutInflater.from(getContext())
                    .inflate(R.layout.wp_todo_changes_details_message_action, null);
            TextView messageSentText = (TextView)messageItemLayout.findViewById(R.id.wp_todo_change_detail_message_sent);
            if (messageSent.isMessageSent()) {
                // The recipient is the provider's display role, or the detail screen's default
                // recipient string when that role is blank, formatted into the recipient sentence.
                String recipient = messageSent.getEscalationProvider().getDisplayRole(getContext()).toString();
                if (StringUtils.isBlank(recipient)) {
                    recipient = getContext().getResources().getString(R.string.wp_todo_change_message_sent_recipient_default_message);
                }
                String recipientText = getResources().getString(R.string.wp_todo_changes_details_message_sent_recipient, recipient);
                messageSentText.setText(recipientText);

                final EscalationProvider provider = messageSent.getEscalationProvider();
                // The provider view comes from a component API looked up for each sent block and
                // goes into the block's recipient frame; it receives the same provider fields, in
                // the same order, as the compose call in EscalationClickListener.
                IMyChartRefComponentAPI MyChartRefComponentAPI = ComponentAPIProvider.getInstance()
                        .getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
                View recipientView = MyChartRefComponentAPI
                        .createMyChartView(getContext(),
                                provider.getObjectId(),
                                provider.getName(),
                                provider.getPhotoUrl(),
                                provider.getPcpName(),
                                provider.getOocEndDate(),
                                provider.isCanMessage(),
                                false,
                                provider.isPhotoOnBlob(),
                                provider.isPcp(),
                                provider.getPcpType(),
                                provider.isPrimaryOrganizationEnabled(),
                                provider.getDisplayRole(getContext()).toString(),
                                provider.getDisplaySpecialty().toString());
                ((FrameLayout)messageItemLayout.findViewById(R.id.wp_todo_change_detail_message_sent_recipient_frame)).addView(recipientView);

                TextView button = (TextView)messageItemLayout.findViewById(R.id.wp_todo_message_button);
                // The button shows only when the provider can be messaged and the primary
                // organization flag is off: canMessage true with the flag false shows it, while
                // the flag true or canMessage false hides it.
                if (provider.isCanMessage() && !provider.isPrimaryOrganizationEnabled()) {
                    button.setVisibility(View.VISIBLE);
                    // The listener keeps this fragment and the provider so a tap can compose a
                    // message with the fragment's patient context.
                    button.setOnClickListener(new EscalationClickListener(ToDoChangeDetailFragment.this, provider));
                } else {
                    button.setVisibility(View.GONE);
                }
            } else {
                messageItemLayout.findViewById(R.id.wp_todo_change_detail_message_sent_recipient).setVisibility(View.GONE);
                messageSentText.setText(getResources().getString(R.string.wp_todo_changes_details_message_sent_clinic));
            }

            messageSentLayout.addView(messageItemLayout);

        }
    }

    /**
     * Returns the patient context stored by newInstance, or null when there are no arguments or
     * the key is missing; it is package-visible and EscalationClickListener calls it.
     */
    final PatientContext getPatientContext() {
        if(getArguments() != null && getArguments().containsKey("ToDo_PatientContext")){
            return getArguments().getParcelable("ToDo_PatientContext");
        }
        else {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wp_todo_changes_detail_fragment, container, false);
        ToDoChange toDoChange = null;
        boolean viewedByUser = false;
        if (getArguments() != null) {
            toDoChange = getArguments().getParcelable(TODO_CHANGE_DETAIL_FRAGMENT_TODO_CHANGE_KEY);
            viewedByUser = getArguments().getBoolean(TODO_CHANGE_DETAIL_FRAGMENT_VIEWED_BY_USER_KEY);
        }
        // Without a change in the arguments no view is returned, so the fragment shows nothing.
        if(toDoChange == null){
            return null;
        }
        if(ContextProvider.getInstance().getOrganizationContext() != null &&
                ContextProvider.getInstance().getOrganizationContext().getOrganization() != null &&
                ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme() != null) {
            IPEOrganization organization = ContextProvider.getInstance().getOrganizationContext().getOrganization();

            TextView titleView = (TextView) rootView.findViewById(R.id.wp_todo_change_why_change);
            titleView.setTextColor(organization.getTheme().getPrimaryColor());
            titleView = (TextView) rootView.findViewById(R.id.wp_todo_change_next_steps);
            titleView.setTextColor(organization.getTheme().getPrimaryColor());
        }

        TextView toDoReason = (TextView) rootView.findViewById(R.id.wp_todo_change_detail_why_the_change_details);
        toDoReason.setText(toDoChange.getReasonText());

        // Messages and tasks go into separate containers, so swapping these two calls would not
        // change the screen.
        addMessageItems(rootView, toDoChange);
        addTaskItems(rootView, toDoChange);

        // Only apply change if we need to
        if (!viewedByUser) {
            // The To Do host fragment is found by tag in the manager holding this fragment's
            // parent, and anything else under that tag is ignored. The viewed flag comes from the
            // arguments, which this code never updates, so each new view for an unviewed change
            // calls applyChange again.
            Fragment parent = null;
            if (getParentFragment() != null && getParentFragment().getFragmentManager() != null) {
                parent = getParentFragment().getFragmentManager().findFragmentByTag("ToDo.tasks.ToDoHostFragment");
            }
            if (parent != null && parent instanceof ToDoComponentHostFragment) {
                ((ToDoComponentHostFragment) parent).applyChange(toDoChange);
            }
        }

        return rootView;
    }

    /**
     * Packs the change, patient context and viewed flag into the arguments, which the fragment
     * keeps across recreation, for onCreateView to read.
     */
    public static ToDoChangeDetailFragment newInstance(PatientContext patientContext, ToDoChange toDoChange, boolean viewedByUser) {
        ToDoChangeDetailFragment toDoChangeDetailFragment = new ToDoChangeDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(TODO_CHANGE_DETAIL_FRAGMENT_TODO_CHANGE_KEY, toDoChange);
        arguments.putParcelable("ToDo_PatientContext", patientContext);
        arguments.putBoolean(TODO_CHANGE_DETAIL_FRAGMENT_VIEWED_BY_USER_KEY, viewedByUser);
        toDoChangeDetailFragment.setArguments(arguments);

        return toDoChangeDetailFragment;
    }

    private static final String TODO_CHANGE_DETAIL_FRAGMENT_TODO_CHANGE_KEY = "ToDoChangeDetailFragment.toDoChange";
    private static final String TODO_CHANGE_DETAIL_FRAGMENT_VIEWED_BY_USER_KEY = "ToDoChangeDetailFragment.viewedByUser";
}
