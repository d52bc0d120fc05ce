/*
 * Reports each finished save step to LegacyPersonalizeFragment through onSaveStepComplete. A
 * failure first sets the fragment's saveFailed flag.
 */
package epic.mychart.android.library.personalize;

/**
 * Counts one finished save (photo, nickname or colour) of the personalize screen; a failure marks
 * the whole save as failed.
 */
/* package */ final class SaveStepListener implements PatientPersonalizer.PhotoCallback,
        PatientPersonalizer.DisplayNameCallback, PatientPersonalizer.PersonalizeCallback {
    final LegacyPersonalizeFragment fragment;

    /* package */ SaveStepListener(LegacyPersonalizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailed() {
        // The flag is set before the step is reported, so it is already in place when
        // onSaveStepComplete runs.
        fragment.saveFailed = true;
        fragment.onSaveStepComplete();
    }

    @Override
    public void onSucceeded() {
        fragment.onSaveStepComplete();
    }
}
