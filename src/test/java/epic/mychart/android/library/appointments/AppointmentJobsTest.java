package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Views.PastAppointmentItemView;
import epic.mychart.android.library.appointments.Views.StandAloneOfferView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Appointment jobs (list, wait-list offers, details and their actions, an admission's details, questionnaires, copay, custom links, cancel with a reason), run from the
 * start against the server replacement's seeded visits: the home page's Visits quick link opens the list, a card its visit.
 * Upcoming visits list as cards (the visit type shows on admissions only; past the third, behind "Show more appointments"),
 * past ones page by page below them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // The linked organisations' banner tops the list: the first visit's card is scrolled to.
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1").press("Skip").tapIn("Visits", "Visits").scrollTo("555-0100");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void listShowsUpcomingThenPastVisitsPageByPage() {
        assertTrue(app.shown(), app.shown().contains("Dr. Sam Rivera") && app.shown().contains("Starts at"));
        // The card of the visit with an early arrival gives its start in its date block.
        String start = app.texts().stream().filter(text -> text.startsWith("Starts at ")).findFirst().get().substring(10);
        assertTrue(app.shown(), app.texts().contains(start));
        app.scrollTo("Office visit");
        assertTrue(app.shown(), app.shown().contains("Office visit"));
        scrollToEnd();
        assertTrue(app.shown(), app.shown().contains("Follow-up"));
    }

    /** alex's past visits were all at his home organisation: their rows show no outside organisation icon. */
    @Test
    public void pastVisitsAtHomeShowNoOutsideOrganisationIcon() {
        ViewGroup icons = app.scrollTo("Office visit").view(PastAppointmentItemView.class).findViewById(R.id.wp_appointment_icon_linear_layout);
        assertEquals(0, icons.getChildCount());
    }

    @Test
    public void detailsShowTimeProviderDepartmentAndInstructions() {
        app.press("555-0100");
        assertTrue(app.shown(), app.shown().contains("Physical exam") && app.shown().contains("Family Medicine Clinic")
                && app.shown().contains("100 Main Street") && app.shown().contains("Call"));
        assertTrue(app.webPage(), app.webPage().contains("Please arrive 15 minutes early"));
        // Its arrival time, 15 minutes before it starts, and the reason behind the icon beside it.
        assertTrue(app.shown(), app.texts().stream().anyMatch(text -> text.startsWith("Arrive by ")));
        app.click(R.id.wp_early_arrival_reason_button_image_view);
        assertTrue(app.shown(), app.shown().contains("Time to fill in your health history before the exam."));
    }

    @Test
    public void cancelWithAReasonShowsTheVisitCancelledAfterAPullToRefresh() throws Exception {
        app.press("555-0100").press("Cancel Appointment").tap("Select a reason for cancelling (required)").tapRow("Feeling better");
        app.type("Tell us why you want to cancel this appointment (optional)", "I feel better now.").press("Cancel appointment");
        assertTrue(app.shown(), app.shown().contains("Appointments") && !app.shown().contains("Cancel Appointment"));
        pullToRefresh();
        assertFalse(app.view(CardView.class).isEnabled());
    }

    @Test
    public void confirmTheVisitThenItsCancelGoesByPhone() {
        app.press("555-0100").press("Confirm").tap("Confirm");
        assertFalse(app.shown(), app.shown().contains("Confirm your appointment"));
        assertTrue(app.shown(), app.shown().contains("You have confirmed this appointment. To cancel it, call the clinic."));
        app.press("Cancel Appointment");
        assertTrue(app.shown(), app.shown().contains("This appointment cannot be cancelled online. Would you like to call 555-0100 to cancel it?"));
    }

    @Test
    public void joinTheWaitList() {
        app.press("555-0100").press("Join wait list");
        assertTrue(app.shown(), app.shown().contains("You are on the wait list") && app.shown().contains("Leave wait list"));
    }

    @Test
    public void visitGuideOpensTheGuide() {
        Intent guide = app.press("555-0100").touchForLaunch("View guide");
        assertTrue(app.shown() + " " + guide, guide != null);
    }

    @Test
    public void theVisitsCalendarButtonSharesIt() {
        Intent share = app.press("555-0100").press("Add to Calendar").touchForLaunch("Share");
        Intent sent = share == null ? null : share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(String.valueOf(share), sent != null && Intent.ACTION_SEND.equals(sent.getAction())
                && sent.getStringExtra(Intent.EXTRA_TEXT).contains("Physical exam"));
    }

    @Test
    public void directionsOpenAMapOfTheDepartment() {
        Intent map = app.press("555-0100").touchForLaunch("Directions");
        assertTrue(String.valueOf(map), map != null && String.valueOf(map.getData()).startsWith("geo:"));
    }

    @Test
    public void acceptAWaitListOfferFromTheList() {
        assertTrue(app.shown(), app.scrollTo("Accept").shown().contains("Accept"));
        app.tap("Accept").tap("Schedule");
        assertTrue(app.shown(), app.shown().contains("Appointment scheduled") && !app.shown().contains("Accept"));
    }

    /** The offer's card is the one node a screen reader reads for it: it carries the offer's description. */
    @Test
    public void aWaitListOffersCardDescribesTheOffer() {
        View card = ((ViewGroup) app.scrollTo("Accept").view(StandAloneOfferView.class)).getChildAt(0);
        assertTrue(String.valueOf(card.getContentDescription()), String.valueOf(card.getContentDescription()).startsWith("New appointment offer: "));
    }

    @Test
    public void copayDueIsPaidWithANewCardAndShowsPaidOnReload() {
        assertTrue(app.shown(), app.press("555-0100").shown().contains("Copay of $20.00 due"));
        app.press("Pay copay");
        assertTrue(app.shown(), "BillPaymentActivity".equals(app.screen().getClass().getSimpleName()) && app.shown().contains("$20.00"));
        Spinner cards = app.screen().findViewById(R.id.wp_billpayment_cardsspinner);
        cards.setSelection(cards.getCount() - 1);
        org.robolectric.Shadows.shadowOf(app.idle().screen()).setCurrentFocus(app.screen().findViewById(R.id.wp_newcard_txtcardholdername)); // the finger on the field
        app.type(R.id.wp_newcard_txtcardholdername, "Alex Morgan").type(R.id.wp_newcard_txtcardnumber, "4012888888881881")
                .type(R.id.wp_newcard_cvv, "321").click(R.id.wp_newcard_addbutton);
        app.click(R.id.wp_billpayment_makepaymentbutton).tap(app.screen().getString(R.string.wp_billing_confirmpaymentpopupbtn));
        assertTrue(app.shown(), app.shown().contains("Your copay payment has been authorized."));
        // Back on the visit, reloaded from the server: the copay is paid.
        assertTrue(app.shown(), app.back().shown().contains("You paid $20.00") && !app.shown().contains("Pay copay"));
    }

    @Test
    public void theVisitsCustomLinksOpenTheirPage() throws Exception {
        assertTrue(app.shown(), app.press("555-0100").shown().contains("Health Library") && app.shown().contains("Find a Location"));
        String page = app.press("Find").webPageText();
        assertTrue(page, page.contains("<h1>Find a Location</h1>"));
    }

    @Test
    public void questionnairesOpenFromTheDetails() throws Exception {
        String page = app.press("555-0100").press("Questionnaires").webPageText();
        assertTrue(page, page.contains("<h1>AppointmentQuestionnaires</h1>") && page.contains("csn = 8101"));
    }

    @Test
    public void aGroupVisitsQuestionnairesPopupOpensThePartChosen() {
        app.scrollTo("Show more appointments").press("Show more appointments").scrollTo("Dr. Ana Ruiz").press("Dr. Ana Ruiz").press("Questionnaires");
        // One row per part with open questionnaires (blood draw 8106, chest X-ray 8107), in the popup over the details.
        Intent form = app.touchForLaunch("Questionnaires");
        assertTrue(app.shown() + " " + form, form != null && WebAppointmentQuestionnairesActivity.class.getName().equals(form.getComponent().getClassName())
                && "8106".equals(form.getStringExtra(WebAppointmentQuestionnairesActivity.class.getName() + "#apptcsnkey")));
    }

    @Test
    public void anAdmissionsDetailsButtonAddsItToTheCalendar() {
        app.scrollTo("Show more appointments").press("Show more appointments").scrollTo("Dr. Omar Haddad").press("Dr. Omar Haddad");
        assertTrue(app.shown(), app.shown().contains("Admitted ") && app.shown().contains("Directions"));
        Intent calendar = app.press("Add to Calendar").touchForLaunch("Add to calendar");
        assertTrue(String.valueOf(calendar), calendar != null && Intent.ACTION_INSERT.equals(calendar.getAction())
                && "Hospital Visit".equals(calendar.getStringExtra(CalendarContract.Events.TITLE)));
    }

    /** alex's linked organisations update in the background: the list holds their banner, worded as a sentence. */
    @Test
    public void theListShowsTheLinkedOrganisationsBanner() {
        assertTrue(app.shown(), app.texts().contains("Some appointments from other organizations may be out of date."));
        // A tap on it opens the manage page, as the health summary's and the test results' banners do.
        app.press("Some appointments from other organizations may be out of date.");
        assertTrue(app.shown(), "WebCommunityManageMyAccountsActivity".equals(app.screen().getClass().getSimpleName()));
    }

    /** alex's visit at Hillcrest Medical Center, a linked organisation: its details name the organisation. */
    @Test
    public void aLinkedOrganisationsVisitNamesItInItsDetails() {
        app.scrollTo("Show more appointments").press("Show more appointments").scrollTo("Dr. Lena Moreno").press("Dr. Lena Moreno");
        assertTrue(app.shown(), app.shown().contains("Heart checkup") && app.texts().contains("Hillcrest Medical Center"));
    }

    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout layout = app.view(SwipeRefreshLayout.class);
        long time = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(layout.isRefreshing());
        // The host draws no frames, so the spinner's animation never ends and never calls the listener: call it as that end does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        app.idle();
        assertFalse(layout.isRefreshing());
    }

    private void scrollToEnd() {
        RecyclerView list = app.view(RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.idle();
    }
}
