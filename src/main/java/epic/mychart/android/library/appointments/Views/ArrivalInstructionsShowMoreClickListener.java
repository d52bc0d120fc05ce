/*
 * Forwards a click to the stored provider and department view, which calls its
 * collapseArrivalInstructions method; the clicked view is ignored.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

/**
 * Shows the arrival instructions in full when their show more button is pressed.
 */
class ArrivalInstructionsShowMoreClickListener implements View.OnClickListener {
    final ProviderDepartmentView view;

    ArrivalInstructionsShowMoreClickListener(ProviderDepartmentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.collapseArrivalInstructions();
    }
}
