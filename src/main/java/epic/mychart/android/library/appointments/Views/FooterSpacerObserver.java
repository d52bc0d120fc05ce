/*
 * Resizes a footer spacer whenever its observed height value changes, and always fills the
 * parent's width.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

/**
 * Sets the height of a footer spacer to its count, in pixels.
 */
/* package */ class FooterSpacerObserver implements IPEChangeEventListener<FooterSpacerItemView, Integer>
{
    @NonNull
    /* package */ final FooterSpacerItemView view;

    /* package */ FooterSpacerObserver(@NonNull FooterSpacerItemView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable FooterSpacerItemView view, @Nullable Integer oldValue, @Nullable Integer newValue)
    {
        // A null value collapses the spacer to zero height. The view argument of the callback is
        // ignored, and the stored view is the one that gets resized.
        int height = newValue == null ? 0 : newValue;
        this.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
