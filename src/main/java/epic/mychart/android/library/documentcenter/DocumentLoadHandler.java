package epic.mychart.android.library.documentcenter;

import android.view.View;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.messages.MessageUtils;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * A callback implementation for the document loader.
 */
class DocumentLoadHandler implements DocumentLoader.DocumentLoadCallback {
    final WebDocumentCenterActivity activity;
    /**
     * The extension taken from the link's docExt value.
     */
    final String extension;

    DocumentLoadHandler(WebDocumentCenterActivity activity, String extension) {
        this.activity = activity;
        this.extension = extension;
    }

    /**
     * Method called when a document was successfully loaded.
     * @param attachment The {@link Attachment} that was loaded.
     */
    @Override
    public void onLoadSuccess(Attachment attachment) {
        // Updates the global auth state from the attachment's auth info before anything else.
        AuthState.update(attachment.getAuthInfo());

        String attachmentExtension = attachment.getExtension();
        String linkExtension = extension;

        // Fall back to the extension from the link when the attachment has none.
        if(TextHelper.isNullOrEmpty(attachmentExtension) && !TextHelper.isNullOrEmpty(linkExtension)) {
            // The link's extension is used only when the attachment has none and the link supplies
            // one.
            attachment.setExtension(linkExtension);
        }

        // Kept on the activity even if the spinner was dismissed, so a later save can still use
        // it.
        activity.attachment = attachment;

        // A hidden spinner means the activity closed or moved on, so the document is not opened.
        if (activity.loadingView.getVisibility() == View.VISIBLE) {
            attachment.prepareFile(activity.getApplicationContext());

            // Open the attachment
            MessageUtils.openAttachment(attachment, activity.activityContext);
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Method called when a document was unable to be loaded.
     * @param e The {@link WebServiceFailedException} that was thrown while attempting to load a document.
     */
    @Override
    public void onLoadFailed(WebServiceFailedException e) {
        // As on success, the alert appears only while the spinner is visible.
        if (activity.loadingView.getVisibility() == View.VISIBLE) {
            String message = activity.getString(R.string.wp_document_center_load_Failed, Session.getMyChartBrandName());
            DialogUtils.showAlert(activity.activityContext, null, message);
            activity.loadingView.setVisibility(View.GONE);
        }
    }
}
