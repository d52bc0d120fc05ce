/*
 * Opens the arrival setup screen for the session's current user when an event fires. It launches
 * from the fragment passed to onEvent, so the result comes back to that fragment.
 */
package epic.mychart.android.library.appointments;

import com.brivitra.patientengagement.core.mvvmObserver.IPEEventListener;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity;
import epic.mychart.android.library.utilities.Session;

class ArrivalSetupListener implements IPEEventListener<FutureAppointmentFragment> {
    final FutureAppointmentFragment fragment;

    ArrivalSetupListener(FutureAppointmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(FutureAppointmentFragment fragment) {
        if (fragment.getContext() != null) {
            // The user context is looked up by the session's web server and user; when none
            // exists, the setup screen is not opened.
            UserContext userContext = ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser());
            if (userContext != null) {
                fragment.startActivityForResult(AppointmentArrivalSetupActivity.createIntent(fragment.getContext(), userContext), 18420);
            }
        }
    }
}
