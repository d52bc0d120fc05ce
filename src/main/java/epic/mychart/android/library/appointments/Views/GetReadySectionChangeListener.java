package epic.mychart.android.library.appointments.Views;

import android.view.View;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.datasource.OrganizationListViewModel;

class GetReadySectionChangeListener implements IPEChangeEventListener<GetReadySectionView, OrganizationListViewModel>
{
    final GetReadySectionView view;

    GetReadySectionChangeListener(GetReadySectionView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(GetReadySectionView observable, OrganizationListViewModel oldValue, OrganizationListViewModel newValue)
    {
        // A null organization list hides the list view, and any non-null value is bound and shown.
        if (newValue == null) {
            view.organizationListView.setVisibility(View.GONE);
        } else {
            view.organizationListView.setVisibility(View.VISIBLE);
            view.organizationListView.setViewModel(newValue);
        }
    }
}
