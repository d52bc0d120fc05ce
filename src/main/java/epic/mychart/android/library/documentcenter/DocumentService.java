package epic.mychart.android.library.documentcenter;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

/**
 * An interface used to create IWebService objects with the Document Center URL and parameters.
 * Accesses the getDocument service.
 */
public interface DocumentService {
    /**
     * Creates an IWebService object for the getDocument service with the basic configuration for the document center domain.
     * @param context The {@link PatientContext} to request webservices for.
     * @param dcsId The dcsId of the document to download.
     */
    IWebService<DocumentResponse> createDocumentService(@Context PatientContext context, String dcsId);
}
