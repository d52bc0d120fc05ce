package epic.mychart.android.library.personalize;

/**
 * Receives the clicks and changes made on a person's personalize row.
 */
interface PatientListener {
    /**
     * Called when the shortcuts button of a patient is clicked.
     *
     * @param patientInfo Information about the patient whose button was clicked.
     */
    void onShortcutsClicked(PersonalizeData patientInfo);

    /**
     * Called when the photo button of a patient is clicked.
     *
     * @param patientInfo The information about the patient whose button was clicked.
     */
    void onPhotoClicked(PersonalizeData patientInfo);

    /**
     * Called when a patient's color or nickname is changed.
     */
    void onPersonalizationChanged();
}
