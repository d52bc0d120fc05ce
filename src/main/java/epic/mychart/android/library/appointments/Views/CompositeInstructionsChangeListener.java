/*
 * Rebuilds the instruction rows of a CompositePatientInstructionsView whenever its bound list of
 * PatientInstructionsViewModel changes. The old rows are dropped, then one PatientInstructionView
 * is added per list item, in list order.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.PatientInstructionsViewModel;

import java.util.List;

class CompositeInstructionsChangeListener implements IPEChangeEventListener<CompositePatientInstructionsView, List<PatientInstructionsViewModel>> {
    final CompositePatientInstructionsView compositeView;

    CompositeInstructionsChangeListener(CompositePatientInstructionsView view) {
        compositeView = view;
    }

    @Override
    public void onChanged(CompositePatientInstructionsView boundObject, List<PatientInstructionsViewModel> oldValue, List<PatientInstructionsViewModel> newValue) {
        // Clearing first means a null or empty new list leaves no rows, and a repeated change
        // never stacks duplicate rows.
        boundObject.instructionsLayout.removeAllViews();
        if (newValue == null) {
            return;
        }

        for (PatientInstructionsViewModel item : newValue) {
            PatientInstructionView newInstruction = new PatientInstructionView(boundObject.getContext());
            newInstruction.setViewModel(item);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dimension is read in pixels and rounded, so 16.5 px becomes a 17 px gap above
            // each row, including the first one.
            layoutParams.topMargin = Math.round(boundObject.getContext().getResources().getDimension(R.dimen.wp_general_margin));
            newInstruction.removePadding();
            boundObject.instructionsLayout.addView(newInstruction, layoutParams);
        }
    }
}
