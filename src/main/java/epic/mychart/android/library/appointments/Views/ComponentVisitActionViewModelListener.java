package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.datasource.UnreadIndicatorModel;

/**
 * Handles setting up the action button for a ComponentVisitView's action view model when the action view model changes
 */
/* package */ class ComponentVisitActionViewModelListener implements IPEChangeEventListener<ComponentVisitView, UnreadIndicatorModel>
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
    /* package */ ComponentVisitActionViewModelListener(@NonNull ComponentVisitView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable ComponentVisitView view, @Nullable UnreadIndicatorModel oldValue, @Nullable UnreadIndicatorModel newValue)
    {
        if (newValue == null)
        {
            // With no model the calendar button is hidden and keeps its previous model.
            view.calendarButton.setVisibility(View.GONE);
        }
        else
        {
            view.calendarButton.setVisibility(View.VISIBLE);
            // Shown before binding so the button is visible once the model is applied.
            view.calendarButton.setViewModel(newValue);
        }
    }
}
