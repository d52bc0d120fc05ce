/*
 * Feeds the credit card spinner with one row per saved card plus a final "add card" row. The
 * closed spinner and the drop-down share one row layout and a view holder cached in the view tag.
 * Binding toggles visibility so that a recycled view can switch between a card row and the
 * add-card row. Only drop-down rows show the check mark, and only on selectedPosition.
 */
package epic.mychart.android.library.billing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.Session;

import java.util.List;

/**
 * An Adapter that converts {@link epic.mychart.android.library.billing.CreditCard}s to Views for use in the credit
 * card spinner.
 */
@SuppressWarnings("WeakerAccess")
public class CreditCardSpinnerAdapter extends BaseAdapter implements SpinnerAdapter
{
    private List<CreditCard> cards;
    private Activity activity;
    /**
     * Defaults to 0, so the first card is checked until setSelectedPosition is called. With no
     * cards, position 0 is the add-card row, which is never checked.
     */
    private int selectedPosition;

    public CreditCardSpinnerAdapter(List<CreditCard> cards, Activity activity)
    {
        this.cards = cards;
        this.activity = activity;
    }

    public void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount()
    {
        // Example: two cards give a count of 3, and position 2 is the add-card row, for which
        // getItem returns null.
        return cards.size() + 1; //one extra for "add card"
    }

    @Override
    public CreditCard getItem(int position)
    {
        // If this is within range, return the normal card, otherwise, return null for the "add card" entry
        return position < cards.size() ? cards.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // The check mark appears only in the drop-down list, and never on the add-card row.
        boolean isChecked = !isAddCardPosition(position) && position == selectedPosition;
        return getRowView(position, convertView, parent, isChecked);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The closed spinner never shows a check mark.
        return getRowView(position, convertView, parent, false);
    }

    /**
     * Creates or recycles a "selected item" view to display in the spinner
     */
    public View getRowView(int position, View convertView, ViewGroup parent, boolean isChecked)
    {
        // Get the view to use
        convertView = createRowView(convertView, parent);

        // Recycled views already carry their holder, so findViewById runs once per inflated row.
        CreditCardViewHolder holder = getViewHolder(convertView);

        if (isAddCardPosition(position))
        {
            bindAddCardRow(holder);
        }
        else
        {
            CreditCard card = cards.get(position);
            bindCard(holder, card, isChecked);

        }

        return convertView;
    }

    public boolean isAddCardPosition(int position)
    {
        // The "add card" row is last
        return position == cards.size();
    }

    public CreditCardViewHolder getViewHolder(View convertView)
    {
        CreditCardViewHolder holder = (CreditCardViewHolder) convertView.getTag();
        if (holder == null)
        {
            holder = new CreditCardViewHolder(convertView);
            applyCheckboxColor(holder);
            // The checkbox color is applied only when the holder is first created, so recycled
            // rows keep the color they were given then.
            convertView.setTag(holder);
        }
        return holder;
    }

    public View createRowView(View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            return activity.getLayoutInflater().inflate(R.layout.wp_bil_credit_card_list_item, parent, false);
        }
        else
        {
            return convertView;
        }
    }

    private void bindCard(CreditCardViewHolder holder, CreditCard card, boolean isChecked)
    {
        if (card != null)
        {
            // Populate the card information
            holder.titleText.setText(card.getCardHolderName());
            holder.expirationText.setText(activity.getString(R.string.wp_billing_creditcardexpirationdate, card.getExpirationMonth(), card.getExpirationYear()));
            holder.last4Text.setText(activity.getString(R.string.wp_billing_creditcardlastfour, card.getLastFourDigits()));
            // The brand value must be a numeric string, because Integer.parseInt throws otherwise.
            // An unknown brand gives resource 0, and the icon is then hidden instead of showing a
            // blank image.
            int cardTypeImageId = BillingUtils.getCardBrandIconRes(Integer.parseInt(card.getBrand().getValue()));
            if (cardTypeImageId != 0)
            {
                holder.brandIcon.setVisibility(View.VISIBLE);
                holder.brandIcon.setImageResource(cardTypeImageId);
            } else {
                holder.brandIcon.setVisibility(View.GONE);
            }
            if (isChecked)
            {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.checkBox.setVisibility(View.GONE);
            }

            // Make sure everything is visible
            holder.root.setVisibility(View.VISIBLE);
            // A recycled view may last have been an add-card row, which hid these fields, so they
            // are shown again on every bind.
            holder.titleText.setVisibility(View.VISIBLE);
            holder.expirationText.setVisibility(View.VISIBLE);
            holder.last4Text.setVisibility(View.VISIBLE);

            // Hide the "add card" label
            holder.addCardLabel.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Hide the whole row
            holder.root.setVisibility(View.INVISIBLE);
        }
    }

    public void bindAddCardRow(CreditCardViewHolder holder)
    {
        // Hide everything that is not part of the "add card" label
        holder.root.setVisibility(View.VISIBLE);
        // A recycled view may last have been a card row, so every card field is hidden here,
        // including the icon and check mark.
        holder.brandIcon.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);
        holder.expirationText.setVisibility(View.GONE);
        holder.last4Text.setVisibility(View.GONE);

        // Make the "add card" label visible
        holder.addCardLabel.setVisibility(View.VISIBLE);
    }

    private void applyCheckboxColor(CreditCardViewHolder holder)
    {
        // Uses the session's server color for the checkmark text.
        holder.checkBox.setTextColor(Session.getServerColor5());
    }

    private static class CreditCardViewHolder
    {
        /**
         * Each view is looked up once in the constructor from the row layout, and the holder is
         * stored in the row's tag.
         */
        final View root;
        final ImageView brandIcon;
        final TextView titleText;
        final TextView last4Text;
        final TextView expirationText;
        final TextView checkBox;
        final TextView addCardLabel;

        public CreditCardViewHolder(View root)
        {
            this.root = root;
            this.brandIcon = (ImageView) root.findViewById(R.id.CreditCardListItem_Brand);
            this.titleText = (TextView) root.findViewById(R.id.CreditCardListItem_Title);
            this.last4Text = (TextView) root.findViewById(R.id.CreditCardListItem_Last4Digits);
            this.expirationText = (TextView) root.findViewById(R.id.CreditCardListItem_ExpirationDate);
            this.checkBox = (TextView) root.findViewById(R.id.CreditCardListItem_SelectedCardCheckbox);
            this.addCardLabel = (TextView) root.findViewById(R.id.CreditCardListItem_AddCardLabel);
        }
    }
}
