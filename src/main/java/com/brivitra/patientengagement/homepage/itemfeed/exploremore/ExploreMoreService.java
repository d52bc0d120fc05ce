/*
 * Declares builders for the two explore-more audit calls, one for a view and one for an action
 * taken, each overloaded for a user-level or a patient-level context. Each method returns a
 * configured IWebService for the caller to run, and the overload is picked by the static type of
 * the context argument.
 */
package com.brivitra.patientengagement.homepage.itemfeed.exploremore;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.AuditRequest;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.EmptyOrganizationResult;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.EncryptedCctIdsRequest;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.PlaceholderBase;

public interface ExploreMoreService {
    IWebService<EmptyOrganizationResult> buildViewAuditService(@Context UserContext context, EncryptedCctIdsRequest postModel);

    IWebService<EmptyOrganizationResult> buildViewAuditService(@Context PatientContext context, EncryptedCctIdsRequest postModel);

    IWebService<PlaceholderBase> buildActionAuditService(@Context UserContext context, AuditRequest postModel);

    IWebService<PlaceholderBase> buildActionAuditService(@Context PatientContext context, AuditRequest postModel);
}
