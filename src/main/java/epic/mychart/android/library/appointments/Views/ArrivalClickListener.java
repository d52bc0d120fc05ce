package epic.mychart.android.library.appointments.Views;

import android.view.View;

/**
 * When the arrive button is clicked, perform the arrival action.
 */

/*package*/ class ArrivalClickListener implements View.OnClickListener {
    final ArrivalVisibilityObserver parentObserver;

    ArrivalClickListener(ArrivalVisibilityObserver visibility) {
        parentObserver = visibility;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the arrival view has no view model do nothing.
        if (parentObserver.arrivalView.viewModel == null) {
            return;
        }
        parentObserver.arrivalView.viewModel.performAction();
    }
}
