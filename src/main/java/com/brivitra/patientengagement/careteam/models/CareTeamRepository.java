package com.brivitra.patientengagement.careteam.models;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.brivitra.patientengagement.careteam.CareTeamServiceHolder;
import com.brivitra.patientengagement.careteam.CareTeamWebService;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class to provide convenient access to data about the care team. It caches the provider lists
 * by patient context and by encounter context.
 */
public class CareTeamRepository extends androidx.lifecycle.ViewModel {

    private Map<PatientContext, androidx.lifecycle.MutableLiveData<CareTeamProviderList>> patientProviderCache;
    private Map<EncounterContext, androidx.lifecycle.MutableLiveData<CareTeamProviderList>> encounterProviderCache;
    List<PEOrganizationInfo> organizationList;

    /**
     * An interface to define an error callback that will be called when there is an error in one of
     * the repository methods.
     */
    public interface CareTeamErrorCallback {
        void onError(WebServiceFailedException error);
    }

    /**
     * Method to fetch all of the patient's providers
     * @param appContext the context used to build the provider list
     * @param context the patient context to fetch the providers for
     * @param callbackError the callback executed for errors
     */
    private void fetchPatientProviders(Context appContext,
                                       PatientContext context,
                                       CareTeamErrorCallback callbackError) {
        CareTeamWebService webService = CareTeamServiceHolder.getInstance();
        String[] categoryPriorities = new String[0];
        String[] eucCodes = new String[0];
        WebService getProviders2018 = (WebService) webService.getProviders(
                        context, categoryPriorities, eucCodes, true, true);
        getProviders2018
                .setCompleteListener(new ProvidersLoadListener(this, getProviders2018, context, appContext, callbackError))
                .setErrorListener(new ProviderFetchErrorListener(this, callbackError)).run();
    }

    public List<PEOrganizationInfo> getOrganizations() {
        return organizationList;
    }

    /**
     * A public method to get a {@link LiveData} for a list of all of the patient's providers
     *
     * @param context the current context for this method
     * @param patientContext the current patient context
     * @param callback the callback executed for errors
     * @return a {@link LiveData} of the patient's provider list
     */
    public LiveData<CareTeamProviderList> getPatientProviders(Context context,
                                                              PatientContext patientContext,
                                                              CareTeamErrorCallback callback) {
        // The caches are created lazily and depend on PatientContext and EncounterContext equality
        // and hashing to find an entry.
        if (patientProviderCache == null) {
            patientProviderCache = new HashMap<>();
        }
        // The empty LiveData is put in the cache before fetching, so repeated calls share one
        // request. A failed fetch leaves that entry empty and it is never retried for the same
        // context.
        if (!patientProviderCache.containsKey(patientContext)) {
            // if we haven't fetched the providers, fetch them
            patientProviderCache.put(patientContext, new androidx.lifecycle.MutableLiveData<CareTeamProviderList>());
            fetchPatientProviders(context, patientContext, callback);
        }
        return patientProviderCache.get(patientContext);
    }

    /**
     * A private method to fetch encounter-specific providers from the server. If there is an
     * error, it calls the error callback, if the callback isn't null.
     *
     * @param context the context used to build the {@link CareTeamProviderList}
     * @param encounterContext the encounter context to fetch the details for
     * @param callback the callback executed for errors. If this is {@code null}, then the errors
     *                 are not handled
     */
    private void fetchEncounterProviders(final Context context,
                                         EncounterContext encounterContext,
                                         final CareTeamErrorCallback callback) {
        // The error is reported when the encounter is missing, and the empty LiveData cached by
        // getEncounterProviders is removed so a later call fetches again.
        if (encounterContext.getEncounter() == null) {
                encounterProviderCache.remove(encounterContext);
                if (callback != null) {
                    callback.onError(new WebServiceFailedException(WebServiceExceptionType.RequestParsingError,
                                                                   "IPEEncounter is required."));
                }
                return;
        }

        // The 2019 and 2018 endpoints use different listener pairs; the 2018 path caches through
        // EncounterProvidersLoadListener.
        if (encounterContext.getOrganization() != null && encounterContext.getOrganization().supportsFeature(SupportedFeature.TREATMENT_TEAM_2019)) {
            CareTeamWebService webService = CareTeamServiceHolder.getInstance();
            webService.getEncounterSpecificProviders(encounterContext,
                              encounterContext.getEncounter().getId(),
                            encounterContext.getEncounter().getUniqueContactIdentifier(), true)
                    .setCompleteListener(new EncounterProvidersListener(this,
                        encounterContext, context, callback)).setErrorListener(new
                             ProviderRefreshErrorListener(this, callback)).run();
        }
        else {
            CareTeamWebService webService = CareTeamServiceHolder.getInstance();
            IWebService<CareTeamWebService.EncounterSpecificProvidersResponse2018> webService2 =
                    webService.getEncounterSpecificProviders2018(encounterContext,
                    encounterContext.getEncounter().getId(),
                    encounterContext.getEncounter().getUniqueContactIdentifier(), true);
            webService2.setCompleteListener(new EncounterProvidersLoadListener(this, encounterContext,
                        context, callback)).setErrorListener(new ErrorForwardingListener(this,
                        callback)).run();
        }
    }

    /**
     * Method stores the providers in the cache
     * @param patientContext the patient context to cache the providers under
     * @param providers the providers to cache
     */
    void cachePatientProviders(PatientContext patientContext, CareTeamProviderList providers) {
        if (patientProviderCache == null) {
            patientProviderCache = new HashMap<>();
        }
        // The cache may be filled before any getter call, creating the entry so later getters
        // return the loaded data without a fetch.
        if (!patientProviderCache.containsKey(patientContext)) {
            patientProviderCache.put(patientContext, new androidx.lifecycle.MutableLiveData<CareTeamProviderList>());
        }
        patientProviderCache.get(patientContext).setValue(providers);
    }

    /**
     * A public method to get a {@link LiveData} for the provider list of an encounter
     *
     * @param context the current context for this method
     * @param encounterContext the encounter context for this method
     * @param callback the callback executed for errors
     * @return a {@link LiveData} for the provider list of the given encounter
     */
    public LiveData<CareTeamProviderList> getEncounterProviders(Context context,
                                                                EncounterContext encounterContext,
                                                                CareTeamErrorCallback callback) {
        if(encounterProviderCache == null) {
            encounterProviderCache = new HashMap<>();
        }
        // The empty LiveData is cached before fetching, so concurrent callers observe the same
        // pending result instead of sending duplicate requests.
        if (!encounterProviderCache.containsKey(encounterContext)) {
            // if we haven't fetched the providers, fetch them
            androidx.lifecycle.MutableLiveData<CareTeamProviderList> providers = new androidx.lifecycle.MutableLiveData<CareTeamProviderList>();
            encounterProviderCache.put(encounterContext, providers);
            fetchEncounterProviders(context, encounterContext, callback);
            return providers;
        }
        return encounterProviderCache.get(encounterContext);
    }

    /**
     * method caches encounter provider details
     */
    void cacheEncounterProviders(EncounterContext encounterContext, CareTeamProviderList providers) {
        if(encounterProviderCache == null) {
            encounterProviderCache = new HashMap<>();
        }
        if (!encounterProviderCache.containsKey(encounterContext)) {
            encounterProviderCache.put(encounterContext, new androidx.lifecycle.MutableLiveData<CareTeamProviderList>());
        }
        encounterProviderCache.get(encounterContext).setValue(providers);
    }
}
