/*
 * Contract for building the provider photo request, returned unsent. The patient context supplies
 * its URL, headers and credentials.
 */
package com.brivitra.patientengagement.core.images;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

interface IBlobImageWebServiceAPI {

    IWebService<ProviderBlobPhotoResponse> createProviderBlobPhotoRequest(
            @Context PatientContext patientContext,
            String providerId,
            String organizationId,
            boolean isExternal,
            boolean isSerIdEncrypted);
}
