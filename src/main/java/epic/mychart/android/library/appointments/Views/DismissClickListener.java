package epic.mychart.android.library.appointments.Views;

import android.view.View;

/**
 * Dismiss an AppointmentSelectionDialog when the close button is clicked.
 */

/*package*/ class DismissClickListener implements View.OnClickListener {
    final AppointmentSelectionDialog dialog;

    DismissClickListener(AppointmentSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing runs AppointmentSelectionDialog.onDismiss, which notifies the dialog's
        // DismissListener.
        dialog.dismiss();
    }
}
