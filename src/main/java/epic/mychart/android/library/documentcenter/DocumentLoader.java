package epic.mychart.android.library.documentcenter;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.utilities.Session;

/**
 * Fetches one document by dcsId through DocumentServiceProvider and reports the result to a
 * callback.
 */
final public class DocumentLoader {
    /**
     * Loads an {@link Attachment} and returns the results to the callback.
     * @param dcsId The dcsId of the document to download.
     * @param callback The callback to handle the document loading result.
     */
    public void loadDocument(String dcsId, DocumentLoadCallback callback) {
        // Builds the patient context from the current session's server, user and patient access.
        PatientContext context = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess());

        IWebService<DocumentResponse> service = DocumentServiceProvider.getInstance().createDocumentService(context, dcsId);
        // Both listeners share one callback, so each request ends in either a success or a failure
        // call.
        service.setCompleteListener(new DocumentCompleteListener(this, callback))
                .setErrorListener(new DocumentErrorListener(this, callback))
                .run();
    }

    /**
     * A callback interface used to notify client classes of the result of a document load.
     */
    public interface DocumentLoadCallback {
        /**
         * Method called when a document was successfully loaded.
         * @param attachment The {@link Attachment} that was loaded.
         */
        void onLoadSuccess(Attachment attachment);

        /**
         * Method called when a document was unable to be loaded.
         * @param e The {@link WebServiceFailedException} that was thrown while attempting to load a document.
         */
        void onLoadFailed(WebServiceFailedException e);
    }
}
