/*
 * Feed cell for a premium bill. It shows the account status in semi-bold, the amount due and the
 * coverage, and shows the due date and invoice lines only when their text is not blank. bindViews
 * looks up the four text views, and bind fills them from a PremiumBillingFeedItem; any other item
 * type leaves them untouched.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.PremiumBillingFeedItem;

public class PremiumBillingFeedCell extends FeedCell {
    private TextView amountText;
    private TextView coverageText;
    private TextView invoiceText;
    private TextView dueDateText;

    public PremiumBillingFeedCell(Context context) {
        super(context);
    }
    public PremiumBillingFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public PremiumBillingFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(AbstractFeedItem feedItem) {
        super.bind(feedItem);

        if(feedItem instanceof PremiumBillingFeedItem){
            PremiumBillingFeedItem pbFeedItem = (PremiumBillingFeedItem)feedItem;

            displayText.setSemiBoldText(pbFeedItem.getAccountStatusDisplayText());
            amountText.setText(pbFeedItem.getAmountDueDisplayText());

            // Blank text, as judged by StringUtils.isBlank, hides the due date line. Setting
            // VISIBLE in the other branch lets a later bind with a date undo an earlier hide.
            if(StringUtils.isBlank(pbFeedItem.getDueDateDisplayText())) {
                dueDateText.setVisibility(View.GONE);
            } else {
                dueDateText.setVisibility(View.VISIBLE);
                dueDateText.setText(pbFeedItem.getDueDateDisplayText());
            }

            coverageText.setText(pbFeedItem.getCoverageDisplayText());

            // The invoice line follows the same rule. The amount and coverage are set on every
            // matching bind, even when empty.
            if(StringUtils.isBlank(pbFeedItem.getInvoiceDisplayText())){
                invoiceText.setVisibility(View.GONE);
            } else {
                invoiceText.setVisibility(View.VISIBLE);
                invoiceText.setText(pbFeedItem.getInvoiceDisplayText());
            }
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();

        amountText = findViewById(R.id.wp_premium_amount);
        coverageText = findViewById(R.id.wp_coverage);
        invoiceText = findViewById(R.id.wp_invoice);
        dueDateText = findViewById(R.id.wp_due_date);
    }
}
