/*
 * Keeps the call button's content description in step with an observed text source. The text is
 * resolved against the bound view's context each time the value changes.
 */
package epic.mychart.android.library.appointments.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;

class CallButtonAccessibilityListener implements IPEChangeEventListener<ProviderDepartmentView, TextSource> {
    final ProviderDepartmentView providerView;

    CallButtonAccessibilityListener(ProviderDepartmentView view) {
        this.providerView = view;
    }

    @Override
    public void onChanged(ProviderDepartmentView boundObject, TextSource oldValue, TextSource newValue) {
        // A null source clears the call button's content description instead of keeping the
        // previous one.
        String departmentStr = newValue == null ? null : newValue.getString(boundObject.getContext());
        // The description goes on the bound view passed to the callback, not on the stored
        // providerView field.
        boundObject.callButton.setContentDescription(departmentStr);
    }
}
