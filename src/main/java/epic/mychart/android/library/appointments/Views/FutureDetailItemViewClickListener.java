/*
 * Forwards any click to the held view's onInitialize, which QuestionnaireDetailView overrides to
 * select its questionnaire.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

class FutureDetailItemViewClickListener implements View.OnClickListener {
    final FutureDetailItemView view;

    FutureDetailItemViewClickListener(FutureDetailItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.onInitialize();
    }
}
