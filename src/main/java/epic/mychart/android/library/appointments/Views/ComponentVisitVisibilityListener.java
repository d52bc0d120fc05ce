package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

/**
 * Handles configuring whether or not the early arrival icon is visible for the appointment associated with a ComponentVisitView
 */
/* package */ class ComponentVisitVisibilityListener implements IPEChangeEventListener<ComponentVisitView, Boolean>
{
    /**
     * The view this listener was created for.
     */
    @NonNull
    /* package */ final ComponentVisitView view;

    /**
     * Returns a new instance of the listener
     * @param view The view to configure with the listener
     */
    /* package */ ComponentVisitVisibilityListener(@NonNull ComponentVisitView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable ComponentVisitView view, @Nullable Boolean oldValue, @Nullable Boolean newValue)
    {
        // A null value counts as false, so the icon is hidden until a value is set.
        boolean visible = newValue == null ? false : newValue;
        // GONE rather than INVISIBLE, so the hidden icon takes no space.
        view.earlyArrivalButtonImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
