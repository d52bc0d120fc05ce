package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ServerResponse;

/**
 * Leaves the message screen once the message request succeeds.
 */
class MessageBackNavigationListener implements MessageUtils.DeleteMessageCallback {
    final InboxMessageFragment fragment;

    MessageBackNavigationListener(InboxMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result)
    {
        // With no back stack the whole activity finishes. Otherwise the message is removed from
        // the inbox list and the fragment manager's g() is called. Failure is ignored, and so is
        // a success that arrives after the fragment was detached.
        if (fragment.getFragmentManager() == null)
        {
            return;
        }
        if (fragment.getFragmentManager().getBackStackEntryCount() == 0)
        {
            if (fragment.getActivity() != null)
            {
                fragment.getActivity().finish();
            }
        }
        else
        {
            // When status is success, remove the message from displayed list
            fragment.messageListener.removeMessage(fragment.message, MessageUtils.MessageFolder.INBOX);
            fragment.getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onError(ServerResponse result)
    {
        // Do nothing
    }
}
