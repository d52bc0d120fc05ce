package epic.mychart.android.library.general;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.AuthState;

public final class PatientAccessNames {
    /**
     * Determines the name to use for this patient: the legal name if it is set,
     * otherwise the patient's name.
     *
     * @return The name used to represent the patient
     */
    public static String getDisplayName(final PatientAccess patientAccess) {
        // give precedence to legal name
        String legalName = patientAccess.getLegalName();
        if (!StringUtils.isBlank(legalName)) {
            return legalName;
        }
        return patientAccess.getName();
    }

    /**
     * Returns an empty string when the patient has no service areas.
     */
    public static String getRefusalMessage(final Context context, final PatientAccess patientAccess, boolean suppliedPatientConsent) {
        String refusalMessage = "";
        if (patientAccess.hasServiceAreas()) {
            String name;
            // After consent the nickname is shown; otherwise the legal name, or the name when the
            // legal name is blank, as in getDisplayName.
            if (suppliedPatientConsent) {
                name = patientAccess.getNickname();
            } else {
                name = StringUtils.isBlank(patientAccess.getLegalName())
                       ? patientAccess.getName()
                       : patientAccess.getLegalName();
            }
            refusalMessage = context.getString(R.string.wp_patient_refusal_name, name, AuthState.getServiceAreaNames(context, patientAccess));
        }
        return refusalMessage;
    }
}
