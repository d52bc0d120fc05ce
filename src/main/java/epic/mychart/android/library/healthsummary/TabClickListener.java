package epic.mychart.android.library.healthsummary;

import android.view.View;

/**
 * Forwards clicks to the holder's inline education view
 *
 */
class TabClickListener implements View.OnClickListener
{
    /**
     * The holder's inlineEducationView must be set before any click arrives, or onClick throws.
     */
    final SummaryViewHolder holder;

    TabClickListener(SummaryViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        // Let the inline education view handle the click
        holder.inlineEducationView.openEducation();
    }
}
