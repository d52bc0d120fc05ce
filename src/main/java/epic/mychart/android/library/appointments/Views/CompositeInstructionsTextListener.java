package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;

/**
 * Handles setting the text for the header label when it changes on a composite patient instructions view
 */
/* package */ class CompositeInstructionsTextListener implements IPEChangeEventListener<CompositePatientInstructionsView, TextSource>
{
    /**
     * The view this listener was created for.
     */
    @NonNull
    /* package */ final CompositePatientInstructionsView view;

    /**
     * Returns a new instance of the listener
     * @param view The view to attach the listener to
     */
    /* package */ CompositeInstructionsTextListener(@NonNull CompositePatientInstructionsView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable CompositePatientInstructionsView view, @Nullable TextSource oldValue, @Nullable TextSource newValue)
    {
        // Set directly on the label; a null source clears the header text.
        view.headerLabel.setText(newValue == null ? null : newValue.getString(view.getContext()));
    }
}
