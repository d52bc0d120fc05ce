/*
 * Keeps the accessibility content description of an InpatientDetailsView's action button in step
 * with a text source, resolving it with the view's context.
 */
package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;

/**
 * Handles setting the content description for an InpatientDetailsView's action button when the text changes
 */
/* package */ class InpatientDescriptionListener implements IPEChangeEventListener<InpatientDetailsView, TextSource>
{
    @NonNull final InpatientDetailsView view;

    InpatientDescriptionListener(@NonNull InpatientDetailsView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable InpatientDetailsView view, @Nullable TextSource oldValue, @Nullable TextSource newValue)
    {
        // A null source sets a null description, clearing any earlier one.
        view.actionButton.setContentDescription(newValue == null ? null : newValue.getString(view.getContext()));
    }
}
