/*
 * Hosts the web payment flow for bill payments, visit copays and prescription refills inside a
 * JavaScript-enabled web view. The create...Intent factories store the payment type as an int
 * under "BillingMode" and the query parameters under "ExtraParameters". setupFromIntent reads both
 * back, picks the title and starts the web session in the mode that the payment type supplies.
 * When the web workflow completes, the result returned to the caller depends on the payment type.
 * With web billing turned off, links to the account summary are sent to the native billing screen.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.webapp.Parameter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Set;

public class WebBillPaymentActivity extends JavaScriptWebViewActivity {
    /**
     * Set from the launch intent in setupFromIntent; both workflow-complete handlers read it to
     * decide which result to return.
     */
    private BillingUtils.PaymentType paymentType;

    @Override
    protected void onWorkflowComplete(Uri url) {
        super.onWorkflowComplete(url);
        BillingUtils.PaymentType paymentType = this.paymentType;
        // A visit payment reports through setActivityResult with "CopayPaymentMade", and a bill
        // payment sets result code 101 with "AccountPaymentMade". A refill sets no result here;
        // onWorkflowCompleteAndClose handles it.
        if (paymentType == BillingUtils.PaymentType.VISIT_PAYMENT) {
            Intent intent = new Intent();
            intent.putExtra("CopayPaymentMade", true);
            setActivityResult(true, intent);
        } else if (paymentType == BillingUtils.PaymentType.BILL_PAYMENT) {
            Intent intent2 = new Intent();
            intent2.putExtra("AccountPaymentMade", true);
            setResult(101, intent2);
        }
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        this.sessionType = 1;
        this.loadingContainer = findViewById(R.id.Loading_Container);
        Bundle extras = getIntent().getExtras();
        ArrayList<Parameter> parameters = new ArrayList<>();
        if (extras != null) {
            // The int stored by the factories is mapped back to the enum, e.g.
            // RX_REFILL.getValue() is read back as RX_REFILL.
            this.paymentType = BillingUtils.PaymentType.valueOf(getIntent().getExtras().getInt("BillingMode"));
        }
        // Bill and visit payments share one string-resource title, while the refill title is
        // looked up through CustomStrings.
        switch (this.paymentType) {
            case BILL_PAYMENT:
                this.title = getString(R.string.wp_billing_billpaymenttitle);
                break;
            case VISIT_PAYMENT:
                this.title = getString(R.string.wp_billing_billpaymenttitle);
                break;
            case RX_REFILL:
                this.title = CustomStrings.getString(this, CustomStrings.StringType.RxRefillBillingPaymentTitle);
                break;
            default:
                break;
        }
        ArrayList<Parameter> queryParams = intent.getParcelableArrayListExtra("ExtraParameters");
        // The payment type chooses the web mode, and the factory's parameters (e.g. deptid and
        // evpid for a refill) become the session's query parameters.
        startSession(this.paymentType.getWebMode(), queryParams, true);
    }

    @Override
    protected void initLoadingContainer() {
        setTitle(this.title);
    }

    public static Intent createRxRefillIntent(Context context, String departmentId, String evpId) {
        Intent intent = new Intent(context, WebBillPaymentActivity.class);
        // Stores the enum's int value rather than the enum itself, which setupFromIntent reads
        // back with getInt.
        intent.putExtra("BillingMode", BillingUtils.PaymentType.RX_REFILL.getValue());
        ArrayList<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("deptid", departmentId));
        parameters.add(new Parameter("evpid", evpId));
        intent.putParcelableArrayListExtra("ExtraParameters", parameters);
        return intent;
    }

    @Override
    protected void onWorkflowCompleteAndClose(Uri url) {
        Set<String> params = url.getQueryParameterNames();
        // A result is produced here only for refill payments whose URL has a success parameter.
        if (this.paymentType == BillingUtils.PaymentType.RX_REFILL && params.contains("success")) {
            String paymentSuccess = url.getQueryParameter("success");
            // Any value other than "true" (case ignored) counts as a declined payment and returns
            // success=false.
            if (paymentSuccess.equalsIgnoreCase("true")) {
                // A success without an evpid parameter sets no result.
                if (params.contains("evpid")) {
                    CreditCard creditCard = new CreditCard();
                    Category brand = new Category();
                    brand.setValue(url.getQueryParameter("brand"));
                    creditCard.setBrand(brand);
                    // The evpid becomes the card's numeric id, e.g. evpid=42 gives paymentCardId
                    // 42.
                    creditCard.setPaymentCardId(Integer.parseInt(url.getQueryParameter("evpid")));
                    creditCard.setExpirationMonth(url.getQueryParameter("expmm"));
                    creditCard.setExpirationYear(url.getQueryParameter("expyy"));
                    try {
                        // The name is URL-decoded once more on top of getQueryParameter's own
                        // decoding, e.g. "A%2520B" becomes "A B".
                        creditCard.setCardHolderName(URLDecoder.decode(url.getQueryParameter("name"), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        showServerError();
                    }
                    Intent resultIntent = getIntent();
                    resultIntent.putExtra("success", true);
                    resultIntent.putExtra("SelectedCard", creditCard);
                    // The launching intent is reused to carry the result.
                    setResult(RESULT_OK, resultIntent);
                }
            } else {
                Intent resultIntent2 = getIntent();
                resultIntent2.putExtra("success", false);
                setResult(RESULT_OK, resultIntent2);
            }
        }
        // Logout runs for every payment type, whether or not a result was set.
        logout();
    }

    public static Intent createVisitPaymentIntent(Context context, String csn) {
        Intent intent = new Intent(context, WebBillPaymentActivity.class);
        intent.putExtra("BillingMode", BillingUtils.PaymentType.VISIT_PAYMENT.getValue());
        ArrayList<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("csn", csn));
        intent.putParcelableArrayListExtra("ExtraParameters", parameters);
        return intent;
    }

    public static Intent createBillPaymentIntent(Context context, BillSummary billSummary) {
        Intent intent = new Intent(context, WebBillPaymentActivity.class);
        intent.putExtra("BillingMode", BillingUtils.PaymentType.BILL_PAYMENT.getValue());
        ArrayList<Parameter> parameters = new ArrayList<>();
        // Worked example for the context parameter: an account type value of 2 is sent as context
        // "3".
        parameters.add(new Parameter("id", billSummary.getAccount().getId()));
        // the web context value is one higher than the account type value
        parameters.add(new Parameter("context", String.valueOf(billSummary.getBillingAccountType().getValue() + 1)));
        intent.putParcelableArrayListExtra("ExtraParameters", parameters);
        return intent;
    }

    /**
     * Opens the native account summary in place of the web page, and ends this web session.
     */
    private void redirectToAccountSummary() {
        startActivity(new Intent(this, BillingActivity.class));
        logoutAndFinish();
    }

    @Override
    protected boolean shouldOverrideUri(Uri url) {
        if (url.getQueryParameterNames().contains("mode") && url.getQueryParameter("mode") != null) {
            String mode = url.getQueryParameter("mode").toLowerCase();
            // With web billing disabled, an account-summary link opens the native BillingActivity
            // and closes this screen; every other URL goes to the superclass.
            if (!BillingUtils.isWebBillingEnabled() && mode.equalsIgnoreCase("accountsummary")) {
                redirectToAccountSummary();
                return false;
            }
        }
        return super.shouldOverrideUri(url);
    }
}
