package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.appointments.viewmodels.ProviderDepartmentViewModel;

/**
 * Sets the view model of a ComponentVisitView's provider department view when the view model changes
 */
/* package */ class ComponentVisitViewModelListener implements IPEChangeEventListener<ComponentVisitView, ProviderDepartmentViewModel>
{
    /**
     * The view this listener was created for.
     */
    @NonNull
    /* package */ final ComponentVisitView view;

    /**
     * Returns a new instance of the listener
     * @param view The view to attach the listener to
     */
    /* package */ ComponentVisitViewModelListener(@NonNull ComponentVisitView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable ComponentVisitView view, @Nullable ProviderDepartmentViewModel oldValue, @Nullable ProviderDepartmentViewModel newValue)
    {
        // A null model leaves the provider department view bound to its previous model.
        if (newValue != null)
        {
            view.providerDepartmentView.setViewModel(newValue);
        }
    }
}
