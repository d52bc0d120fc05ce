/*
 * Shows the home feed as a RecyclerView backed by FeedAdapter, turns its scroll position into a 0
 * to 1 collapse value for a listener, and shows an error banner about organizations. bind must run
 * first: it stores the offsets, wires the adapter and starts observing the view model's live
 * account feeds. Feed data is rendered only after setReadyForDisplay(true), and each render ends
 * by scrolling to the top. The collapse value is also used to snap the list either to the top or
 * to position 1. Fast pass cells report their request results back through handlePostResponse and
 * handlePostFailure, which update, refresh or remove items.
 */
package com.brivitra.patientengagement.homepage.itemfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IH2GOrgPopupComponentAPI;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.H2GErrorBannerView;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.homepage.FeedActionHelper;
import com.brivitra.patientengagement.homepage.HomePageActionListener;
import com.brivitra.patientengagement.homepage.HomePageViewModel;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.AccountFeed;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.FastPassResponse;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.FeedViewModel;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.FastPassFeedCell;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.FeedCellViewHolder;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.UpcomingVisitFeedItem;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;

import java.util.List;

/**
 * Serves as the live feed observer, the banner listener, the post-response listener for feed cells
 * and the action listener given to the adapter. Menu and link selections are passed on to the
 * bound collapse listener.
 */
public class FeedView extends FrameLayout implements FeedViewModel.LiveFeedObserver<List<AccountFeed>, FeedItem>, H2GErrorBannerView.IH2GErrorBannerListener, FastPassFeedItem.IFeedCellPostResponseListener, HomePageActionListener {
    /**
     * Ignores collapse changes and refreshes the home page for the home menu item. Any other
     * feature's launch URI goes out as a deep link, which is dropped when no patient context is
     * given.
     */
    public static class DefaultFeedListener implements FeedCollapseListener {

        @Override
        public void onCollapseValueChanged(float collapseValue) {

        }

        @Override
        public void onFeedAction(FeedActionButtonsControl.ActionButtonListener listener, Action action) {
            FeedActionHelper.handleFeedAction(this, listener, action);
        }

        @Override
        public void sendFocusEvent(FeedView view) {
            // Fires a focus event on the feed itself; this view calls it after an item removal or
            // a banner dismissal has scrolled the list to the top.
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }

        @Override
        public void onMenuItemSelected(Context context, IPEPerson patientContext, MenuFeature feature) {
            if (feature instanceof FeedActionButtonsControl.HomeMenuItem) {
                openHomePage(context);
            } else {
                onLinkSelected(context, patientContext, feature.getLaunchUri(), null);
            }
        }

        @Override
        public void onLinkSelected(Context context, IPEPerson patientContext, String url, String pageTitle) {
            if (patientContext != null) {
                ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Application, IDeepLinkComponentAPI.class).handleDeepLink(context, patientContext, url, pageTitle);
            }
        }

        private void openHomePage(Context context) {
            IHomePageComponentAPI onPageLauncher = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            // The provider may return no home page API, in which case nothing happens.
            if (onPageLauncher != null) {
                onPageLauncher.refreshHome(context);
            }
        }
    }

    /**
     * Receives the collapse value computed from scroll position and requests to announce the feed,
     * in addition to the home page actions it inherits.
     */
    public interface FeedCollapseListener extends HomePageActionListener {
        void onCollapseValueChanged(float offsetValue);
        void sendFocusEvent(FeedView view);
    }

    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    private LinearLayoutManager layoutManager;
    H2GErrorBannerView errorBanner;

    private FeedCollapseListener collapseListener;
    private FeedViewModel viewModel;
    /**
     * collapsedOffset and fullyExpandedOffset bound the scroll range that maps to collapse values
     * 0 to 1; both come from bind.
     */
    private int collapsedOffset;
    private int fullyExpandedOffset;
    /**
     * Holds an expanded offset that arrives before the view is ready; setReadyForDisplay applies
     * it only if it is greater than zero, and it is never cleared.
     */
    private int pendingExpandedOffset;
    private boolean readyForDisplay;
    /**
     * Set here by setFullyExpandedOffset (DOWN when the offset grew) and read by
     * updateCollapseState to pick the snap threshold.
     */
    ScrollDirection scrollDirection;
    /**
     * Set true before each smooth scroll this class starts.
     */
    boolean smoothScrolling;
    private UserContext userContext;

    enum ScrollDirection {
        UP,
        DOWN
    }

    public FeedView(Context context) {
        super(context);
        initViews();
    }

    public FeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public FeedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Gets a value that can be used to determine how "collapsed" the list is. This value is based on {@link RecyclerView#computeVerticalScrollOffset()} and the offset delta. It is only computed while {@link LinearLayoutManager#findFirstVisibleItemPosition()} returns 0; otherwise the list counts as fully collapsed.
     *
     * @return a value between 0.0 and 1.0. A value of 0.0 represents that the list is fully expanded (no scroll offset), and a value of 1.0 represents that the list is fully collapsed (at max scroll offset).
     */
    private float getCalculatedCollapseValue() {
        int scrollState = layoutManager.findFirstVisibleItemPosition();
        float collapseValue = 1.0f;
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // Example: collapsed 100 and expanded 400 give a delta of 300, so a scroll offset of
            // 150 gives 0.5 and 450 is clamped to 1. A zero delta gives 0, and a negative delta
            // makes any positive offset clamp to 0.
            collapseValue = getOffsetDelta() != 0 ? recyclerView.computeVerticalScrollOffset() / (float) getOffsetDelta() : 0;
            if (collapseValue < 0) {
                collapseValue = 0;
            } else if (collapseValue > 1) {
                collapseValue = 1;
            }
        }
        return collapseValue;
    }

    /**
     * Gets the distance between where the collapsed offset is, and where the fully expanded offset is. This is used in conjunction with <code>computeVerticalScrollOffset</code> to determine how collapsed the feed is.
     *
     * @return the delta between the collapsed offset and the fully expanded offset.
     */
    private int getOffsetDelta() {
        return fullyExpandedOffset - collapsedOffset;
    }

    /**
     * Updates the height of the adapter's footer from the measured height, the collapsed offset and the heights of the feed cells. It is only non-zero while the list is scrolled near both its start and its end.
     */
    final void updateBannerOffset() {
        // Example with 6 items, measured height 1200 and collapsed offset 200: cells at positions
        // 2, 3 and 4 measuring 300, 250 and 150 leave 1000 - 700 = 300 for the footer.
        int measuredHeight = getMeasuredHeight();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        int offset = 0;
        // With 6 items, the first visible position must be 0 or 1 and the last visible position
        // must be 4 or 5.
        if (firstVisible == 0 || firstVisible == 1) {
            if (lastVisible >= adapter.getItemCount() - 2) {
                offset = measuredHeight - collapsedOffset;
                // Positions 0, 1 and the last position are left out of the sum. Only attached view
                // holders with a non-null cell are counted, so off-screen cells subtract nothing.
                // The result is passed on unchanged even when it is negative.
                for (int i = 2; i < adapter.getItemCount() - 1; i++) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null && viewHolder instanceof FeedCellViewHolder) {
                        FeedCellViewHolder feedCellViewHolder = (FeedCellViewHolder) viewHolder;
                        if (feedCellViewHolder.getCell() != null) {
                            offset -= feedCellViewHolder.getCell().getMeasuredHeight();
                        }
                    }
                }
            }
        }
        // Outside that window the footer is set to 0.
        adapter.setFooterHeight(offset, recyclerView);
    }

    private void initViews() {
        // Inflated without a parent and then added with match-parent params, so the layout root's
        // own layout params are not applied.
        FrameLayout feedView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.wp_hmp_feed, null);
        addView(feedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        errorBanner = feedView.findViewById(R.id.wp_hmp_h2g_banner);
        // The tag lets the banner be found with findViewWithTag from the root view, the same way
        // the accessibility delegates locate their predecessors.
        errorBanner.setTag("ACCESSIBILITY_H2G_ERROR_BANNER");
        // The quantity-1 text has no format argument; onChanged replaces it with the real count
        // and organization name.
        errorBanner.setBannerText(getResources().getQuantityString(R.plurals.wp_home_feed_h2g_error, 1));
        errorBanner.setListener(this);
        setH2GErrorBannerVisibility(false);

        recyclerView = feedView.findViewById(R.id.wp_home_recycler_view);
        adapter = new FeedAdapter(this, this, this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new FeedScrollListener(this));
    }

    private void setH2GErrorBannerVisibility(boolean shouldBeVisible) {
        if (shouldBeVisible) {
            errorBanner.setVisibility(VISIBLE);
            // Each call installs a new delegate to match the banner's visibility.
            ViewCompat.setAccessibilityDelegate(errorBanner, new QuickLinkAccessibilityDelegate(this));
        } else {
            errorBanner.setVisibility(GONE);
            ViewCompat.setAccessibilityDelegate(errorBanner, new BlankAccessibilityDelegate(this));
        }
    }

    /**
     * Must run before most other calls: onChanged, dismissItem and the banner callbacks read
     * viewModel, and setReadyForDisplay returns early while it is null. If the live data already
     * holds accounts, they are sent through onChanged at once; that call still renders nothing
     * until the view is ready.
     */
    public void bind(
            LifecycleOwner lifecycleOwner, UserContext userContext, int collapsedOffset, int expandedOffset,
            FeedViewModel viewModel, FeedCollapseListener feedCollapseListener) {
        this.collapsedOffset = collapsedOffset;
        this.fullyExpandedOffset = expandedOffset;
        adapter.updateSpacerHeights(expandedOffset, collapsedOffset);
        this.userContext = userContext;
        collapseListener = feedCollapseListener;
        adapter.setUserContext(this.userContext);
        adapter.setListener((HomePageActionListener) this);
        adapter.setPostResponseListener((FastPassFeedItem.IFeedCellPostResponseListener) this);
        this.viewModel = viewModel;
        LiveData<List<AccountFeed>> liveAccountFeeds = this.viewModel.observeFeed(getContext(), this.userContext);
        liveAccountFeeds.observe(lifecycleOwner, this);
        if (liveAccountFeeds.getValue() != null && liveAccountFeeds.getValue().size() > 0) {
            onChanged(liveAccountFeeds.getValue());
        }
    }

    public FeedViewModel getLiveModel() {
        return viewModel;
    }

    public boolean getReadyForDisplay() {
        return readyForDisplay;
    }

    /**
     * onChanged, item removal and banner dismissal all finish by snapping back to item 0 here.
     */
    public void scrollToTop() {
        RecyclerView.SmoothScroller scroller = new FeedSnapToStartScroller(this, getContext());
        scroller.setTargetPosition(0);
        smoothScrolling = true;
        layoutManager.startSmoothScroll(scroller);
    }

    /**
     * Acts only while the list is not fully collapsed. NO_POSITION + 2 is position 1. The footer
     * is first made 3000dp tall, giving the list content below to scroll through to reach that
     * target, until updateBannerOffset sets it again.
     */
    public void scrollBySmoothly() {
        if (getCalculatedCollapseValue() < 1) {
            RecyclerView.SmoothScroller snapScroller = new FeedSnapScroller(this, getContext());
            snapScroller.setTargetPosition(RecyclerView.NO_POSITION + 2);
            smoothScrolling = true;
            adapter.setFooterHeight((int) UiUtil.convertDpToPixels(getContext(), 3000.0f), recyclerView);
            layoutManager.startSmoothScroll(snapScroller);
        }
    }

    public void setFullyExpandedOffset(final int fullyExpandedOffset) {
        // Before the view is ready, only the latest value is kept, to be applied by
        // setReadyForDisplay.
        if (!readyForDisplay) {
            pendingExpandedOffset = fullyExpandedOffset;
            return;
        }

        if (this.fullyExpandedOffset != fullyExpandedOffset && adapter != null) {
            // Example: going from 300 to 400 sets DOWN, so updateCollapseState uses the stricter
            // 0.8 threshold; the snap is not animated.
            ScrollDirection scrollDirection = fullyExpandedOffset > this.fullyExpandedOffset ? ScrollDirection.DOWN : ScrollDirection.UP;
            this.fullyExpandedOffset = fullyExpandedOffset;
            adapter.updateSpacerHeights(this.fullyExpandedOffset, collapsedOffset);
            this.scrollDirection = scrollDirection;
            updateCollapseState(false);
        }
    }

    /**
     * Sets whether or not the list is ready to be shown (i.e. if it should render its items or not). Until it is set to <code>true</code>, loaded items are not rendered and changes to the fully expanded offset are deferred.
     *
     * @param readyForDisplay whether or not the list should be rendering its items.
     */
    public void setReadyForDisplay(boolean readyForDisplay) {
        // Repeating the current state, or calling before bind has set the view model, does
        // nothing. In the second case the flag stays unchanged, so a later call can still take
        // effect.
        if (this.readyForDisplay == readyForDisplay || viewModel == null) {
            return;
        }

        this.readyForDisplay = readyForDisplay;
        // Applied after the flag is set, because setFullyExpandedOffset would otherwise only store
        // it again.
        if (pendingExpandedOffset > 0) {
            setFullyExpandedOffset(pendingExpandedOffset);
        }

        //once we're ready for display, we need to manually trigger rendering of items, if there are cached items.
        if (viewModel != null && viewModel.observeFeed(getContext(), userContext) != null && viewModel.observeFeed(getContext(), userContext).getValue() != null && viewModel.observeFeed(getContext(), userContext).getValue().size() > 0) {
            onChanged(viewModel.observeFeed(getContext(), userContext).getValue());
        }
    }

    /**
     * Does nothing when fully collapsed (value 1). Otherwise it snaps to position 1 (NO_POSITION +
     * 2) or to the top. Moving UP, values above 0.2 go to position 1; moving DOWN, only values
     * above 0.8 do. A value of 0.5 therefore goes to position 1 when UP and back to 0 when DOWN.
     * With no direction set, neither test passes and the list snaps to the top.
     */
    void updateCollapseState(boolean animated) {
        float collapseValue = getCalculatedCollapseValue();
        if ((collapseValue < 1)) {
            if ((scrollDirection == ScrollDirection.UP && collapseValue > 0.2f) || (scrollDirection == ScrollDirection.DOWN && collapseValue > 0.8f)) {
                if (animated) {
                    RecyclerView.SmoothScroller scroller = new FeedSlowSnapScroller(this, getContext());
                    scroller.setTargetPosition(RecyclerView.NO_POSITION + 2);
                    layoutManager.startSmoothScroll(scroller);
                } else {
                    layoutManager.scrollToPosition(RecyclerView.NO_POSITION + 2);
                }
            } else {
                if (animated) {
                    RecyclerView.SmoothScroller scroller = new FeedSlowSnapToStartScroller(this, getContext());
                    scroller.setTargetPosition(0);
                    layoutManager.startSmoothScroll(scroller);
                } else {
                    layoutManager.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void onChanged(List<AccountFeed> accounts) {
        // While loading, the adapter is reset even if the view is not yet ready, and the banner is
        // left as it is.
        if (viewModel.getLoadingStatus() == HomePageViewModel.LoadingStatus.LOADING) {
            adapter.resetItems(true);
            return;
        }
        if (!readyForDisplay) {
            return;
        }
        // A null list keeps the adapter's current data but still updates the banner and scrolls to
        // the top.
        if (accounts != null) {
            adapter.setFeedData(getContext(), accounts, viewModel.getPerson());
        }

        //update H2G banner
        if (viewModel.getOrganizations() != null && viewModel.getOrganizations().size() > 0 && !viewModel.hasOrganizationsChanged()) {
            setH2GErrorBannerVisibility(true);

            // The banner is moved out of the feed layout into the frame directly under
            // android.R.id.content, keeping its layout params, so it is laid out in that frame
            // instead of inside the feed. If no such frame is found, it stays where it is.
            FrameLayout frameLayout = findContentFrame(this);
            if (frameLayout != null) {
                LayoutParams params = (LayoutParams) errorBanner.getLayoutParams();
                ((ViewGroup) errorBanner.getParent()).removeView(errorBanner);
                frameLayout.addView(errorBanner, params);
            }

            String orgName = "";
            if (viewModel.getOrganizations().size() > 0) {
                orgName = ((PEOrganizationInfo) viewModel.getOrganizations().get(0)).getOrganizationName();
            }
            // The plural form is chosen by the organization count, and the first organization's
            // name is the format argument.
            errorBanner.setBannerText(getResources().getQuantityString(R.plurals.wp_home_feed_h2g_error, viewModel.getOrganizations().size(), orgName));
        } else {
            setH2GErrorBannerVisibility(false);
        }

        scrollToTop();
    }

    /**
     * Walks up the view hierarchy starting from the child and returns the first {@link FrameLayout} whose parent is the {@link android.R.id#content content} view.
     *
     * @param child view to start walking the tree with, usually it should be <code>this</code>.
     * @return the frame layout if it is found, <code>null</code> if not found.
     */
    private static FrameLayout findContentFrame(ViewGroup child) {
        // Climbs one parent per call and returns null once a parent is missing or is not a
        // ViewGroup, as for a detached view.
        if (child == null || child.getParent() == null || !(child.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent.getId() == android.R.id.content && child instanceof FrameLayout) {
            return (FrameLayout) child;
        }
        return findContentFrame((ViewGroup) child.getParent());
    }

    /**
     * Follows {@link View#getRootView()} until it returns null or the view itself.
     */
    View findRootView(View view) {
        // getRootView of the top view returns that view itself, so for an attached view the
        // recursion stops after one step.
        return view.getRootView() != null && view.getRootView() != view ? findRootView(view.getRootView()) : view;
    }

    @Override
    public void onFeedItemRemoved(List<AccountFeed> accounts, FeedItem feedItem) {
        // Only when the adapter actually removed the item and accessibility is on does the list
        // return to the top and announce itself. Otherwise removal is silent.
        if (adapter.removeItem(accounts, feedItem) && AccessibilityUtil.isAccessibilityEnabled(getContext())) {
            scrollToTop();
            collapseListener.sendFocusEvent(this);
        }
    }

    public void dismissItem(FeedItem item, final String contextString) {
        // The adapter is not changed here; removal from it happens in onFeedItemRemoved.
        viewModel.removeFeedItem(item, contextString);
    }

    private void handleFastPassResponse(final FastPassFeedItem sourceItem, FastPassResponse response) {
        // Responses for items no longer in the adapter are ignored.
        if (adapter.indexOfItem(sourceItem) == RecyclerView.NO_POSITION) {
            return;
        }

        // On success, a declined offer removes its item. An accepted offer is unhidden and
        // redrawn, and when it names an existing appointment Csn, the matching upcoming visit item
        // is removed.
        if (response.getResponseStatus() == FastPassResponse.ResponseStatus.SUCCESS) {
            if (response.getRequestType() == FastPassFeedItem.RequestType.DECLINE) {
                viewModel.removeFeedItem(sourceItem, null);
            } else if (response.getRequestType() == FastPassFeedItem.RequestType.ACCEPT) {
                sourceItem.setHidden(false);
                int feedCellPos = adapter.indexOfItem(sourceItem);
                if (feedCellPos != RecyclerView.NO_POSITION) {
                    adapter.notifyItemChangedAt(feedCellPos);
                }
                if (response.getResponseStatus() == FastPassResponse.ResponseStatus.SUCCESS && !StringUtils.isBlank(sourceItem.getExistingAppointmentCsn())) {
                    FeedItem upcomingVisitFeedItem = null;
                    LiveData<List<AccountFeed>> liveAccountFeeds = viewModel.observeFeed(getContext(), userContext);
                    if (liveAccountFeeds.getValue() != null) {
                        // The search stops at the first match across all accounts. Items with a
                        // null Csn are skipped, and if nothing matches, nothing is removed.
                        for (AccountFeed feed : liveAccountFeeds.getValue()) {
                            boolean isFound = false;
                            for (FeedItem feedItem : feed.getFeedItems()) {
                                if (feedItem instanceof UpcomingVisitFeedItem && (((UpcomingVisitFeedItem) feedItem).getCsn() != null && ((UpcomingVisitFeedItem) feedItem).getCsn().equals(sourceItem.getExistingAppointmentCsn()))) {
                                    upcomingVisitFeedItem = feedItem;
                                    isFound = true;
                                    break;
                                }
                            }
                            if (isFound) {
                                break;
                            }
                        }
                    }

                    if (upcomingVisitFeedItem != null) {
                        viewModel.removeFeedItem(upcomingVisitFeedItem, null);
                    }
                }
            }

        } else if (sourceItem.getOfferStatus() == FastPassFeedItem.OfferStatus.ACTIVE) {
            // Just refresh the item if there was an error while the offer status is still active
            sourceItem.setHidden(false);
            int feedCellPos = adapter.indexOfItem(sourceItem);
            if (feedCellPos != RecyclerView.NO_POSITION) {
                adapter.notifyItemChangedAt(feedCellPos);
            }
        } else {
            // Any other failure goes through onMenuItemSelected with the home menu item, which
            // reaches the collapse listener; DefaultFeedListener refreshes the home page for it.
            onMenuItemSelected(getContext(), null, new FeedActionButtonsControl.HomeMenuItem());
        }

        // A toast appears only for non-blank display text, styled as success or error by the
        // response status rather than by which branch ran.
        if (!StringUtils.isBlank(response.getStatusDisplayText())) {
            Toast toast;
            if (response.getResponseStatus() == FastPassResponse.ResponseStatus.SUCCESS) {
                toast = ToastUtil.makeSuccessToast(getContext(), response.getStatusDisplayText(), Toast.LENGTH_LONG);
            } else {
                toast = ToastUtil.makeErrorToast(getContext(), response.getStatusDisplayText(), Toast.LENGTH_LONG);
            }
            toast.show();
        }
    }

    /**
     * Refreshes all views by calling {@link FeedAdapter#refreshAll()}
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshAll();
        }
    }

    public void notifyCollapseChanged() {
        if (collapseListener != null) {
            // Nothing is reported before bind sets a listener.
            collapseListener.onCollapseValueChanged(getCalculatedCollapseValue());
        }
    }

    @Override
    public void handlePostResponse(Object response, AbstractFeedItem sourceItem) {
        // Other item or response types are ignored.
        if (sourceItem instanceof FastPassFeedItem) {
            if (response instanceof FastPassResponse) {
                handleFastPassResponse((FastPassFeedItem) sourceItem, (FastPassResponse) response);
            }
        }
    }

    @Override
    public void handlePostFailure(AbstractFeedItem sourceItem) {
        if (sourceItem instanceof FastPassFeedItem) {
            // Shows a generic error for fast pass items only, whatever the failure.
            Toast toast = ToastUtil.makeErrorToast(getContext(), R.string.wp_home_feed_unspecified_error, Toast.LENGTH_LONG);
            toast.show();

            int feedCellPos = adapter.indexOfItem(sourceItem);
            // The loading indicator is hidden only when the cell's view is on screen and the first
            // child of its content is a FastPassFeedCell; the position is then redrawn if it is
            // still in the adapter.
            View feedCellRoot = layoutManager.findViewByPosition(feedCellPos);
            if (feedCellRoot != null) {
                ViewGroup content = feedCellRoot.findViewById(R.id.wp_feed_item_content);
                if (content.getChildCount() > 0) {
                    View child = content.getChildAt(0);
                    if (child instanceof FastPassFeedCell) {
                        FastPassFeedCell feedCell = (FastPassFeedCell) child;
                        feedCell.hideLoading();
                    }
                }
            }
            if (feedCellPos != RecyclerView.NO_POSITION) {
                adapter.notifyItemChangedAt(feedCellPos);
            }
        }
    }

    @Override
    public void onDismissClicked() {
        // Hiding the banner also switches it to the blank accessibility delegate. Marking
        // organizations as changed keeps onChanged from showing the banner again.
        setH2GErrorBannerVisibility(false);
        viewModel.setOrganizationsChanged(true);

        // With accessibility on, the list returns to the top and the feed announces itself.
        if (AccessibilityUtil.isAccessibilityEnabled(getContext())) {
            scrollToTop();
            collapseListener.sendFocusEvent(this);
        }
    }

    @Override
    public void onBannerClicked() {
        // The popup lists the view model's organizations under a title whose plural form depends
        // on their count. It is shown only when the context is an AppCompatActivity; otherwise
        // nothing appears.
        String h2gTitle = getResources().getQuantityString(R.plurals.wp_home_feed_h2g_error_title, viewModel.getOrganizations().size());
        androidx.fragment.app.DialogFragment popup = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HappyTogetherOrgPopup, IH2GOrgPopupComponentAPI.class).createOrgPopupWithOptions(viewModel.getOrganizations(), h2gTitle, false);
        FragmentManager fragmentManager = null;
        if (this.getContext() instanceof AppCompatActivity) {
            fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
        }

        if (fragmentManager != null) {
            popup.show(fragmentManager, "h2g_error");
        }
    }

    @Override
    public void onMenuItemSelected(Context context, IPEPerson patientContext, MenuFeature feature) {
        // Before bind sets a collapse listener, selections are dropped.
        if (collapseListener != null) {
            collapseListener.onMenuItemSelected(context, patientContext, feature);
        }
    }

    @Override
    public void onLinkSelected(Context context, IPEPerson patientContext, String url, String pageTitle) {
        // Before bind sets a collapse listener, links are dropped.
        if (collapseListener != null) {
            collapseListener.onLinkSelected(context, patientContext, url, pageTitle);
        }
    }

    @Override
    public void onFeedAction(FeedActionButtonsControl.ActionButtonListener actionButtonListener, Action action) {
        // Unlike the selections above, feed actions are not forwarded to the collapse listener;
        // this view is passed to FeedActionHelper instead.
        FeedActionHelper.handleFeedAction(this, actionButtonListener, action);
    }
}
