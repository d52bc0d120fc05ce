/*
 * Holds one home feed row in a RecyclerView: the cell view that draws an item, the callbacks cells
 * use for actions and post responses, a weak link to the enclosing feed, and the person whose
 * colors may style the row. Binding hands the item to the cell, while the side bar's visibility,
 * color and corner rounding are set separately for each position.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.HomePageActionListener;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.views.SideBarLineView;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;

import java.lang.ref.WeakReference;

/**
 * ViewHolder object for all Homepage Feed Cells.
 */
public class FeedCellViewHolder extends RecyclerView.ViewHolder {
    private HomePageActionListener host;
    private FastPassFeedItem.IFeedCellPostResponseListener postResponseListener;
    private AbstractFeedCell cell;
    /**
     * Weak so a recycled holder does not keep the feed alive; getFeed returns null once the feed
     * has been collected.
     */
    private WeakReference<FeedView> feedRef;
    private SideBarLineView sideBar;
    /**
     * Null until setPerson is called; cells such as the zero state cell check for null before
     * using it.
     */
    private IPEPerson person;

    /**
     * Creates a new <code>FeedCellViewHolder</code> object.
     * @param view View to display
     * @param host Callback for feed cell actions.
     * @param postResponseListener Listener for feed cell post response callbacks.
     */
    public FeedCellViewHolder(View view, AbstractFeedCell cell, HomePageActionListener host, FastPassFeedItem.IFeedCellPostResponseListener postResponseListener, WeakReference<FeedView> feedRef) {
        super(view);
        this.cell = cell;
        this.host = host;
        this.postResponseListener = postResponseListener;
        // Looked up once here; the layout must contain this id, since updateSideBar dereferences
        // sideBar.
        this.sideBar = (SideBarLineView)view.findViewById(R.id.wp_feed_item_side_bar);
        this.feedRef = feedRef;
    }

    public HomePageActionListener getHomePageActionListener() {
        return host;
    }
    public FastPassFeedItem.IFeedCellPostResponseListener getPostResponseListener() {
        return postResponseListener;
    }
    public AbstractFeedCell getCell() {
        return cell;
    }
    public FeedView getFeed() {
        return feedRef.get();
    }
    public IPEPerson getPerson() {
        return person;
    }

    public void setPerson(IPEPerson person) {
        this.person = person;
    }

    /**
     * Binds the Feed item to its view.
     */
    public void bindItem(AbstractFeedItem cellData) {
        cell.bind(cellData);
    }

    /**
     * top and bottom pick the rounded corners: both true gives Both, only top gives Top, only
     * bottom gives Bottom, neither gives None; the color is set even when the bar is hidden.
     */
    public void updateSideBar(boolean visible, boolean top, boolean bottom, int color) {
        sideBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        sideBar.setLineColor(color);

        if (top) {
            if (bottom) {
                sideBar.setRoundedCornerPosition(SideBarLineView.RoundedCornerPosition.Both);
            }
            else {
                sideBar.setRoundedCornerPosition(SideBarLineView.RoundedCornerPosition.Top);
            }
        }
        else if (bottom) {
            sideBar.setRoundedCornerPosition(SideBarLineView.RoundedCornerPosition.Bottom);
        }
        else {
            sideBar.setRoundedCornerPosition(SideBarLineView.RoundedCornerPosition.None);
        }
    }
}
