/*
 * Copies each new text value into the map button's content description, resolving the text with
 * the view's context; a null value clears the description.
 */
package epic.mychart.android.library.appointments.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;

class ProviderDepartmentAccessibilityListener implements IPEChangeEventListener<ProviderDepartmentView, TextSource> {
    final ProviderDepartmentView view;

    ProviderDepartmentAccessibilityListener(ProviderDepartmentView view){
        this.view = view;
    }

    @Override
    public void onChanged(ProviderDepartmentView view, TextSource oldValue, TextSource newValue){
        view.mapButton.setContentDescription(
                newValue == null ? null : newValue.getString(view.getContext()));
    }

}
