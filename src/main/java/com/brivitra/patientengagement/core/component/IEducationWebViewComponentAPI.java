/*
 * Builds an Android Intent that opens a web view of one education item, given its title, image
 * URL, description and id type.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

public interface IEducationWebViewComponentAPI extends IComponentAPI {
    //region API
    Intent getEducationWebViewIntent(PatientContext patientContext, Context context, String title, String educationImageUrl,
                                     String description, String idType);
    //endregion
}
