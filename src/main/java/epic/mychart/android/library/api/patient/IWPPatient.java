package epic.mychart.android.library.api.patient;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;

import epic.mychart.android.library.api.shared.IWPPerson;

/**
 * A representation of a patient in MyChart.
 *
 */
public interface IWPPatient extends IWPPerson, IPEPatient, IPEPatientIndex {

    /**
     * Get the patient's color for the UI.
     * @param context The context for the communication purposes.
     * @return The integer color.
     */
    @Override
    int getTextColor(Context context);
}
