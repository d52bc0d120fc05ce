package epic.mychart.android.library.appointments.Views;

import android.view.View;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

/**
 * Shows the "show more" button and limits the arrival instructions to four lines while the value is true.
 */
class ArrivalInstructionsExpandListener implements IPEChangeEventListener<ProviderDepartmentView, Boolean> {

    /**
     * Held but unused in onChanged, which works on the sourceView the binding passes in.
     */
    final ProviderDepartmentView view;

    ArrivalInstructionsExpandListener(ProviderDepartmentView view) {
        this.view = view;
    }

    @Override
    public void onChanged(ProviderDepartmentView sourceView, Boolean oldValue, Boolean newValue) {
        // True means the label is truncated, so the button is offered; false hides it and takes no
        // layout space.
        sourceView.showMoreButton.setVisibility(newValue ? View.VISIBLE : View.GONE);
        // Integer.MAX_VALUE lifts the line limit so expanded text shows in full.
        sourceView.arrivalInstructionsLabel.setMaxLines(newValue ? 4 : Integer.MAX_VALUE);
    }
}
