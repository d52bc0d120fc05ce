/*
 * Starts a call through the department view's model when the call button is tapped.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

class ProviderActionClickListener implements View.OnClickListener {

    final ProviderDepartmentView view;
    final CallButtonVisibilityListener visibilityListener;

    ProviderActionClickListener(CallButtonVisibilityListener visibilityListener, ProviderDepartmentView view) {

        this.visibilityListener = visibilityListener;
        this.view = view;
    }

    @Override
    public void onClick(View clickedView) {
        // The model is read from the view at click time, so a later rebinding is used. Nothing
        // happens if no model is bound.
        if(view.viewModel != null) {
            view.viewModel.onCallClicked(view.getContext());
        }
    }
}
