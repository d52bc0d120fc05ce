package epic.mychart.android.library.billing;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.adapters.BaseItemAdapter;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;

import java.util.List;

/**
 * Lists statements, showing their read state, date and amount.
 */
public class StatementAdapter extends BaseItemAdapter<Statement>
{
    /**
     * When false, rows are made inert; when true they keep their default click behaviour and
     * background.
     */
    private final boolean clickable;

    private static class ViewHolder
    {
        UnreadIndicatorView readIndicator;
        TextView titleView;
        TextView amountView;
        View itemView;
    }

    @Override
    protected Object createHolder(View view)
    {
        ViewHolder holder = new ViewHolder();
        // The read indicator may be absent from the row layout, so bindHolder checks it for null
        // before use.
        holder.readIndicator = view
                .findViewById(R.id.StatementListItem_ReadIndicator);
        holder.titleView = (TextView) view.findViewById(R.id.StatementListItem_Title);
        holder.amountView = (TextView) view.findViewById(R.id.StatementListItem_Amount);
        holder.itemView = view;
        return holder;
    }

    public StatementAdapter(Context context, int alertListItem, List<Statement> statements, boolean clickable)
    {
        super(context, alertListItem, statements);
        this.clickable = clickable;
    }

    @Override
    protected void bindHolder(int position, Statement model, Object view_holder,
                                Context context)
    {
        // The holder is always the ViewHolder built by createHolder for this adapter.
        ViewHolder holder = (ViewHolder) view_holder;

        //A non-clickable row consumes its own clicks and drops the pressed background.
        if(!clickable) {
            holder.itemView.setClickable(true);
            holder.itemView.setBackgroundResource(0);
        }

        //Indicator of whether the statement has been viewed or not
        UnreadIndicatorView indicator = holder.readIndicator;

        // Unread means the statement has not been viewed; the title and amount are bolded under
        // the same rule.
        if(indicator != null) {
            indicator.setStyle(UnreadIndicatorView.UnreadIndicatorStyle.BILLING_STATEMENT);
            indicator.setUnread(!model.isViewed());
        }


        //The title of the statement
        String statementDate = MyChartDateUtil.formatDateStyle(getContext(), model.getDate(), MyChartDateUtil.DateFormatType.MEDIUM);
        holder.titleView.setText(statementDate);
        holder.titleView.setTypeface(null, model.isViewed() ? Typeface.NORMAL : Typeface.BOLD);

        // Screen readers hear a separate unread string so the state is not conveyed by bold text
        // alone; both strings take the formatted date as their argument.
        int statementTitleId = model.isViewed() ? R.string.wp_billing_voiceover_statement_title :
                R.string.wp_billing_voiceover_statement_title_unread;
        holder.titleView.setContentDescription(getContext().getString(statementTitleId,
                statementDate));

        //The amount of the statement
        holder.amountView.setText(AuthState.formatAmount(model.getAmount()));
        holder.amountView.setTypeface(null, model.isViewed() ? Typeface.NORMAL : Typeface.BOLD);

    }
}
