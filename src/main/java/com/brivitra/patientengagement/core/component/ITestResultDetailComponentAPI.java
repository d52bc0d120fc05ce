/*
 * The test result detail API. It builds an Intent for one order id and component id at patient and
 * encounter scope, with link label and header text. Access depends on both the patient and the
 * organization.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface ITestResultDetailComponentAPI extends IComponentAPI {
    //region API
    Intent getTestResultDetailIntent(PatientContext patientContext, EncounterContext encounterContext, Context context, String orderId, String componentId, IOrganizationInfo organization, String linkLabel, String linkHeader);
    ComponentAccessResult getTestResultDetailAccess(PatientContext patientContext, IOrganizationInfo organization);
    //endregion
}
