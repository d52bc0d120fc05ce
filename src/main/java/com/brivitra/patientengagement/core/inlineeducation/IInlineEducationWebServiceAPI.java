package com.brivitra.patientengagement.core.inlineeducation;

import com.brivitra.patientengagement.core.model.WebUrl;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

/**
 * This interface is used as a web service API layer for the Inline Education component.
 */
public interface IInlineEducationWebServiceAPI
{
	/**
	 * Used to get a web service for patient level inline education.
	 *
	 * @param ctx The patient context for the web service.
	 * @return A web service which will handle patient level inline education.
	 */
	IWebService<WebUrl> createPatientService(@Context PatientContext ctx);

	/**
	 * Used to get a web service for encounter level inline education.
	 *
	 * @param ctx The encounter context for the web service.
	 * @return A web service which will handle encounter level inline education.
	 */
	IWebService<WebUrl> createEncounterService(@Context EncounterContext ctx);
}
