/*
 * Parses one future-appointments XML reply into a list shared with sibling callbacks and lets
 * whichever callback finishes last decide what happens next. All siblings share the results map,
 * the completion counter and the failure flag. Each reply raises the counter once, and when it
 * reaches the map's size, ArrivalMonitor either searches the merged lists or handles the failure.
 */
package epic.mychart.android.library.location;

import android.content.Context;

import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.FutureAppointmentsResponse;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Callback to asynchronously update location appointments
 */
final class AppointmentFetchCallback implements AppointmentService.StringListener {
    final Map results;
    final Integer key;
    final AtomicInteger completedCount;
    final AtomicBoolean failed;
    final Context context;

    AppointmentFetchCallback(Map results, Integer key,
                             AtomicInteger completedCount, AtomicBoolean failed, Context ctx) {
        this.results = results;
        this.key = key;
        this.completedCount = completedCount;
        this.failed = failed;
        this.context = ctx;
    }

    @Override
    public void onResult(String result) {
        try {
            FutureAppointmentsResponse response = new FutureAppointmentsResponse();
            response.parse(XmlUtils.createPullParser(result),
                    "GetFutureAppointmentsResponse");
            // results must already map key to an ArrayList before this reply arrives, or this line
            // throws.
            ArrayList allCurrentAppts = (ArrayList) results.get(key);
            allCurrentAppts.addAll(response.getAppointments());
            final int theCompletedCount = completedCount.incrementAndGet();
            // With three keys in results, only the call that raises the counter to 3 runs this
            // branch, so the follow-up happens once.
            if (theCompletedCount == results.size()) {
                // Once every request has completed, continue or report the failure
                if (!failed.get()) {
                    ArrivalMonitor.findNextAppointment(context, results);
                } else {
                    ArrivalMonitor.handleFailure(context);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse error adds no appointments and leaves failed unset, but it still counts as
            // finished so the last caller is not left waiting.
            final int theCompletedCount = completedCount.incrementAndGet();
            if (theCompletedCount == results.size()) {
                // Once every request has completed, continue or report the failure
                if (!failed.get()) {
                    ArrivalMonitor.findNextAppointment(context, results);
                } else {
                    ArrivalMonitor.handleFailure(context);
                }
            }
        }
    }

    @Override
    public void onError(ServerResponse response) {
        // The flag is set before counting, so a sibling that finishes last afterwards sees the
        // failure.
        failed.set(true);
        int theCompletedCount = completedCount.incrementAndGet();

        if (theCompletedCount == results.size()) {
            ArrivalMonitor.handleFailure(context);
        }
    }
}
