package epic.mychart.android.library.personalize;

/**
 * Receives changes to a list of patients as they happen.
 */
interface PatientListener {
    /**
     * Called when a patient is added.
     *
     * @param patientInfo Information about the patient that was added.
     */
    void onItemAdded(PersonalizeData patientInfo);

    /**
     * Called when a patient is removed.
     *
     * @param patientInfo The information about the patient that was removed.
     */
    void onItemRemoved(PersonalizeData patientInfo);

    /**
     * Called when updates to the list of patients start.
     */
    void onStart();
}
