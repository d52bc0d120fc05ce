/*
 * Recolors the arrival card's root background with the observed color value when that background
 * is a GradientDrawable.
 */
package epic.mychart.android.library.appointments.Views;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

/*package*/ class ArrivalColorObserver implements IPEChangeEventListener<UpcomingAppointmentArrivalView, Integer> {
    /**
     * Read inside onChanged instead of the obj parameter, so the background belongs to the view
     * given at construction.
     */
    final UpcomingAppointmentArrivalView arrivalView;

    ArrivalColorObserver(UpcomingAppointmentArrivalView arrivalView) {
        this.arrivalView = arrivalView;
    }

    @Override
    public void onChanged(@NonNull UpcomingAppointmentArrivalView obj, @Nullable Integer oldValue, @Nullable Integer newValue) {
        // Only a gradient background can be recolored here.
        Drawable drawable = arrivalView.rootLayout.getBackground();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable)drawable;
            // A null color leaves the previous fill in place instead of clearing it.
            if (newValue != null) {
                gradientDrawable.setColor(newValue);
            }
        }
    }
}
