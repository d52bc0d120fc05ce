package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.homepage.R;

/**
 * Fields are filled by Gson from the matching JSON names; every getter may return null when the
 * server omits a field.
 */
public class AccountSummaryFeedItem extends FeedItem {

    @SerializedName("AccountStatusDisplayText")
    private String _accountStatusDisplayText;
    @SerializedName("AmountDueDisplayText")
    private String _amountDueDisplayText;
    @SerializedName("BillingSystemDisplayText")
    private String _billingSystemDisplayText;
    @SerializedName("GuarantorDisplayText")
    private String _guarantorDisplayText;
    @SerializedName("NewStatementDisplayText")
    private String _newStatementDisplayText;
    @SerializedName("ServiceAreaDisplayText")
    private String _serviceAreaDisplayText;
    /**
     * Both logo fields may be null, so a view has to handle an item with neither an icon key nor a
     * URL.
     */
    @SerializedName("ServiceAreaLogoIconKey")
    private String _serviceAreaLogoIconKey;
    @SerializedName("ServiceAreaLogoUrl")
    private String _serviceAreaLogoUrl;


    /** Gets the text to display in the account status cell. Can be null. */
    public String getAccountStatusDisplayText() {
        return _accountStatusDisplayText;
    }

    /** Gets the text to display in the statement to pay amount line. Can be null.*/
    public String getAmountDueDisplayText() {
        return _amountDueDisplayText;
    }

    /** Gets the billing system display text to display. Can be null.*/
    public String getBillingSystemDisplayText() {
        return _billingSystemDisplayText;
    }

    /** Gets the guarantor's name display text to display. Can be null.*/
    public String getGuarantorDisplayText() {
        return _guarantorDisplayText;
    }

    /** Gets the display text for new statement indications. Can be null. */
    public String getNewStatementDisplayText() {
        return _newStatementDisplayText;
    }

    /** Gets the display text for service area name. Can be null. */
    public String getServiceAreaDisplayText() {
        return _serviceAreaDisplayText;
    }

    /** Gets the service area logo icon key.
     * Can be null.*/
    public String getServiceAreaLogoIconKey() {
        return _serviceAreaLogoIconKey;
    }

    /** Gets the url for the service area logo.
     * Can be null.*/
    public String getServiceAreaLogoUrl() {
        return _serviceAreaLogoUrl;
    }

    @Override
    public int getViewHolderLayoutId() {
        // This layout is used whenever the adapter picks this class from the incoming type name.
        return R.layout.wp_hmp_feed_account_summary;
    }



}
