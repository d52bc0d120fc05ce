/*
 * Writes the observed provider title into a ProviderDepartmentView's type label whenever it
 * changes.
 */
package epic.mychart.android.library.appointments.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AuthState;

class ProviderTitleChangeListener implements IPEChangeEventListener<ProviderDepartmentView, TextSource> {

    final ProviderDepartmentView departmentView;

    ProviderTitleChangeListener(ProviderDepartmentView departmentView) {
        this.departmentView = departmentView;
    }

    @Override
    public void onChanged(ProviderDepartmentView view, TextSource old, TextSource newValue) {
        // A null source passes null text to AuthState.setText; otherwise the text is resolved with
        // the view's context, and the old value is ignored.
        AuthState.setText(view.providerTypeLabel, newValue == null ? null : newValue.getString(view.getContext()));
    }

}
