package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;

/**
 * Handles setting the content description for a ComponentVisitView's PrimaryTimeLabel when the text changes
 */
/* package */ class ComponentVisitDescriptionListener implements IPEChangeEventListener<ComponentVisitView, TextSource>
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
    /* package */ ComponentVisitDescriptionListener(@NonNull ComponentVisitView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable ComponentVisitView view, @Nullable TextSource oldValue, @Nullable TextSource newValue)
    {
        // A null text clears the content description.
        view.primaryTimeLabel.setContentDescription(newValue == null ? null : newValue.getString(view.getContext()));
    }
}
