package epic.mychart.android.library.messages;

import epic.mychart.android.library.general.IntentFactory;

/**
 * A listener that opens the given link from the fragment's context
 */
class ErrorAlertListener implements MessageUtils.StringCallback
{
    final MessageBodyFragment fragment;

    ErrorAlertListener(MessageBodyFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String url)
    {
        // Opens the URL the alert returns, using the fragment's current context.
        IntentFactory.openUrl(fragment.getContext(), url);
    }
}
