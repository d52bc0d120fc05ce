/*
 * The sharing component API: a share Fragment for the patient and the access check that governs
 * it.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;

public interface IShareEverywhereComponentAPI extends IComponentAPI {
    //region API
    Fragment getShareFragment(PatientContext patientContext);
    ComponentAccessResult getShareAccess(PatientContext patientContext);
    //endregion API
}
