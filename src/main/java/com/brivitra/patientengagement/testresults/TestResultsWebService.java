/*
 * Declares factories for three test result requests: a plain patient list, a paged patient list
 * and an encounter list. Each returns a configured IWebService that yields a
 * TestResultListResponse. The @Context annotation marks the session object the request is built
 * from, and the tracker array and flags are passed on as request parameters.
 */
package com.brivitra.patientengagement.testresults;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.testresults.models.IncrementalLoadingTracker;
import com.brivitra.patientengagement.testresults.models.TestResultListResponse;

public interface TestResultsWebService {

    IWebService<TestResultListResponse> createPatientTestResultsService(@Context PatientContext patientContext);

    IWebService<TestResultListResponse> createPatientTestResultsPagingService(@Context PatientContext patientContext, IncrementalLoadingTracker[] tracker, boolean showExternal, boolean loadCachedH2GData);

    IWebService<TestResultListResponse> createEncounterTestResultsService(@Context EncounterContext encounterContext, IncrementalLoadingTracker[] tracker, boolean showExternal, String nowEncounterCSN, String nowEncounterUCI, boolean loadCachedH2GData);
}
