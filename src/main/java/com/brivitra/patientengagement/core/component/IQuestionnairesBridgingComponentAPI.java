/*
 * A bridging API that builds an Android Intent for questionnaires, given heading and subheading
 * text and a wpr_id string for the patient.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

public interface IQuestionnairesBridgingComponentAPI extends IComponentAPI {
    //region API
    public Intent getQuestionnairesIntent(PatientContext patientContext, Context context, String heading_text, String subheading_text, String wpr_id);
    //endregion API
}
