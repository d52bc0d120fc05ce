/*
 * Shows a custom feature detail row and, on onInitialize, sends the bound CustomFeatureViewModel's
 * feature action.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.viewmodels.AppointmentListItem;
import epic.mychart.android.library.appointments.viewmodels.CustomFeatureViewModel;

/**
 * Displays a custom feature detail item
 */
public class CustomFeatureDetailView extends FutureDetailItemView
{

    private CustomFeatureViewModel customFeatureViewModel;

    @Keep
    public CustomFeatureDetailView(Context context) {
        super(context);
    }

    public CustomFeatureDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFeatureDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * No action is sent while no custom feature view model has been stored.
     */
    @Override
    protected void onInitialize() {
        super.onInitialize();
        if (customFeatureViewModel != null) {
            customFeatureViewModel.sendFeatureAction();
        }
    }

    /**
     * Overrides the AppointmentListItem overload, which the base AppointmentItem version also
     * calls, so the reference is stored through either entry point; the base version does the
     * unbinding and subscribing.
     */
    @Override
    public void setViewModel(AppointmentListItem marker){
        super.setViewModel(marker);
        if(marker instanceof CustomFeatureViewModel) {
            customFeatureViewModel = (CustomFeatureViewModel) marker;
        }
    }

}
