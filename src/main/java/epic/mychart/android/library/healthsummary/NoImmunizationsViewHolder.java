package epic.mychart.android.library.healthsummary;

import android.view.View;

/**
 * View holder for the no immunizations notice.
 */
public class NoImmunizationsViewHolder extends SummaryViewHolder {
    /**
     * Adds no behavior. It exists so the notice layout has its own holder type.
     */
    public NoImmunizationsViewHolder(View v) {
        super(v);
    }
}
