/*
 * Builds a row of three styled action buttons for one feed item and wires each button to an action
 * offered by an ActionButtonListener. The constructor creates the buttons once inside an inner
 * container. setupButtons can then be called again and again, each time refilling, hiding or
 * rewiring the same three buttons and choosing a side-by-side or stacked layout. A tap ends in
 * handleActionClick, which reports the action to the HomePageActionListener stored by the last
 * setupButtons call and then either opens a redirect link or passes the action on wrapped in a
 * ButtonAction. The control hides itself whenever no button has an action to show.
 */
package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.HomePageActionListener;
import com.brivitra.patientengagement.homepage.HomePageImageUtil;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;

/**
 * The primary, secondary and tertiary action buttons of a feed item.
 */
public class FeedActionButtonsControl extends LinearLayout {

    /**
     * Offers up to three actions; a null action has no button.
     */
    public interface ActionButtonListener {
        Action getPrimaryAction();
        Action getSecondaryAction();
        Action getTertiaryAction();
    }

    /**
     * A tapped button's action, passed to the host as a menu feature.
     */
    public static class ButtonAction implements MenuFeature {
        /**
         * The action every MenuFeature method reads from; handleActionClick only wraps non-null
         * actions, so the getters read it without a check.
         */
        private final Action action;
        private final String careEverywhereOrganizationId;

        public ButtonAction(Action action, String careEverywhereOrganizationId) {
            this.action = action;
            this.careEverywhereOrganizationId = careEverywhereOrganizationId;
        }

        public Action getAction() {
            return action;
        }

        public Action.ActionUriType getUriType() {
            return action.getType();
        }

        @Override
        public String getId() {
            return action.getId();
        }

        @Override
        public String[] getSynonyms() {
            return new String[0];
        }

        @Override
        public CharSequence getDisplayText() {
            return action.getDisplayText();
        }

        @Override
        public IImageDataSource getIcon(Context context) {
            return HomePageImageUtil.createImageDataSource(context, action.getIconKey());
        }

        @Override
        public String getLaunchUri() {
            return action.getUri();
        }
    }

    /**
     * The home page itself, as a menu feature.
     */
    public static class HomeMenuItem implements MenuFeature {
        @Override
        public String getId() {
            // A fixed id with no text, icon or launch URI; callers asking for those get null.
            return "home";
        }

        @Override
        public String[] getSynonyms() {
            return new String[0];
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
            return null;
        }
    }

    /**
     * Holds the three buttons, so its orientation alone switches between stacked and side-by-side
     * without changing the outer vertical layout.
     */
    final LinearLayout buttonContainer;
    /**
     * The labels of the first two buttons, taken once in the constructor; only the side-by-side
     * layout registers pre-draw listeners on these two.
     */
    final TextView primaryLabel;
    final TextView secondaryLabel;
    private final ActionButton primaryButton;
    private final ActionButton secondaryButton;
    private final ActionButton tertiaryButton;
    private HomePageActionListener listener;

    public FeedActionButtonsControl(Context context) {
        this(context, null);
    }

    public FeedActionButtonsControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedActionButtonsControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        buttonContainer = new LinearLayout(context);
        addView(buttonContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Buttons are added in primary, secondary, tertiary order, which fixes their left-to-right
        // or top-to-bottom order in the container; the labels can only be read after the buttons
        // exist.
        primaryButton = addButton(ActionButton.ActionButtonStyle.PRIMARY);
        secondaryButton = addButton(ActionButton.ActionButtonStyle.SECONDARY);
        tertiaryButton = addButton(ActionButton.ActionButtonStyle.TERTIARY);
        primaryLabel = primaryButton.getLabel();
        secondaryLabel = secondaryButton.getLabel();
    }

    private ActionButton addButton(ActionButton.ActionButtonStyle style) {
        ActionButton button = new ActionButton(getContext());
        button.setStyle(style);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 4 dp margin is converted to pixels with the screen density and rounded, e.g. 8 px at
        // density 2.0 or 6 px at 1.5, and it is applied on all four sides.
        int margin = Math.round(4 * getResources().getDisplayMetrics().density);
        params.setMargins(margin, margin, margin, margin);
        buttonContainer.addView(button, params);
        return button;
    }

    public ActionButton getSecondaryButton() {
        return secondaryButton;
    }

    /**
     * Shows a button for each action of the source.
     * @param actions offers the actions
     * @param careEverywhereOrganizationId the other organization the item comes from, or null
     * @param person the person the feed is shown for
     * @param listener told of taps
     * @param auditSource the item reported with each tap
     * @param stacked true to put the buttons one below the other
     */
    public void setupButtons(ActionButtonListener actions, String careEverywhereOrganizationId, IPEPerson person,
                             HomePageActionListener listener, ActionButtonListener auditSource, boolean stacked) {
        this.listener = listener;
        buttonContainer.setOrientation(stacked ? VERTICAL : HORIZONTAL);

        // Each button gets a new click listener built from this call's source, person and
        // organization id, replacing the listener set by any earlier call.
        setupButton(primaryButton, actions.getPrimaryAction(), ActionButton.ActionButtonStyle.PRIMARY,
                new PrimaryActionClickListener(this, auditSource, actions, person, careEverywhereOrganizationId));
        setupButton(secondaryButton, actions.getSecondaryAction(), ActionButton.ActionButtonStyle.SECONDARY,
                new SecondaryActionClickListener(this, auditSource, actions, person, careEverywhereOrganizationId));
        setupButton(tertiaryButton, actions.getTertiaryAction(), ActionButton.ActionButtonStyle.TERTIARY,
                new TertiaryActionClickListener(this, auditSource, actions, person, careEverywhereOrganizationId));

        // Visibility is read back only after setupButton has run for all three buttons; with only
        // a secondary action the control stays VISIBLE, and with three null or blank actions it
        // becomes GONE and takes no space.
        boolean anyVisible = primaryButton.getVisibility() == VISIBLE || secondaryButton.getVisibility() == VISIBLE
                || tertiaryButton.getVisibility() == VISIBLE;
        setVisibility(anyVisible ? VISIBLE : GONE);

        // Stacked buttons get no pre-draw listeners.
        if (!stacked) {
            primaryLabel.getViewTreeObserver().addOnPreDrawListener(new PrimaryLineCountListener(this));
            secondaryLabel.getViewTreeObserver().addOnPreDrawListener(new SecondaryLineCountListener(this));
        }
    }

    private void setupButton(ActionButton button, Action action, ActionButton.ActionButtonStyle style, View.OnClickListener clickListener) {
        // An action with blank display text counts as missing, because its button would have no
        // label. Hiding also drops the previous call's click listener, so the button keeps no
        // reference to an earlier action.
        if (action == null || StringUtils.isBlank(action.getDisplayText())) {
            button.setVisibility(GONE);
            button.setOnClickListener(null);
            return;
        }
        button.setVisibility(VISIBLE);
        // The style is set again on every call as well as in addButton, so each button's style
        // always matches its slot.
        button.setStyle(style);
        button.setText(action.getDisplayText());
        // The display text doubles as the content description, so a screen reader reads the same
        // label that is shown.
        button.setContentDescription(action.getDisplayText());
        IImageDataSource icon = HomePageImageUtil.createImageDataSource(getContext(), action.getIconKey());
        // When the icon key yields an image source, the icon is tinted with the label's default
        // text colour so icon and text share one colour; with no source the icon view is hidden
        // and the text stands alone.
        if (icon != null) {
            ColorStateList colors = button.getLabel().getTextColors();
            button.getIcon().setVisibility(VISIBLE);
            button.getIcon().loadImage(icon, null, null, null, new TintImageProcessor(this, colors.getDefaultColor()));
        } else {
            button.getIcon().setVisibility(GONE);
        }
        button.setOnClickListener(clickListener);
    }

    /**
     * Reports a tap: the listener hears of the action for auditing, then a redirect opens its
     * link and any other action is passed on as a button action.
     */
    void handleActionClick(ActionButtonListener source, Action action, IPEPerson person, String careEverywhereOrganizationId) {
        // A tap that comes before setupButtons has stored a listener, or one on a null action, is
        // ignored silently.
        if (listener == null || action == null) {
            return;
        }
        // The audit report comes first, so it is made even if the navigation call that follows
        // throws or leaves the screen.
        listener.onFeedAction(source, action);
        // A redirect goes straight to onLinkSelected with its URI and display text; every other
        // type is wrapped in a ButtonAction that also carries the organization id.
        if (action.getType() == Action.ActionUriType.REDIRECT) {
            listener.onLinkSelected(getContext(), person, action.getUri(), action.getDisplayText());
        } else {
            listener.onMenuItemSelected(getContext(), person, new ButtonAction(action, careEverywhereOrganizationId));
        }
    }
}
