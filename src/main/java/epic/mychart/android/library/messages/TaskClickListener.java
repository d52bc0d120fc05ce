/*
 * Decides what tapping a message task does, checking the cases in order. If H2G is enabled, the
 * organization is external and H2G actions are not available, an alert names the organization. A
 * completed task shows a short snackbar. A disabled task, or one at position -1, shows an
 * unavailable alert. Only otherwise does the fragment open the task for the message's
 * organization. All of these inputs are fixed when the listener is constructed.
 */
package epic.mychart.android.library.messages;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

class TaskClickListener implements View.OnClickListener
{
    final InboxMessageFragment fragment;
    final Message message;
    final boolean completed;
    final boolean enabled;
    final int position;
    final MessageTask task;

    TaskClickListener(InboxMessageFragment fragment, Message message, boolean completed, boolean enabled, int position, MessageTask task)
    {
        this.fragment = fragment;
        this.message = message;
        this.completed = completed;
        this.enabled = enabled;
        this.position = position;
        this.task = task;
    }

    @Override
    public void onClick(View v)
    {
        // This check comes first, so tasks from an external organization get this alert even when
        // they are completed or disabled.
        if(Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED) && message.getOrganization().isExternal() && !Session.hasH2GActionsFeature())
        {
            DialogUtils.showAlertDialog(fragment.getContext(), fragment.getString(R.string.wp_messagebody_external_task_body, message.getOrganization().getOrganizationName()));
        }
        else if(completed)
        {
            Snackbar.make(v, R.string.wp_messagebody_tasks_completed, Snackbar.LENGTH_SHORT).show();
        }
        else if(!enabled || position == -1)
        {
            DialogUtils.showAlert(
                    fragment.getContext(),
                    R.string.wp_messagebody_unavailable_alert_title,
                    R.string.wp_messagebody_tasks_unavailable
            );
        }
        else
        {
            fragment.openTask(task, message.getOrganization());
        }
    }
}
