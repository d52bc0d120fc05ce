/*
 * Turns account feeds into the flat list a RecyclerView shows: top and bottom spacers, then for
 * each account an optional person header and that account's items or a zero-state item, an
 * optional explore-more group from the first account, and a footer spacer. Until data arrives, the
 * spacers surround a loading item. View types index a lazily grown list of item classes, and view
 * creation instantiates that class only to read its layout. Binding walks back to the nearest
 * person header for person and colour, and account-to-person matching uses the context last given
 * to setUserContext.
 */
package com.brivitra.patientengagement.homepage.itemfeed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.homepage.HomePageActionListener;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.AccountFeed;
import com.brivitra.patientengagement.homepage.itemfeed.exploremore.ExploreMoreFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.AbstractFeedCell;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.FeedCellViewHolder;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.LoadingFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.PersonFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.SpacerFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ZeroStateFeedItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * FeedAdapter - an Adapter class for the RecyclerView used by {@link FeedView}
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedCellViewHolder> {

    /**
     * View type numbers are positions in this list; a class is appended the first time it is seen
     * and nothing removes entries, so a number keeps meaning the same class for the adapter's
     * lifetime.
     */
    private List<Class<? extends AbstractFeedItem>> itemTypes = new ArrayList<>();

    /**
     * Flat, ordered list of everything displayed; positions here are adapter positions.
     */
    private List<AbstractFeedItem> items;

    /**
     * The spacers and loading item are created once and re-added on every rebuild, so the same
     * objects can be found again with indexOf after the list changes.
     */
    private SpacerFeedItem topSpacer;
    private SpacerFeedItem bottomSpacer;
    private LoadingFeedItem loadingItem;
    private SpacerFeedItem footerSpacer;

    private UserContext userContext;
    private IPEPerson defaultPerson;

    private HomePageActionListener listener;
    private FastPassFeedItem.IFeedCellPostResponseListener postResponseListener;
    /**
     * Held weakly, so the adapter alone does not keep the feed view reachable; it is handed on to
     * each created view holder.
     */
    private WeakReference<FeedView> feedView;

    public FeedAdapter(HomePageActionListener listener, FastPassFeedItem.IFeedCellPostResponseListener postResponseListener, FeedView feedView) {
        this.listener = listener;
        this.postResponseListener = postResponseListener;
        this.feedView = new WeakReference<>(feedView);
        items = new ArrayList<>();
        topSpacer = new SpacerFeedItem();
        bottomSpacer = new SpacerFeedItem();
        loadingItem = new LoadingFeedItem();
        footerSpacer = new SpacerFeedItem();

        // Starts with four entries: top spacer, bottom spacer, loading item, footer spacer.
        resetItems(true);
    }

    /**
     * Linear scan; true as soon as any person header is present, false for a null or header-less
     * list.
     */
    private boolean hasPersonItems() {
        if (items == null) {
            return false;
        }
        for (AbstractFeedItem item : items) {
            if (item instanceof PersonFeedItem) {
                return true;
            }
        }
        return false;
    }

    /** Walks back from the index to the nearest person item and returns its person. */
    private IPEPerson getPersonAt(int index) {
        // Do-while checks the start index once even if it is out of range; getItemAt then gives
        // null, so the loop falls through to the default person. Example: for [top, bottom,
        // PersonA, a1, a2], index 4 checks a2, a1, then PersonA and returns A. An explore-more
        // item stops the walk with the default person.
        do {
            AbstractFeedItem item = getItemAt(index);
            if (item instanceof PersonFeedItem) {
                PersonFeedItem personItem = (PersonFeedItem) item;
                return personItem.getPerson();
            }
            if (item instanceof ExploreMoreFeedItem) {
                return defaultPerson;
            }
            index--;
        } while (index >= 0);
        return defaultPerson;
    }

    /**
     * With no person headers at all, no row shows a side bar. Out-of-range positions give null and
     * count as no bar, so the first and last rows see an edge.
     */
    private boolean shouldShowSideBarAt(int index) {
        if (hasPersonItems()) {
            AbstractFeedItem item = getItemAt(index);
            if (item == null) {
                return false;
            }
            return item.shouldShowSideBar();
        }
        return false;
    }

    /**
     * Notify the adapter to update the spacer heights with provided information
     * @param default_height The combined height of the top and bottom spacers
     * @param header_height The height of the bottom spacer
     */
    public void updateSpacerHeights(int default_height, int header_height) {
        // Example: default 300 and header 120 give a top spacer of 180 and a bottom spacer of 120,
        // so the two still add up to 300.
        topSpacer.setHeight(default_height - header_height);
        bottomSpacer.setHeight(header_height);
        // Positions are looked up each time instead of being stored, so the call follows the
        // spacers wherever the current list puts them.
        notifyItemChangedAt(items.indexOf(topSpacer));
        notifyItemChangedAt(items.indexOf(bottomSpacer));
    }

    /** Refreshes all items in the feed */
    public void refreshAll() {
        notifyDataSetChanged();
    }

    /** Get the index of a viewHolder type, registering new item classes as they appear. */
    @Override
    public int getItemViewType(int position) {
        // The view type is the index of the item's runtime class. Example: after a reset, the top
        // spacer registers SpacerFeedItem as 0, the bottom and footer spacers reuse 0, and the
        // loading item becomes 1.
        Class<? extends AbstractFeedItem> type = getItemAt(position).getClass();
        int index = itemTypes.indexOf(type);
        if (index < 0) {
            itemTypes.add(type);
            index = itemTypes.size() - 1;
        }
        return index;
    }

    /** Fetches items at the provided index. */
    public AbstractFeedItem getItemAt(int position) {
        if (0 <= position && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /** Notify that item at position has changed. */
    public void notifyItemChangedAt(int position) {
        notifyItemChanged(position);
    }

    /** Binds item at provided index as well as side bar color shade information to ViewHolder. */
    @Override
    public void onBindViewHolder(FeedCellViewHolder holder, int position) {
        holder.setPerson(getPersonAt(position));
        // Binding, side bar update and accessibility setup are guarded separately, so a failing
        // bind still lets the later steps run.
        try {
            holder.bindItem(getItemAt(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            int plain_color = getPersonColor(holder.itemView.getContext(), position);
            // The second and third arguments are true when the row above or below has no side bar,
            // marking this row as the start or end of a bar run.
            holder.updateSideBar(shouldShowSideBarAt(position),
                    !shouldShowSideBarAt(position - 1),
                    !shouldShowSideBarAt(position + 1),
                    plain_color);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AccessibilityUtil.isAccessibilityEnabled(holder.itemView.getContext())) {
            holder.itemView.setTag("ACCESSIBILITY_FEED_" + position); //Tag view for use by the accessibility delegate
            // A fresh delegate is made on each bind with the current position, because a recycled
            // holder can be reused for another position.
            ViewCompat.setAccessibilityDelegate(holder.itemView,
                    new FeedAccessibilityDelegate(this, position, holder)
            );
        }
    }

    @Override
    public FeedCellViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is an index made by getItemViewType(), so the class was registered before the view is
        // created.
        Class<? extends AbstractFeedItem> itemType = itemTypes.get(viewType);
        try {
            // A throwaway item is built through the public no-arg constructor only to read its
            // layout id. A class without such a constructor throws here, the exception is printed,
            // and null is returned. A layout id of 0 also yields null.
            int layout_id = itemType.getConstructor().newInstance().getViewHolderLayoutId();
            if (layout_id != 0) {
                // The shared cell frame is inflated without attaching, then the item's own layout
                // is inflated against its content FrameLayout.
                View assembledCell = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wp_hmp_feed_item, viewGroup, false);
                FrameLayout container = (FrameLayout) assembledCell
                        .findViewById(R.id.wp_feed_item_content);
                View innerContainer = (View) LayoutInflater.from(viewGroup.getContext()).inflate(layout_id, container, false);
                // The inner layout is used only if its root view is an AbstractFeedCell; otherwise
                // no holder is made.
                AbstractFeedCell feedCell = (innerContainer instanceof AbstractFeedCell) ?
                        ((AbstractFeedCell) innerContainer) : null;
                if (feedCell != null) {
                    container.addView(innerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    FeedCellViewHolder viewHolder = new FeedCellViewHolder(assembledCell, feedCell, listener, postResponseListener, feedView);
                    // The cell receives a back-reference to the holder that wraps it.
                    feedCell.setContainerViewHolder(viewHolder);
                    return viewHolder;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when the layout id is 0, the inner root is not a feed cell, or any step threw.
        return null;
    }

    /**
     * Recurses until getRootView returns null or the view itself. A root view reports itself as
     * its root, so this normally stops after one step.
     */
    View findRootView(View view) {
        if (view.getRootView() != null && view.getRootView() != view) {
            return findRootView(view.getRootView());
        }
        return view;
    }

    /** Gets item index from the adapter's item list. */
    public int indexOfItem(AbstractFeedItem item) {
        if (items != null) {
            return items.indexOf(item);
        }
        return -1;
    }

    /** Sets the user context in the adapter */
    public void setUserContext(UserContext userContext) {
        this.userContext = userContext;
    }

    /** Detects if the root of the provided view shows an error banner. */
    boolean hasErrorBanner(View view) {
        // Searches the whole hierarchy from the root for the banner tag; a banner that is missing,
        // invisible or gone counts as absent.
        View error = findRootView(view).findViewWithTag("ACCESSIBILITY_H2G_ERROR_BANNER");
        if (error == null) {
            return false;
        }
        return error.getVisibility() == View.VISIBLE;
    }

    /** Sets the {@link HomePageActionListener} reference in the adapter */
    public void setListener(HomePageActionListener listener) {
        this.listener = listener;
    }

    /** Sets the {@link FastPassFeedItem.IFeedCellPostResponseListener} in the adapter */
    public void setPostResponseListener(FastPassFeedItem.IFeedCellPostResponseListener postResponseListener) {
        this.postResponseListener = postResponseListener;
    }

    /** Fetches the plain color of a provided person. */
    private int getPersonColor(Context context, int index) {
        // Uses the same walk-back as binding, so a row takes the colour of its nearest person
        // header or the default person. With no person it falls back to black.
        IPEPerson person = getPersonAt(index);
        if (person != null) {
            return person.getColor(context);
        }
        return Color.BLACK;
    }

    /** Sets the footer spacer height and refreshes it when the height differs. */
    public void setFooterHeight(int height, RecyclerView recyclerView) {
        // Negative heights are clamped to 0.
        if (height < 0) {
            height = 0;
        }
        // If the footer is in the list and currently bound, its laid-out height is read; otherwise
        // viewHeight stays -1 and only the stored height is compared.
        int footerPos = items.indexOf(footerSpacer);
        int viewHeight = -1;
        if (footerPos != -1) {
            RecyclerView.ViewHolder footerVH = recyclerView.findViewHolderForAdapterPosition(footerPos);
            if (footerVH != null && footerVH.itemView != null) {
                viewHeight = footerVH.itemView.getLayoutParams().height;
            }
        }

        // A refresh happens when the request differs from the stored height, or from the bound
        // view's layout height. This covers a view still showing an old height even though the
        // stored value already matches.
        if (height != footerSpacer.getHeight() || (viewHeight != -1 && height != viewHeight)) {
            footerSpacer.setHeight(height);
            if (footerPos != -1) {
                notifyItemChangedAt(footerPos);
            }
        }
    }

    /** Gets item count in the adapter's item list. */
    @Override
    public int getItemCount() {
        // Includes spacers and the loading item, so the count is never below 3 once the
        // constructor has run.
        return items.size();
    }

    /** Resets the adapter's item list to the spacers and the loading item. */
    void resetItems(boolean notify) {
        // With notify false, the caller is responsible for telling the RecyclerView about the
        // change.
        items.clear();
        items.add(topSpacer);
        items.add(bottomSpacer);
        items.add(loadingItem);
        items.add(footerSpacer);
        if (notify) {
            refreshAll();
        }
    }

    /** Takes account feed information from webservice and constructs feed items for the view. */
    public void setFeedData(Context context, List<AccountFeed> feed, IPEPerson defaultPerson) {
        // Stored as the fallback for getPersonAt. It must be non-null whenever the feed is
        // non-empty, because getId() is called on it for each account.
        this.defaultPerson = defaultPerson;
        // The loading item is not re-added, so it leaves the list once data is set. Example:
        // account A with 2 items and account B with none gives top, bottom, PersonA, a1, a2,
        // PersonB, zero-state, footer.
        items.clear();
        items.add(topSpacer);
        items.add(bottomSpacer);
        for (AccountFeed accountFeed : feed) {
            //Compares the account ids; the result is not used.
            if (!this.defaultPerson.getId().equals(accountFeed.getAccountId())) {
            }

            IPEPerson person = accountFeed.findPerson(userContext);
            // A person header is added only when there is more than one account or accessibility
            // is on, and the account resolves to a person. Its total is the account's item count,
            // or 0 for a null list.
            if ((feed.size() > 1 || AccessibilityUtil.isAccessibilityEnabled(context))
                    && person != null) {
                items.add(new PersonFeedItem(person, accountFeed.getFeedItems() != null ? accountFeed.getFeedItems().size() : 0));
            }

            // A null or empty item list becomes a single zero-state row, so every account keeps at
            // least one row.
            if (accountFeed.getFeedItems() != null && accountFeed.getFeedItems().size() > 0) {
                items.addAll(accountFeed.getFeedItems());
            } else {
                items.add(new ZeroStateFeedItem());
            }
        }
        // Only the first account's explore-more group is used, placed after all accounts.
        if (feed.size() > 0 && feed.get(0).getExploreMoreGroupItem() != null) {
            items.add(feed.get(0).getExploreMoreGroupItem());
        }

        items.add(footerSpacer);
        // A full refresh rebinds every row, because side bars and person lookups depend on
        // neighbouring rows.
        refreshAll();
    }

    /** Removes an item from the feed items, returns whether it was found */
    public boolean removeItem(List<AccountFeed> rtfeed, FeedItem item) {
        if (items == null) {
            return false;
        }
        // Lookup uses indexOf, so the first matching entry is removed.
        int index = items.indexOf(item);
        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
            if (index < items.size()) {
                // The row that moved into the removed slot is refreshed, because its neighbour
                // above changed and that affects its side bar edges.
                notifyItemChanged(index);
            }
            int prevIndex = index - 1;
            // Position 0 is excluded, so the top spacer is never refreshed or used for the person
            // lookup.
            if (prevIndex > 0) {
                notifyItemChanged(prevIndex);
            }
            int feedTotal = 0;
            if (prevIndex > 0) {
                IPEPerson prevPerson = getPersonAt(prevIndex);
                for (AccountFeed feed : rtfeed) {
                    IPEPerson currentPerson = feed.findPerson(userContext);
                    // Accounts are matched by reference equality of the resolved person. The count
                    // comes from the caller's feed list, not from the rows here. If no account
                    // matches, feedTotal stays 0.
                    if (currentPerson == prevPerson) {
                        feedTotal = feed.getFeedItems().size();
                    }
                }
                //Update feed total in current person object if necessary
                if (hasPersonItems() && items.get(prevIndex) instanceof PersonFeedItem) {
                    ((PersonFeedItem) items.get(prevIndex)).setFeedTotal(feedTotal);
                    notifyItemChanged(prevIndex);
                }
                // Example: in [top, bottom, PersonA, a1, footer], removing a1 at 3 leaves PersonA
                // at 2. If A's list in rtfeed is empty, the header total becomes 0 and a
                // zero-state row is inserted at 3. This also happens when no account matched.
                if (feedTotal == 0) {
                    items.add(index, new ZeroStateFeedItem());
                    notifyItemInserted(index);
                }
            }
            return true;
        }
        return false;
    }
}
