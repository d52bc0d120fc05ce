/*
 * Click handler for the inpatient details action button. It forwards the click to the details
 * view's listener together with the view's context.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

/**
 * Calls the action click listener when the action button is clicked.
 */

/*package*/ class InpatientDetailsActionClickListener implements View.OnClickListener {
    final InpatientDetailsView detailsView;
    final InpatientDetailsHeaderObserver parentObserver;

    InpatientDetailsActionClickListener(InpatientDetailsHeaderObserver observer, InpatientDetailsView detailsView) {
        this.parentObserver = observer;
        this.detailsView = detailsView;
    }
    @Override
    public void onClick(View view) {
        // The listener is read when the click happens, so it can be set or replaced after this
        // handler is attached; when it is null the click does nothing.
        if (detailsView.listener != null) {
            detailsView.listener.onActionClicked(detailsView.getContext());
        }
    }
}
