/*
 * A home-feed cell that shows a titled header with a tinted icon above a horizontally paged
 * carousel of explore-more cards, with one dot per card as a page indicator. bind fills the
 * header, rebuilds the dots and registers a WidthChangeListener. setupPages runs at once if the
 * cell already has a width, and otherwise after a layout that changes the width. It measures the
 * tallest card, sizes the RecyclerView and installs the adapter. When there is more than one card
 * it also adds a PageSnapScrollListener, which reports pages back through setPageIndicatorColor.
 * As the cards' HomePageActionListener, it audits feed actions and forwards menu and link
 * selections to the container's listener.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders.exploremore;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.homepage.HomePageActionListener;
import com.brivitra.patientengagement.homepage.HomePageImageUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.AuditRequest;
import com.brivitra.patientengagement.homepage.itemfeed.exploremore.ExploreMoreFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.exploremore.ExploreMoreItem;
import com.brivitra.patientengagement.homepage.itemfeed.exploremore.ExploreMoreServiceProvider;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.AbstractFeedCell;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;

public class ExploreMoreGroupFeedCell extends AbstractFeedCell implements HomePageActionListener {
    public ExploreMoreGroupFeedCell(Context context) {
        super(context);
    }

    private TextView titleView;
    private ImageLoaderImageView image;
    private LinearLayout pageIndicator;
    private RecyclerView recyclerView;
    /**
     * -1 means no dot is highlighted yet. setPageIndicatorColor repaints only when the page
     * differs from this value, so bind resets it before building new dots.
     */
    private int currentPage = -1;

    /**
     * Highlights dot `page` at full alpha and dims the others to half. A page outside 0..count-1
     * leaves every dot dimmed. Calls with the current page are ignored, so the scroll listener can
     * report the same page on every scroll step at little cost.
     */
    final void setPageIndicatorColor(int page)
    {
        if (page != currentPage) {
            currentPage = page;
            for (int i = 0; i < pageIndicator.getChildCount(); i++) {
                Drawable drawable = recyclerView.getResources().getDrawable(R.drawable.wp_tutorial_page_indicator_selected, null);
                // Each dot gets its own mutated copy of the drawable, so tinting one dot with the
                // person's color does not change other users of that resource. The cast requires
                // the resource to be a GradientDrawable.
                drawable.mutate();
                ((GradientDrawable)drawable).setColor(getContainerViewHolder().getPerson().getColor(getContext()));
                pageIndicator.getChildAt(i).setBackground(drawable);
                if (page == i) {
                    pageIndicator.getChildAt(i).setAlpha(1f);
                } else {
                    pageIndicator.getChildAt(i).setAlpha(.5f);
                }
            }
        }
    }

    private void setScroll(int width)
    {
        PageSnapScrollListener scrollListener = new PageSnapScrollListener(recyclerView, new PageIndicatorListener(this), width);;
        // Removing the earlier listeners first means each call to setupPages leaves exactly one
        // snap listener, with the newest page width.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Width that setupPages last ran for. WidthChangeListener compares each layout against it to
     * decide whether to rebuild, and bind zeroes it for a new item.
     */
    int cellWidth = 0;

    @Override
    public void bindViews() {
        titleView = (TextView)findViewById(R.id.wp_explore_more_title);
        recyclerView = (RecyclerView)findViewById(R.id.wp_explore_more_recyclerview);
        pageIndicator = (LinearLayout)findViewById(R.id.wp_explore_more_page_indicator);
        image = (ImageLoaderImageView) findViewById(R.id.wp_explore_more_image);
    }

    public ExploreMoreGroupFeedCell(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    /**
     * Kept so that a rebind can detach the listener for the previous item before adding one for
     * the new item.
     */
    private OnLayoutChangeListener layoutChangeListener;

    @Override
    public void bind(@NonNull AbstractFeedItem item) {
        super.bind(item);
        if(item instanceof ExploreMoreFeedItem) {
            ExploreMoreFeedItem feedItem = (ExploreMoreFeedItem) item;

            titleView.setText(feedItem.getHeaderDisplayText());
            titleView.setTextColor(getContainerViewHolder().getPerson().getTextColor(getContext()));

            titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            // TintImageProcessor tints the loaded header bitmap with the person's color.
            image.loadImage(HomePageImageUtil.createImageDataSource(getContext(), feedItem.getHeaderIconKey()), null, null, null, new TintImageProcessor(this));
            cellWidth = 0;
            // A recycled cell would otherwise still rebuild pages for its old item on later
            // layouts.
            if ( layoutChangeListener != null) {
                removeOnLayoutChangeListener(layoutChangeListener);
                layoutChangeListener = null;
            }
            layoutChangeListener = new WidthChangeListener(this, feedItem);
            addOnLayoutChangeListener(layoutChangeListener);

            // Before the first layout the width is 0, so the setup waits for the
            // WidthChangeListener. When setup does run here, it sets cellWidth to this width, so a
            // later layout at the same width does not repeat it.
            if (getWidth() > 0)
            {
                setupPages(feedItem, getWidth());
            }

            pageIndicator.removeAllViews();

            // A single card gets no dots, and setupPages also skips the snap listener for it.
            if (feedItem.getExploreMoreItems().size() > 1) {
                currentPage = -1;
                pageIndicator.setVisibility(View.VISIBLE);
                int pageIndicatorSize = getResources().getDimensionPixelOffset(R.dimen.wp_explore_more_page_indicator_size);
                int pageIndicatorMargin = getResources().getDimensionPixelSize(R.dimen.wp_general_margin_half);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pageIndicatorSize, pageIndicatorSize);
                params.setMarginStart(pageIndicatorMargin);
                params.setMarginEnd(pageIndicatorMargin);

                for (int i = 0; i < feedItem.getExploreMoreItems().size(); i++) {
                    ImageView img = new ImageView(getContext());
                    pageIndicator.addView(img, params);
                }
                // Because currentPage was just set to -1, this always paints the new dots, with
                // the first one highlighted.
                setPageIndicatorColor(0);
            } else {
                pageIndicator.setVisibility(View.GONE);
                currentPage = -1;
            }

        }
    }

    public ExploreMoreGroupFeedCell(Context context, AttributeSet attrs, int defStyleAttrs){
        super(context, attrs, defStyleAttrs);
    }

    /**
     * Builds the carousel for the given width. With more than one card, each card is 87.5% of the
     * width, truncated. For example, 801 gives (int)700.875 = 700, which leaves room to show part
     * of the next card. Every card gets the height of the tallest card.
     */
    void setupPages(ExploreMoreFeedItem item, int availableWidth)
    {
        cellWidth = availableWidth;
        if (item.getExploreMoreItems().size() > 1)
        {
            availableWidth = (int)(availableWidth *.875F);
        }
        // A throwaway holder is inflated without a parent and bound with a null person and
        // listener. It is used only to measure each card at the final width.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wp_hmp_explore_more_item, null, false);
        ExploreMoreItemViewHolder holder = new ExploreMoreItemViewHolder(view);
        int maxHeight = 0;
        for(ExploreMoreItem moreItem : item.getExploreMoreItems()) {
            holder.bind(moreItem, null, null);
            // A height spec of 0 is UNSPECIFIED mode, so each card measures to its natural height
            // at exactly availableWidth.
            holder.itemView.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY), 0);
            // For example, cards measuring 300, 420 and 350 give maxHeight 420, and the adapter
            // makes every card that tall.
            maxHeight = Math.max(holder.itemView.getMeasuredHeight(), maxHeight);
        }

        // The custom manager lets PageSnapScrollListener set the offset that a snap scroll lands
        // on.
        LinearLayoutManager manager = new LinearLayoutManagerWithSmoothScroller(getContext(), LinearLayoutManager.HORIZONTAL, false);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        ExploreMoreAdapter adapter = new ExploreMoreAdapter(item.getExploreMoreItems(), availableWidth, maxHeight, getContainerViewHolder().getPerson(), this);
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // The cast requires the RecyclerView's parent to be a LinearLayout. The height adds half a
        // margin above and below the cards: with 420 and a half margin of 8, it is 436.
        params.height = maxHeight + 2 * getResources().getDimensionPixelSize(R.dimen.wp_general_margin_half);
        recyclerView.setLayoutParams(params);

        if (item.getExploreMoreItems().size() > 1) {
            setScroll(availableWidth);
        }
    }

    @Override
    public void onFeedAction(FeedActionButtonsControl.ActionButtonListener actionButtonListener, Action action) {
        if(actionButtonListener instanceof ExploreMoreItem){
            ExploreMoreItem item = (ExploreMoreItem) actionButtonListener;
            IPEOrganization organization =  ContextProvider.getInstance().getOrganizationContext().getOrganization();
            IPEUser firstUser =  ContextProvider.getInstance().getOrganizationContext().getUsers().get(0);
            UserContext defaultUserContext = ContextProvider.getInstance().getUserContext(organization, firstUser);
            if (defaultUserContext != null && getContainerViewHolder().getPerson() != null) {
                logAuditEvent(item, action, getContainerViewHolder().getPerson(), defaultUserContext);
            }
        }
    }

    /**
     * Log an audit event for the selected item
     * @param action the action associated with this audit event
     */
    private void logAuditEvent(ExploreMoreItem item, Action action, IPEPerson person, UserContext defaultUserContext) {
        IPEOrganization org = defaultUserContext.getOrganization();
        // The audit is sent only when the organization supports EXPLORE_MORE_AUDITING. The request
        // carries the item's encrypted ids and its audit extras.
        if (org != null && org.supportsFeature(SupportedFeature.EXPLORE_MORE_AUDITING)) {
            AuditRequest auditRequest = new AuditRequest(item.getEncryptedLppId(), item.getEncryptedCctId(), item.getActionAuditExtras());
            // A user person is audited in the default user context. Any other person must be an
            // IPEPatient, which is audited in a patient context built under the default user.
            if (person instanceof IPEUser) {
                ExploreMoreServiceProvider.getInstance().buildActionAuditService(defaultUserContext, auditRequest).run();
            } else {
                IPEPatient rp = (IPEPatient) person;
                // The organization comes from the global organization context, not from
                // defaultUserContext.
                PatientContext patientContext = ContextProvider.getInstance().getPatientContext(ContextProvider.getInstance().getOrganizationContext().getOrganization(), defaultUserContext.getUser(), rp);
                ExploreMoreServiceProvider.getInstance().buildActionAuditService(patientContext, auditRequest).run();
            }
        }
    }

    @Override
    public void onMenuItemSelected(Context context, IPEPerson selectedPerson, MenuFeature menuFeature) {
        // Passed through unchanged to the container's own listener, as is onLinkSelected below.
        getContainerViewHolder().getHomePageActionListener().onMenuItemSelected(context, selectedPerson, menuFeature);
    }

    @Override
    public void onLinkSelected(Context context, IPEPerson selectedPerson, String urlString, String title) {
        getContainerViewHolder().getHomePageActionListener().onLinkSelected(context, selectedPerson, urlString, title);
    }
}
