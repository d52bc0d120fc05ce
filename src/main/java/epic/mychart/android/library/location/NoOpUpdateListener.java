package epic.mychart.android.library.location;

import epic.mychart.android.library.api.geolocation.IWPAppointment;

/**
 * A no-op implementation of the UpdateListener.
 *
 */
final class NoOpUpdateListener implements ArrivalMonitor.UpdateListener {
    /**
     * Used where a listener is required but no update needs handling.
     */
    @Override
    public void didFinishUpdate(IWPAppointment appt) {
        /* This space intentionally left blank */
    }
}
