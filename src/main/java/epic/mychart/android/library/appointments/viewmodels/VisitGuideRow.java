/*
 * A list-row marker that shows a fixed Visit Guide label and reports taps to a listener. The label
 * text can be replaced through setDetail.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource;

public class VisitGuideRow implements AppointmentMarker {

    /**
     * Starts as the default Visit Guide label resource. Only setDetail changes it.
     */
    private TextSource detail;
    private VisitGuideRowListener listener;

    public VisitGuideRow(VisitGuideRowListener listener){
        this.listener = listener;
        setDetail(new TextSource.ResourceTextSource(R.string.wp_appointments_list_view_visit_guide_label));
    }

    public void notifyListener(){
        // With no listener, a tap is dropped.
        if (this.listener == null) {
            return;
        }
        this.listener.onTapped();
    }

    public void setDetail(TextSource detail){
        this.detail = detail;
    }

    public String getLabel(Context context) {
        // A null detail yields a null label instead of an exception.
        if (this.detail == null) {
            return null;
        }

        return this.detail.getString(context);
    }

    /**
     * Listener interface that's notified to open the Visit Guide
     */

    public interface VisitGuideRowListener {
        void onTapped();
    }
}
