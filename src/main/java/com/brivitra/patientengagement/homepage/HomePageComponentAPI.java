/*
 * Adapts the home page to the component interface that the rest of the app calls. It builds the
 * home fragment with an optional overlay, and builds a standalone feed view for a host fragment or
 * activity. It also decides whether an organization may show the home page and supplies the web
 * view fragment for organizations whose home is a web page. Feed views get their model from the
 * host's view model store; bindHomeView later acts on that model directly and refreshHome reaches
 * it through a local broadcast. prepareHomePage clears the static menus and setStaticMenus
 * replaces them.
 */
package com.brivitra.patientengagement.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.homepage.itemfeed.FeedView;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.FeedViewModel;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;

import java.util.ArrayList;
import java.util.Map;

/**
 * The home page component: its fragment with overlays, its feed view for other hosts, and the
 * reload of the feed.
 */
public class HomePageComponentAPI implements IHomePageComponentAPI {

    /** The web page of the home page, for organizations whose home is a web page. */
    private static final String HOME_URL = "Home";

    /**
     * Shared by every instance; null until setStaticMenus runs, and null again after each
     * prepareHomePage.
     */
    private static Map<String, MenuGroup[]> staticMenus;

    /**
     * The last menus loaded, kept for menu lookups outside a menu model.
     */
    public static void setStaticMenus(Map<String, MenuGroup[]> menus) {
        staticMenus = menus;
    }

    @Override
    public void prepareHomePage(Context context) {
        // Drops the menus held from before this call, so nothing sees them until setStaticMenus
        // supplies new ones.
        staticMenus = null;
    }

    /**
     * Builds a feed that is already bound and marked ready. The model comes from the store owner,
     * so two views built for the same fragment or activity get the same FeedViewModel, and the
     * setPeople call here replaces the people for both. Both numbers passed to bind are zero,
     * where the home fragment passes a margin as the second.
     */
    private View createFeedView(Context context, LifecycleOwner owner, ViewModelStoreOwner storeOwner, UserContext userContext) {
        FeedView feedView = new FeedView(context);
        FeedViewModel viewModel = new ViewModelProvider(storeOwner).get(FeedViewModel.class);
        viewModel.setPeople(userContext.getUser(), userContext.getPersons());
        feedView.bind(owner, userContext, 0, 0, viewModel, new FeedView.DefaultFeedListener());
        feedView.setReadyForDisplay(true);
        return feedView;
    }

    @Override
    public View createHomeView(Context context, Fragment fragmentInContext, UserContext userContext) {
        // A fragment is both the lifecycle owner and the view model store owner, so the feed's
        // model lives as long as that fragment.
        return createFeedView(context, fragmentInContext, fragmentInContext, userContext);
    }

    @Override
    public View createHomeViewForActivity(Context context, FragmentActivity fragmentActivity, UserContext userContext) {
        // The activity plays both roles here, so the model is shared by every feed built for that
        // activity.
        return createFeedView(context, fragmentActivity, fragmentActivity, userContext);
    }

    @Override
    public Fragment getOverlayFragment(UserContext userContext, HomepageOverlayType overlayType, IPEPerson patientToShow) {
        return HomePageFragment.newInstance(userContext, overlayType, patientToShow);
    }

    @Override
    public ComponentAccessResult getHomeAccess(UserContext personalizationContext) {
        // A missing context or organization counts as not logged in. An organization without the
        // home page feature gets MISSING_SERVER_UPDATE rather than a plain refusal.
        if (personalizationContext == null || personalizationContext.getOrganization() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        }
        return personalizationContext.getOrganization().supportsFeature(SupportedFeature.HOME_PAGE)
                ? ComponentAccessResult.ACCESS_ALLOWED : ComponentAccessResult.MISSING_SERVER_UPDATE;
    }

    @Override
    public ComponentAccessResult getOverlayAccess(UserContext personalizationContext) {
        // Overlays follow exactly the same rule as the home page itself.
        return getHomeAccess(personalizationContext);
    }

    @Override
    public String getHomeUrl(PatientContext patientContext, Context context) {
        return HOME_URL;
    }

    @Override
    public MyChartWebViewFragment getMyChartWebFragment(UserContext uc, PatientContext pc, Context context) {
        // Opens the page named by getHomeUrl, with an empty list in its args and ButtonStyle.NONE.
        return MyChartWebViewFragment.newWebViewFragment(new MyChartWebArgs(uc, pc, getHomeUrl(pc, context), new ArrayList<>()),
                null, null, MyChartWebViewFragment.ButtonStyle.NONE);
    }

    @Override
    public void bindHomeView(View homeView, UserContext personalizationContext, IPEPerson patient) {
        // Only a FeedView that already has a live model is changed; any other view, or a feed not
        // yet bound, is left as it is. The given patient becomes the person shown, and the user's
        // persons are passed along with it.
        if (homeView instanceof FeedView && ((FeedView) homeView).getLiveModel() != null) {
            ((FeedView) homeView).getLiveModel().setPeople(patient, personalizationContext.getPersons());
        }
    }

    /**
     * Asks every feed model to load its feed again.
     */
    @Override
    public void refreshHome(Context context) {
        // Sent through LocalBroadcastManager, so the intent stays inside this process and only
        // receivers registered for this exact action string get it. The call returns without
        // waiting for any reload.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("FeedLiveModel.Feed_Invalidated"));
    }
}
