/*
 * Keeps the accessibility content description of an InpatientDetailsView's content label in step
 * with a text source, resolving the source to a string with the view's context.
 */
package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;

/**
 * Handles setting the content description for an InpatientDetailsView's content label when the text changes
 */
/* package */ class InpatientContentDescriptionListener implements IPEChangeEventListener<InpatientDetailsView, TextSource>
{
    @NonNull final InpatientDetailsView view;

    InpatientContentDescriptionListener(@NonNull InpatientDetailsView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable InpatientDetailsView view, @Nullable TextSource oldValue, @Nullable TextSource newValue)
    {
        // A null source clears the description rather than leaving the previous one.
        view.contentLabel.setContentDescription(newValue == null ? null : newValue.getString(view.getContext()));
    }
}
