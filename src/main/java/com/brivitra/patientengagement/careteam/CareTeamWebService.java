package com.brivitra.patientengagement.careteam;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider2018;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificProviderBioDetails;
import com.brivitra.patientengagement.careteam.models.OutpatientProvider;
import com.brivitra.patientengagement.careteam.enums.ProviderVisibility;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

/**
 * Defines the care team web service calls.
 */

public interface CareTeamWebService {

    // region GetEncounterSpecificProviders v2018

    /**
     * Get the Encounter Specific Listable Providers based on the given encounterCSN and encounterUCI
     *
     * @param context The current EncounterContext
     * @return WebService that requests the encounter specific providers
     */
    IWebService<EncounterSpecificProvidersResponse2018> getEncounterSpecificProviders2018(@Context EncounterContext context,
                                                                                          String encounterCSN,
                                                                                          String encounterUCI,
                                                                                          boolean shouldGetRTLSProviders);

    /**
     * The response shape for the "_2018" encounter providers call. Its items use the 2018 provider
     * model, not the later one.
     */
    class EncounterSpecificProvidersResponse2018 {
        /**
         * The JSON key "Providers" maps to this field. If the key is absent, the field stays null,
         * so callers of getProviders must handle a null result.
         */
        @SerializedName("Providers")
        private EncounterSpecificListableProvider2018[] providers;

        /**
         * Returns the array as parsed, which may be null, and not a copy.
         */
        public EncounterSpecificListableProvider2018[] getProviders() {
            return providers;
        }
    }
    // endregion

    // region GetProviders v2016
    /**
     * Get the OutpatientProviders based on the given filter criteria.
     *
     * @param context             The current PatientContext.
     * @param searchSources       An array of sources to choose the type of provider to return.
     * @param careTeamStatuses    An array of careTeamStatuses.
     * @param shouldIncludeExternalProviders  Whether to include external providers.
     * @param isPrimaryCareStandalone Whether primary care is requested standalone.
     * @return WebService that requests the OutpatientProviders
     */
    IWebService<OutpatientProvidersResponse> getProviders(@Context PatientContext context, String[] searchSources,
                                                          String[] careTeamStatuses, boolean shouldIncludeExternalProviders,
                                                          boolean isPrimaryCareStandalone);

    /**
     * The response for GetProviders "_2016". The providers array may be null when the response has
     * no "Providers" key.
     */
    class OutpatientProvidersResponse {
        /**
         * The field is bound to the "Providers" key by name, so renaming the field does not affect
         * parsing.
         */
        @SerializedName("Providers")
        private OutpatientProvider[] providers;

        /**
         * Returns the parsed array directly, which may be null.
         */
        public OutpatientProvider[] getProviders() {
            return providers;
        }
    }
    // endregion

    // region UpdateProviderCareTeamStatus v2020

    /**
     * Updates the care team status of a provider.
     *
     * @param context        The current PatientContext.
     * @param providerID     The ID of the provider whose status is being updated.
     * @param providerStatus The new status of the provider
     * @return WebService that makes the update provider call
     */
    IWebService<UpdateProviderStatusResponse> updateProviderCareTeamStatus(@Context PatientContext context,
                                                                           String providerID,
                                                                           ProviderVisibility providerStatus);

    /**
     * Only the "Success" flag is parsed. It has no getter, so callers cannot read it through this
     * class.
     */
    class UpdateProviderStatusResponse {
        /**
         * A missing "Success" key leaves this field at false.
         */
        @SerializedName("Success")
        private boolean success;
    }

    // endregion

    // region GetEncounterSpecificProviderBioDetails v2019

    /**
     * Get the details for the given provider based on the current encounter.
     *
     * @param context       The current EncounterContext.
     * @param encounterCsn  The current encounter's encounter CSN.
     * @param encounterUci  The current encounter's encounter UCI.
     * @param providerId    The ID of the provider to get details on.
     * @return WebService that requests the provider details
     */
    IWebService<EncounterProviderBioDetailsResponse> getProviderBioDetails2019(@Context EncounterContext context,
                                                                               String encounterCsn,
                                                                               String encounterUci,
                                                                               String providerId);

    // endregion

    // region GetEncounterSpecificProviders v2019
    /**
     * Get the Encounter Specific Listable Providers based on the given encounterCSN and encounterUCI
     *
     * @param context The current EncounterContext
     * @return WebService that requests the encounter specific providers
     */
    IWebService<EncounterSpecificProvidersResponse> getEncounterSpecificProviders(@Context EncounterContext context,
                                                                                  String encounterCSN,
                                                                                  String encounterUCI,
                                                                                  boolean shouldGetRTLSProviders);

    /**
     * The response for the "_2019" encounter providers call. Its items use the newer
     * EncounterSpecificListableProvider model.
     */
    class EncounterSpecificProvidersResponse {
        /**
         * This array may be null if the "Providers" key is missing from the response.
         */
        @SerializedName("Providers")
        private EncounterSpecificListableProvider[] providers;

        /**
         * Returns the parsed array directly, which may be null.
         */
        public EncounterSpecificListableProvider[] getProviders() {
            return providers;
        }
    }
    // endregion

    // region GetEncounterSpecificProviderBioDetails v2018

    /**
     * Get the details for the given provider based on the current encounter.
     *
     * @param context       The current EncounterContext.
     * @param encounterCsn  The current encounter's encounter CSN.
     * @param encounterUci  The current encounter's encounter UCI.
     * @param providerId    The ID of the provider to get details on.
     * @return WebService that requests the provider details
     */
    IWebService<EncounterProviderBioDetailsResponse> getProviderBioDetails2018(@Context EncounterContext context,
                                                                               String encounterCsn,
                                                                               String encounterUci,
                                                                               String providerId);

    // endregion

    // region GetEncounterSpecificProviderBioDetails responses

    class EncounterProviderBioDetailsResponse {
        /**
         * Both bio-details versions parse the "Provider" key into this one field. The field is
         * null when that key is absent.
         */
        @SerializedName("Provider")
        private EncounterSpecificProviderBioDetails provider;

        /**
         * Returns the parsed provider, which may be null.
         */
        public EncounterSpecificProviderBioDetails getProvider() {
            return provider;
        }

    }
    // endregion
}
