/*
 * Click handler for the inpatient details button; it forwards the click to the details view's
 * listener.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

/**
 * Calls the details click listener when the details view is clicked.
 */

/*package*/ class InpatientDetailsDetailsClickListener implements View.OnClickListener {
    final InpatientDetailsView detailsView;
    final InpatientDetailsViewObserver parentObserver;

    InpatientDetailsDetailsClickListener(InpatientDetailsViewObserver observer, InpatientDetailsView view) {
        this.parentObserver = observer;
        this.detailsView = view;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, and a null listener makes the click a no-op.
        if (detailsView.listener != null) {
            detailsView.listener.onDetailsClicked();
        }
    }
}
