/*
 * Carries premium billing details for one row: coverage, account status, amount due, due date and
 * invoice. Each is a server-formatted string that Gson fills from the key on its field. Nothing is
 * parsed or computed here, so amounts and dates exist only as text.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.homepage.R;

/**
 * Feed item that displays Premium Billing data
 */
public class PremiumBillingFeedItem extends FeedItem {

    @SerializedName("CoverageDisplayText")
    private String _coverageDisplayText;

    @SerializedName("AccountStatusDisplayText")
    private String _accountStatusDisplayText;

    @SerializedName("AmountDueDisplayText")
    private String _amountDueDisplayText;

    @SerializedName("DueDateDisplayText")
    private String _dueDateDisplayText;

    @SerializedName("InvoiceDisplayText")
    private String _invoiceDisplayText;

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_premium_billing;
    }

    public String getAccountStatusDisplayText() {
        return _accountStatusDisplayText;
    }

    public String getCoverageDisplayText() {
        return _coverageDisplayText;
    }

    public String getAmountDueDisplayText() {
        return _amountDueDisplayText;
    }

    public String getDueDateDisplayText() {
        return _dueDateDisplayText;
    }

    public String getInvoiceDisplayText() {
        return _invoiceDisplayText;
    }
}
