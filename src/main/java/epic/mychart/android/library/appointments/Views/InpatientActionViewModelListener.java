/*
 * Shows or hides an InpatientDetailsView's action button as its unread-indicator model changes,
 * and keeps the button's click handling in step with it.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.datasource.UnreadIndicatorModel;

/**
 * Handles setting up the action button the inpatient's details view for when the action model changes
 */
/* package */ class InpatientActionViewModelListener implements IPEChangeEventListener<InpatientDetailsView, UnreadIndicatorModel>
{
    @NonNull final InpatientDetailsView view;

    InpatientActionViewModelListener(@NonNull InpatientDetailsView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable InpatientDetailsView view, @Nullable UnreadIndicatorModel oldValue, @Nullable UnreadIndicatorModel newValue)
    {
        // A null model hides the button and also detaches its click listener.
        if (newValue == null)
        {
            view.actionButton.setVisibility(View.GONE);
            view.actionButton.setOnClickListener(null);
        }
        else
        {
            view.actionButton.setVisibility(View.VISIBLE);
            view.actionButton.setViewModel(newValue);
            // A new click listener is made on each non-null change; it reads the view's listener
            // field when clicked, not when bound.
            view.actionButton.setOnClickListener(new InpatientDetailsClickListener(this, view));
        }
        // Runs after both branches so the layout reflects the button's new visibility.
        view.updateLayout();
    }
}
