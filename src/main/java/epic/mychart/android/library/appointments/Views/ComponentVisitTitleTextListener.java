package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AuthState;

/**
 * Handles setting the text for a ComponentVisitView's VisitTitleLabel when the text changes
 */
/* package */ class ComponentVisitTitleTextListener implements IPEChangeEventListener<ComponentVisitView, TextSource>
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
    /* package */ ComponentVisitTitleTextListener(@NonNull ComponentVisitView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable ComponentVisitView view, @Nullable TextSource oldValue, @Nullable TextSource newValue)
    {
        // The text goes through AuthState.setText instead of the label directly; a null source
        // passes null.
        AuthState.setText(view.visitTitleLabel, newValue == null ? null : newValue.getString(view.getContext()));
    }
}
