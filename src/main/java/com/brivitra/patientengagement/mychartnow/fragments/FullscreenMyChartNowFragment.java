/*
 * Shows the MyChart Now screen full screen under a collapsing app bar, on top of the base
 * fragment's loading, header and child-fragment logic. onViewCreated hides the activity's action
 * bar, builds the description text and toolbar colors from the patient context, and hooks
 * shared-element enter and return transitions before handing off to the base class, which starts
 * the fetch. As the app bar scrolls, onOffsetChanged cross-fades the header fragment with the
 * toolbar title and slides and resizes the toolbar profile image between the header's profile view
 * and its toolbar slot. displayNowInfo diverts results without an encounter and otherwise reveals
 * the close controls, both of which call expandAppBar.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.PersonImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.models.NowActivity;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;
import com.google.android.material.appbar.AppBarLayout;

public class FullscreenMyChartNowFragment extends MyChartNowFragment implements AppBarLayout.OnOffsetChangedListener {
    private TextView descriptionView;
    private Button closeButton;
    private TextView closeMenuActionView;
    /**
     * Package-private so the anonymous accessibility delegates below can read them at event time;
     * both are null-checked there.
     */
    AppBarLayout appBarLayout;
    NestedScrollView scrollView;
    private TextView toolbarTitle;
    private PersonImageView toolbarProfileImage;
    private ConstraintLayout toolbarContainer;
    private View headerFragmentHolder;
    /**
     * Set in onViewCreated to white or the organization's primary color. It stays 0, fully
     * transparent in ARGB, when there is no patient. It is the end color of the enter background
     * animation, the start color of the return one, and the close action's text color.
     */
    private int headerColor;
    /**
     * Kept so onDestroy removes exactly the instances added to the window's transitions.
     */
    private EnterTransitionListener enterTransitionListener;
    private ReturnTransitionListener returnTransitionListener;
    private View mainContent;

    /**
     * The patient context travels in the fragment arguments, which the framework restores on
     * recreation; getPatientContext reads it back from the same key.
     */
    public static Fragment getInstance(@NonNull PatientContext patientContext) {
        Fragment fragment = new FullscreenMyChartNowFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.wp_mychart_now_fullscreen_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        scrollView = view.findViewById(R.id.wp_mychart_now_fullscreen_scrollview);
        headerFragmentHolder = view.findViewById(R.id.header_fragment_holder);
        mainContent = view.findViewById(R.id.wp_mychart_now_fullscreen_main_content);
        closeButton = view.findViewById(R.id.wp_mychart_now_fullscreen_close_button);
        descriptionView = view.findViewById(R.id.wp_now_home_desc);

        appBarLayout = view.findViewById(R.id.wp_mychart_now_fullscreen_appBarLayout);
        toolbarTitle = view.findViewById(R.id.wp_mychart_now_fullscreen_toolbar_title);
        toolbarProfileImage = view.findViewById(R.id.wp_mychart_now_fullscreen_toolbar_profileImage);
        toolbarContainer = view.findViewById(R.id.wp_mychart_now_fullscreen_toolbar_container);

        // Only this layout's own Toolbar should show, so the host activity's support action bar is
        // hidden when there is one.
        if(getActivity() != null && getActivity() instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity)getActivity()).getSupportActionBar();

            if(bar != null)
                bar.hide();
        }

        Toolbar toolbar = view.findViewById(R.id.wp_mychart_now_fullscreen_toolbar);
        // The close menu is inflated here so that findItem further down can reach the close item's
        // action view.
        toolbar.inflateMenu(R.menu.wp_mychart_now_close_menu);

        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
            // When accessibility focus lands anywhere in the app bar, it is expanded without
            // animation and the content scrolled to the top, so the focused header item is on
            // screen.
            appBarLayout.setAccessibilityDelegate(
                    new View.AccessibilityDelegate() {
                        @Override
                        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                                    && appBarLayout != null && scrollView != null) {
                                appBarLayout.setExpanded(true, false);
                                scrollView.fullScroll(View.FOCUS_UP);
                            }
                            return super.onRequestSendAccessibilityEvent(host, child, event);
                        }
                    }
            );
        }

        if (mainContent != null) {
            // The reverse case: focus entering the main content collapses the app bar so the
            // header does not cover what is read.
            mainContent.setAccessibilityDelegate(
                    new View.AccessibilityDelegate() {
                        @Override
                        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
                                    && appBarLayout != null) {
                                appBarLayout.setExpanded(false, false);
                            }
                            return super.onRequestSendAccessibilityEvent(host, child, event);
                        }
                    }
            );
        }

        // The button starts hidden; displayNowInfo makes it visible only once an encounter has
        // been received.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    expandAppBar();
                }
            });
            closeButton.setVisibility(View.GONE);
        }

        PatientContext patientContext = getPatientContext();
        // With no patient context, the description view gets an empty string. Otherwise, a proxy
        // patient picks one of the proxy strings, with a no-name variant when the nickname is
        // blank. The patient's own view uses the plain string, and each string includes the
        // organization phone.
        String description = "";
        if (patientContext != null) {
            IPEOrganization organization = getPatientContext().getOrganization();
            String phone = "";
            if (organization != null) {
                phone = organization.getPhone();
            }

            if (patientContext.isDifferentPatient()) {
                String patientName = "";
                if (patientContext.getPatient() != null) {
                    patientName = patientContext.getPatient().getNickname();
                }

                if (StringUtils.isBlank(patientName)) {
                    description = getString(R.string.wp_now_home_desc_proxy_no_name, phone);
                } else {
                    description = getString(R.string.wp_now_home_desc_proxy, phone, patientName);
                }
            } else {
                description = getString(R.string.wp_now_home_desc, phone);
            }
        }
        descriptionView.setText(description);

        MenuItem closeItem = toolbar.getMenu().findItem(R.id.wp_mychart_now_close_menu_item);
        // The toolbar close action does the same as the close button and is likewise hidden until
        // displayNowInfo shows it.
        closeMenuActionView = (TextView) closeItem.getActionView();
        if (closeMenuActionView != null) {
            closeMenuActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandAppBar();
                }
            });
            closeMenuActionView.setVisibility(View.GONE);
        }

        if (patientContext != null && patientContext.getPatient() != null) {
            // Defaults to white and is replaced by the organization theme's primary color when an
            // organization is present.
            headerColor = Color.WHITE;
            if (patientContext.getOrganization() != null) {
                headerColor = patientContext.getOrganization().getTheme().getPrimaryColor();
            }

            if (toolbarProfileImage != null) {
                // The image is bound to the patient at a size of 80 dp converted to pixels;
                // onOffsetChanged later resizes it through its layout params.
                toolbarProfileImage.setPerson(patientContext.getPatient(), (int) UiUtil.convertDpToPixels(getContext(), 80));
                toolbarProfileImage.setPivotX(0);
                toolbarProfileImage.setPivotY(0);
            }

            // The looked-up value comes from the patient's getBirthDate string. When it is null,
            // the status bar, toolbar text and app bar keep their layout colors.
            NowActivity activity = NowActivity.getValueFromString(patientContext.getPatient().getBirthDate());
            if (activity != null) {
                @ColorInt int headerBackgroundColor = activity.getHeaderBackgroundColor(getContext());
                @ColorInt int headerTextColor = activity.getItemFeedHeaderTextColor(getContext());

                getActivity().getWindow().setStatusBarColor(headerBackgroundColor);
                toolbar.setTitleTextColor(headerTextColor);
                toolbar.setSubtitleTextColor(headerTextColor);

                // Looks up the same close item again. Its text takes headerColor rather than the
                // activity's header text color.
                MenuItem closeItem2 = toolbar.getMenu().findItem(R.id.wp_mychart_now_close_menu_item);
                TextView closeMenuActionView2 = (TextView) closeItem2.getActionView();
                if (closeMenuActionView2 != null) {
                    closeMenuActionView2.setTextColor(headerColor);
                }

                if (appBarLayout != null) {
                    appBarLayout.setBackgroundColor(headerBackgroundColor);
                }

                String shortDescription = activity.getShortDescription(getContext(), patientContext).toString();
                // The layout's toolbar title is kept when the short description is blank.
                if (toolbarTitle != null && !StringUtils.isBlank(shortDescription)) {
                    toolbarTitle.setText(shortDescription);
                    toolbarTitle.setTextColor(headerTextColor);
                }
            }
        }


        // The return transition is a clone of the enter transition, so the same bounds animation
        // plays on the way back. The clone is taken before either listener is added, so each
        // transition carries only its own listener.
        if (getActivity() != null && getActivity().getWindow() != null) {
            // get the transition that is set
            Transition changeBounds = getActivity().getWindow().getSharedElementEnterTransition();
            // set the return transition to be the same as the enter
            getActivity().getWindow().setSharedElementReturnTransition(changeBounds.clone());

            enterTransitionListener = new EnterTransitionListener();
            getActivity().getWindow().getSharedElementEnterTransition().addListener(enterTransitionListener);

            returnTransitionListener = new ReturnTransitionListener();
            getActivity().getWindow().getSharedElementReturnTransition().addListener(returnTransitionListener);
        }

        // Called last so the views, description and colors are in place before the base class sets
        // the background and starts the fetch.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A result with no encounter clears the patient alias and asks the MyChartRef component, if
     * registered, to show its biometric prompt. It then passes this fragment's id to the host's
     * setTitleResource. It returns without calling super, so the loading view is not hidden and no
     * child fragments are built.
     */
    @Override
    void displayNowInfo(@NonNull NowInfo nowInfo) {
        if (nowInfo.getEncounter() == null) {
            getPatientContext().getPatient().setAlias(null);
            IMyChartRefComponentAPI communityAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
            if (communityAPI != null) {
                communityAPI.showBiometricPrompt(getContext());
            }

            if (getComponentHost() != null) {
                getComponentHost().setTitleResource(getId());
            }

            return;
        }

        super.displayNowInfo(nowInfo);
        // Close controls and description appear only after super has filled the content, and only
        // when both the button and description view were found.
        if (closeButton != null && descriptionView != null) {
            closeButton.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            closeMenuActionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * AppBarLayout reports 0 when fully expanded and minus the total scroll range when fully
     * collapsed. Example with range 400 and offset -300: scrolled 0.75 and remaining 0.25. The
     * background alpha is 255 * min(1.5, 1) = 255, the title alpha max(0.5, 0) = 0.5, and the
     * header alpha max(-0.5, 0) = 0.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (this.appBarLayout == null || toolbarTitle == null || toolbarProfileImage == null || toolbarContainer == null || headerFragmentHolder == null) {
            //Not ready yet
            return;
        }
        float percentScrolled = Math.abs(verticalOffset)/(float)appBarLayout.getTotalScrollRange();
        float percentRemaining = 1 - percentScrolled;
        //Handle background alpha
        this.appBarLayout.getBackground().setAlpha((int)(255 * Math.min(percentScrolled * 2, 1)));
        //Toolbar title is alpha faded animated between 0.5 -> 1 alpha
        toolbarTitle.setAlpha(Math.max(percentScrolled * 2 - 1, 0));
        //header fragment is alpha faded animated between 1 -> 0.5 alpha
        headerFragmentHolder.setAlpha(Math.max(percentRemaining * 2 - 1, 0));
        //Handle the profile image animation
        //Fade between header image and image view
        View headerImage = null;
        if (getContext() != null && getHeaderFragment() != null && getHeaderFragment().getProfileView() != null) {
            headerImage = getHeaderFragment().getProfileView();
            // Each translation is the gap between the header's profile view and the toolbar image,
            // scaled by the share still expanded. The image sits over the header view when
            // expanded and in its own slot when collapsed. getLeft is relative to the parent, so
            // the toolbar container's left is subtracted too.
            float newX = (headerImage.getLeft() - toolbarProfileImage.getLeft() - toolbarContainer.getLeft()) * percentRemaining;
            float newY = (headerImage.getTop() - toolbarProfileImage.getTop()) * percentRemaining;
            toolbarProfileImage.setTranslationX(newX);
            toolbarProfileImage.setTranslationY(newY);
            // The size moves from the header dimension when expanded to the toolbar dimension when
            // collapsed. For example, with header 80 px, toolbar 40 px and remaining 0.5, diff is
            // 20 and size is 60. The title is shifted left by that same diff, 20 px, to track the
            // image's width.
            float diff = percentRemaining * (getContext().getResources().getDimensionPixelSize(R.dimen.now_header_profile_image_size) - getContext().getResources().getDimensionPixelSize(R.dimen.now_toolbar_profile_image_size));
            int size = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.now_toolbar_profile_image_size) + diff);
            ViewGroup.LayoutParams params = toolbarProfileImage.getLayoutParams();
            // Set only on a change: each layout reports the offset again, and new layout params
            // ask for another layout.
            if (params.width != size || params.height != size) {
                params.width = size;
                params.height = size;
                toolbarProfileImage.setLayoutParams(params);
            }
            toolbarTitle.setTranslationX(-diff);
        }

        // Fully expanded shows only the header; fully collapsed shows only the toolbar title and
        // image. In between, both show but the header's own profile view is hidden, so only the
        // moving toolbar copy is seen.
        if (verticalOffset == 0) {
            toolbarTitle.setVisibility(View.INVISIBLE);
            toolbarProfileImage.setVisibility(View.INVISIBLE);
            headerFragmentHolder.setVisibility(View.VISIBLE);
            if (headerImage != null) {
                headerImage.setVisibility(View.VISIBLE);
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarProfileImage.setVisibility(View.VISIBLE);
            headerFragmentHolder.setVisibility(View.INVISIBLE);
            if (headerImage != null) {
                headerImage.setVisibility(View.INVISIBLE);
            }
        } else {
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarProfileImage.setVisibility(View.VISIBLE);
            headerFragmentHolder.setVisibility(View.VISIBLE);
            if (headerImage != null) {
                headerImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The window's transitions belong to the activity and can outlive this fragment, while the
     * inner listener classes hold a reference to it, so they are detached here before super.
     */
    @Override
    public void onDestroy() {
        if (getActivity() != null && getActivity().getWindow() != null) {
            if (enterTransitionListener != null) {
                getActivity().getWindow().getSharedElementEnterTransition().removeListener(enterTransitionListener);
                enterTransitionListener = null;
            }

            if (returnTransitionListener != null) {
                getActivity().getWindow().getSharedElementReturnTransition().removeListener(returnTransitionListener);
                returnTransitionListener = null;
            }
        }

        super.onDestroy();
    }

    /**
     * Used by both close controls. It snaps the app bar open without animation, then passes this
     * fragment's id to the host's setTitleResource, as the no-encounter path in displayNowInfo
     * does.
     */
    final void expandAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, false);
        }
        if(getComponentHost() != null) {
            getComponentHost().setTitleResource(getId());
        }
    }

    /**
     * Only the start event is handled. It fades the main content and close action in from 0 and
     * animates the root background from white to headerColor, with each frame going to an
     * EnterBackgroundColorUpdateListener given this fragment.
     */
    class EnterTransitionListener implements Transition.TransitionListener {
        private EnterTransitionListener() {
        }

        @Override
        public void onTransitionStart(Transition transition) {
            if (getView() != null && mainContent != null && closeMenuActionView != null) {
                mainContent.setAlpha(0);
                closeMenuActionView.setAlpha(0);
                mainContent.animate().alpha(1);
                closeMenuActionView.animate().alpha(1);
                getView().setBackgroundColor(Color.WHITE);
                final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, headerColor);
                colorAnimation.addUpdateListener(new EnterBackgroundColorUpdateListener(FullscreenMyChartNowFragment.this));
                colorAnimation.start();
            }
        }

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
    }

    /**
     * Mirrors the enter listener for the return trip, fading the content and close action out and
     * animating the background from headerColor back to white.
     */
    class ReturnTransitionListener implements Transition.TransitionListener {
        private ReturnTransitionListener() {
        }

        @Override
        public void onTransitionStart(Transition transition) {
            if (getView() != null && mainContent != null && closeMenuActionView != null) {
                mainContent.animate().alpha(0);
                closeMenuActionView.animate().alpha(0);
                getView().setBackgroundColor(headerColor);
                final ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), headerColor, Color.WHITE);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animation can still be running after the view is gone, so each frame
                        // checks for it before coloring.
                        if (getView() != null) {
                            getView().setBackgroundColor((Integer) animation.getAnimatedValue());
                        }
                    }
                });
                colorAnimation.start();
            }
        }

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
    }
}
