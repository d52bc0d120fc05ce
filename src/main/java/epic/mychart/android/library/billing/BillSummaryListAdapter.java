package epic.mychart.android.library.billing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.adapters.BaseItemAdapter;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.List;

/**
 * An adapter for the bill list.
 */
public class BillSummaryListAdapter extends BaseItemAdapter<BillSummary>
{
    /**
     * Adapter for the bill list.
     * @param context     Activity used to create the adapter
     * @param listBills The bill header list data used to bind the adapter.
     */
    public BillSummaryListAdapter(Context context, List<BillSummary> listBills)
    {
        // Every row uses the wp_bil_list_item layout. The IDs below must exist in it.
        super(context, R.layout.wp_bil_list_item, listBills);
    }

    /**
     * Creates a view holder.
     * @param rootView The root view that we use to find component views.
     * @return A view holder object.
     */
    @Override
    protected Object createHolder(View rootView)
    {
        BillSummaryViewHolder h = new BillSummaryViewHolder();

        h.title = rootView.findViewById(R.id.BillingListItem_Title);
        h.serviceArea = rootView.findViewById(R.id.BillingListItem_ServiceArea);
        h.serviceType = rootView.findViewById(R.id.BillingListItem_ServiceType);
        h.accountNumber = rootView.findViewById(R.id.BillingListItem_AccountNumber);
        h.dueBy = rootView.findViewById(R.id.BillingListItem_DueBy);

        h.outstandingBalance = rootView.findViewById(R.id.BillingListItem_OutstandingBalance);
        // These are looked up inside the outstanding balance container, so they must be its
        // children.
        h.outstandingBalanceAmount = h.outstandingBalance.findViewById(R.id.BillingListItem_OutstandingBalanceAmount);
        h.outstandingBalanceSubTitle = h.outstandingBalance.findViewById(R.id.BillingListItem_OutstandingBalanceSubTitle);

        h.payBillButton = rootView.findViewById(R.id.BillingListItem_PayBillTextButton);
        h.buttonIcon = rootView.findViewById(R.id.wp_billingListItem_buttonicon);
        // The text is looked up inside the pay button, so it must be a child of that button.
        h.payBillText = h.payBillButton.findViewById(R.id.BillingListItem_PayBillText);

        // Set up an object with the current rootview attached
        h.rootView = rootView;
        return h;
    }

    /**
     * Updates view holder...
     * @param position the index of the listbox
     * @param item the bill summary object
     * @param holder The view holder.
     * @param context Activity used to bind the view
     */
    @Override
    protected void bindHolder(int position, BillSummary item, Object holder, Context context)
    {
        BillSummaryViewHolder h = (BillSummaryViewHolder)holder;
        // A null account type throws here, because switching on a null enum fails.
        switch (item.getBillingAccountType()){
            case PB:
                configureAccountDetailsClick(h, "ACCOUNTDETAILS");
                break;
            case HB:
                configureAccountDetailsClick(h, "HBACCOUNTDETAILS");
                break;
            case SBO:
                configureAccountDetailsClick(h, "SBOACCOUNTDETAILS");
                break;
            default:
                // Other types show a row that is clickable but disabled, so taps are consumed and
                // do nothing.
                h.rootView.setClickable(true);
                h.rootView.setEnabled(false);
                break;
        }

        h.title.setVisibility(View.VISIBLE);

        // getAmountDue is formatted as currency and shown as the title.
        String titleString = epic.mychart.android.library.utilities.AuthState.formatAmount(item.getResolvedAmount());
        h.title.setText(titleString);

        // Set the color of the title text
        int titleColor = BillingUtils.getAccountStatusColor(getContext(), item);
        h.title.setTextColor(titleColor);

        // The Status String
        String dueByString = BillingUtils.getAccountSummaryText(getContext(), item);
        h.dueBy.setText(dueByString);

        h.serviceArea.setVisibility(View.VISIBLE);
        h.serviceArea.setText(item.getAccount().getServiceAreaName());

        // SBO rows hide the service type. Every other type shows its resource label.
        if (item.getBillingAccountType() != BillSummary.BillingAccountType.SBO)
        {
            h.serviceType.setVisibility(View.VISIBLE);
            int serviceTypeResId = BillingUtils.getAccountTypeResId(item.getBillingAccountType());
            h.serviceType.setText(serviceTypeResId);
        }
        else
        {
            h.serviceType.setVisibility(View.GONE);
        }
        h.serviceArea.setTextColor(epic.mychart.android.library.utilities.Session.getServerColor5());

        h.serviceType.setTextColor(epic.mychart.android.library.utilities.Session.getServerColor5());
        String accountNumberString = BillingUtils.getAccountNumberText(getContext(), item.getAccount());
        h.accountNumber.setText(accountNumberString);

        // The outstanding balance is shown only when it is not hidden. Otherwise its whole
        // container is gone.
        if (!item.isAmountEqual()) {
            h.outstandingBalance.setVisibility(View.VISIBLE);
            h.outstandingBalanceAmount.setText(epic.mychart.android.library.utilities.AuthState.formatAmount(item.getAmount()));
        }
        else {
            h.outstandingBalance.setVisibility(View.GONE);
        }

        // Handle the visibility of the pay bill button
        if (item.canAcceptPayment())
        {
            // The US locale uses the copay icon; other locales use the world variant.
            Drawable buttonIcon = androidx.core.content.ContextCompat.getDrawable(getContext(), LocaleUtil.isUsLocale()? R.drawable.wp_icon_pay_copay : R.drawable.wp_icon_pay_copay_world);
            int size = (int) context.getResources().getDimension(R.dimen.wp_card_button);
            // The bounds are set to a square the size of the card button dimension.
            buttonIcon.setBounds(0, 0, size, size);
            epic.mychart.android.library.utilities.BrandedViewUtil.tintWithDefaultColor(buttonIcon);
            h.payBillText.setTextColor(epic.mychart.android.library.utilities.Session.getServerColor5());
            h.buttonIcon.setImageDrawable(buttonIcon);
            h.payBillButton.setVisibility(View.VISIBLE);
            // The bill summary is stored on the button as its tag so the click handler can find
            // the row's bill.
            h.payBillButton.setTag(item);
        }
        else
        {
            h.payBillButton.setVisibility(View.GONE);
        }
    }

    /**
     * Function to configure the event listener for account details click
     * @param holder BillSummaryViewHolder with the view to have the onClick handler assigned
     * @param feature String value that represents a MyChart feature
     */
    private void configureAccountDetailsClick(BillSummaryViewHolder holder, String feature)
    {
        if(!epic.mychart.android.library.utilities.Session.patientHasFeature(feature, epic.mychart.android.library.utilities.Session.getPatient())) {
            // Without the feature, the row is made clickable but disabled, which swallows taps.
            holder.rootView.setClickable(true);
            holder.rootView.setEnabled(false);
        }
        else
        {
            // With the feature, the row itself is not clickable, so clicks pass through to the
            // list's item handling.
            holder.rootView.setClickable(false);
        }
    }

    /**
     * View Holder for this Adapter
     */
    private static class BillSummaryViewHolder
    {
        TextView title;
        TextView serviceArea;
        TextView serviceType;
        TextView accountNumber;
        TextView dueBy;

        View outstandingBalance;
        TextView outstandingBalanceAmount;
        TextView outstandingBalanceSubTitle;

        LinearLayout payBillButton;
        ImageView buttonIcon;
        TextView payBillText;

        View rootView;
    }
}
