/*
 * Feeds a FutureAppointmentsPresenter lists of blank appointments through showWaitList and reads
 * its itemsObservable to check the row cap. Four appointments fit as four rows, six collapse to
 * three plus a MoreAppointmentsItem, selecting that row expands to all six, and no appointments
 * leave a TitleProvider row last. The same presenter is reused, so each call must replace the rows
 * of the one before.
 */
package epic.mychart.android.library.appointments.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The future section of the appointments list shows at most four rows: with five or more
 * appointments, three and a "more" row that shows the rest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FutureAppointmentsPresenterTest {
    /**
     * Blank appointments are enough because the cap depends only on how many there are.
     */
    private static List<Appointment> appointments(int count) {
        List<Appointment> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new Appointment());
        }
        return list;
    }

    @Test
    public void holdsBackAppointmentsBehindTheMoreRow() {
        FutureAppointmentsPresenter presenter = new FutureAppointmentsPresenter();
        // One immutable empty list fills the other appointment arguments, so only the second
        // argument's count changes between calls.
        List<Appointment> none = Collections.emptyList();

        presenter.showWaitList(none, appointments(4), new ArrayList<WaitListEntry>(), new ArrayList<OrganizationInfo>(), none);
        assertEquals(4, presenter.itemsObservable.size());
        assertFalse(presenter.itemsObservable.last() instanceof MoreAppointmentsItem);

        presenter.showWaitList(none, appointments(6), new ArrayList<WaitListEntry>(), new ArrayList<OrganizationInfo>(), none);
        assertEquals(4, presenter.itemsObservable.size());
        assertTrue(presenter.itemsObservable.last() instanceof MoreAppointmentsItem);

        ((MoreAppointmentsItem) presenter.itemsObservable.last()).onSelect();
        // Selecting the more row swaps it for the held-back rows: 3 shown plus 3 hidden makes 6,
        // with an appointment last.
        assertEquals(6, presenter.itemsObservable.size());
        assertTrue(presenter.itemsObservable.last() instanceof FutureAppointmentItem);

        presenter.showWaitList(none, none, new ArrayList<WaitListEntry>(), new ArrayList<OrganizationInfo>(), none);
        assertTrue(presenter.itemsObservable.last() instanceof TitleProvider);
    }
}
