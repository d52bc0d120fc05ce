/*
 * Binds RecentPayment objects to list rows on the recent payments screen through the base
 * adapter's holder hooks. createHolder looks up a row's title, subtitle and amount views and
 * returns them in a holder, and bindHolder fills that holder from one payment. The title joins the
 * formatted payment date with its source, the subtitle shows the description and the amount uses
 * the shared currency formatting.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.adapters.BaseItemAdapter;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;

import java.util.List;

/**
 * Adapter for populating {@link RecentPayment}s on the Recent Payment Screen.
 */
public class RecentPaymentListAdapter extends BaseItemAdapter<RecentPayment>
{
    public RecentPaymentListAdapter(Context context, int resource, List<RecentPayment> objects)
    {
        super(context, resource, objects);
    }

    @Override
    protected Object createHolder(View view)
    {
        RecentPaymentViewHolder holder = new RecentPaymentViewHolder();

        holder.titleView = (TextView) view.findViewById(R.id.RecentPaymentListItem_Title);
        holder.subtitleView = (TextView) view.findViewById(R.id.RecentPaymentListItem_SubTitle);
        holder.amountView = (TextView) view.findViewById(R.id.RecentPaymentListItem_PaymentAmount);

        return holder;
    }

    @Override
    protected void bindHolder(int i, RecentPayment data, Object objectHolder, Context c)
    {
        RecentPaymentViewHolder holder = (RecentPaymentViewHolder) objectHolder;

        String date = MyChartDateUtil.formatDateStyle(context, data.getDate(), MyChartDateUtil.DateFormatType.DATE);
        // The date and the source fill the two placeholders of the past payment title string, in
        // that order.
        holder.titleView.setText(getContext().getString(R.string.wp_billing_past_payment_title, date, data.getSource()));
        holder.subtitleView.setText(data.getDescription());
        holder.amountView.setText(AuthState.formatAmount(data.getAmount()));
    }

    /**
     * Keeps the three row views found in createHolder so bindHolder can set text without searching
     * the row again.
     */
    private static class RecentPaymentViewHolder
    {
        TextView titleView;
        TextView subtitleView;
        TextView amountView;
    }
}
