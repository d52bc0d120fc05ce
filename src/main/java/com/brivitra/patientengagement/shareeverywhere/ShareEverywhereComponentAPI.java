package com.brivitra.patientengagement.shareeverywhere;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IShareEverywhereComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;

/**
 * Entry point for the share feature. It builds the share fragment for a patient context and
 * reports whether that context may use the feature.
 */
public class ShareEverywhereComponentAPI implements IShareEverywhereComponentAPI {

    @Override
    public Fragment getShareFragment(PatientContext context) {
        // With no patient there is nothing to share, so callers get null instead of a fragment.
        if (context == null || context.getPatient() == null) {
            return null;
        } else {
            return ShareEverywhereFragment.getInstance(context);
        }
    }

    @Override
    public ComponentAccessResult getShareAccess(PatientContext context) {
        if (context == null || context.getPatient() == null
                || context.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }

        // The deny tag is checked only when isDifferentPatient() is true. Otherwise the security
        // step is skipped and only the organization's feature support decides.
        if (context.isDifferentPatient() && context.getPatient().hasAccessTo("DENYSHAREEVERYWHERE")) {
            return ComponentAccessResult.MISSING_SECURITY;
        }

        if (!context.getOrganization().supportsFeature(SupportedFeature.SHARE_EVERYWHERE)) {
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        }
        return ComponentAccessResult.ACCESS_ALLOWED;
    }
}
