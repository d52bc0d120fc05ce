/*
 * Declares the audit log request builder that GeneratedAuditWebServiceAPI implements, together
 * with its empty response type.
 */
package com.brivitra.patientengagement.core.utilities;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

import java.util.List;

/**
 * API used for logging secure audits entries
 */

interface IAuditWebServiceAPI {

    IWebService<E1MLogServiceResponse> createAuditLogRequest(@Context UserContext userContext, List<AuditUtil.E1MAuditLogEntry> logs);

    /**
     * Has no fields; it only gives the JSON response processor a target class.
     */
    class E1MLogServiceResponse {
    }
}
