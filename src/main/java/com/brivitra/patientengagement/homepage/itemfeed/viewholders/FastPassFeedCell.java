/*
 * Renders a fast-pass offer cell that can show a newly offered appointment and the patient's
 * existing one, each with its own header, visit details and buttons, above the shared display text
 * inherited from FeedCell. bindViews must run before bind, because bind writes into the child
 * views it looks up. bind also stores the item for onMenuItemSelected, which posts the patient's
 * response. A hard post shows the loading overlay. A soft post marks the item hidden and collapses
 * the cell at once. An invisible post goes to FeedCell.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.views.ActionButton;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedDisplayTextControl;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedVisitDetailsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;

public class FastPassFeedCell extends FeedCell {

    private TextView newOfferHeader;
    private TextView currentHeader;
    private FeedActionButtonsControl newOfferButtons;
    private FeedActionButtonsControl currentButtons;
    private FeedVisitDetailsControl offeredVisitDetails;
    private FeedVisitDetailsControl currentVisitDetails;
    private View loadingContainer;
    private View fastPassDivider;
    /**
     * Collapse animation started by animateCollapse; bind cancels and clears it so a reused cell
     * does not keep shrinking after a new item is bound.
     */
    private ValueAnimator animator;

    /**
     * Item from the last bind call; onMenuItemSelected posts responses through it, so bind must
     * have run first.
     */
    private FastPassFeedItem fastPassFeedItem;

    public FastPassFeedCell(Context context) {
        super(context);
    }

    public FastPassFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastPassFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs the FeedCell lookups first, then the fast-pass views.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        // The new-offer and current sections use the same child ids, so buttons and visit details
        // are found inside each container rather than from the cell root; a root lookup would
        // return the same control for both.
        LinearLayout newOfferContainer = (LinearLayout) findViewById(R.id.wp_new_offer_container);
        newOfferHeader = (TextView) newOfferContainer.findViewById(R.id.wp_new_offer_header);
        newOfferButtons = (FeedActionButtonsControl) newOfferContainer.findViewById(R.id.wp_feed_buttons_control);
        offeredVisitDetails = (FeedVisitDetailsControl) newOfferContainer.findViewById(R.id.wp_hmp_visit_display);

        LinearLayout currentContainer = (LinearLayout) findViewById(R.id.wp_current_container);
        currentHeader = (TextView) currentContainer.findViewById(R.id.wp_current_header);
        currentButtons = (FeedActionButtonsControl) currentContainer.findViewById(R.id.wp_feed_buttons_control);
        currentVisitDetails = (FeedVisitDetailsControl) currentContainer.findViewById(R.id.wp_hmp_visit_display);

        loadingContainer = findViewById(R.id.wp_loading_container);
        fastPassDivider = findViewById(R.id.wp_fast_pass_divider);
    }

    @Override
    public void bind(AbstractFeedItem feedItem) {
        super.bind(feedItem);

        if (feedItem instanceof FastPassFeedItem) {
            fastPassFeedItem = (FastPassFeedItem) feedItem;

            // Stops an unfinished collapse left over from an earlier item before this item's
            // height and visibility are reset.
            if ((animator != null) && (animator.isRunning())) {
                animator.cancel();
            }

            animator = null;
            // Restores wrap-content height so a height set by an earlier binding or collapse does
            // not carry over to this item.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);

            // A soft-posted item stays hidden when the cell is rebound, because its hidden flag
            // was set in onMenuItemSelected.
            if (fastPassFeedItem.isHidden()) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }

            newOfferHeader.setText(fastPassFeedItem.getNewHeaderDisplayText());
            newOfferHeader.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

            // The current-appointment header is hidden when the item has no existing header text,
            // whether null or empty.
            if (StringUtils.isNullOrEmpty(fastPassFeedItem.getExistingHeaderDisplayText())) {
                currentHeader.setVisibility(GONE);
            } else {
                currentHeader.setVisibility(VISIBLE);
                currentHeader.setText(fastPassFeedItem.getExistingHeaderDisplayText());
                currentHeader.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            }

            displayText.setHeaderAndDetails(fastPassFeedItem.getHeaderDisplayText(), fastPassFeedItem.getDetailsDisplayText());

            // Chooses the display text style from the post result. For example, FAILURE while the
            // offer is still ACTIVE gives NEUTRAL, FAILURE on any other offer status gives
            // WARNING, and SUCCESS gives SUCCESS. Any other result, such as no post yet, gives
            // NEUTRAL.
            switch (fastPassFeedItem.getPostResponseStatus()) {
                case SUCCESS:
                    displayText.setStyle(FeedDisplayTextControl.StatusLevel.SUCCESS);
                    break;
                case FAILURE:
                    if (fastPassFeedItem.getOfferStatus() == FastPassFeedItem.OfferStatus.ACTIVE) {
                        displayText.setStyle(FeedDisplayTextControl.StatusLevel.NEUTRAL);
                    } else {
                        displayText.setStyle(FeedDisplayTextControl.StatusLevel.WARNING);
                    }
                    break;
                default:
                    displayText.setStyle(FeedDisplayTextControl.StatusLevel.NEUTRAL);
                    break;
            }

            // The offered appointment is drawn in the theme's positive bright color, and the
            // existing one below uses the brand primary color. This keeps the two apart.
            if (fastPassFeedItem.getOfferedAppointment() != null) {
                offeredVisitDetails.setVisibility(VISIBLE);
                offeredVisitDetails.setVisitDetails(fastPassFeedItem.getOfferedAppointment());

                int offeredColor = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme()
                        .getBrandedColor(getContext(), IPETheme.BrandedColor.POSITIVE_BRIGHT);
                offeredVisitDetails.setVerticalDateStackTextColor(offeredColor);
                offeredVisitDetails.setTimeTextColor(offeredColor);

                // When the item asks for the year, the details are shown again with the year after
                // the normal setVisitDetails call.
                if (fastPassFeedItem.shouldForceYear()) {
                    offeredVisitDetails.showAppointmentWithYear(fastPassFeedItem.getOfferedAppointment());
                }
            } else {
                offeredVisitDetails.setVisibility(GONE);
            }

            if (fastPassFeedItem.getExistingAppointment() != null) {
                currentVisitDetails.setVisibility(VISIBLE);
                currentVisitDetails.setVisitDetails(fastPassFeedItem.getExistingAppointment());

                int currentColor = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme()
                        .getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_PRIMARY);
                currentVisitDetails.setVerticalDateStackTextColor(currentColor);
                currentVisitDetails.setTimeTextColor(currentColor);

                if (fastPassFeedItem.shouldForceYear()) {
                    currentVisitDetails.showAppointmentWithYear(fastPassFeedItem.getExistingAppointment());
                }
            } else {
                currentVisitDetails.setVisibility(GONE);
            }

            // The divider only separates two sections, so it shows only when both an offered and
            // an existing appointment are present.
            fastPassDivider.setVisibility(((fastPassFeedItem.getOfferedAppointment() != null) && (fastPassFeedItem.getExistingAppointment() != null)) ? VISIBLE : GONE);


            // Runs after super.bind, so it replaces any description set there. It joins the
            // header, the subtext and the two appointment accessible texts with newlines, reading
            // the header and subtext back from the controls that were just filled.
            setContentDescription(
                    displayText.getDisplayStringTextView().getText() + "\n" +
                    displayText.getSubtextTextView().getText() + "\n" +
                    fastPassFeedItem.getNewAccessibleText() + "\n" +
                    fastPassFeedItem.getExistingAccessibleText()
            );

            bindActions(fastPassFeedItem);

            // An in-flight post is shown again as loading when the cell is rebound, for example
            // after scrolling away and back.
            if (fastPassFeedItem.isPostRequestInFlight()) {
                showLoading();
            } else {
                hideLoading();
            }
        }
    }

    private void showLoading() {
        loadingContainer.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingContainer.setVisibility(View.GONE);
    }

    /**
     * Hides the content at once, then animates a value from the current pixel height down to 0
     * over 300 ms. The space stays reserved until the registered listeners act.
     */
    private void animateCollapse() {
        setVisibility(INVISIBLE);
        animator = ValueAnimator.ofInt(getHeight(), 0);
        animator.addUpdateListener(new FastPassHeightAnimator(this));
        animator.addListener(new FastPassAnimationEndListener(this));
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Chooses between two button layouts. The first uses split action sources, so the new-offer
     * and current sections each get their own buttons. The second lets the item drive a single
     * button row.
     */
    private void bindActions(FastPassFeedItem feed) {
        // This condition holds only when the offer is ACTIVE and an existing appointment is
        // present. Every other case falls to the single-row branch.
        if (feed.getOfferStatus() == FastPassFeedItem.OfferStatus.ACTIVE &&
                (feed.getOfferStatus() != FastPassFeedItem.OfferStatus.ACTIVE ||
                 feed.getExistingAppointment() != null)) {
            String careEverywhereOrganizationId = null;

            if (feed.getCareEverywhereInformation() != null) {
                careEverywhereOrganizationId = feed.getCareEverywhereInformation()._organizationId;
            }

            newOfferButtons.setupButtons(new FastPassPrimaryActionSource(this, feed),
                    careEverywhereOrganizationId,
                    getContainerViewHolder().getPerson(),
                    this,
                    feed,
                    false);

            currentButtons.setupButtons(new FastPassSecondaryActionSource(this, feed),
                    careEverywhereOrganizationId,
                    getContainerViewHolder().getPerson(),
                    this,
                    feed,
                    false);
            // The current section's secondary button gets the tertiary style, so it looks
            // different from the new-offer buttons.
            currentButtons.getSecondaryButton().setStyle(ActionButton.ActionButtonStyle.TERTIARY);
            currentButtons.setVisibility(VISIBLE);
        } else {
            String careEverywhereOrganizationId = null;
            if (feed.getCareEverywhereInformation() != null) {
                careEverywhereOrganizationId = feed.getCareEverywhereInformation()._organizationId;
            }

            newOfferButtons.setupButtons(feed,
                    careEverywhereOrganizationId,
                    getContainerViewHolder().getPerson(),
                    this,
                    feed,
                    false);
            // Without a split layout, the current section has no buttons, and only the new-offer
            // row is used.
            currentButtons.setVisibility(GONE);
        }
    }

    /**
     * Only button actions are handled. Other menu features, and URI types outside the three cases,
     * do nothing here.
     */
    @Override
    public void onMenuItemSelected(Context context, IPEPerson person, MenuFeature action) {
        if (action instanceof FeedActionButtonsControl.ButtonAction) {
            FeedActionButtonsControl.ButtonAction btnAction = (FeedActionButtonsControl.ButtonAction) action;

            switch (btnAction.getUriType()) {
                // Hard post: the loading overlay stays up until the post listener answers, and the
                // cell keeps its place.
                case HARD_POST:
                    showLoading();
                    fastPassFeedItem.respondToOffer(context, person, btnAction.getLaunchUri(), getContainerViewHolder().getPostResponseListener());
                    break;
                case SOFT_POST:
                    fastPassFeedItem.respondToOffer(context, person, btnAction.getLaunchUri(), getContainerViewHolder().getPostResponseListener());
                    // Marking the item hidden before collapsing keeps it GONE if the cell is
                    // rebound while the post is still running.
                    fastPassFeedItem.setHidden(true);
                    animateCollapse();
                    break;
                // Invisible posts fall to FeedCell, which dismisses the item from the attached
                // feed.
                case INVISIBLE_POST:
                    super.onMenuItemSelected(context, person, action);
                    break;
            }
        }
    }
}
