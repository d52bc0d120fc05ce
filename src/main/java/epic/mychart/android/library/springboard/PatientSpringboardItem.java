package epic.mychart.android.library.springboard;

import epic.mychart.android.library.api.patient.IWPPatient;

/**
 * Represents a single item in the patient springboard.
 */
interface PatientSpringboardItem extends SpringboardItem {
    /**
     * Returns true if this springboard item is available for the specified patient, false otherwise.
     * @param patient The patient to check availability for.
     * @return true if this springboard item is available for the specified patient, false otherwise.
     */
    boolean isAvailableFor(IWPPatient patient);
}
