package epic.mychart.android.library.billing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.List;

/**
 * Adapter for displaying the payment amounts in the drop-down list for the payment options spinner.
 */
public class PaymentAmountAdapter extends BaseAdapter implements SpinnerAdapter
{
    private final List<BillItem> amountItems;
    private final Activity activity;
    /**
     * Text shown for the 'Other' row, which has no fixed amount of its own.
     */
    private String otherAmountText;

    public void setOtherAmountText(String otherAmountText)
    {
        this.otherAmountText = otherAmountText;
    }

    /**
     * Handles view holding for the payment amount spinner.
     */
    private static class AmountViewHolder
    {
        TextView titleView;
        TextView amountView;
    }

    public PaymentAmountAdapter(List<BillItem> data, Activity activity)
    {
        super();
        this.amountItems = data;
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return amountItems.size();
    }

    /**
     * Gets the payment amount item at 'position'.
     *
     * @param position The index of the entry in the data set to get.
     * @return the payment amount item at that position.
     */
    public BillItem getItem(int position)
    {
        return amountItems.get(position);
    }

    @Override
    public long getItemId(int i)
    {
        // All rows report id 0, so callers must go by position rather than id.
        return 0;
    }

    /**
     * Populates the view for the payment amount drop-down list in the spinner widget.
     *
     * @param index          The index of the entry in the data set to show.
     * @param convertView    The item that is being re-used from a previous scroll action.
     * @param parent         The parent (root) view that contains everything else.
     * @return The populated view for the item in the required position.
     */
    @Override
    public View getDropDownView(int index, View convertView, ViewGroup parent)
    {
        View view;
        AmountViewHolder holder;

        // Reuses a recycled row and its holder when possible; the holder is stored in the view tag
        // for that reuse.
        if (convertView == null)
        {
            holder = new AmountViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.wp_bil_payment_amount_list_item, parent, false);

            holder.titleView = (TextView) view.findViewById(R.id.PaymentAmountListItem_Title);
            holder.amountView = (TextView) view.findViewById(R.id.PaymentAmountListItem_Amount);

            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (AmountViewHolder) view.getTag();
        }

        final BillItem amount = amountItems.get(index);

        // A null entry hides both texts instead of failing, leaving an empty row.
        if (amount != null)
        {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.amountView.setVisibility(View.VISIBLE);
            holder.titleView.setText(amount.getDescription());

            // A null amount marks the 'Other' row, whose value comes from otherAmountText.
            if (amount.getAmount() != null)
            {
                final String amountString = AuthState.formatAmount(amount.getAmount());
                holder.amountView.setText(amountString);
            }
            else //Other Amount was selected, if previously set, show the set value
            {
                // Shows an empty string when no other amount has been entered yet.
                String amountString = TextHelper.isNullOrEmpty(otherAmountText) ? "" : otherAmountText;
                holder.amountView.setText(amountString);
            }
        }
        else
        {
            holder.titleView.setVisibility(View.GONE);
            holder.amountView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Populates the view for the displayed value in the spinner widget.
     *
     * @param position The index of the entry in the data set to show.
     * @return The populated view for the item in the required position. This won't include the title, just the amount.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = getDropDownView(position, null, parent);
        // The closed spinner shows only the amount view taken from the drop-down row, not the
        // title.
        TextView amountView = ((AmountViewHolder) view.getTag()).amountView;
        ((ViewGroup) amountView.getParent()).removeView(amountView);
        return amountView;
    }
}
