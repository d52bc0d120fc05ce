/*
 * Shows an inbox message body on top of MessageBodyFragment, adding the message's task rows, a
 * task link and the reply controls. After the base class loads the message, displayMessageBody
 * lays out tasks and notifies the host listener, and onBodyDisplayed either shows the reply button
 * or a snackbar giving the reason a reply is not possible. Opening a task or a reply starts an
 * activity for a result. A successful task result fetches the body again, and a cancelled reply
 * can turn replies off. The host context must implement MessageBodyListener; onAttach enforces
 * this, and the listener is cleared on detach.
 */
package epic.mychart.android.library.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The Inbox fragment for displaying a message body
 */
public class InboxMessageFragment extends MessageBodyFragment
{
    /**
     * These views are looked up in onViewCreated and must be set before displayMessageBody or
     * showTasks touch them.
     */
    protected View linksView;
    protected TextView linkTextView;
    protected LinearLayout tasksContainer;
    /**
     * Set in onAttach and cleared in onDetach, so it is only non-null while the fragment is
     * attached.
     */
    MessageBodyListener listener;
    final AtomicBoolean loadingFlag = new AtomicBoolean();

    /**
     * Read state captured when the view was created; it stays false if no message was present at
     * that point.
     */
    private boolean wasRead;

    /**
     * Called when the message has tasks.
     */
    private void showTasks(final Message message)
    {
        // The links section is shared with the plain task-link text, so its tasks header and
        // container are made visible here explicitly.
        linksView.setVisibility(View.VISIBLE);
        linksView.findViewById(R.id.wp_Messagebody_Tasks_Header).setVisibility(View.VISIBLE);
        tasksContainer.setVisibility(View.VISIBLE);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Rows are rebuilt from scratch on each call, so a repeat display after a refetch does not
        // duplicate them.
        tasksContainer.removeAllViews();

        // Sort tasks: available scheduling, available questionnaires, then completed, then unavailable.
        List<MessageTask> tasksSorted = new ArrayList<>();
        // Buckets for the sort: available scheduling tasks (type 1), other available tasks, then
        // completed, then unavailable. For example, a completed questionnaire, an available type 2
        // and an available type 1 task come out as type 1, type 2, completed.
        List<MessageTask> schedulingTasks = new ArrayList<>();
        List<MessageTask> completedTasks = new ArrayList<>();
        List<MessageTask> unavailableTasks = new ArrayList<>();
        List<MessageTask> history = new ArrayList<>();

        List<MessageTask> tasks = message.getTasks();
        for(MessageTask task : tasks)
        {
            // Completion is checked first, so a completed task is placed with the completed tasks
            // even when its feature is off.
            if (task.isComplete())
            {
                completedTasks.add(task);
                continue;
            }

            boolean available = isTaskAvailable(task);
            int taskType = task.getTaskType();
            // isTaskAvailable is false for any type other than 1, 2 or 3, so unknown types also
            // fall into the unavailable bucket.
            if (!available || taskType == -1) {
                unavailableTasks.add(task);
            }
            else if (taskType == 1) {
                schedulingTasks.add(task);
            }
            else {
                history.add(task);
            }
        }

        tasksSorted.addAll(schedulingTasks);
        tasksSorted.addAll(history);
        tasksSorted.addAll(completedTasks);
        tasksSorted.addAll(unavailableTasks);

        for(MessageTask task : tasksSorted)
        {
            // Availability is computed again per row because the sorted list keeps only the tasks,
            // not their bucket.
            boolean available = isTaskAvailable(task);
            boolean isComplete = task.isComplete();
            int taskType = task.getTaskType();
            View row = layoutInflater.inflate(R.layout.wp_msg_task_row, tasksContainer, false);

            TextView nameTV = (TextView)row.findViewById(R.id.wp_MessageTask_Name);

            String name = task.getName();
            // An incomplete task that is unavailable shows a generic text instead of its name: the
            // scheduling text for type 1 and the questionnaire text for every other type.
            if(!available && !isComplete)
            {
                nameTV.setText(taskType==1 ? R.string.wp_messagebody_tasks_unavailable_scheduling : R.string.wp_messagebody_tasks_unavailable_questionnaire);
                nameTV.setTextColor(ViewUtils.getColor(getResources(), R.color.wp_message_task_unavailable));
            } else {
                nameTV.setText(name);
            }

            ImageView taskIconIV = (ImageView)row.findViewById(R.id.wp_message_task_icon);

            int taskIconResource;
            int actionTextId;
            // Only available, incomplete tasks keep the tinted icon and get an action label;
            // completed and unavailable tasks get an untinted icon and no label.
            boolean actionColor = true;

            if (isComplete)
            {
                taskIconResource = R.drawable.wp_messagetask_complete;
                actionTextId = 0;
                actionColor = false;
            } else if (!available || taskType == -1){
                taskIconResource = R.drawable.wp_messagetask_unavailable;
                actionTextId = 0;
                actionColor = false;
            } else if (taskType==1) {
                taskIconResource  = R.drawable.wp_messagetask_appointment;
                actionTextId = R.string.wp_message_tasks_schedule;
            }
            else {
                taskIconResource = R.drawable.wp_messagetask_questionnaire;
                actionTextId = R.string.wp_message_tasks_answer;
            }


            // For an external organization with H2G enabled but no H2G actions feature, the icon
            // is shown without the tint, even for an actionable task.
            if(Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED) && message.getOrganization().isExternal() && !Session.hasH2GActionsFeature())
                actionColor = false;

            // update the icon image to align with the correct state of the task
            if(actionColor)
            {
                // getContext() is used here, so this requires the fragment to be attached.
                Drawable actionDrawable = getContext().getDrawable(taskIconResource);
                BrandedViewUtil.tintWithDefaultColor(actionDrawable);
                taskIconIV.setImageDrawable(actionDrawable);
            }
            else
            {
                taskIconIV.setImageResource(taskIconResource);
            }


            // An actionTextId of 0 means no action label is set for the row.
            if (actionTextId!=0)
            {
                //update the text of the task to align with the correct state of the task
                TextView actionTV = (TextView) row.findViewById(R.id.wp_message_task_button_text);
                actionTV.setText(actionTextId);

                // Uses the same H2G condition as the icon: the label is drawn in the disabled
                // color instead of the server color.
                if(Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED) && message.getOrganization().isExternal() && !Session.hasH2GActionsFeature())
                {
                    actionTV.setTextColor(ViewUtils.getColor(getResources(), R.color.wp_button_disable));
                }
                else
                {
                    actionTV.setTextColor(Session.getServerColor5());
                }
                actionTV.setVisibility(View.VISIBLE);
            }

            tasksContainer.addView(row);
            // The listener is given the computed flags so that it can decide how to react without
            // evaluating them again.
            row.setOnClickListener(new TaskClickListener(this, message, isComplete, available, taskType, task));
        }
    }

    /**
     * Returns a message task's request code used to get results.
     */
    private int getTaskRequestCode(MessageTask task){
        // Request codes match the cases in onPostLoginActivityResult. Types 2 and 3 give 2, type 1
        // gives 1, and any other type gives 0, which openTask treats as an error.
        switch(task.getTaskType()){
            case 2:
            case 3:
                return 2;
            case 1:
                return 1;
        }
        return 0;
    }

    /**
     * Returns the web task type name for a questionnaire task, or null for other tasks.
     */
    private String getTaskTypeName(MessageTask task){
        // Only called for tasks that are not type 1; any type other than 2 or 3 yields null.
        switch(task.getTaskType()){
            case 2:
                return "Questionnaire";
            case 3:
                return "HistoryQuestionnaire";
        }
        return null;
    }

    /**
     * Returns if the task is available.
     */
    private boolean isTaskAvailable(MessageTask task){
        // Scheduling requires the MSGAPPT feature and the absence of MOBSCHED; questionnaires each
        // require their own feature. Any other type is unavailable.
        switch(task.getTaskType()){
            case 2:
                return Session.currentPatientHasFeature("GENERALQUESTIONNAIRE");
            case 3:
                return Session.currentPatientHasFeature("HISTORYQUESTIONNAIRE");
            case 1:
                return Session.currentPatientHasFeature("MSGAPPT") && !Session.currentPatientHasFeature("MOBSCHED");
        }
        return false;
    }

    /**
     * Opens a message task in the appropriate activity for the specified org.
     */
    void openTask(MessageTask task, OrganizationInfo mainOrg)
    {
        Intent intent;

        // Scheduling uses a ticket intent only when the task has a ticket and the
        // TICKET_SCHEDULING feature is on; otherwise it uses the plain message intent.
        if (task.getTaskType() == 1)
        {
            if(task.getSchedulingTicket() != null && Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.TICKET_SCHEDULING)) {
                intent = WebSchedulingActivity.createTicketIntent(getContext(), task.getSchedulingTicket(), message.getObjectId(), task.getTaskId(), mainOrg);
            } else {
                intent = WebSchedulingActivity.createMessageIntent(getContext(), message.getObjectId(), task.getTaskId(), mainOrg);
            }
        }
        else {
            // For a task of type 4, the type name is null and the request code is 0, so the error
            // snackbar is shown and no activity starts.
            String taskType = getTaskTypeName(task);
            intent = WebMessageTasksActivity.createIntent(getContext(), taskType, message.getObjectId(), task.getTaskId(), mainOrg);
        }

        int requestCode = getTaskRequestCode(task);

        // The snackbar needs a view; if the view is gone, the failure is silently ignored.
        if (intent == null || requestCode == 0) {
            View view = getView();
            if (view != null) {
                Snackbar.make(view, getString(R.string.wp_generic_servererror), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Called when the message from the server is populated, and we're able to display the body to the end user.
     */
    @Override
    protected void displayMessageBody()
    {
        // The base body is shown first, then the links section is adjusted.
        super.displayMessageBody();

        //Set up the links section
        if(WebAppHelper.isMobileOptimizedWeb())
        {
            // In mobile-optimized web mode, full task rows are shown. Otherwise, only a text line
            // saying there is an incomplete task is shown.
            if (!message.getTasks().isEmpty())
            {
                showTasks(message);
            }
            else
            {
                hideLinks();
            }
        }
        else if(message.getHasIncompleteTask())
        {
            linksView.setVisibility(View.VISIBLE);
            linkTextView.setVisibility(View.VISIBLE);
            linkTextView.setText(R.string.wp_messagebody_hastask);
        }
        else
        {
            hideLinks();
        }

        // For a message that was unread when its view was created, the patient's alerts are
        // refreshed and the listener is notified through onMessageDeleted.
        if(!wasRead)
        {
            AlertManager.getInstance().refreshPatient(getContext(), Session.getCurrentPatientAccess());
            listener.onMessageDeleted(message);
        }

        // An empty task list leaves this true, so a message with no tasks is reported through
        // onMessageRead.
        boolean allTasksComplete = true;

        for (MessageTask task : message.getTasks())
        {
            if (!task.isComplete())
            {
                allTasksComplete = false;
                break;
            }
        }

        if (allTasksComplete)
        {
            listener.onMessageRead(message);
        }
    }

    @Override
    protected void onBodyDisplayed()
    {
        final Message localMessage = message;
        // The message is copied to a local variable so that both branches and the listeners use
        // the same instance.
        boolean isH2gEnabled = Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED) && localMessage.getOrganization().isExternal();

        //Show or hide the reply button if the user can reply to this Message
        if(isH2gEnabled)
        {
            // For an external organization with H2G enabled, a reply also requires the H2G actions
            // feature. Otherwise canBeReplied alone decides.
            if(Session.hasH2GActionsFeature() && localMessage.canBeReplied())
            {
                showReplyButton(localMessage);
            }
            else
            {
                setMessage(localMessage);
            }
        }
        else
        {
            if (localMessage.canBeReplied())
            {
                showReplyButton(localMessage);
            }
            else
            {
                setMessage(localMessage);
            }
        }
    }

    /**
     * Maps the no-reply reason to a local string. Cross-deployment and closed-encounter reasons
     * share the generic text.
     */
    final String getCannotReplyText(Message message)
    {
        int id = 0;
        String note = null;
        switch (message.getNoReplyReason())
        {
            case kNoReplyReasonWebMessage:
                id = R.string.wp_messagebody_cannotReplyReasonWebMessage;
                break;
            case kNoReplyReasonAutomatedMessage:
                id = R.string.wp_messagebody_cannotReplyAutomatedMessage;
                break;
            case kNoReplyReasonMarkedNoReply:
                id = R.string.wp_messagebody_cannotReplyMarkedNoReply;
                break;
            case kNoReplyReasonExpired:
                id = R.string.wp_messagebody_cannotReplyReasonExpired;
                break;
            case kNoReplyReasonCrossDeployment:
            case kNoReplyReasonClosedEncounter:
                id = R.string.wp_messagebody_cannotReplyGenericMessage;
                break;
            case kNoReplyReasonMaintenance:
                id = R.string.wp_messagebody_cannotReplyMaintenance;
                break;
            // Any other reason uses the server's note. For example, a blank note gives the generic
            // string, and a non-blank note is returned unchanged.
            default:
                // Use the server's note, falling back to the generic string when it is blank.
                note = message.getNote();
                if (StringUtils.isBlank(note))
                {
                    id = R.string.wp_messagebody_cannotReplyGenericMessage;
                }
                break;
        }

        // A local string, when one was chosen, takes precedence over the server's note.
        return id != 0 ? getString(id) : note;
    }

    final void startComposeActivity(Message message)
    {
        // The reply goes to the original sender only, as a single recipient.
        ArrayList<MessageRecipient> recipientList = new ArrayList<>(1);
        recipientList.add(message.getFrom());

        // Viewers are copied into an ArrayList to match the list type passed as an intent extra.
        ArrayList<MessageViewer> viewersList = new ArrayList<>(message.getViewers());

        //Send all the relevant information to a Compose Activity, so we can send a reply
        Intent intent = new Intent(getContext(), ComposeActivity.class);
        intent.putExtra("extras_messagetype", Message.MessageType.kMessageTypeReply.toString());
        intent.putExtra("fromActivity", 1);

        intent.putExtra("extras_body", message.getBody());
        intent.putExtra("extras_providers", recipientList);

        intent.putExtra("extras_to_name", MessageDisplayHelper.getRecipientName(message.getTo()));
        intent.putExtra("extras_subject", message.getSubject());

        //Send the datestring the message was created, so that the old message body can be displayed on reply
        intent.putExtra("extras_datesent", MyChartDateUtil.formatDateStyle(getContext(), message.getDate(), MyChartDateUtil.DateFormatType.DATETIME));
        intent.putExtra("extras_original", message.getObjectId());

        intent.putExtra("extras_allow_attachments", message.getAllowAttachmentsForReply());
        intent.putExtra("extras_viewers", viewersList);
        intent.putExtra("extras_msgOrganization", message.getOrganization());
        intent.putExtra("extras_viewers_userwpr", message.getUserWpr());
        intent.putExtra("extras_viewers_patientwpr", message.getPatientWpr());

        // The original message type is only added when one is present, so the compose activity
        // must handle its absence.
        if (message.getMessageType() != null)
        {
            intent.putExtra("extras_original_message_type", message.getMessageType().getValue());
        }

        // Request code 3 is handled by the reply case in onPostLoginActivityResult.
        startActivityForResult(intent, 3);
    }

    private void showReplyButton(final Message m)
    {
        // Does nothing when the layout has no reply button.
        if (replyButton == null)
        {
            return;
        }

        //Show the reply button when we know the message is replyable
        replyButton.setVisibility(View.VISIBLE);
        // A new listener is bound to the given message on each call.
        replyButton.setOnClickListener(new ReplyClickListener(this, m));
    }

    /**
     * Hides the reply button and shows an indefinite snackbar with the reason from
     * getCannotReplyText. Nothing is shown at all when there is no reply button.
     */
    protected void setMessage(Message message)
    {
        if (replyButton == null)
        {
            return;
        }
        replyButton.setVisibility(View.GONE);

        Snackbar.make(bodyScrollView, getCannotReplyText(message), Snackbar.LENGTH_INDEFINITE).show();
    }

    /**
     * Creates a fragment that carries the whole Message as a parcelable argument, rather than an
     * ID.
     */
    public static InboxMessageFragment updateViewers(Message m)
    {
        final InboxMessageFragment messageFragment = new InboxMessageFragment();
        Bundle args = new Bundle();

        //Pass in the actual Message Object
        args.putParcelable(".messages.MessageService#KEY_MESSAGE", m);
        messageFragment.setArguments(args);

        return messageFragment;
    }

    /**
     * Hide the links view
     */
    private void hideLinks()
    {
        linksView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fails fast if the host cannot receive message events, because displayMessageBody calls
        // the listener without a null check.
        if (!(context instanceof MessageBodyListener))
        {
            throw new IllegalArgumentException(context.toString() + " must implement " + MessageBodyListener.class.getName());
        }
        listener = (MessageBodyListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Fixes the folder to inbox before the arguments are read.
        messageFolder = MessageUtils.MessageFolder.INBOX;

        Bundle args = getArguments();

        if (args != null)
        {
            // Reads the keys written by newInstanceFromId. The encrypted flag is stored into
            // showDetails, and the organization ID into fallbackOrgName only when the key is
            // present.
            messageId = args.getString(".messages.MessageService#KEY_MESSAGE_ID");
            showDetails = args.getBoolean(".messages.MessageService#KEY_MESSAGE_ID_ENCRYPTED");

            if(args.containsKey(".messages.MessageService#KEY_ORG_ID_"))
            {
                fallbackOrgName = args.getString(".messages.MessageService#KEY_ORG_ID_");
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    protected void onDeleteRequested(Message message)
    {
        MessageUtils.confirmDeleteMessage(getContext(), message, MessageUtils.MessageFolder.INBOX, new MessageBackNavigationListener(this));
    }

    @Override
    protected void onPostLoginActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes 1 and 2 come from openTask, and 3 comes from startComposeActivity.
        switch(requestCode)
        {
            //We got a result from the web scheduling / task activity
            case 2:
            case 1:
                // Only a successful task result triggers a refetch; any other result is ignored.
                if(resultCode != Activity.RESULT_OK)
                {
                    break;
                }
                if (replyButton != null)
                {
                    replyButton.setVisibility(View.INVISIBLE);
                } //Hide the reply button while the message body is fetched again

                // The body is hidden until the refetch completes; MessageLoadCallback makes it
                // visible again on success or error.
                bodyScrollView.setVisibility(View.INVISIBLE);

                fetchMessageBody();
                break;

            //The reply compose activity was closed without sending
            case 3:
                // A cancelled reply only disables replies when the compose activity sets the
                // disable flag. In that case the message is marked as not repliable and the reason
                // snackbar is shown.
                if(resultCode == Activity.RESULT_CANCELED)
                {
                    if (data != null && data.getBooleanExtra("epic.mychart.android.library.messages.MessageFragment#ExtraShouldDisableReply", false))
                    {
                        message.setCanBeReplied(false);
                        setMessage(message);
                    }
                }
                break;
        }
    }

    /**
     * Show the InboxMessageFragment with the given ID
     */
    public static InboxMessageFragment newInstanceFromId(String messageId, boolean encrypted, String fallbackOrgId)
    {
        // Creates a fragment that loads the message by ID. The organization ID is only added when
        // it is not blank.
        final InboxMessageFragment frag = new InboxMessageFragment();

        Bundle args = new Bundle();
        args.putString(".messages.MessageService#KEY_MESSAGE_ID", messageId);
        args.putBoolean(".messages.MessageService#KEY_MESSAGE_ID_ENCRYPTED", encrypted);

        if(!StringUtils.isBlank(fallbackOrgId))
        {
            args.putString(".messages.MessageService#KEY_ORG_ID_", fallbackOrgId);
        }

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The views come from rootView, which the base class sets in super.onViewCreated, so this
        // must run after that call.
        linksView = rootView.findViewById(R.id.MessageBody_Links);
        linkTextView = (TextView) rootView.findViewById(R.id.MessageBody_LinkText);
        tasksContainer = (LinearLayout) rootView.findViewById(R.id.wp_Messagebody_Tasks_Container);

        if (message != null)
        {
            wasRead = message.isRead();
        }
    }
}
