/*
 * Loads an inpatient schedule for a window around today and turns a tapped event into a details
 * popover. showConfirmDialog starts the web request. TimelineCompleteListener then writes the
 * built sections straight into the package-private sections field and runs the continue callback;
 * an empty result or an error runs the cancel callback instead. getSections returns null until
 * that happens or until the object is rebuilt from a Parcel. bindEvent goes through
 * createEventFragment, which picks a details fragment class from the event's type. The parcel
 * holds the encounter context first and then the sections, and the write and read sides must keep
 * that order.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.happeningsoon.InpatientWebServiceFactory;
import com.brivitra.patientengagement.happeningsoon.inpatient.details.AppointmentDetailsFragment;
import com.brivitra.patientengagement.happeningsoon.inpatient.details.MedAdminDetailsFragment;
import com.brivitra.patientengagement.happeningsoon.inpatient.details.TaskDetailsFragment;
import com.brivitra.patientengagement.happeningsoon.inpatient.details.UserEventDetailsFragment;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientEvent;
import com.brivitra.patientengagement.happeningsoon.interfaces.ITimelineDelegate;
import com.brivitra.patientengagement.happeningsoon.interfaces.ITimelineEvent;
import com.brivitra.patientengagement.happeningsoon.models.TimelineSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class InpatientTimelineDelegate implements ITimelineDelegate, Parcelable {

    private EncounterContext encounterContext;
    /**
     * Package-private so TimelineCompleteListener can replace it after a successful load; it is
     * null on a newly constructed instance.
     */
    ArrayList<TimelineSection> sections;

    /**
     * Required by the Parcelable contract so the platform can recreate instances through the
     * private Parcel constructor.
     */
    public static final Creator<InpatientTimelineDelegate> CREATOR = new InpatientTimelineDelegateCreator();

    @Override
    public ArrayList<TimelineSection> getSections() {
        return this.sections;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.encounterContext, flags);
        dest.writeTypedList(this.sections);
    }

    public InpatientTimelineDelegate(EncounterContext context) {
        this.encounterContext = context;
    }

    /**
     * Request the schedule from the day before today until two days after today.
     */
    @Override
    public void showConfirmDialog(Runnable continueRunnable, Runnable cancelRunnable, Context context) {
        // Both bounds are offsets from the start of today as DateUtil returns it: with today
        // starting on the 10th at 00:00, start is the 9th at 00:00 and end is the 12th at 00:00.
        Date today = DateUtil.getStartOfDay(new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(Calendar.DATE, -1);

        Date start = cal.getTime();
        // The calendar is reset to today before adding two days; otherwise the offset would apply
        // to the already shifted start and land one day early.
        cal.setTime(today);
        cal.add(Calendar.DATE, 2);

        Date end = cal.getTime();

        // With no encounter no request is made, so neither callback runs and sections keep their
        // previous value.
        if (encounterContext.getEncounter() != null) {
            String csn = encounterContext.getEncounter().getId();
            String patientUci = encounterContext.getEncounter().getUniqueContactIdentifier();
            // Both listeners receive this delegate; the complete listener also needs the Android
            // context to build the sections.
            InpatientWebServiceFactory.getInstance()
                    .getInpatientSchedule(encounterContext, csn, patientUci, start, end)
                    .setCompleteListener(new TimelineCompleteListener(this, context, continueRunnable, cancelRunnable))
                    .setErrorListener(new TimelineErrorListener(this, cancelRunnable))
                    .run();
        }
    }

    private InpatientTimelineDelegate(Parcel inParcel) {
        // Reads in the same order that writeToParcel writes: the encounter context first, then the
        // typed section list.
        this.encounterContext = inParcel.readParcelable(EncounterContext.class.getClassLoader());
        // Always non-null after unparceling, even if the list read back is empty.
        this.sections = new ArrayList<>();
        inParcel.readTypedList(sections, TimelineSection.CREATOR);
    }

    /**
     * Determine whether an event is visible in the present state.
     * @param event Event to consider
     * @return Visibility of event
     */
    @Override
    public Boolean isEventVisible(ITimelineEvent event) {
        // Any non-null event is reported visible, because every listed type and the fall-through
        // all return true. An argument that is not an InpatientEvent fails at the cast with
        // ClassCastException.
        if (event == null) {
            return false;
        } else {
            InpatientEvent scheduleEvent = (InpatientEvent) event;
            switch(scheduleEvent.getType()) {
                case APPOINTMENT:
                case SURGERY:
                case HOV_APPOINTMENT:
                    return true;
                case USER_EVENT:
                    return true;
                case NURSING_TASK:
                    return true;
                case MEDICATION_ADMINISTRATION:
                    return true;
            }
            return true;
        }
    }

    /**
     * Bind the event to the host by navigating to the event's details fragment
     * @param event Event to bind
     * @param host Host into which the event's Fragment will be loaded
     */
    @Override
    public void bindEvent(ITimelineEvent event, IComponentHost host) {
        // Casting null is allowed in Java, so the null check after the cast still covers a null
        // event. When host is null the fragment is built and then dropped.
        InpatientEvent scheduleEvent = (InpatientEvent) event;
        if (scheduleEvent != null) {
            Fragment eventFragment = createEventFragment(scheduleEvent);
            if (host != null) {
                host.navigateTo(eventFragment, NavigationType.INFORMATION_POPOVER);
            }
        }
    }

    /**
     * Create a Fragment based on the contents of an InpatientEvent, providing the correct subclass
     * based on the event's internal type.
     * @param source Event which determines the fragment's type and arguments
     * @return Fragment which represents this event's details
     */
    private Fragment createEventFragment(InpatientEvent source) {
        // APPOINTMENT, SURGERY and HOV_APPOINTMENT events share one details fragment, and every
        // fragment receives the encounter context along with the event. A type that matches none
        // of the cases reaches the IllegalStateException below.
        switch (source.getType()) {
            case APPOINTMENT:
            case SURGERY:
            case HOV_APPOINTMENT:
                return AppointmentDetailsFragment.newInstance(encounterContext, source);
            case USER_EVENT:
                return UserEventDetailsFragment.newInstance(encounterContext, source);
            case NURSING_TASK:
                return TaskDetailsFragment.newInstance(encounterContext, source);
            case MEDICATION_ADMINISTRATION:
                return MedAdminDetailsFragment.newInstance(encounterContext, source);
        }
        throw new IllegalStateException("Unable to create popup for schedule event with no type");
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contents carry no file descriptors.
        return 0;
    }

    static class InpatientTimelineDelegateCreator implements Parcelable.Creator<InpatientTimelineDelegate> {
        @Override
        public InpatientTimelineDelegate createFromParcel(Parcel source) {
            return new InpatientTimelineDelegate(source);
        }

        @Override
        public InpatientTimelineDelegate[] newArray(int size) {
            return new InpatientTimelineDelegate[size];
        }
    }
}
