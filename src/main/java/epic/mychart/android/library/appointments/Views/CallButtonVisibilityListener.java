/*
 * Shows or hides a ProviderDepartmentView's call button as its call-button model changes. It also
 * sets whether the department phone label is exposed to accessibility services to match.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.datasource.UnreadIndicatorModel;

class CallButtonVisibilityListener implements IPEChangeEventListener<ProviderDepartmentView, UnreadIndicatorModel> {
    final ProviderDepartmentView view;

    CallButtonVisibilityListener(ProviderDepartmentView view) {
        this.view = view;
    }

    @Override
    public void onChanged(ProviderDepartmentView sourceView, UnreadIndicatorModel oldValue, UnreadIndicatorModel newValue) {
        // A null model hides the button, removes its click handler and lets accessibility services
        // read the phone label again.
        if(newValue == null) {
            sourceView.callButton.setOnClickListener(null);
            sourceView.callButton.setVisibility(View.GONE);
            sourceView.departmentPhoneLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
        else {
            // While the button is shown, the phone label is marked not important for
            // accessibility. Each change installs a fresh click listener bound to this listener
            // and the view.
            sourceView.callButton.setVisibility(View.VISIBLE);
            sourceView.callButton.setViewModel(newValue);
            sourceView.departmentPhoneLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            sourceView.callButton.setOnClickListener(new ProviderActionClickListener(this, sourceView));
        }
    }
}
