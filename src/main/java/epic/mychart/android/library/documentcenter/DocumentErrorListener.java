/*
 * Forwards web service failures to the document load callback and passes the exception through
 * unchanged. It is paired with the complete listener registered on the same service.
 */
package epic.mychart.android.library.documentcenter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Error listener implementation for web services accessed through the document service.
 */
class DocumentErrorListener implements OnWebServiceErrorListener {
    final DocumentLoader.DocumentLoadCallback callback;
    final DocumentLoader loader;

    DocumentErrorListener(DocumentLoader loader, DocumentLoader.DocumentLoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        // With no callback, the error is dropped silently.
        if (callback != null) {
            callback.onLoadFailed(e);
        }
    }
}
