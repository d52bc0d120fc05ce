/*
 * Handles the raw customer service settings response for the compose screen. It parses the
 * response as XML under the CustomerServiceSettings root and reports a failure if that yields
 * null. Otherwise it clears the attachment constraints, stores the options and picks how to show
 * them by their count, then marks the data as loaded and displays it.
 */
package epic.mychart.android.library.messages;

import android.view.View;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

class CustomerServiceSettingsCallback implements ResponseListener<String> {
    final ComposeActivity activity;

    CustomerServiceSettingsCallback(ComposeActivity composeActivity) {
        activity = composeActivity;
    }

    @Override
    public void onResponse(String response) {
        CustomerServiceSettingsParser settingsParser = XmlUtils.parseObject(response,
                                                                            "CustomerServiceSettings",
                                                                            CustomerServiceSettingsParser.class);
        // A null parse result ends the handling here, so dataLoaded is left untouched and
        // displayData is not called.
        if (settingsParser == null) {
            activity.showErrorResult(new ServerResponse(new Exception("Failed to get customer service settings")), true);
            return;
        }

        activity.setAttachmentConstraints(null);
        activity.customerServiceOptions = settingsParser.getOptions();

        // One option makes the customer service layout visible, and more than one shows a choice.
        // Zero options match neither branch, so no option view is shown.
        if (activity.customerServiceOptions.size() == 1) {
            activity.customerServiceLayout.setVisibility(View.VISIBLE);
        }
        else if (activity.customerServiceOptions.size() > 1) {
            activity.showCustomerServiceChoices();
        }

        activity.dataLoaded = true;
        activity.displayData();
    }

    @Override
    public void onError(ServerResponse wpError) {
        activity.showErrorResult(wpError, true);
    }
}
