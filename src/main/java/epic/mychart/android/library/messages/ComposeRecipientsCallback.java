/*
 * Receives the parsed compose data for the compose screen. It applies the attachment limits,
 * builds the recipient list and refreshes the recipient view, then marks the data as loaded and
 * displays it. Errors are passed to the activity's error display.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

class ComposeRecipientsCallback implements ResponseListener<MessageComposeDataParser> {
    final ComposeActivity activity;

    ComposeRecipientsCallback(ComposeActivity composeActivity) {
        activity = composeActivity;
    }

    @Override
    public void onResponse(MessageComposeDataParser dataParser) {
        activity.setAttachmentConstraints(dataParser.getAttachmentSettings());
        // The provider recipients are assigned first and the pool recipients are appended after
        // them, so provider entries always lead the list.
        activity.recipients = dataParser.getProviderRecipients();
        activity.recipients.addAll(dataParser.getPoolRecipients());
        activity.refreshRecipients();
        // dataLoaded is set before displayData so that call sees the data as ready.
        activity.dataLoaded = true;
        activity.displayData();
    }

    @Override
    public void onError(ServerResponse wpError) {
        activity.showErrorResult(wpError, true);
    }
}
