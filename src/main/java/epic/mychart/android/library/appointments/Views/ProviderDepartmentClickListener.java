/*
 * Click handler for the map button that calls onDirectionsClicked on the department view's current
 * model with the view's context.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

class ProviderDepartmentClickListener implements View.OnClickListener {
    final ProviderDepartmentChangeListener parentListener;
    final ProviderDepartmentView view;

    ProviderDepartmentClickListener(ProviderDepartmentChangeListener parentListener, ProviderDepartmentView view){
        this.parentListener = parentListener;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The model is read at click time, not when the listener is attached, and a click with no
        // model does nothing.
        if(view.viewModel != null){
            view.viewModel.onDirectionsClicked(view.getContext());
        }
    }

}
