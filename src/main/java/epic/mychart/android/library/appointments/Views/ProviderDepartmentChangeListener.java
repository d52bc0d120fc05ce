/*
 * Shows or hides a provider department view's map button as its indicator model changes, and
 * attaches a click listener that asks the view's model for directions.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.datasource.UnreadIndicatorModel;

class ProviderDepartmentChangeListener implements IPEChangeEventListener<ProviderDepartmentView, UnreadIndicatorModel> {
    final ProviderDepartmentView view;

    ProviderDepartmentChangeListener(ProviderDepartmentView view){
        this.view = view;
    }

    @Override
    public void onChanged(ProviderDepartmentView view, UnreadIndicatorModel oldValue,
                          UnreadIndicatorModel newValue){
        // With no model the button is hidden and its click handler is dropped, and the address
        // label goes back to automatic accessibility.
        if(newValue == null){
            view.mapButton.setVisibility(View.GONE);
            view.mapButton.setOnClickListener(null);
            view.departmentAddressLabel.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }else {
            view.mapButton.setVisibility(View.VISIBLE);
            view.mapButton.setViewModel(newValue);
            // The address label is excluded from accessibility for as long as the map button is
            // shown.
            view.departmentAddressLabel.setImportantForAccessibility(
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            // A new click listener is attached on each non-null change.
            view.mapButton.setOnClickListener(new ProviderDepartmentClickListener(this,view));
        }
    }

}
