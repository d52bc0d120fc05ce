/*
 * Shows or hides the organization list at the top of a get-ready section whenever the section's
 * header text changes. For non-null text, a new OrganizationListViewModel is built from it and
 * bound.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.OrganizationListViewModel;

class GetReadySectionChangeListener implements IPEChangeEventListener<GetReadySectionView, TextSource>
{
    /**
     * Section view whose organization list is updated. onChanged acts on this view and does not
     * use the observable argument.
     */
    final GetReadySectionView view;

    GetReadySectionChangeListener(GetReadySectionView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(GetReadySectionView observable, TextSource oldValue, TextSource newValue)
    {
        // A null header hides the header view, and any non-null title is bound and shown.
        if (newValue == null) {
            view.organizationListView.setVisibility(View.GONE);
        } else {
            view.organizationListView.setVisibility(View.VISIBLE);
            // A fresh view model is bound on every change, so the list always reflects the latest
            // text.
            view.organizationListView.setViewModel(new OrganizationListViewModel(newValue));
        }
    }
}
