/*
 * Shows the latest text of an observed source in one label through AuthState.setTextOrHide. The
 * text is resolved against the context of the bound view.
 */
package epic.mychart.android.library.appointments.Views;

import android.widget.TextView;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AuthState;

/**
 * Shows the text in one label of the provider and department card, or hides the label when
 * there is none (department name, arrival location, address, arrival instructions).
 */
class ProviderDepartmentLabelListener implements IPEChangeEventListener<ProviderDepartmentView, TextSource> {

    final TextView label;

    ProviderDepartmentLabelListener(TextView label) {
        this.label = label;
    }

    @Override
    public void onChanged(ProviderDepartmentView view, TextSource old, TextSource newValue) {
        // A null source passes null text to the helper, and the old value is never read.
        AuthState.setTextOrHide(label, newValue == null ? null : newValue.getString(view.getContext()));
    }

}
