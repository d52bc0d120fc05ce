/*
 * Supplies a horizontal RecyclerView with one card per explore-more item and binds every card to
 * the same person and action listener. Each card it creates has its layout width and height forced
 * to the values given at construction, so all pages have the same size.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders.exploremore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.HomePageActionListener;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.exploremore.ExploreMoreItem;

import java.util.List;

public class ExploreMoreAdapter extends RecyclerView.Adapter<ExploreMoreItemViewHolder> {

    private List<ExploreMoreItem> items;
    private int itemWidth;
    private int itemHeight;
    private IPEPerson person;
    private HomePageActionListener listener;

    public ExploreMoreAdapter(List<ExploreMoreItem> items, int itemWidth, int itemHeight, IPEPerson person, HomePageActionListener listener)
    {
        this.items = items;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.person = person;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ExploreMoreItemViewHolder holder, int position) {
        holder.bind(items.get(position), person, listener);
    }

    @Override
    public ExploreMoreItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false makes the inflated view carry layout params
        // of the parent's type without adding it. Without the parent, getLayoutParams below would
        // have nothing to overwrite.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_hmp_explore_more_item, parent, false);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        itemView.setLayoutParams(params);
        return new ExploreMoreItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The list is read on every call, so it must be non-null for the adapter's whole life.
        return items.size();
    }
}
