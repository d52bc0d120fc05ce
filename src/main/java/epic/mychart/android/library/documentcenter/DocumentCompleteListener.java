/*
 * Receives the parsed document response and routes it to the load callback: an attachment with
 * data goes to onLoadSuccess, and one without data goes to onLoadFailed.
 */
package epic.mychart.android.library.documentcenter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

/**
 * Complete listener implementation for web services accessed through the document service.
 */
class DocumentCompleteListener implements OnWebServiceCompleteListener<DocumentResponse> {
    final DocumentLoader.DocumentLoadCallback callback;
    final DocumentLoader loader;

    DocumentCompleteListener(DocumentLoader loader, DocumentLoader.DocumentLoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onWebServiceComplete(DocumentResponse response) {
        // With no callback, the response is ignored.
        if (callback != null) {
            response.getAttachment().setExtension(response.getAttachment().getExtension());
            // A response whose attachment has no data counts as a failure, and it is reported with
            // a null exception because no web service error occurred.
            if (response.getAttachment().getData() == null) {
                callback.onLoadFailed(null);
            } else {
                callback.onLoadSuccess(response.getAttachment());
            }
        }
    }
}
