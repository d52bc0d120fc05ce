/*
 * Logs in as jordan before each test and walks the native billing screens: the accounts list, an
 * account's details, recent payments and statements, paying with a stored or a new card, the
 * statement PDF, paperless sign-up, and the web billing pages. The private helpers build on one
 * another (springboard, then accounts, then details), so each test starts from the screen it needs
 * without repeating the first-login prompts. Assertions read the shown text, the top activity's
 * class name and view positions, so they depend on the seeded amounts named above.
 */
package epic.mychart.android.library.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;

/**
 * Billing jobs run from the launcher against the server replacement: jordan's seeded
 * accounts G1001 (hospital, balance 240.00, 80.00 due, statements S-2002 and S-2001, one payment of
 * 50.00) and P2001, stored card Visa 1111. jordan's account bills natively (alex's uses the mobile-optimized web),
 * and its springboard offers estimates and insurance premiums.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("jordan", "jordan-pass-2");
    }

    @After
    public void stop() {
        app.close();
    }

    /** jordan's home, the springboard, after the new terms and its passcode offer. */
    private AppDriver springboard() {
        // The login leaves the new-terms prompt and then the passcode offer over the springboard;
        // they must be tapped in this order before any tile takes a press.
        return app.tap("Accept").tap("Not now");
    }

    /** The springboard's Billing tile: jordan's accounts list. */
    private AppDriver accounts() {
        return springboard().press("Billing");
    }

    /** The accounts list, then the hospital account's details. */
    private AppDriver details() {
        return accounts().press("Riverside Hospital");
    }

    /** Where the view with this id starts on the screen, in pixels from its top. */
    private int top(int id) {
        // getLocationOnScreen fills x then y, so index 1 is the vertical position; comparing two
        // calls tells which view sits higher.
        int[] at = new int[2];
        app.screen().findViewById(id).getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void accountsDetailsRecentPaymentsAndStatements() {
        accounts();
        assertEquals("BillingActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.shown(), app.shown().contains("Riverside Hospital") && app.shown().contains("Riverside Physicians"));
        app.press("Riverside Hospital");
        assertEquals("BillingDetailsActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.shown(), app.shown().contains("$240.00"));
        app.click(R.id.wp_billingaccountdetails_pastpaymentbuttonframe);
        assertEquals("RecentPaymentsActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.shown(), app.shown().contains("$50.00"));
        app.back().click(R.id.wp_billingaccountdetails_statementbuttonframe);
        assertEquals("RecentStatementActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.shown(), app.shown().contains("$180.00") && app.shown().contains("$120.00"));
    }

    @Test
    public void payWithAStoredCardLowersTheBalance() {
        details().click(R.id.wp_billingaccountdetails_paybuttonframe);
        // The amount label must sit above the pay button, so the amount is seen before paying.
        assertTrue("the amount comes before Pay", top(R.id.wp_billpayment_amounttopaylabel) < top(R.id.wp_billpayment_makepaymentbutton));
        ((Spinner) app.screen().findViewById(R.id.wp_billpayment_cardsspinner)).setSelection(0);
        ((EditText) app.idle().screen().findViewById(R.id.wp_billpayment_txtcvv)).setText("123");
        // The same label serves the screen's pay button and the confirmation popup's, so one
        // string read from resources taps both.
        String pay = app.screen().getString(R.string.wp_billing_confirmpaymentpopupbtn);
        app.tap(pay).tap(pay); // the screen's pay button, then the confirmation's
        assertEquals("PaymentConfirmationActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.shown(), app.shown().contains("$80.00") && app.shown().contains(app.screen().getString(R.string.wp_billing_paymentconfirmationmessage)));
        // The message's top must be above both the Done button and the window's bottom edge, so
        // the message is not pushed off screen.
        assertTrue("the message is on screen, above Done", top(R.id.PaymentConfirmation_SuccessMessage) < Math.min(top(R.id.PaymentConfirmation_doneButton), app.screen().getWindow().getDecorView().getHeight()));
        app.back();
        assertEquals("BillingDetailsActivity", app.screen().getClass().getSimpleName());
        // Back on the details, the balance has dropped by the payment: 240.00 − 80.00 = 160.00.
        assertTrue(app.shown(), app.shown().contains("$160.00"));
    }

    @Test
    public void newCardFormRefusesABadNumberAndAnUnlistedBrandThenPaysWithTheCard() {
        details().click(R.id.wp_billingaccountdetails_paybuttonframe);
        Spinner cards = app.screen().findViewById(R.id.wp_billpayment_cardsspinner);
        // The spinner's last entry is the add-a-card choice, which opens the new-card form instead
        // of selecting a card.
        cards.setSelection(cards.getCount() - 1);
        // idle lets the selection listener run and the new activity start before the screen is
        // read.
        app.idle();
        assertEquals("AddNewCardActivity", app.screen().getClass().getSimpleName());
        EditText holder = app.screen().findViewById(R.id.wp_newcard_txtcardholdername);
        holder.setText("Jordan Lee");
        EditText number = app.screen().findViewById(R.id.wp_newcard_txtcardnumber);
        number.setText("4111111111111112");
        ((EditText) app.screen().findViewById(R.id.wp_newcard_cvv)).setText("321");
        app.click(R.id.wp_newcard_addbutton);
        // A rejected number leaves its message as the field's error and the form stays open;
        // String.valueOf turns a missing error into "null", so the comparison fails instead of
        // throwing.
        assertEquals(app.screen().getString(R.string.wp_billing_newcardinvalidcarderror), String.valueOf(number.getError()));
        number.setText("30569309025904");
        app.click(R.id.wp_newcard_addbutton);
        // This number draws the brand error instead, which replaces the first error on the same
        // field.
        assertEquals(app.screen().getString(R.string.wp_billing_newcardinvalidbranderror), String.valueOf(number.getError()));
        number.setText("4012888888881881");
        number.append("1"); // a 17th digit typed at the end is dropped
        // The field groups the digits in fours with hyphens as they are typed and keeps sixteen of
        // them.
        assertEquals("4012-8888-8888-1881", number.getText().toString());
        app.click(R.id.wp_newcard_addbutton);
        assertEquals("BillPaymentActivity", app.screen().getClass().getSimpleName());
        // With the new card added, the payment screen pays with it: first its button, then the
        // popup's confirm.
        app.click(R.id.wp_billpayment_makepaymentbutton).tap(app.screen().getString(R.string.wp_billing_confirmpaymentpopupbtn));
        assertEquals("PaymentConfirmationActivity", app.screen().getClass().getSimpleName());
        // The confirmation names the card by its last four digits, 1881.
        assertTrue(app.shown(), app.shown().contains("1881"));
    }

    @Test
    public void statementPdfIsShown() {
        details().click(R.id.wp_billingaccountdetails_statementbuttonframe).press("$180.00");
        assertEquals("BillingStatementPdfActivity", app.screen().getClass().getSimpleName());
        BillingStatementPdfFragment statement = null;
        // The loop keeps the last fragment of that type among the activity's fragments; null after
        // the loop means none was attached.
        for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) app.screen()).getSupportFragmentManager().getFragments()) {
            statement = fragment instanceof BillingStatementPdfFragment ? (BillingStatementPdfFragment) fragment : statement;
        }
        assertNotNull(statement);
        // The viewer is a child fragment found by its tag, so it is hosted inside the statement
        // fragment.
        assertNotNull(statement.getChildFragmentManager().findFragmentByTag("BillingStatementPdfFragment#PDFVIEWER"));
    }

    @Test
    public void paperlessSignUpThenCancel() {
        details().click(R.id.wp_paperlessbutton_frame);
        assertEquals("PaperlessSignupActivity", app.screen().getClass().getSimpleName());
        app.click(R.id.PaperlessBilling_TermsAndConditions).click(R.id.PaperlessSignup_SignupButton);
        // Signing up needs the terms box ticked first; success shows a toast and returns to the
        // details, whose button now offers to cancel.
        assertEquals(app.screen().getString(R.string.wp_billing_paperlesssignupsuccessmessage), ShadowToast.getTextOfLatestToast());
        assertEquals("BillingDetailsActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.shown(), app.shown().contains(app.screen().getString(R.string.wp_paperlessbilling_cancel_button)));
        // The same button now leads to the cancel, and the same sign-up button on the next screen
        // confirms it, bringing back the sign-up label.
        app.click(R.id.wp_paperlessbutton_frame).click(R.id.PaperlessSignup_SignupButton);
        assertEquals(app.screen().getString(R.string.wp_billing_paperlesssignupcancelmessage), ShadowToast.getTextOfLatestToast());
        assertTrue(app.shown(), app.shown().contains(app.screen().getString(R.string.wp_paperlessbilling_signup_button)));
    }

    /**
     * No tap reaches the web payment of a bill: the pay buttons open it only with mobile-optimized
     * web, where a bill takes no payment (BillSummary.canAcceptPayment). The web billing summary
     * and financial assistance pages open from alex's menu and alert (HomePageJobsTest, AlertsJobsTest).
     */
    @Test
    public void webBillPaymentOpensItsPage() throws Exception {
        details();
        // The details screen was opened with the chosen bill in its intent under "SelectBill", so
        // the test reuses it to build the payment intent directly.
        BillSummary bill = app.screen().getIntent().getParcelableExtra("SelectBill");
        String page = app.open(WebBillPaymentActivity.createBillPaymentIntent(app.screen(), bill)).webPageText();
        assertTrue(page, page.contains("G1001"));
    }

    @Test
    public void estimatesAndInsurancePremiumsOpenFromTheSpringboard() throws Exception {
        // Both tiles open web pages, checked by activity class and the page's heading; back
        // returns to the springboard for the second tile.
        springboard().press("Estimates");
        assertEquals("WebPatientEstimatesActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.webPageText().contains("<h1>patientestimates</h1>"));
        app.back().press("Insurance Premiums");
        assertEquals("WebPremiumBillingActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.webPageText().contains("<h1>PremiumBilling</h1>"));
    }
}
