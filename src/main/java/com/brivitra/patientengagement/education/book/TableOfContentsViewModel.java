package com.brivitra.patientengagement.education.book;

import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEEncounter;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.EducationService;
import com.brivitra.patientengagement.education.models.ElementCollection;

/**
 * A view model that loads and holds the contents of a book.
 */
public class TableOfContentsViewModel extends ViewModel {

    /**
     * An interface used to communicate errors to the ui.
     */
    interface LoadErrorCallback {
        void onLoadError(WebServiceFailedException errorResult);
    }

    /**
     * The contents for this toc.
     */
    androidx.lifecycle.MutableLiveData<ElementCollection> contents;

    /**
     * Callback to inform the ui about the errors that happen
     * during loading of the contents.
     */
    LoadErrorCallback errorCallback;

    private void loadForPatient(String bookId, PatientContext patientContext) {
        EducationService.getInstance().getBookForPatient(bookId, patientContext)
                .setCompleteListener(new PatientCompleteListener(this))
                .setErrorListener(new PatientErrorListener(this))
                .run();
    }

    /**
     * Get liveData containing contents for a patient.
     *
     * @param bookId The id of the book we want to load
     * @param patientContext The patientContext
     * @return The live data containing an ElementCollection
     */
    androidx.lifecycle.MutableLiveData<ElementCollection> getPatientContents(String bookId, PatientContext patientContext) {
        // Loads only on the first call. Later calls return the cached live data even for a
        // different book id or context, so one view model serves one book.
        if (contents == null) {
            contents = new androidx.lifecycle.MutableLiveData<>();
            loadForPatient(bookId, patientContext);
        }
        return contents;
    }

    /**
     * When the context has no encounter, nothing is requested and the contents live data stays
     * empty, with no error reported.
     */
    private void loadForEncounter(String bookId, EncounterContext encounterContext) {
        IPEEncounter encounter = encounterContext.getEncounter();
        if (encounter == null) {
            return;
        }
        EducationService.getInstance().getBookForEncounter(bookId, encounterContext, encounter.getId(), encounter.getUniqueContactIdentifier())
                .setCompleteListener(new EncounterCompleteListener(this))
                .setErrorListener(new EncounterErrorListener(this))
                .run();
    }

    /**
     * Get liveData containing contents for an encounter.
     *
     * @param bookId The id of the book we want to load
     * @param encounterContext The encounterContext
     * @return The live data containing an ElementCollection
     */
    androidx.lifecycle.MutableLiveData<ElementCollection> getEncounterContents(String bookId, EncounterContext encounterContext) {
        // Shares the contents field with getPatientContents. Whichever getter runs first decides
        // the source, and the other getter then returns those same contents.
        if (contents == null) {
            contents = new androidx.lifecycle.MutableLiveData<>();
            loadForEncounter(bookId, encounterContext);
        }
        return contents;
    }

    /**
     * Set an error callback to communicate the errors to the ui.
     */
    public void setErrorCallback(LoadErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }
}
