/*
 * Shows one instruction item in a PatientInstructionView, in either its HTML view or its
 * plain-text view with the other hidden, or hides both when there is no text. The item's isPrimary
 * flag picks HTML, and the text is resolved against the bound view's context.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.viewmodels.PatientInstructionsViewModel;

class PatientInstructionChangeListener implements IPEChangeEventListener<PatientInstructionView, PatientInstructionsViewModel.InstructionsItem> {
    final PatientInstructionView view;

    PatientInstructionChangeListener(PatientInstructionView view) {
        this.view = view;
    }

    @Override
    public void onChanged(PatientInstructionView boundObject, PatientInstructionsViewModel.InstructionsItem oldValue, PatientInstructionsViewModel.InstructionsItem newValue) {
        boolean isHtml;
        String instructionsText;

        // A null item, null text, or text that resolves to blank all fall into the same no-text
        // case.
        if (newValue == null || newValue.text == null
                || StringUtils.isBlank(newValue.text.getString(boundObject.getContext()))) {
            isHtml = false;
            instructionsText = null;
        } else {
            instructionsText = newValue.text.getString(boundObject.getContext());
            isHtml = newValue.isPrimary;
        }

        // Each branch sets both visibilities, so a view shown by an earlier change is hidden when
        // the next change picks the other mode.
        if (instructionsText == null) {
            boundObject.plainTextInstructionsView.setVisibility(View.GONE);
            boundObject.htmlInstructionView.setVisibility(View.GONE);
        } else if (isHtml) {
            boundObject.plainTextInstructionsView.setVisibility(View.GONE);
            boundObject.htmlInstructionView.setVisibility(View.VISIBLE);
            boundObject.htmlInstructionView.loadHtml(instructionsText);
        } else {
            boundObject.plainTextInstructionsView.setVisibility(View.VISIBLE);
            boundObject.htmlInstructionView.setVisibility(View.GONE);
            boundObject.plainTextInstructionsView.setText(instructionsText);
        }
    }
}
