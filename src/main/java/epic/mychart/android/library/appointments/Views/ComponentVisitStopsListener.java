package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.library.appointments.viewmodels.CompositeVisitViewModel;

/**
 * Change listener for creating stops that are displayed in the stops layout of component visit section
 */
/* package */ class ComponentVisitStopsListener implements IPEChangeEventListener<ComponentVisitSectionView, ArrayList<CompositeVisitViewModel>>
{
    /**
     * The section view that receives the built stop views.
     */
    @NonNull final ComponentVisitSectionView view;

    /* package */ ComponentVisitStopsListener(@NonNull ComponentVisitSectionView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable ComponentVisitSectionView view, @Nullable ArrayList<CompositeVisitViewModel> oldValue, @Nullable ArrayList<CompositeVisitViewModel> newValue)
    {
        // Starts empty, so a null list clears the stops instead of keeping the old ones.
        List<View> array = new ArrayList<>();
        if (newValue != null)
        {
            ComponentVisitView visitView;
            for (CompositeVisitViewModel viewModel3 : newValue)
            {
                // A fresh view is built for every stop on each change; old stop views are not
                // reused.
                visitView = new ComponentVisitView(view.getContext());
                visitView.setViewModel(viewModel3);
                //We always want the details to be hidden for the stops
                visitView.toggleDetails(false);
                // Stops keep the order of the view model list.
                array.add(visitView);
            }
        }
        // Always called, even with an empty list, so the layout matches the latest value.
        view.setStops(array);
    }
}
