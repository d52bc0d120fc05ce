/*
 * Keeps one LiveData of TitleList per patient context and per encounter context, creating it and
 * starting a web request the first time a context is asked for. The request's complete listener
 * later looks that LiveData up again in the same map and posts the result, while failures and
 * missing entries go to the single shared ErrorListener. Later calls for an equal context return
 * the cached LiveData without fetching again.
 */
package com.brivitra.patientengagement.education.titles;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEEncounter;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.EducationService;
import com.brivitra.patientengagement.education.models.TitleList;

import java.util.HashMap;
import java.util.Map;

public class TitlesViewModel extends ViewModel {

    /**
     * HashMap keys, so lookups depend on the contexts' equals and hashCode; the listener classes
     * read these maps directly.
     */
    Map<PatientContext, MutableLiveData<TitleList>> patientTitles = new HashMap<>();
    Map<EncounterContext, MutableLiveData<TitleList>> encounterTitles = new HashMap<>();
    /**
     * One listener serves every request and is read when a callback fires, so it may still be null
     * then.
     */
    ErrorListener errorListener;

    private void loadPatientTitles(PatientContext patientContext) {
        EducationService.getInstance()
                .getPatientTitles("", patientContext)
                .setCompleteListener(new PatientTitlesListener(this, patientContext))
                .setErrorListener(new PatientErrorListener(this))
                .run();
    }

    public LiveData<TitleList> getPatientTitles(PatientContext patientContext) {

        MutableLiveData<TitleList> liveData = patientTitles.get(patientContext);

        if (liveData == null) {
            liveData = new MutableLiveData<>();
            // The entry is stored before the load starts, so the complete listener can find it
            // when the response arrives.
            patientTitles.put(patientContext, liveData);
            loadPatientTitles(patientContext);
        }

        return liveData;
    }

    private void loadEncounterTitles(EncounterContext encounterContext) {
        IPEEncounter encounter = encounterContext.getEncounter();
        // Without an encounter no request is made and no error is reported; the LiveData stays
        // empty, and because it is already cached, later calls for this context do not retry.
        if (encounter == null) {
            return;
        }

        EducationService.getInstance()
                .getEncounterTitles(encounterContext, encounter.getId(), encounter.getUniqueContactIdentifier())
                    .setCompleteListener(new EncounterTitlesListener(this, encounterContext))
                    .setErrorListener(new EncounterErrorListener(this))
                    .run();
    }

    public LiveData<TitleList> getEncounterTitles(EncounterContext encounterContext) {
        MutableLiveData<TitleList> liveData = encounterTitles.get(encounterContext);

        if (liveData == null) {
            liveData = new MutableLiveData<>();
            encounterTitles.put(encounterContext, liveData);
            loadEncounterTitles(encounterContext);
        }

        return liveData;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public interface ErrorListener {
        void onError(WebServiceFailedException e);
    }
}
