package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;

/**
 * Marker for web responses from server that support fetching across multiple organizations.
 */
public interface IH2GEnabledWebResponse<T extends IOrganizationInfo> {
}
