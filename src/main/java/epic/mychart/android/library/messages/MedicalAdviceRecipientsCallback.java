/*
 * Handles the medical advice recipients response for the compose screen. It parses the XML under
 * the GetMedicalAdviceRecipientsResponse root and takes the attachment settings and subjects from
 * the nested compose data. It shows the advice header when allowed, then refreshes the recipients
 * and displays the data.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

class MedicalAdviceRecipientsCallback implements ResponseListener<String> {
    final ComposeActivity activity;

    MedicalAdviceRecipientsCallback(ComposeActivity composeActivity) {
        activity = composeActivity;
    }

    @Override
    public void onResponse(String response) {
        MessageSettingsParser settingsParser = XmlUtils.parseObject(response,
                                                                    "GetMedicalAdviceRecipientsResponse",
                                                                    MessageSettingsParser.class);
        MessageComposeDataParser dataParser = settingsParser.getSettings();
        activity.setAttachmentConstraints(dataParser.getAttachmentSettings());
        activity.subjects = dataParser.getSubjects();

        // The header text is replaced only when medical advice settings exist, are enabled and the
        // parsed header is non-empty. In every other case the view keeps whatever text it already
        // had.
        if (activity.medicalAdviceSettings != null && activity.medicalAdviceSettings.isEnabled() &&
            !TextHelper.isNullOrEmpty(settingsParser.getMedicalAdviceHeader())) {
            activity.adviceHeaderView.setText(settingsParser.getMedicalAdviceHeader());
        }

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
