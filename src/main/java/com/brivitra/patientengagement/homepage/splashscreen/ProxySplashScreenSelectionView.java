package com.brivitra.patientengagement.homepage.splashscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.PersonImageView;
import com.brivitra.patientengagement.homepage.HeaderLayoutUtil;
import com.brivitra.patientengagement.homepage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen for selecting a patient from a list of patients
 */
public class ProxySplashScreenSelectionView extends FrameLayout {
    /**
     * Listener used to notify selection of a person.
     */
    public interface SelectionListener {
        /**
         * Fired when a person is selected.
         * @param person The person selected by the user.
         * @param imageView The view representing the avatar of the person.
         */
        void onPersonSelected(IPEPerson person, View imageView);
    }

    /**
     * View holder for the person.  Also will allow hiding the
     * person's name (so the animations will work).
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        /**
         * The avatar is handed to listeners as the start point of the move-to-header animation.
         */
        protected PersonImageView avatar;
        protected TextView nameLabel;

        /**
         * Constructor.  Looks up the avatar and name label.
         * @param view View the item added to the list.
         */
        public PersonViewHolder(final View view) {
            super(view);
            this.avatar = (PersonImageView)view.findViewById(R.id.wp_person_image);
            this.nameLabel = (TextView)view.findViewById(R.id.wp_person_label);
        }

        /**
         * Perform a fade out animation on the item.
         */
        public void fadeOut() {
            // The fade lasts 250 ms, the same as the label fades and the start offset of the move
            // animation, so the move begins once everything has faded.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(250);
            animation.setAnimationListener(new PersonFadeOutListener(this));
            itemView.startAnimation(animation);
        }

        /**
         * Retrieve the avatar view.
         * @return view for the avatar.
         */
        public View getAvatar() {
            return avatar;
        }

        /**
         * Hide the name.
         */
        public void hideName() {
            // GONE removes the label from the layout, so a copied item shows only the avatar.
            nameLabel.setVisibility(GONE);
        }

        /**
         * Apply the person to the view.
         * @param person Person to bind to the view.
         */
        public void bind(final IPEPerson person) {
            // The avatar is drawn at the collapsed header image size so it matches the header
            // image it animates toward.
            avatar.setPerson(person, HeaderLayoutUtil.getCollapsedPatientImageSize(avatar.getContext()));
            nameLabel.setText(person.getDisplayName(nameLabel.getContext(), true));
            nameLabel.setTextColor(person.getTextColor(nameLabel.getContext()));
        }
    }

    protected UserContext userContext;
    protected FrameLayout contentView;
    protected TextView titleLabel;
    protected TextView subtitleLabel;
    protected LinearLayout personList;
    protected int containerWidth;
    /**
     * This list is rebuilt on every layoutPersons call. It is used to fade out every item when one
     * is chosen.
     */
    protected List<PersonViewHolder> personViewHolders = new ArrayList<>();
    private ScrollView scrollView;

    private SelectionListener listener;
    /**
     * Once this is set, further selections are ignored, so the fade and the listener run only
     * once.
     */
    private IPEPerson selectedPerson;

    /**
     * Constructor.
     * @param context context of the application.
     */
    public ProxySplashScreenSelectionView(final Context context) {
        super(context);
        initLayout();
    }

    /**
     * Constructor.
     * @param context context of the application.
     * @param attrs attributes used in the view.
     */
    public ProxySplashScreenSelectionView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Constructor.
     * @param context context of the application.
     * @param attrs attributes used in the view.
     * @param defStyleAttr default style of the view.
     */
    public ProxySplashScreenSelectionView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Inflate the layout for our content.
     */
    private void initLayout() {
        // The layout is inflated without a parent and then added with MATCH_PARENT, so it fills
        // this view.
        contentView = (FrameLayout)LayoutInflater.from(getContext()).inflate(R.layout.wp_hmp_proxy_splash_screen_selection_view, null);
        addView(contentView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The listener reruns layoutPersons whenever the measured width changes. Until then
        // containerWidth is 0 and no layout is done.
        getViewTreeObserver().addOnGlobalLayoutListener(new SelectionLayoutListener(this));
    }

    /**
     * Grabs references to all the views.
     */
    protected void bindViews() {
        // These views are looked up lazily on the first layoutPersons call, after the content has
        // been added.
        titleLabel = (TextView)findViewById(R.id.wp_select_patient_label);
        subtitleLabel = (TextView)findViewById(R.id.wp_select_patient_sublabel);
        personList = (LinearLayout)findViewById(R.id.wp_person_list);
        scrollView = (ScrollView)findViewById(R.id.wp_scroll_view);
    }

    /**
     * Updates the labels for the current user context.
     */
    protected void updateLabels() {
        titleLabel.setText(R.string.wp_home_choose_someone_to_begin);
        // This needs a user context with an organization and a theme; there is no null check here.
        titleLabel.setTextColor(userContext.getOrganizationContext().getOrganization().getTheme().getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_PRIMARY));
        // The subheader names the switch action: "accounts" when the user has no patient,
        // "patients" otherwise.
        subtitleLabel.setText(getContext().getResources().getString(R.string.wp_home_select_patient_subheader,
                getContext().getResources().getString(
                        userContext.getUser().getPatient() == null ? R.string.wp_home_header_switch_accounts : R.string.wp_home_header_switch_patients)));
    }

    /**
     * Lay out all the persons associated with the user context in rows that are centered
     * horizontally in the view.
     */
    protected void layoutPersons() {
        // Layout waits until both bind and a measured width are present. Whichever comes second
        // does the work.
        if (userContext == null) {
            return;
        }
        if (titleLabel == null) {
            bindViews();
        }
        if (containerWidth == 0) {
            // Containing view not measured yet.
            return;
        }

        updateLabels();

        int size = HeaderLayoutUtil.getSmallHeaderHeight(getContext());
        int spacing = HeaderLayoutUtil.getGeneralMarginSpacing(getContext()) * 3;

        // Figure out how many items fit in a row and the space left over.
        int maxCount = (int)Math.min(Math.floor(containerWidth / size), userContext.getPersons().size());
        int innerSpacing = containerWidth - size * maxCount;
        int innerSpacingWithMargins = innerSpacing - (spacing * (maxCount - 1));

        // Not enough margin on the left and right sides. Try a smaller number of items and recompute the spacing.
        while (innerSpacingWithMargins < spacing * 2 && maxCount > 1) {
            maxCount = maxCount - 1;
            innerSpacing = containerWidth - size * maxCount;
            innerSpacingWithMargins = innerSpacing - (spacing * (maxCount - 1));
        }

        // Half of the leftover space becomes the start margin, so each row is centered.
        int x = innerSpacingWithMargins / 2;

        // Earlier rows and holders are cleared so a width change does not duplicate the items.
        personViewHolders.clear();
        personList.removeAllViews();

        RelativeLayout row = new RelativeLayout(getContext());
        // Children are not clipped, so the fade and move animations can draw outside the row's
        // bounds.
        row.setClipChildren(false);
        personList.addView(row, new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        int columnIndex = 0;
        for (int i = 0; i < userContext.getPersons().size(); i++) {
            IPEPerson person = userContext.getPersons().get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.wp_hmp_proxy_splash_screen_selection_item_view, null, false);
            addPersonView(view, person);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setOnClickListener(new PersonClickListener(this, person));
            // Each item is placed by its start margin, not by the layout, so columns are spaced
            // size plus spacing apart.
            layoutParams.setMarginStart(x + (size + spacing) * columnIndex);
            row.addView(view, layoutParams);

            // When a row is full, a new row is started, but only if more persons remain, so there
            // is never an empty trailing row.
            if (++columnIndex == maxCount) {
                columnIndex = 0;

                if (i < (userContext.getPersons().size() - 1)) {
                    row = new RelativeLayout(getContext());
                    row.setClipChildren(false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = HeaderLayoutUtil.getGeneralMarginSpacing(getContext());
                    personList.addView(row, params);
                }
            }
        }
    }

    /**
     * The holder is kept so fadeOut can later be run on every item.
     */
    protected void addPersonView(final View view, final IPEPerson person) {
        PersonViewHolder viewHolder = new PersonViewHolder(view);

        personViewHolders.add(viewHolder);
        viewHolder.bind(person);
    }

    protected void onPersonSelected(final IPEPerson person, final View imageView) {
        if (selectedPerson != null) {
            return;
        }
        selectedPerson = person;

        // Prevent touches from "passing" through.
        scrollView.setOnTouchListener(new ConsumeTouchListener(this));

        // Fade all the other items out.
        for (PersonViewHolder viewHolder : personViewHolders) {
            viewHolder.fadeOut();
        }

        // Hide the labels.
        AlphaAnimation titleFade = new AlphaAnimation(1.0f, 0.0f);
        titleFade.setDuration(250);
        titleFade.setAnimationListener(new HideAnimationListener(this));
        titleLabel.startAnimation(titleFade);

        AlphaAnimation subFade = new AlphaAnimation(1.0f, 0.0f);
        subFade.setDuration(250);
        subFade.setAnimationListener(new SubtitleHideAnimationListener(this));
        subtitleLabel.startAnimation(subFade);

        // The listener is told right away, while the fades are still running.
        if (listener != null) {
            listener.onPersonSelected(person, imageView);
        }
    }

    /**
     * Set the user context for this view.
     * @param userContext context of the app.
     * @param listener listens to selection interactions
     */
    public void bind(final UserContext userContext, final SelectionListener listener) {
        this.userContext = userContext;
        this.listener = listener;

        // If the width is not measured yet, this does nothing and the layout listener lays the
        // items out later.
        layoutPersons();
    }

    /**
     * Sets the top margin of the title label.
     * @param margin margin above the label from the top of the container.
     */
    public void setLabelTopMargin(final int margin) {
        // This assumes the title sits in a LinearLayout and that bindViews has already run.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)titleLabel.getLayoutParams();
        params.topMargin = margin;
        titleLabel.setLayoutParams(params);
    }

    /**
     * Retrieves the last label.
     * @return view that represents the subtitle label
     */
    public View getLastTitleLabel() {
        return subtitleLabel;
    }
}
