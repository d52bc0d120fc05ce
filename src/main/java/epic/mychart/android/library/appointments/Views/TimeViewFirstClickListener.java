package epic.mychart.android.library.appointments.Views;

import android.view.View;

/**
 * Performs an appointment's "first click action" when the view is clicked.
 */

/*package*/ class TimeViewFirstClickListener implements View.OnClickListener {
    final TimeView timeView;

    TimeViewFirstClickListener(TimeView timeView) {
        this.timeView = timeView;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a view model is bound, or after it is cleared, do nothing.
        if (timeView.viewModel == null) {
            return;
        }
        timeView.viewModel.performPrimaryAction();
    }
}
