/*
 * Linear layout manager for the appointments list that turns predictive item animations off. The
 * four-argument constructor is the form RecyclerView uses when a layout manager is named in XML
 * attributes.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * View manager for the appointments list view.
 */
public class AppointmentListLayoutManager extends LinearLayoutManager {
    public AppointmentListLayoutManager(Context context) {
        super(context);
    }

    public AppointmentListLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false means RecyclerView skips the pre-layout pass that predictive animations
     * need.
     */
    @Override public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
