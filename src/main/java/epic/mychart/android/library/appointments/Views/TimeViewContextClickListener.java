package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.view.View;

/**
 * Performs an appointment's "share context click" action when the view is clicked.
 */

/*package*/ class TimeViewContextClickListener implements View.OnClickListener {
    final Context context;
    final TimeView timeView;

    TimeViewContextClickListener(TimeView timeView, Context context) {
        this.timeView = timeView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a view model is bound, or after it is cleared, do nothing.
        if (timeView.viewModel == null) {
            return;
        }
        // Uses the context captured at construction, not the clicked view's context.
        timeView.viewModel.share(this.context);
    }
}
