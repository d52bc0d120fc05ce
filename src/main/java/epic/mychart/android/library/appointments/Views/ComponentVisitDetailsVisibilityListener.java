package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

/**
 * Handles setting the visibilities for the details layout group in a ComponentVisitView when the values change
 */
/* package */ class ComponentVisitDetailsVisibilityListener implements IPEChangeEventListener<ComponentVisitView, Boolean>
{
    /**
     * The view this listener was created for.
     */
    @NonNull
    /* package */ final ComponentVisitView view;

    ComponentVisitDetailsVisibilityListener(@NonNull ComponentVisitView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable ComponentVisitView view, @Nullable Boolean oldValue, @Nullable Boolean newValue)
    {
        // Null counts as false: both the toggle button and the details are hidden.
        if (newValue == null || !newValue)
        {
            view.toggleDetailsButtonContainer.setVisibility(View.GONE);
            view.detailsContainer.setVisibility(View.GONE);
        }
        else
        {
            //Only hide the toggle details button if accessibility is enabled
            view.toggleDetailsButtonContainer.setVisibility(this.view.isAccessibilityEnabled() ? View.GONE : View.VISIBLE);
            // Shows the details only if they were already expanded, so re-enabling keeps the
            // collapsed or expanded state.
            view.detailsContainer.setVisibility(view.detailsExpanded ? View.VISIBLE : View.GONE);
        }

    }
}
