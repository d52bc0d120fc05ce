/*
 * Shows a themed card for an ongoing encounter in the home feed and opens that encounter's home
 * screen with a shared-element card expansion. bindViews looks up the child views once. bind then
 * fills them from a MyChartNowFeedItem, taking colors and images from the theme the MyChartNow
 * component API returns for the item's context id, and hides the what's-new and end-date rows when
 * their text is blank. The context id saved by bind is written as the patient's alias when a link
 * is selected; with accessibility off, the launch then goes through a MyChartNowMenuItem that
 * exposes the header views as shared elements. While attached to a window, the cell listens to the
 * activity's shared-element reenter transition so it can fade its text back in.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.app.Activity;
import android.content.Context;
import android.transition.Transition;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.MyChartNowFeedItem;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;

import java.lang.ref.WeakReference;

public class MyChartNowFeedCell extends FeedCell {
    private ImageView headerBackground;
    private ImageView headerStartImage;
    private ImageView headerEndImage;
    private TextView primaryProblemText;

    private TextView locationText;
    private ImageView locationIcon;
    private TextView startDateText;
    private ImageView startDateIcon;
    private TextView endDateText;
    private ImageView endDateIcon;

    private TextView whatsNewText;
    private ImageView whatsNewIcon;
    private View whatsNewContainer;
    private LinearLayout details;
    private LinearLayout endDateContainer;

    /**
     * Kept so onDetachedFromWindow can remove the same listener instance that onAttachedToWindow
     * added; null while detached or when the context is not an Activity.
     */
    private ReenterTransitionListener transitionListener;

    /**
     * Set by each bind of a MyChartNowFeedItem and read by onLinkSelected; it stays null until
     * such an item is bound.
     */
    private String nowContextId;

    /**
     * Used only as the card-expansion shared element in MyChartNowMenuItem.getSharedElements.
     */
    private CardView cardView;

    public MyChartNowFeedCell(Context context) {
        super(context);
    }

    public MyChartNowFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChartNowFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(AbstractFeedItem feedItem) {
        super.bind(feedItem);

        if (!(feedItem instanceof MyChartNowFeedItem)) {
            return;
        }

        MyChartNowFeedItem myChartNowFeedItem = (MyChartNowFeedItem) feedItem;

        nowContextId = myChartNowFeedItem.getNowContextId();

        // The component API may be absent. Then theme stays null and the whole theming block is
        // skipped, so the header, text color and icons keep whatever they showed before.
        IMyChartNowComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        IMyChartNowComponentAPI.IMyChartNowItemFeedTheme theme = null;

        if (api != null) {
            theme = api.getItemFeedTheme(myChartNowFeedItem.getNowContextId());
        }

        if (theme != null) {
            headerBackground.setBackgroundColor(theme.getHeaderBackgroundColor(getContext()));
            headerBackground.setImageDrawable(theme.getItemFeedHeaderBackgroundImage(getContext()));
            primaryProblemText.setTextColor(theme.getItemFeedHeaderTextColor(getContext()));

            headerStartImage.setImageResource(theme.getItemFeedStartBackgroundImage());
            headerEndImage.setImageResource(theme.getItemFeedEndBackgroundImage());

            locationIcon.setImageResource(theme.getItemFeedLocationIcon());
            startDateIcon.setImageResource(theme.getStartDateIcon());
            endDateIcon.setImageResource(theme.getEndDateIcon());
        }

        // The what's-new icon is tinted with the selected person's color. Each link in the chain
        // is checked, so a cell without a container holder, person or context leaves the icon
        // untinted.
        if ((getContainerViewHolder() != null) && (getContainerViewHolder().getPerson() != null) && (getContext() != null)) {
            whatsNewIcon.setColorFilter(getContainerViewHolder().getPerson().getColor(getContext()));
        }

        primaryProblemText.setText(myChartNowFeedItem.getEncounterReasonDisplayText());
        startDateText.setText(myChartNowFeedItem.getStartDateDisplayText());
        endDateText.setText(myChartNowFeedItem.getEndDateDisplayText());
        locationText.setText(myChartNowFeedItem.getDepartmentDisplayText());

        // Blank what's-new text collapses the whole container, icon included, instead of showing
        // an empty row. Both branches set visibility, so rebinding with a different item can
        // restore the row.
        if (StringUtils.isBlank(myChartNowFeedItem.getWhatsNewDisplayText())) {
            whatsNewContainer.setVisibility(View.GONE);
        } else {
            whatsNewText.setText(myChartNowFeedItem.getWhatsNewDisplayText());
            whatsNewContainer.setVisibility(View.VISIBLE);
        }

        // The end date text is set above even when blank, but its container is hidden, so only a
        // non-blank end date shows its icon and row.
        if (StringUtils.isBlank(myChartNowFeedItem.getEndDateDisplayText())) {
            endDateContainer.setVisibility(View.GONE);
        } else {
            endDateContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLinkSelected(Context context, IPEPerson person, String linkUri, String errorMessage) {
        // The alias is set before either branch below, so both the menu-item path and the plain
        // link path see it. A person that is not a patient is passed on unchanged.
        if (person instanceof IPEPatient) {
            ((IPEPatient) person).setAlias(nowContextId);
        }

        // With accessibility off, the tap becomes a menu selection carrying a MyChartNowMenuItem,
        // whose own launch URI takes the place of linkUri. With accessibility on, linkUri goes to
        // the inherited handler unchanged.
        if (!AccessibilityUtil.isAccessibilityEnabled(getContext())) {
            onMenuItemSelected(context, person, new MyChartNowMenuItem(MyChartNowFeedCell.this));
        } else {
            super.onLinkSelected(context, person, linkUri, errorMessage);
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();

        cardView = findViewById(R.id.wp_feed_mychart_now_cardview);
        headerBackground = findViewById(R.id.wp_feed_mychart_now_header_background);
        headerStartImage = findViewById(R.id.wp_feed_mychart_now_header_background_start);
        headerEndImage = findViewById(R.id.wp_feed_mychart_now_header_background_end);
        primaryProblemText = findViewById(R.id.wp_feed_mychart_now_primary_problem_text);
        details = findViewById(R.id.wp_feed_mychart_now_details);

        locationText = findViewById(R.id.wp_feed_mychart_now_location_text);
        startDateText = findViewById(R.id.wp_feed_mychart_now_start_date_text);
        endDateText = findViewById(R.id.wp_feed_mychart_now_end_date_text);

        whatsNewContainer = findViewById(R.id.wp_feed_mychart_now_whats_new_container);
        whatsNewText = findViewById(R.id.wp_feed_mychart_now_whats_new_text);
        whatsNewIcon = findViewById(R.id.wp_feed_mychart_now_whats_new_icon);
        locationIcon = findViewById(R.id.wp_feed_mychart_now_location_icon);
        startDateIcon = findViewById(R.id.wp_feed_mychart_now_start_date_icon);
        endDateIcon = findViewById(R.id.wp_feed_mychart_now_end_date_icon);
        endDateContainer = findViewById(R.id.wp_feed_mychart_now_end_date_container);
    }

    /**
     * Menu feature built only by onLinkSelected for the non-accessible launch path. It has a fixed
     * id and launch URI, no display text or icon, and an empty synonym list.
     */
    public class MyChartNowMenuItem implements MenuFeature {
        private final WeakReference<MyChartNowFeedCell> cellReference;

        private MyChartNowMenuItem(MyChartNowFeedCell cell) {
            this.cellReference = new WeakReference<>(cell);
        }

        @Override
        public String getId() {
            return "mychart_now_home_id";
        }

        @Override
        public CharSequence getDisplayText() {
            return null;
        }

        @Override
        public IImageDataSource getIcon(Context context) {
            return null;
        }

        @Override
        public String getLaunchUri() {
            return "epichttp://MyChartNow/Home";
        }

        @Override
        public String[] getSynonyms() {
            return new String[0];
        }

        /**
         * Returns the card and three header images paired with their transition names, card first.
         * If the cell has been collected or any of those views is unbound, it returns null rather
         * than a partial set.
         */
        public Pair<View, String>[] getSharedElements() {
            MyChartNowFeedCell cell = cellReference.get();

            if (cell != null && cell.cardView != null && cell.headerBackground != null && cell.headerStartImage != null &&
                cell.headerEndImage != null) {
                return new Pair[]{
                        new Pair<View, String>(cell.cardView, "myChartNowCardExpansion"),
                        Pair.create(cell.headerBackground, "myChartNowHeaderBackgroundTransition"),
                        Pair.create(cell.headerStartImage, "myChartNowHeaderStartImageTransition"),
                        Pair.create(cell.headerEndImage, "myChartNowHeaderEndImageTransition")
                };
            }
            return null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // A new listener is created on every attach, and onDetachedFromWindow removes that same
        // instance. Attach and detach must stay paired, or listeners would pile up on the window's
        // transition.
        super.onAttachedToWindow();

        // Fades the cell content back in when the shared element reenter transition starts
        if (getContext() instanceof Activity) {
            transitionListener = new ReenterTransitionListener();
            ((Activity) getContext()).getWindow().getSharedElementReenterTransition().addListener(transitionListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removal is skipped when no listener was added, for example when the context is not an
        // Activity. super is called only after the listener is gone.
        if (getContext() instanceof Activity && transitionListener != null) {
            ((Activity) getContext()).getWindow().getSharedElementReenterTransition().removeListener(transitionListener);
            transitionListener = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * Only onTransitionStart does anything; the other callbacks are required by the interface and
     * left empty.
     */
    private class ReenterTransitionListener implements Transition.TransitionListener {

        @Override
        public void onTransitionEnd(Transition transition) {

        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }

        @Override
        public void onTransitionStart(Transition transition) {
            // actionButtons is inherited. All three views must be bound, otherwise nothing fades
            // and they keep their current alpha. Each one is set fully transparent and animated to
            // opaque over 150 ms, and all three start together.
            if (primaryProblemText != null && details != null && actionButtons != null) {
                primaryProblemText.setAlpha(0);
                primaryProblemText.animate().alpha(1).setDuration(150);

                details.setAlpha(0);
                details.animate().alpha(1).setDuration(150);

                actionButtons.setAlpha(0);
                actionButtons.animate().alpha(1).setDuration(150);
            }
        }
    }
}
