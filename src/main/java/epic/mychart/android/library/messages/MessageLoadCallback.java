/*
 * Receives the result of a message detail request for a MessageBodyFragment. On success it shows
 * the body, optionally replaces the message's organization with the one given at construction, and
 * passes the message to updateMessage and then displayMessageBody. On error it shows a network
 * alert only when the device is offline, then hides the loading view and reveals the body and
 * reply button again.
 */
package epic.mychart.android.library.messages;

import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.NetworkUtils;

/**
 * A callback for when a message is loaded from the server
 */
class MessageLoadCallback implements MessageUtils.MessageDetailCallback
{
    final MessageBodyFragment fragment;
    final OrganizationInfo organization;

    MessageLoadCallback(MessageBodyFragment fragment, OrganizationInfo organization)
    {
        this.fragment = fragment;
        this.organization = organization;
    }

    @Override
    public void onMessageLoaded(Message message)
    {
        fragment.bodyScrollView.setVisibility(View.VISIBLE);
        // A null organization keeps whatever organization the server returned.
        if(organization != null)
        {
            message.setOrganization(organization);
        }

        fragment.updateMessage(message);
        fragment.displayMessageBody();
    }

    @Override
    public void onError(ServerResponse response)
    {
        // The alert is only shown while the fragment has an activity and there is no network
        // connection. Other errors only restore the views.
        if(fragment.getActivity() != null && !NetworkUtils.isNetworkConnected(fragment.getActivity()))
        {
            fragment.displayOkAlertForFragment(fragment.getString(R.string.wp_generic_networkerror), fragment.getString(R.string.wp_generic_networkerrortitle), true);
        }
        fragment.loadingView.setVisibility(View.GONE);
        fragment.bodyScrollView.setVisibility(View.VISIBLE);
        if (fragment.replyButton != null)
        {
            fragment.replyButton.setVisibility(View.VISIBLE);
        }
    }
}
