/*
 * Turns a department phone TextSource into a string using the view's context and puts it on the
 * phone label through AuthState.setText.
 */
package epic.mychart.android.library.appointments.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AuthState;

class DepartmentPhoneListener implements IPEChangeEventListener<ProviderDepartmentView, TextSource> {

    final ProviderDepartmentView view;

    DepartmentPhoneListener(ProviderDepartmentView view) {
        this.view = view;
    }

    @Override
    public void onChanged(ProviderDepartmentView sourceView, TextSource oldValue, TextSource newValue) {
        // A null TextSource becomes a null string and is passed on the same way.
        String phone = newValue == null ? null : newValue.getString(sourceView.getContext());
        AuthState.setText(sourceView.departmentPhoneLabel, phone);
    }
}
