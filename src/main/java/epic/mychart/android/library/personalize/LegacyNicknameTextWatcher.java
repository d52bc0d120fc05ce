/*
 * Watches one patient's nickname field and, after every edit, adds that patient's index to the
 * fragment's changed-nickname set.
 */
package epic.mychart.android.library.personalize;

import android.text.Editable;
import android.text.TextWatcher;

import epic.mychart.android.library.general.PatientAccess;

/**
 * Marks the patient's nickname as changed on the legacy personalize screen, so the save sends it.
 */
class LegacyNicknameTextWatcher implements TextWatcher {
    final LegacyPersonalizeFragment fragment;
    final PatientAccess patient;

    LegacyNicknameTextWatcher(LegacyPersonalizeFragment fragment, PatientAccess patient) {
        this.fragment = fragment;
        this.patient = patient;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The set ignores duplicates, so many keystrokes still count as one pending write; the
        // nickname text itself is read from the view when the save runs.
        fragment.nicknameChangedIndices.add(patient.getIndex());
    }
}
