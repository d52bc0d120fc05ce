package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;

/**
 * Change listener that handles updating the text displayed on the indicator label when the indicator label text changes.
 */
/* package */ class VideoVisitBannerTextListener implements IPEChangeEventListener<VideoVisitBannerView, TextSource>
{
    /** The view to operate on */
    @NonNull
    final VideoVisitBannerView view;

    /**
     * Return a new instance of the listener
     * @param view The view to configure
     */
    /* package */ VideoVisitBannerTextListener(@NonNull VideoVisitBannerView view)
    {
        // Stored, though the callback works on the view it is passed.
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable VideoVisitBannerView view, @Nullable TextSource oldValue, @Nullable TextSource newValue)
    {
        // Without a context the text cannot be resolved, so the label is left unchanged.
        if (view.getContext() == null)
        {
            return;
        }
        // A null text source clears the label.
        String text = newValue != null
                ? newValue.getString(view.getContext())
                : null;
        view.indicatorLabel.setText(text);
    }
}
