/*
 * Shows or hides a ProviderDepartmentView's provider image as the observed image source changes,
 * loading the image together with the provider's name.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.images.ProviderImageSource;

class ProviderImageChangeListener implements IPEChangeEventListener<ProviderDepartmentView, ProviderImageSource> {

    final ProviderDepartmentView departmentView;

    ProviderImageChangeListener(ProviderDepartmentView departmentView) {
        this.departmentView = departmentView;
    }

    @Override
    public void onChanged(ProviderDepartmentView view, ProviderImageSource old, ProviderImageSource newValue) {

        // A null source hides the image view and loads nothing.
        if (newValue == null) {
            view.providerImageView.setVisibility(View.GONE);
            return;
        }

        view.providerImageView.setVisibility(View.VISIBLE);
        // The name comes from the view's bound view model; with no view model or no name, an empty
        // string is passed instead of null.
        final TextSource providerSource = view.viewModel != null ? view.viewModel.providerName.getValue() : null;
        final String providerString = providerSource != null ? providerSource.getString(view.getContext()) : null;
        view.providerImageView.loadImage(newValue, providerString != null ? providerString : "");
    }

}
