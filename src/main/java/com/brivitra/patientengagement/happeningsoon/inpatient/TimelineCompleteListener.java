/*
 * Receives the inpatient schedule result, builds timeline sections from it into the owning
 * InpatientTimelineDelegate, then runs the success callback; a null holder or a holder without a
 * schedule runs the failure callback instead.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient;

import android.content.Context;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.ScheduleHolder;

class TimelineCompleteListener implements OnWebServiceCompleteListener<ScheduleHolder> {

    final InpatientTimelineDelegate delegate;
    final Context context;
    final Runnable successRunnable;
    final Runnable failureRunnable;

    TimelineCompleteListener(InpatientTimelineDelegate proxy, Context context, Runnable complete, Runnable failure) {
        delegate = proxy;
        this.context = context;
        successRunnable = complete;
        failureRunnable = failure;
    }

    @Override
    public void onWebServiceComplete(ScheduleHolder scheduleRecord) {
        if (scheduleRecord != null) {
            if (scheduleRecord.getSchedule() != null) {
                // The sections are stored before the success callback runs, so that callback can
                // already read them through getSections.
                delegate.sections = scheduleRecord.getSchedule().buildSections(context);
                successRunnable.run();
                return;
            }
        }
        failureRunnable.run();
    }
}
