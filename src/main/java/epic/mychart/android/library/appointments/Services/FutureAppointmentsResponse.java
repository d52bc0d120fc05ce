/*
 * Collects the results of a future-appointments request from XML: appointments, wait list entries
 * and incremental loading trackers. parse scans one named element and hands each recognized list
 * element to XmlUtils.parseList. The getters then expose the resulting lists to callers after
 * parsing.
 */
package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FutureAppointmentsResponse implements XmlReadable
{
    private final ArrayList<Appointment> appointments = new ArrayList<>(0);
    private final ArrayList<WaitListEntry> waitListEntries = new ArrayList<>(0);
    private final List<IncrementalLoadingTracker> nextAppointmentTrackers = new ArrayList<>();

    @Override
    public void parse(XmlPullParser parser, String name) throws XmlPullParserException, IOException
    {
        int event = parser.next();
        while (XmlUtils.isWithinElement(parser, event, name))
        {
            if (event == XmlPullParser.START_TAG)
            {
                String type = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                // Either appointments or appointmentlist is accepted, matched case-insensitively.
                // The element's own name is passed as the list's end tag, so parseList stops at
                // whichever one opened the list.
                if (type.equals("appointments") ||
                type.equals("appointmentlist"))
                {
                    appointments.addAll(XmlUtils.parseList(parser, "Appointment", XmlUtils.getLocalName(parser), Appointment.class).getItems());
                }
                else if (type.equals("waitlistentries"))
                {
                    // Entries are appended, so two waitlistentries elements in one response yield
                    // their combined items.
                    waitListEntries.addAll(XmlUtils.parseList(parser, "WaitListEntry", "WaitListEntries", WaitListEntry.class).getItems());
                }
                else if (type.equals("nextappointmentmap"))
                {
                    // Trackers are cleared first, so if the map appears more than once only the
                    // last one is kept, unlike the two appended lists.
                    nextAppointmentTrackers.clear();
                    nextAppointmentTrackers.addAll(XmlUtils.parseList(parser, "IncrementalLoadingTracker", "nextAppointmentMap", IncrementalLoadingTracker.class).getItems());
                }
            }

            event = parser.next();
        }
    }

    public ArrayList<WaitListEntry> getWaitListEntries() {
        return waitListEntries;
    }

    public List<IncrementalLoadingTracker> getNextAppointmentTrackers()
    {
        return nextAppointmentTrackers;
    }

    /**
     * Returns the backing list itself rather than a copy, so any change a caller makes is seen by
     * this object.
     */
    public ArrayList<Appointment> getAppointments()
    {
        return appointments;
    }
}
