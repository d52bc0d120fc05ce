package epic.mychart.android.library.medications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.api.medications.WPAPIMedications;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Medications run from the start against the server replacement: the list (native and web mode),
 * a medication's detail and refills (pick up; by mail, paid in the app with a new card, or on the
 * organisation's web page).
 */
@RunWith(RobolectricTestRunner.class)
public class MedicationsJobsTest {
    private AppDriver app;

    @After
    public void stop() {
        app.close();
    }

    private AppDriver login() throws Exception {
        app = AppDriver.start();
        return app.tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
    }

    @Test
    public void nativeListAndAMedicationsDetail() throws Exception {
        login().open(WPAPIMedications.makeMedicationsIntent(app.screen()));
        assertTrue(app.texts().toString(), app.texts().contains("lisinopril 10 mg tablet"));
        assertTrue(app.texts().toString(), app.texts().contains("atorvastatin 20 mg tablet"));
        app.press("atorvastatin 20 mg tablet");
        assertEquals("MedicationBodyActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("Take 1 tablet by mouth at bedtime."));
        // alex's linked organisation has a tab of its own: its medication is received from it.
        app.back().selectTab("Lakeside Clinic").press("albuterol 90 mcg inhaler");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Inhale 2 puffs every 4 hours as needed for wheezing.", "Lakeside Clinic", "1 refill left")));
    }

    @Test
    public void thePharmacysCallButtonDialsItsNumber() throws Exception {
        login().open(WPAPIMedications.makeMedicationsIntent(app.screen())).press("atorvastatin 20 mg tablet");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Main Street Pharmacy", "555-0140")));
        // The button shows an icon only, and the dialer is an outside app: its intent is read before it is followed.
        app.screen().findViewById(R.id.wp_medicationbody_pharmacycallbutton).performClick();
        Intent call = Shadows.shadowOf(app.screen().getApplication()).peekNextStartedActivity();
        assertTrue(String.valueOf(call), call != null && Intent.ACTION_DIAL.equals(call.getAction()) && "tel:555-0140".equals(call.getDataString()));
    }

    @Test
    public void webModeOpensTheMedicationsListPage() throws Exception {
        app = AppDriver.start(); // robin has medications in the web app; the springboard's tile opens them
        app.tapRow("Springfield").tapRow("Riverside Health").login("robin", "robin-pass-4").tap("Not now").press("Medications");
        String page = app.webPageText(); // the page opens once: its token is used up
        assertTrue(page, page.contains("<h1>medslist</h1>"));
    }

    @Test
    public void nativeListWhenTheWebAppIsNotOpenToTheAccount() throws Exception {
        app = AppDriver.start(); // drew, with proxy access only to casey, may not use the organisation's web app
        app.tapRow("Springfield").tapRow("Riverside Health").login("drew", "drew-pass-7").tap("Not now").press("Medications");
        assertTrue(app.shown(), app.texts().contains("metformin 500 mg tablet"));
    }

    @Test
    public void refillAtAPharmacyForPickupIsSent() throws Exception {
        login().open(WPAPIMedications.makeMedicationsIntent(app.screen()));
        app.press("Request a refill of this medication.");
        // One refillable medication: the list passes it on at once to the refill details.
        assertEquals("MedRefillActivity", app.screen().getClass().getSimpleName());
        app.press("Select").press("Main Street Pharmacy");
        app.press("Delivery method").press("Pick up");
        app.tap("Request refill");
        assertEquals("Your refill request has been sent.", ShadowToast.getTextOfLatestToast());
        assertEquals("MedicationsActivity", app.screen().getClass().getSimpleName());
        assertFalse(app.texts().toString(), app.texts().contains("Request a refill of this medication."));
    }

    @Test
    public void refillByMailIsPaidWithACardAddedOnTheWay() throws Exception {
        login().open(WPAPIMedications.makeMedicationsIntent(app.screen()));
        app.press("Request a refill of this medication.");
        app.press("Select").press("Main Street Pharmacy");
        app.press("Delivery method").press("Mail order");
        assertTrue(app.texts().toString(), app.texts().contains("$12.50"));
        app.press("Payment method");
        assertEquals("BillPaymentActivity", app.screen().getClass().getSimpleName());
        // alex has no stored card: the payment screen offers to add one.
        app.press("Add a card");
        EditText holder = app.screen().findViewById(R.id.wp_newcard_txtcardholdername);
        Shadows.shadowOf(app.screen()).setCurrentFocus(holder); // the host keeps the activity's focus
        holder.setText("Alex Morgan");
        ((EditText) app.screen().findViewById(R.id.wp_newcard_txtcardnumber)).setText("5555555555554444");
        ((EditText) app.screen().findViewById(R.id.wp_newcard_cvv)).setText("456");
        app.click(R.id.wp_newcard_addbutton).press("Continue");
        assertTrue(app.texts().toString(), app.texts().contains("MasterCard ending in 4444"));
        app.tap("Request refill");
        assertEquals("PaymentConfirmationActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains(app.screen().getString(R.string.wp_billing_paymentconfirmationrefillauthmessage)));
    }

    @Test
    public void refillByMailOnTheWebPaysForThePharmacysDepartment() throws Exception {
        // casey's organisation takes card payments on its web pages (external billing page).
        app = AppDriver.start();
        app.tapRow("Springfield").tapRow("Riverside Health").login("casey", "casey-pass-3")
                .tap("Skip for now").tap("Skip").click(R.id.wp_finish_button);
        app.open(WPAPIMedications.makeMedicationsIntent(app.screen())).press("Request a refill of this medication.");
        app.press("Select").press("Riverside Mail Pharmacy");
        app.press("Delivery method").press("Mail order").press("Payment method");
        assertEquals("WebBillPaymentActivity", app.screen().getClass().getSimpleName());
        String page = app.webPageText();
        assertTrue(page, page.contains("<h1>rxrefillpayment</h1>") && page.contains("deptid = D42"));
    }
}
