package epic.mychart.android.library.appointments.Views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.CompositeVisitViewModel;
import epic.mychart.android.library.shared.Views.VerticalIconTextButton;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;

/**
 * Card for one component visit with collapsible details; while accessibility is on, the details
 * stay expanded and the toggle is hidden.
 */
public class ComponentVisitView extends LinearLayout 
        implements AccessibilityManager.AccessibilityStateChangeListener {
    /**
     * Starts true, matching the expanded state the details container is given when accessibility
     * is on.
     */
    boolean detailsExpanded = true;
    TextView durationLabel;
    TextView primaryTimeLabel;
    TextView secondaryTimeLabel;
    TextView visitTitleLabel;
    private LinearLayout contentContainerParent;
    TextView toggleDetailsButton;
    ImageView earlyArrivalButtonImage;
    LinearLayout detailsContainer;
    LinearLayout toggleDetailsButtonContainer;
    ProviderDepartmentView providerDepartmentView;
    CompositeVisitViewModel viewModel;
    VerticalIconTextButton calendarButton;

    /////////
    // Returns the system AccessibilityManager, or null if none is available.
    /////////
    private AccessibilityManager getAccessibilityManager() {
        // Returns null when the service is missing or of an unexpected type; callers treat that as
        // accessibility being off.
        Object manager = getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager instanceof AccessibilityManager ? (AccessibilityManager) manager : null;
    }

    /////////
    // Returns the height of the details container expanded to wrap content.
    /////////
    private int getExpandedHeightDetailsContainer() {
        // Build an exact width spec from the width of the parent
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                contentContainerParent.getWidth(), View.MeasureSpec.EXACTLY);

        // Measure the wrapped height of the details container
        if (detailsContainer.getLayoutParams() == null) {
            // Gives the container default params when it has none, so the width lookup below never
            // hits null.
            detailsContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Subtracts the parent's horizontal padding so the measured height matches the width the
        // container will really get.
        widthMeasureSpec = ViewGroup.getChildMeasureSpec(
                widthMeasureSpec,
                contentContainerParent.getPaddingLeft() + contentContainerParent.getPaddingRight(),
                detailsContainer.getLayoutParams().width);
        // A height spec of 0 is UNSPECIFIED with size 0, so the container reports its full wrapped
        // height.
        detailsContainer.measure(widthMeasureSpec, 0);

        // Return the measured height
        return detailsContainer.getMeasuredHeight();
    }

    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
        // Turning accessibility on forces the details open; turning it off brings back the toggle
        // according to the view model.
        if (enabled) {
            expandDetailsAndHideToggle();
        } else {
            updateToggleVisibility();
        }
    }

    @Keep
    public ComponentVisitView(Context context){
        super(context);
        initViews();
    }

    public void setViewModel(CompositeVisitViewModel viewModel){
        this.viewModel = viewModel;

        // Clears bindings from a previous model before binding the new one's fields.
        PEBindingManager.unbind(this);
        viewModel.title.subscribeAndNotify(this, new ComponentVisitTitleTextListener(this));
        viewModel.subtitle.subscribeAndNotify(this, new ComponentVisitSubtitleTextListener(this));
        viewModel.description.subscribeAndNotify(this, new ComponentVisitDescriptionListener(this));
        viewModel.date.subscribeAndNotify(this, new ComponentVisitDateTextListener(this));
        viewModel.location.subscribeAndNotify(this, new ComponentVisitLocationTextListener(this));
        viewModel.detailViewModel.subscribeAndNotify(this, new ComponentVisitViewModelListener(this));
        viewModel.visible.subscribeAndNotify(this, new ComponentVisitVisibilityListener(this));
        viewModel.detailsToggleVisible.subscribeAndNotify(this, new ComponentVisitDetailsVisibilityListener(this));
        viewModel.actionViewModel.subscribeAndNotify(this, new ComponentVisitActionViewModelListener(this));

        // Applied after binding so the toggle reflects the newly bound detailsToggleVisible value.
        if (isAccessibilityEnabled()) {
            expandDetailsAndHideToggle();
        } else {
            updateToggleVisibility();
        }
    }

    /////////
    // Updates the visibility of the show/hide details button container depending on the
    // view model's details toggle flag.
    /////////
    private void updateToggleVisibility() {
        // A null flag counts as false, so the toggle stays hidden until the model sets it.
        if (viewModel != null && viewModel.detailsToggleVisible.getValue() != null
                && viewModel.detailsToggleVisible.getValue()) {
            toggleDetailsButtonContainer.setVisibility(View.VISIBLE);
        } else {
            toggleDetailsButtonContainer.setVisibility(View.GONE);
        }
    }

    /////////
    // Expands the details container without animation and hides the toggle button container.
    /////////
    private void expandDetailsAndHideToggle() {
        expandDetails(false);
        toggleDetailsButtonContainer.setVisibility(View.GONE);
    }

    /////////
    // Expands the details container and changes the text of the details container toggle button
    // to "Hide Details".
    /////////
    public void expandDetails(boolean isAnimated) {
        // Animation is skipped while accessibility is enabled.
        if (isAccessibilityEnabled()) {
            // Animation is turned off so assistive services see the final layout at once.
            isAnimated = false;
        }

        // Perform an animated expansion, or perform a regular immediate expansion
        if (isAnimated) {
            // Animate expanding the details container
            final int targetDetailsContainerHeight = getExpandedHeightDetailsContainer();
            int initialHeight = 0;
            ValueAnimator heightExpandAnimation =
                    ValueAnimator.ofInt(initialHeight, targetDetailsContainerHeight);
            heightExpandAnimation.addUpdateListener(
                    new ComponentVisitExpandAnimationListener(this, targetDetailsContainerHeight));
            // Expand and collapse both take 250 ms.
            heightExpandAnimation.setDuration(250);
            heightExpandAnimation.start();
        } else {
            // Change the height of the details container
            detailsContainer.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            detailsContainer.requestLayout();

            // Update the layout variables and the "Hide Details" button
            detailsExpanded = true;
            toggleDetailsButton.setText(
                    getContext().getString(R.string.wp_generic_button_title_hide_details));
        }
    }

    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.wp_component_visit_view, this);

        contentContainerParent =(LinearLayout) findViewById(R.id.wp_content_container_parent);
        visitTitleLabel = (TextView)findViewById(R.id.wp_visit_title_label);
        primaryTimeLabel = (TextView)findViewById(R.id.wp_primary_time_label);
        secondaryTimeLabel = (TextView)findViewById(R.id.wp_secondary_time_label);
        durationLabel = (TextView)findViewById(R.id.wp_duration_label);
        earlyArrivalButtonImage =(ImageView) findViewById(R.id.wp_early_arrival_reason_button_image_view);
        detailsContainer = (LinearLayout)findViewById(R.id.wp_details_container);
        toggleDetailsButtonContainer = (LinearLayout)findViewById(R.id.wp_toggle_details_button_container);
        toggleDetailsButton = (TextView)findViewById(R.id.wp_toggle_details_button);
        calendarButton = (VerticalIconTextButton)findViewById(R.id.wp_calendar_button);
        providerDepartmentView = (ProviderDepartmentView) findViewById(R.id.wp_provider_department_view);

        BrandedViewUtil.tintWithDefaultColor(earlyArrivalButtonImage.getDrawable());
        toggleDetailsButton.setTextColor(Session.getServerColor5());
        providerDepartmentView.removeCardElevation();
        providerDepartmentView.removeRootPadding();

        earlyArrivalButtonImage.setOnClickListener(new ComponentVisitLinkClickListener(this));
        calendarButton.setOnClickListener(new ComponentVisitActionClickListener(this));
        toggleDetailsButton.setOnClickListener(new ComponentVisitToggleClickListener(this));

        // Registers for accessibility changes so the details can follow the setting later; the
        // listener is removed while the view is detached from its window.
        AccessibilityManager accessibilityManager = getAccessibilityManager();
        if (accessibilityManager != null) {
            accessibilityManager.addAccessibilityStateChangeListener(this);
        }
    }

    public ComponentVisitView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AccessibilityManager accessibilityManager = getAccessibilityManager();
        if (accessibilityManager != null) {
            // Removed first so a listener still registered from initViews is not added twice.
            accessibilityManager.removeAccessibilityStateChangeListener(this);
            accessibilityManager.addAccessibilityStateChangeListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AccessibilityManager accessibilityManager = getAccessibilityManager();
        if (accessibilityManager != null) {
            accessibilityManager.removeAccessibilityStateChangeListener(this);
        }
        super.onDetachedFromWindow();
    }

    public ComponentVisitView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /////////
    // Returns true if accessibility is enabled; returns false otherwise.
    /////////
    final boolean isAccessibilityEnabled() {
        // With no accessibility manager available this reports false.
        AccessibilityManager accessibilityManager = getAccessibilityManager();
        return accessibilityManager != null && accessibilityManager.isEnabled();
    }

    public void toggleDetails(boolean isAnimated) {
        // While accessibility is enabled the details always stay expanded, without animation.
        if (isAccessibilityEnabled()) {
            expandDetails(false);
        } else {
            // Perform an animated collapse, or perform a regular immediate collapse
            if (isAnimated) {
                // Animate collapsing the details container
                int initialHeight = detailsContainer.getHeight();
                int targetHeight = 0;
                ValueAnimator heightCollapseAnimation =
                        ValueAnimator.ofInt(initialHeight, targetHeight);

                heightCollapseAnimation.addUpdateListener(
                        new ComponentVisitHeightAnimationListener(this));
                heightCollapseAnimation.setDuration(250);
                heightCollapseAnimation.start();
            } else {
                // Change the height of the details container
                detailsContainer.getLayoutParams().height = 0;
                detailsContainer.requestLayout();

                // Update the layout variables and the "Show Details" button
                detailsExpanded = false;
                toggleDetailsButton.setText(
                        getContext().getString(R.string.wp_generic_button_title_more_details));
            }
        }
    }

}
