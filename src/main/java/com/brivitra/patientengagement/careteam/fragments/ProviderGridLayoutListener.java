package com.brivitra.patientengagement.careteam.fragments;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.brivitra.patientengagement.careteam.R;

/**
 * An implementation of {@link View.OnLayoutChangeListener} that updates the span count of the
 * provider grid when the width of the view changes
 */
class ProviderGridLayoutListener implements View.OnLayoutChangeListener {
    final ProviderListFragment listFragment;
    final GridLayoutManager gridLayoutManager;

    /**
     * Constructor for the {@link ProviderGridLayoutListener}
     *
     * @param listFragment the {@link ProviderListFragment} it is for
     * @param gridLayoutManager the {@link GridLayoutManager} being used by the {@link androidx.recyclerview.widget.RecyclerView}
     */
    ProviderGridLayoutListener(ProviderListFragment listFragment, GridLayoutManager gridLayoutManager) {
        this.listFragment = listFragment;
        this.gridLayoutManager = gridLayoutManager;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Height-only changes are ignored, so the measuring below runs only when the width
        // changes.
        int newWidth = right - left;
        int oldWidth = oldRight - oldLeft;
        if (newWidth == oldWidth) {
            return;
        }
        // measure one list item to work out how many columns fit
        LayoutInflater inflater = LayoutInflater.from(listFragment.recyclerView.getContext());
        View item = inflater.inflate(R.layout.wp_careteam_providerlist_item, listFragment.recyclerView, false);
        // Measured with UNSPECIFIED so the item reports its natural width, not one constrained by
        // the grid.
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                     View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int itemWidth = item.getMeasuredWidth();

        // Each item gets one general margin plus one half margin on both sides, and the list keeps
        // one general margin on each edge. For example, a 1000px width, 16px general margin, 8px
        // half margin and 200px item give (1000-32)/(200+48), which is 3 columns.
        double totalMarginWidth = listFragment.getResources().getDimension(R.dimen.wp_general_margin) * 2;
        double itemWidthPlusMargins = (double) itemWidth +
                (listFragment.getResources().getDimension(R.dimen.wp_general_margin) +
                        listFragment.getResources().getDimension(R.dimen.wp_general_margin_half)) *
                        2;
        // At least one column is used even when the view is narrower than a single item.
        int newSpanCount = Math.max(1, (int) ((newWidth - totalMarginWidth) / itemWidthPlusMargins));
        if (newSpanCount != gridLayoutManager.getSpanCount()) {
            gridLayoutManager.setSpanCount(newSpanCount);
            listFragment.adapter.notifyDataSetChanged();
        }
    }
}
