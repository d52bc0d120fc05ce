/*
 * Builds the home page in code as a frame holding a vertical column of header, quick links and
 * feed; any overlay or the main menu is added to the frame above that column. The fragment's
 * arguments carry the user context, the overlay choice and the shown person's id. onCreateView
 * reads them, picks the person and the overlay, and builds the views. onViewCreated then binds
 * them, so overlays are inflated first and bound only once header, feed and menus exist. The
 * fragment listens to its feed, quick links, menu and overlays, and moves a newly chosen person to
 * header, quick links and feed model together.
 */
package com.brivitra.patientengagement.homepage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.header.HeaderView;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.FeedViewModel;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;
import com.brivitra.patientengagement.homepage.menu.MenuCancelListener;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;
import com.brivitra.patientengagement.homepage.menu.MenuView;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinksListener;
import com.brivitra.patientengagement.homepage.menu.quicklink.QuickLinksView;
import com.brivitra.patientengagement.homepage.menu.webservice.MenusLiveModel;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.onboarding.OnboardingFinishListener;
import com.brivitra.patientengagement.homepage.onboarding.OnboardingView;
import com.brivitra.patientengagement.homepage.splashscreen.ProxySplashScreenView;

import java.lang.ref.WeakReference;

/**
 * The home page: the header with the person shown, the quick links, and the feed of that person's
 * accounts. On top of it may sit an overlay: the first-login onboarding or the proxy "who are you
 * viewing" screen; the quick links' "More" opens the main menu over it.
 */
public class HomePageFragment extends Fragment implements FeedView.FeedCollapseListener,
        ProxySplashScreenView.ProxySplashScreenListener, OnboardingFinishListener, QuickLinksListener, MenuCancelListener {

    /**
     * Argument keys written by newInstance and read back in onCreateView; KEY_PERSON_ID is also
     * rewritten by onPersonChosen.
     */
    private static final String KEY_USER_CONTEXT = "userContext";
    private static final String KEY_OVERLAY_TYPE = "overlayType";
    private static final String KEY_PERSON_ID = "personId";
    /** The user of the login the person chooser was last shown to (each login has its own user). */
    private static WeakReference<IPEUser> chooserShownTo = new WeakReference<>(null);

    /**
     * Set in onCreateView from the arguments; every later method relies on it being there.
     */
    private UserContext userContext;
    /**
     * Chosen by findPerson when the view is built and replaced by onPersonChosen.
     */
    private IPEPerson person;
    private FrameLayout rootView;
    private HeaderView header;
    private QuickLinksView quickLinksView;
    private MenusLiveModel menusModel;
    private MenuView menuView;
    private FeedView feedView;
    private FeedViewModel feedViewModel;
    /**
     * The onboarding or person chooser view over the page, or null. There is at most one, because
     * addPersonChooser removes the previous one first.
     */
    private View overlayView;
    /**
     * Carries out menu item and link selections once this fragment has dealt with the More item
     * and any open menu.
     */
    private final FeedView.DefaultFeedListener defaultListener = new FeedView.DefaultFeedListener();

    public static HomePageFragment newInstance(UserContext userContext, IHomePageComponentAPI.HomepageOverlayType overlayType, IPEPerson person) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_USER_CONTEXT, userContext);
        // A null overlay type is stored as USE_DEFAULT_LOGIC, so resolveOverlay decides when the
        // view is built. A null person stores a null id, which findPerson turns into the
        // remembered person or the user.
        args.putInt(KEY_OVERLAY_TYPE, overlayType != null ? overlayType.getId() : IHomePageComponentAPI.HomepageOverlayType.USE_DEFAULT_LOGIC.getId());
        args.putString(KEY_PERSON_ID, person != null ? person.getId() : null);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The organization's brand background, or white when there is no organization.
     */
    public static int getBackgroundColor(Context context) {
        // A missing organization context, a missing organization and a missing theme all give
        // white.
        OrganizationContext organizationContext = ContextProvider.getInstance().getOrganizationContext();
        IPEOrganization organization = organizationContext != null ? organizationContext.getOrganization() : null;
        if (organization == null || organization.getTheme() == null) {
            return Color.WHITE;
        }
        return organization.getTheme().getBrandedColor(context, IPETheme.BrandedColor.BRAND_BACKGROUND);
    }

    /**
     * The overlay the default logic picks: onboarding until it is complete, then the proxy screen
     * for a user with patients who has remembered no one, once per login (the header's switch
     * action shows it again). A login whose home page showed the tour has had its overlay.
     */
    static IHomePageComponentAPI.HomepageOverlayType resolveOverlay(Context context, UserContext userContext, IHomePageComponentAPI.HomepageOverlayType overlayType) {
        // An explicit choice is returned unchanged and leaves chooserShownTo as it was.
        if (overlayType != IHomePageComponentAPI.HomepageOverlayType.USE_DEFAULT_LOGIC) {
            return overlayType;
        }
        if (!OnboardingView.isOnboardingComplete(context, userContext)) {
            // Recording the user here means the chooser is not also offered later in the same
            // login once onboarding is done.
            chooserShownTo = new WeakReference<>(userContext.getUser());
            return IHomePageComponentAPI.HomepageOverlayType.ONBOARDING_SCREEN;
        }
        // Compared by reference: the chooser shows only when the user held is not the very same
        // user object. Example: a user with two persons and no one remembered gets
        // PROXY_SPLASH_SCREEN on the first resolve, then NONE when the page is built again for
        // that same user. A new login brings a new user object, or a null once the old one is
        // collected, so the test passes again.
        if (userContext.hasMultiplePersons()
                && RememberedPersonHelper.getRememberedPerson(context, userContext) == null
                && chooserShownTo.get() != userContext.getUser()) {
            chooserShownTo = new WeakReference<>(userContext.getUser());
            return IHomePageComponentAPI.HomepageOverlayType.PROXY_SPLASH_SCREEN;
        }
        return IHomePageComponentAPI.HomepageOverlayType.NONE;
    }

    /**
     * Looks the id up among the user's persons. A null id, or one no longer among them, falls back
     * to the remembered person and then to the user. Example: id "42" with persons "7" and "9" and
     * nothing remembered gives the user.
     */
    private IPEPerson findPerson(String personId) {
        if (personId != null) {
            for (IPEPerson candidate : userContext.getPersons()) {
                if (personId.equals(candidate.getId())) {
                    return candidate;
                }
            }
        }
        IPEPerson remembered = RememberedPersonHelper.getRememberedPerson(getContext(), userContext);
        return remembered != null ? remembered : userContext.getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs arguments, which newInstance always sets. The fields are filled here, before any
        // view is built, because every later step uses them.
        userContext = getArguments().getParcelable(KEY_USER_CONTEXT);
        person = findPerson(getArguments().getString(KEY_PERSON_ID));
        Context context = inflater.getContext();

        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(getBackgroundColor(context));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        header = new HeaderView(context);
        content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        quickLinksView = new QuickLinksView(context);
        content.addView(quickLinksView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        feedView = new FeedView(context);
        // Height 0 with weight 1 lets the feed take whatever height the header and quick links
        // leave.
        content.addView(feedView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // The overlay is only inflated here; its bind or setup waits for onViewCreated, when
        // header and feed are ready. Because it is added after the column, the FrameLayout draws
        // it above the page.
        IHomePageComponentAPI.HomepageOverlayType overlayType = resolveOverlay(context, userContext,
                IHomePageComponentAPI.HomepageOverlayType.fromId(getArguments().getInt(KEY_OVERLAY_TYPE)));
        if (overlayType == IHomePageComponentAPI.HomepageOverlayType.PROXY_SPLASH_SCREEN) {
            addPersonChooser(inflater);
        } else if (overlayType == IHomePageComponentAPI.HomepageOverlayType.ONBOARDING_SCREEN) {
            OnboardingView onboardingView = (OnboardingView) inflater.inflate(R.layout.wp_hmp_onboarding_view, rootView, false);
            rootView.addView(onboardingView);
            overlayView = onboardingView;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is set up here rather than in onCreateView, and again on every
        // onPersonChosen.
        header.setup(userContext, person);
        if (userContext.hasMultiplePersons()) {
            // Only users with several persons get the switch action. The chooser is bound right
            // away here because the page's views already exist by the time the header is clicked.
            header.setOnSwitchListener(v -> {
                addPersonChooser(LayoutInflater.from(getContext()));
                ((ProxySplashScreenView) overlayView).bind(userContext, this);
            });
        }
        // Scoped to this fragment, so it outlives view recreation with the fragment; this is the
        // model onPersonChosen updates.
        feedViewModel = new ViewModelProvider(this).get(FeedViewModel.class);
        feedViewModel.setPeople(person, userContext.getPersons());
        // The feed starts one margin down; scrolled past it, the page collapses (onCollapseValueChanged).
        feedView.bind(getViewLifecycleOwner(), userContext, 0, HeaderLayoutUtil.getGeneralMargin(getContext()), feedViewModel, this);
        feedView.setReadyForDisplay(true);
        // Scoped to the activity, so the menus are shared with other fragments of that activity
        // rather than loaded again per fragment.
        menusModel = new ViewModelProvider(requireActivity()).get(MenusLiveModel.class);
        quickLinksView.setQuickLinksListener(this);
        // Once the row has its width: the buttons start at its top, the small ones on an arc across it.
        quickLinksView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only a change of width relays the row. The value passed is half the width, so a
            // 1080-pixel row gives 540.
            if (right - left != oldRight - oldLeft) {
                quickLinksView.applyLayout(0, (right - left) / 2f, HeaderLayoutUtil.getQuickLinkSmallSize(v.getContext()));
            }
        });
        quickLinksView.setSelectedPerson(person);
        // Each emission refreshes the quick links from the model itself rather than from the
        // emitted value, then shows them.
        menusModel.getQuickLinkMenus(getContext(), userContext).observe(getViewLifecycleOwner(), quickLinks -> {
            quickLinksView.updateModel(getContext(), userContext, menusModel);
            quickLinksView.animateVisibility(true);
        });
        // Binds whichever overlay onCreateView added. The fragment is its listener, so the
        // overlay's dismissal or finish comes back to removeOverlay.
        if (overlayView instanceof ProxySplashScreenView) {
            ((ProxySplashScreenView) overlayView).bind(userContext, this);
        } else if (overlayView instanceof OnboardingView) {
            ((OnboardingView) overlayView).setup(userContext, this);
        }
    }

    /** Puts the person chooser over the page (bound once the page's views are set up). */
    private void addPersonChooser(LayoutInflater inflater) {
        // Replaces any overlay already shown, so a second switch click does not stack choosers.
        removeOverlay();
        ProxySplashScreenView splashScreenView = (ProxySplashScreenView) inflater.inflate(R.layout.wp_hmp_proxy_splash_screen, rootView, false);
        rootView.addView(splashScreenView);
        overlayView = splashScreenView;
    }

    private void removeOverlay() {
        if (overlayView != null) {
            rootView.removeView(overlayView);
            overlayView = null;
        }
    }

    @Override
    public void onPersonChosen(IPEPerson person) {
        this.person = person;
        // Rewriting the argument lets findPerson pick the same person if the view is built again.
        // Header, quick links and feed model then all move to the new person together.
        getArguments().putString(KEY_PERSON_ID, person != null ? person.getId() : null);
        header.setup(userContext, person);
        quickLinksView.setSelectedPerson(person);
        feedViewModel.setPeople(person, userContext.getPersons());
    }

    private void showMenu() {
        // Looks up the current person's groups in the loaded menus. Nothing happens when the menus
        // have not loaded, hold nothing for this person, or a menu is already open.
        MenuGroup[] groups = menusModel.getMenus(getContext(), userContext).getValue() != null
                ? menusModel.getMenus(getContext(), userContext).getValue().get(person.getId()) : null;
        if (menuView != null || groups == null) {
            return;
        }
        // The title is optional: a missing titles map or entry gives null.
        String title = menusModel.getMenuTitles() != null ? menusModel.getMenuTitles().get(person.getId()) : null;
        menuView = new MenuView(getContext(), userContext, person, groups, title, this);
        rootView.addView(menuView);
    }

    @Override
    public void onCancel() {
        // Clearing the field lets showMenu open a menu again.
        rootView.removeView(menuView);
        menuView = null;
    }

    @Override
    public void onFrameBottomChanged(float frameBottom) {
    }

    /**
     * Closing the chooser takes away whatever overlay is shown.
     */
    @Override
    public void onDismissed() {
        removeOverlay();
    }

    @Override
    public void onFinished(boolean fromProxies) {
        removeOverlay();
    }

    @Override
    public void onCollapseValueChanged(float offsetValue) {
        // As the feed scrolls up, the quick links shrink to their small buttons and the header to its small height.
        quickLinksView.setProgress(offsetValue);
        // Any positive offset collapses the header to its small height, and exactly 0 restores
        // WRAP_CONTENT. Example: an offset of 0.3 sets the small height, and only a return to 0
        // changes it again. Layout is requested only when the height changes, so scrolling does
        // not cause a layout pass per event.
        int height = offsetValue > 0 ? HeaderLayoutUtil.getSmallHeaderHeight(header.getContext()) : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (header.getLayoutParams().height != height) {
            header.getLayoutParams().height = height;
            header.requestLayout();
        }
    }

    @Override
    public void sendFocusEvent(FeedView view) {
        // Moves accessibility focus to the feed view that the event names.
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    @Override
    public void onMenuItemSelected(Context context, IPEPerson patientContext, MenuFeature feature) {
        // The More item is recognised by its launch URI, since createMoreItem returns a new object
        // on each call. It opens the main menu in place instead of launching anything.
        if (MenuItemFactory.createMoreItem(context).getLaunchUri().equals(feature.getLaunchUri())) {
            showMenu();
            return;
        }
        // Any other choice first closes an open menu, so the menu is not left over the page when
        // the feature opens.
        if (menuView != null) {
            onCancel();
        }
        // The menu and quick links leave the person to their host: the one shown.
        defaultListener.onMenuItemSelected(context, patientContext != null ? patientContext : person, feature);
    }

    @Override
    public void onLinkSelected(Context context, IPEPerson patientContext, String url, String pageTitle) {
        defaultListener.onLinkSelected(context, patientContext, url, pageTitle);
    }

    @Override
    public void onFeedAction(FeedActionButtonsControl.ActionButtonListener listener, Action action) {
        // The fragment is passed as the host, so the helper acts for this page.
        FeedActionHelper.handleFeedAction(this, listener, action);
    }
}
