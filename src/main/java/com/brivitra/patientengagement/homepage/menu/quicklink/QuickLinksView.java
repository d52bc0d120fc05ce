/*
 * Holds five QuickLinkButton children that shrink from a row of titled circles onto an arc of
 * small circles as a shared progress goes from 0 to 1. populateButtons binds them to the person's
 * quick links plus a "more" item. It runs from updateModel, setSelectedPerson and size changes of
 * this view or of any title, and it reapplies the last applyLayout arguments. applyLayout sets
 * each button's start and end points and reports a changed frame bottom.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.AccessibilityUtil;
import com.brivitra.patientengagement.homepage.HeaderLayoutUtil;
import com.brivitra.patientengagement.homepage.HomePageViewModel;
import com.brivitra.patientengagement.homepage.MenuItemFactory;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;
import com.brivitra.patientengagement.homepage.menu.MenuMarker;
import com.brivitra.patientengagement.homepage.menu.webservice.MenusLiveModel;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * {@link QuickLinksView} contains five {@link QuickLinkButton} views that can grow or shrink
 * so as to go from an expanded state to a collapsed state of smaller bubbles.
 * <p/>
 * When the model has no quick links for the selected person, only the "View All" option is shown.
 */
public class QuickLinksView extends FrameLayout implements MenuMarker, View.OnLayoutChangeListener {
    /**
     * Layout and the accessibility delegates read this list by index. populateButtons can swap
     * entries, so an index names a screen slot, not a fixed button.
     */
    List<QuickLinkButton> buttons = new ArrayList<>();
    private QuickLinksListener listener;
    private MenusLiveModel menusModel;
    private UserContext userContext;
    /**
     * Holds the last applyLayout arguments. It stays null until the first call, and
     * populateButtons relayouts only once it is set.
     */
    private LayoutMetrics metrics;
    private IPEPerson person;
    /**
     * End listener of a running fade-out, kept so that a cancelled fade-out can still run its end
     * action.
     */
    private Animation.AnimationListener animationListener;
    private float lastFrameBottom;

    @SuppressWarnings("unused")
    public QuickLinksView(Context context) {
        super(context);
        initButtons();
    }

    @SuppressWarnings("unused")
    public QuickLinksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButtons();
    }

    @SuppressWarnings("unused")
    public QuickLinksView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initButtons();
    }

    @SuppressWarnings("unused")
    public QuickLinksView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initButtons();
    }

    /**
     * Follows getRootView until it returns null or the same view. A root view is its own root, so
     * this normally stops after one step.
     */
    View getTopmostView(View view)
    {
        if (view.getRootView() != null && view.getRootView() != view)
        {
            return getTopmostView(view.getRootView());
        }
        return view;
    }

    /**
     * Populates only if a person is already selected and the quick link live data holds a value.
     * Otherwise setSelectedPerson or a size change does it later.
     */
    public void updateModel(Context context, UserContext userContext, MenusLiveModel menusModel)
    {
        this.menusModel = menusModel;
        this.userContext = userContext;
        if (person != null && menusModel != null && menusModel.getQuickLinkMenus(context, userContext) != null && menusModel.getQuickLinkMenus(context, userContext).getValue() != null) {
            populateButtons(person, userContext);
        }
    }

    public void setQuickLinksListener(QuickLinksListener quickLinksListener) {
        this.listener = quickLinksListener;
        for (QuickLinkButton b : buttons) {
            b.setFeatureSelectionListener(this.listener);
        }
    }

    /**
     * Sets the currently selected person, whose color is used for the colors of the quick links.
     *
     * @param person The selected person
     */
    public void setSelectedPerson(IPEPerson person) {
        this.person = person;
        // Repopulates whenever a model exists, even before its live data has a value. The person
        // must then be non-null, because populateButtons reads its id and color.
        if (this.menusModel != null) {
            populateButtons(person, this.userContext);
        }
    }

    /**
     * Minimum distance between buttons, used by computeLayout. As an instance initializer it runs
     * after the FrameLayout constructor but before initButtons, so getContext is available.
     */
    private float buttonSpacing = HeaderLayoutUtil.getGeneralMarginSpacing(getContext()) * 2;

    private void initButtons() {
        for (int i = 0; i < 5; i++) {
            QuickLinkButton b = new QuickLinkButton(getContext());
            buttons.add(b);
            addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // The layout depends on the measured size of the titles, so the buttons are
            // populated again whenever a title's size changes.
            b.textView.addOnLayoutChangeListener(this);
        }

        setVisibility(INVISIBLE);
        // Delegates are installed only if accessibility is on at construction. They chain
        // traversal from the header's last item through slots 0, 1, 3 and 4 to slot 2, whose
        // circle carries the last-item tag.
        if (AccessibilityUtil.isAccessibilityEnabled(getContext())) {
            ViewCompat.setAccessibilityDelegate(buttons.get(0).circleContainer, new HeaderLastItemDelegate(QuickLinksView.this) );
            ViewCompat.setAccessibilityDelegate(buttons.get(1).circleContainer, new FirstItemDelegate(QuickLinksView.this) );
            ViewCompat.setAccessibilityDelegate(buttons.get(3).circleContainer, new SecondItemDelegate(QuickLinksView.this) );
            ViewCompat.setAccessibilityDelegate(buttons.get(4).circleContainer, new FourthItemDelegate(QuickLinksView.this) );
            ViewCompat.setAccessibilityDelegate(buttons.get(2).circleContainer, new FifthItemDelegate(QuickLinksView.this) );
            buttons.get(2).circleContainer.setTag("ACCESSIBILITY_QUICKLINK_LAST_ITEM");
        }

        // Also listens to its own size changes, since computeLayout depends on the measured width.
        this.addOnLayoutChangeListener(this);
    }

    private void layoutButtons(float qlCenterY) {
        // The expanded width is the expanded circle plus text padding on both sides. Tall screens
        // allow the two-row fallback.
        float textWidth = HeaderLayoutUtil.getQuickLinkExpandedSize(getContext()) + getResources().getDimensionPixelSize(R.dimen.wp_quicklink_text_padding) * 2;
        LayoutResult layout = computeLayout(textWidth, HeaderLayoutUtil.isTallScreen());

        for (int i = 0; i < 5; i++) {
            buttons.get(i).setBounds(layout.getXPositions()[i], qlCenterY, layout.getButtonWidth());
        }

        // With two rows, slots 0, 2 and 4 stay on top, and slots 1 and 3 go below the tallest of
        // them plus a margin. These heights include the measured title, which is why title size
        // changes relayout.
        if (layout.isStacked()) {
            float height = Math.max(
                    buttons.get(0).getStartFrameHeight(),
                    Math.max(
                            buttons.get(2).getStartFrameHeight(),
                            buttons.get(4).getStartFrameHeight()
                    )
            );
            buttons.get(1).setBounds(layout.getXPositions()[1], qlCenterY + height + HeaderLayoutUtil.getGeneralMargin(getContext()), layout.getButtonWidth());
            buttons.get(3).setBounds(layout.getXPositions()[3], qlCenterY + height + HeaderLayoutUtil.getGeneralMargin(getContext()), layout.getButtonWidth());
        }
    }

    @Override
    public void onLayoutChange(View view, int myLeft, int myTop, int myRight, int myBottom, int textLeft, int textTop, int textRight, int textBottom) {
        // Per View.OnLayoutChangeListener, myLeft to myBottom are the new bounds and textLeft to
        // textBottom the old ones. Only a width or height change repopulates, so a move from left
        // 0 to left 10 at the same width is ignored.
        if (Math.abs(myLeft - myRight) != Math.abs(textLeft - textRight) ||
                Math.abs(myBottom - myTop) != Math.abs(textBottom - textTop)) {
            if (this.menusModel != null && person != null && userContext != null && this.menusModel.getQuickLinkMenus(getContext(), userContext) != null && this.menusModel.getQuickLinkMenus(getContext(), userContext).getValue() != null) {
                populateButtons(person, userContext);
            }
        }
    }

    /**
     * Applies the given layout, in pixels.
     *
     * @param qlCenterX the y position at which the expanded buttons start.
     * @param qlCenterY the horizontal radius of the arc on which the small buttons are placed.
     * @param qlWidth   the vertical extent of that arc.
     */
    public void applyLayout(final float qlCenterX, final float qlCenterY, final float qlWidth) {
        this.metrics = new LayoutMetrics(qlCenterX, qlCenterY, qlWidth);
        // The first argument serves as the top y of the expanded buttons.
        layoutButtons(qlCenterX);

        positionButtons(qlCenterY, qlWidth);
        // The frame bottom is the largest expanded bottom over all five buttons, including reset
        // ones. The listener hears it only when it changes.
        float maxFrameBottom = 0;
        for (QuickLinkButton b : buttons)
        {
            maxFrameBottom = Math.max(b.getStartFrameBottom(), maxFrameBottom);
        }
        if (this.lastFrameBottom != maxFrameBottom)
        {
            lastFrameBottom = maxFrameBottom;
            if (listener != null)
            {
                listener.onFrameBottomChanged(maxFrameBottom);
            }

        }

    }

    /**
     * Animates the quick links view to visibility or out of it.
     */
    public void animateVisibility(boolean visible)
    {
        if (menusModel == null || menusModel.getLoadingStatus() == HomePageViewModel.LoadingStatus.FAILURE)
        {
            // do nothing without a model or if there's been a server failure
            return;
        }

        // The listener is detached before cancel so it cannot fire there, and then it is run once
        // directly. An interrupted fade-out hides the view at once, while an interrupted fade-in
        // just stops.
        if (this.getAnimation() != null && !this.getAnimation().hasEnded()) {
            this.getAnimation().setAnimationListener(null);
            this.getAnimation().cancel();
            if (this.animationListener != null) {
                this.animationListener.onAnimationEnd(this.getAnimation());
            }
        }
        this.animationListener = null;
        if (visible && this.getVisibility() != VISIBLE)
        {
            final AlphaAnimation aa = new AlphaAnimation(0, 1);
            aa.setDuration(300);
            setVisibility(VISIBLE);
            startAnimation(aa);
        }
        else if (!visible && this.getVisibility() != INVISIBLE)
        {
            // During its 300 ms the fade-out leaves the view VISIBLE. A second hide request in
            // that time cancels it, runs the listener, then finds the view INVISIBLE and does
            // nothing more.
            final AlphaAnimation aa = new AlphaAnimation(1, 0);
            aa.setDuration(300);

            animationListener = new HideOnAnimationEndListener(QuickLinksView.this);
            aa.setAnimationListener(animationListener);
            startAnimation(aa);
        }
    }

    private void populateButtons(IPEPerson person, UserContext userContext) {
        MenuItem[] quickLinks = this.menusModel.getQuickLinks(person.getId());
        if (quickLinks != null) {
            final List<MenuFeature> items = new ArrayList<>();
            for (MenuItem quickLink : quickLinks)
            {
                items.add(quickLink);
            }
            // "More" goes at index 2, or at the end with fewer than two links. Four links give [a,
            // b, more, c, d], one gives [a, more], and none gives [more]. Entries past the fifth
            // get no button.
            int indexOfMore = Math.min(2, items.size());
            items.add(indexOfMore, MenuItemFactory.createMoreItem(getContext()));

            for (int i = 0; i < buttons.size(); i++)
            {
                QuickLinkButton b = buttons.get(i);
                if (i < items.size()) {
                    MenuFeature item = items.get(i);
                    // Any item whose launch URI matches the "more" item's, ignoring case, gets the
                    // person's color as its circle and a white icon. The others get the reverse.
                    if(item.getLaunchUri().equalsIgnoreCase(MenuItemFactory.createMoreItem(getContext()).getLaunchUri())) {
                        b.bindLinkItem(new QuickLinkItem(item, person.getColor(getContext()),Color.WHITE));
                    } else {
                        b.bindLinkItem(new QuickLinkItem(item, Color.WHITE, person.getColor(getContext())));
                    }
                } else {
                    b.reset();
                }
            }

            // Moves the button holding "more" into slot 2, the middle position. With one link,
            // indexOfMore is 1, so that button and the reset slot-2 button trade places. With two
            // or more links, slot 2 is swapped with itself.
            Collections.swap(buttons, 2,indexOfMore);
        } else {
            for (QuickLinkButton b : buttons)
            {
                b.reset();
            }
            QuickLinkItem moreItem = new QuickLinkItem(MenuItemFactory.createMoreItem(getContext()), person.getColor(getContext()), Color.WHITE);
            buttons.get(2).bindLinkItem(moreItem);
        }
        // Before the first applyLayout only the bindings change.
        if (metrics != null)
        {
            applyLayout(metrics.originX, metrics.originY, metrics.size);
        }
    }

    /**
     * Lays out five buttons of width textWidth across the measured width. Slots 0, 2 and 4 have
     * gap between them and at both edges, and slots 1 and 3 sit halfway, spacing + textWidth / 2
     * from each neighbour. If neighbours come closer than buttonSpacing / 2, it either stacks the
     * buttons into two rows or widens the spacing, shrinking the width if needed.
     */
    private LayoutResult computeLayout(float textWidth, boolean stackedFallback) {
        float width = getMeasuredWidth();
        float gap = (width - 3 * textWidth) / 4f;
        float spacing = gap / 2;
        float halfWidth = textWidth / 2;
        float effectiveSpacing = buttonSpacing;
        boolean stacked = false;
        // With width 1000, textWidth 200 and buttonSpacing 40, gap is 100 and spacing is 50, below
        // 120. Stacked, the width stays and x is 100, 250, 400, 550 and 700. Unstacked, gap goes
        // negative and the width shrinks to 168, with x at 40, 228, 416, 604 and 792.
        if (spacing < effectiveSpacing / 2 + halfWidth) {
            // Buttons don't fit in one line, fallback to next step
            if (stackedFallback) {
                // Go two lines and ensure no button is closer than the minimum spacing
                if (gap < effectiveSpacing) {
                    // Decrease the button width so they fit
                    textWidth = (width - 4 * effectiveSpacing) / 3;
                    spacing = effectiveSpacing / 2;
                    gap = effectiveSpacing;
                }
                stacked = true;
            } else {
                // Adds the shortfall to spacing and takes it twice from gap, so the row still ends
                // gap before the right edge.
                float diff = halfWidth + effectiveSpacing / 2 - spacing;
                spacing += diff;
                gap -= diff * 2;

                // After adding the diff to avoid overlapping, recheck the gap to ensure the buttons are not closer than the minimum spacing
                if (gap < effectiveSpacing) {
                    // Decrease the button width so they fit
                    textWidth = (width - 4 * effectiveSpacing) / 5;
                    spacing = textWidth / 2 + effectiveSpacing / 2;
                    gap = effectiveSpacing;
                }
            }

        }
        float[] xpos = new float[]{
                0 * textWidth + gap,
                spacing * 1 + gap + 0.5f * textWidth,
                spacing * 2 + gap + 1f * textWidth,
                3 * spacing + gap + 1.5f * textWidth,
                gap + spacing * 4 + 2f * textWidth,
        };
        return new LayoutResult(textWidth, xpos, stacked);
    }

    /**
     * Positions are left edges. buttonWidth may be smaller than requested if computeLayout shrank
     * it.
     */
    private class LayoutResult {
        private float buttonWidth;
        private float[] xPositions;
        private boolean stacked;

        private LayoutResult(float buttonWidth, float[] xPositions, boolean stacked) {
            this.buttonWidth = buttonWidth;
            this.xPositions = xPositions;
            this.stacked = stacked;
        }

        private float getButtonWidth() {
            return buttonWidth;
        }

        private float[] getXPositions() {
            return xPositions;
        }

        private boolean isStacked() {
            return stacked;
        }
    }

    private void positionButtons(float qlCenterY, float qlWidth) {
        // End points use the small circle size in one row, never stacked. Each circle is lifted
        // onto the arc by the distance of its centre from the middle of this view.
        LayoutResult smallMenuLayout = computeLayout(HeaderLayoutUtil.getQuickLinkSmallSize(getContext()), false);

        final float menuWidth = getMeasuredWidth();

        for (int i = 0; i < 5; i++) {
            float xpos = smallMenuLayout.getXPositions()[i] + smallMenuLayout.getButtonWidth() / 2;
            float actualYPos = computeArcOffset(menuWidth / 2 - xpos, smallMenuLayout.getButtonWidth(), qlCenterY, qlWidth);
            actualYPos += smallMenuLayout.getButtonWidth() / 2;
            buttons.get(i).setPosition(smallMenuLayout.getXPositions()[i], actualYPos, smallMenuLayout.getButtonWidth());
        }
    }

    private float computeArcOffset(float xpos, float buttonWidth, float qlCenterY, float qlWidth) {
        // sin(acos(t)) equals sqrt(1 - t²), which gives the height of an ellipse with horizontal
        // radius qlCenterY and vertical radius qlWidth at offset xpos. That height is then reduced
        // by the button width and raised by min(margin spacing, buttonWidth / 5). For example,
        // xpos 300, radius 500 and qlWidth 100 give 80 before those corrections. Math.acos returns
        // NaN when |xpos| exceeds qlCenterY.
        float arc = (float) ((Math.sin(Math.acos(xpos / qlCenterY)) * qlWidth) - buttonWidth + Math.min(HeaderLayoutUtil.getGeneralMarginSpacing(getContext()), buttonWidth / 5));
        return arc;
    }


    public void setProgress(float progress)
    {
        for (QuickLinkButton b : buttons)
        {
            b.setProgress(progress);
        }
    }
    private class LayoutMetrics
    {
        private float originX;
        private float originY;
        private float size;

        private LayoutMetrics(float originX, float originY, float size)
        {
            this.originX = originX;
            this.originY = originY;
            this.size = size;
        }
    }
}
