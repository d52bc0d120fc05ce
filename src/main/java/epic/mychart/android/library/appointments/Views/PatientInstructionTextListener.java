package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AuthState;

/**
 * Handles setting the text for the header label when it changes on a patient instruction view
 */
/* package */ class PatientInstructionTextListener implements IPEChangeEventListener<PatientInstructionView, TextSource>
{
    /**
     * The view this listener was created for.
     */
    @NonNull
    /* package */ final PatientInstructionView view;

    /**
     * Returns a new instance of the listener
     * @param view The view to attach the listener to
     */
    /* package */ PatientInstructionTextListener(@NonNull PatientInstructionView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable PatientInstructionView view, @Nullable TextSource oldValue, @Nullable TextSource newValue)
    {
        // Text goes through AuthState.setText; a null source passes null.
        AuthState.setText(view.headerLabel, newValue == null ? null : newValue.getString(view.getContext()));
    }
}
