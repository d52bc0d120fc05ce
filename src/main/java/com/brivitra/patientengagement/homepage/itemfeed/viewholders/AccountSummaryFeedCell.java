/*
 * Feed cell that shows an account summary item: status, amount due, service area, guarantor number
 * and, when present, new-statement and billing-system lines, plus a service area logo. bindViews
 * finds the extra views after the parent's, and bind fills them after super.bind, choosing either
 * a remote logo or an icon-key image for the logo view.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.HomePageImageUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AccountSummaryFeedItem;

public class AccountSummaryFeedCell extends FeedCell {

    private TextView billingSystemText;
    private TextView serviceAreaNameText;
    private ImageLoaderImageView serviceAreaIconView;
    private TextView newStatementText;
    private TextView amountDueText;
    private TextView guarantorNumberText;

    public AccountSummaryFeedCell(Context context) {
        super(context);
    }

    public AccountSummaryFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSummaryFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(AbstractFeedItem feedItem) {
        // super.bind must come first: through AbstractFeedCell it triggers bindViews on the first
        // bind, so the fields used below are set.
        super.bind(feedItem);
        // Items of any other type leave this cell's own views untouched.
        if (feedItem instanceof AccountSummaryFeedItem) {
            AccountSummaryFeedItem accountItem = (AccountSummaryFeedItem) feedItem;


            //account status is shown in semi-bold in the cell pane
            displayText.setSemiBoldText(accountItem.getAccountStatusDisplayText());
            amountDueText.setText(accountItem.getAmountDueDisplayText());
            // Blank text hides the line; otherwise it is made VISIBLE again explicitly because an
            // earlier bind on this same cell may have hidden it.
            if (StringUtils.isBlank(accountItem.getNewStatementDisplayText())) {
                newStatementText.setVisibility(GONE);
            } else {
                newStatementText.setVisibility(VISIBLE);
                newStatementText.setText(accountItem.getNewStatementDisplayText());
            }
            serviceAreaNameText.setText(accountItem.getServiceAreaDisplayText());
            // The billing system line follows the same hide-or-show rule.
            if(StringUtils.isBlank(accountItem.getBillingSystemDisplayText())){
                billingSystemText.setVisibility(GONE);
            } else {
                billingSystemText.setVisibility(VISIBLE);
                billingSystemText.setText(accountItem.getBillingSystemDisplayText());
            }
            guarantorNumberText.setText(accountItem.getGuarantorDisplayText());
            IImageDataSource imageSource;
            ImageLoaderImageView.IImageProcessor processor;
            // With no logo URL the image comes from the icon key and is branded; with a URL the
            // remote logo is loaded and only rounded. Both the data source and the processor
            // receive this cell.
            if(StringUtils.isBlank(accountItem.getServiceAreaLogoUrl())) {
                imageSource = HomePageImageUtil.createImageDataSource(getContext(), accountItem.getServiceAreaLogoIconKey());
                processor = new BrandedDrawableProcessor(this);
            } else {
                imageSource = new ServiceAreaLogoDataSource(this, accountItem);
                processor = new RoundedDrawableProcessor(this);
            }
            //We want the drawable to not be branded if we have a service area logo
            serviceAreaIconView.loadImage(imageSource, null, null, null, processor);
        }

    }

    @Override
    public void bindViews() {
        // Calls the parent first so the parent's own views are found as well as the ones below.
        super.bindViews();
        amountDueText = findViewById(R.id.wp_amount);
        newStatementText = findViewById(R.id.wp_new_statement_available);
        serviceAreaNameText = findViewById(R.id.wp_service_area_name);
        billingSystemText = findViewById(R.id.wp_billing_system);
        guarantorNumberText = findViewById(R.id.wp_guarantor_number);
        serviceAreaIconView = findViewById(R.id.wp_service_area_icon);
    }

}
