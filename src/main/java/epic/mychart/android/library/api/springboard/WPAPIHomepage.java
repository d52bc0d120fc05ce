/*
 * Wraps the home page component. It checks access to the health feed and builds the feed view for
 * either a fragment or an activity host. It binds a person to a view built that way, and passes
 * activity access and intent requests on to IntentFactory. Each method fetches the component API
 * afresh and reads the user context from Session. A missing API or context makes the view methods
 * return null or do nothing. setHealthFeedContext acts on a view that makeHealthFeed returned, so
 * it is called after it.
 */
package epic.mychart.android.library.api.springboard;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.utilities.Session;

/**
 * Util class for the homepage feed
 */
public class WPAPIHomepage {

    private WPAPIHomepage() {}

    /**
     * Gets the access to the specified activity
     */
    public static WPAccessResult accessResultForActivity(String activityDescriptor, IWPPerson person) {
        // Passes the descriptor and person straight to IntentFactory, which decides the result.
        return IntentFactory.accessResultForActivity(activityDescriptor,
                person);
    }

    /**
     * Gets the access for the homepage feed
     */
    public static WPAccessResult accessResultForHomepage() {
        // A missing component counts as MISSING_SERVER_UPDATE, and it is checked before
        // authentication, so a signed-out session with no component gets that result rather than
        // NOT_AUTHENTICATED.
        IHomePageComponentAPI homepageApi = ComponentAPIProvider.getInstance()
                .getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);

        if (homepageApi == null) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }

        // Only FULLY_AUTHENTICATED passes; every other status maps to NOT_AUTHENTICATED.
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }

        // Every component result other than ACCESS_ALLOWED collapses into MISSING_SECURITY.
        ComponentAccessResult accessResult = homepageApi.getHomeAccess(Session.getUserContext());
        if (accessResult != ComponentAccessResult.ACCESS_ALLOWED) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Loads the homepage health feed with the given context and parent fragment.
     */
    public static View makeHealthFeed(Context context, Fragment fragment) {
        IHomePageComponentAPI homepageApi = ComponentAPIProvider.getInstance()
                .getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        UserContext ctx = Session.getUserContext();
        // No access check runs here; the view is built whenever the API and user context exist,
        // and null is returned otherwise.
        if (homepageApi == null || ctx == null) {
            return null;
        }
        return homepageApi.createHomeView(context, fragment, ctx);
    }

    /**
     * Loads the homepage health feed with the given context and parent activity.
     */
    public static View makeHealthFeed(Context context, FragmentActivity activity) {
        IHomePageComponentAPI homepageApi = ComponentAPIProvider.getInstance()
                .getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        UserContext ctx = Session.getUserContext();
        if (homepageApi == null || ctx == null) {
            return null;
        }
        // Same as the fragment variant, but the view is hosted by an activity.
        return homepageApi.createHomeViewForActivity(context, activity, ctx);
    }

    /**
     * Makes an intent for the homepage
     */
    public static Intent makeHomepageIntent(Context context) {
        // Builds the intent without any access check.
        return MyChartManager.getMainActivityIntentInternal(context);
    }

    /**
     * Makes an intent for the given activity and person with the given context.
     */
    public static Intent makeIntentForActivity(String activityDescriptor, IWPPerson person, Context context) {
        return IntentFactory.makeIntentForActivity(activityDescriptor,
                person, context);
    }

    /**
     * Sets the WPPerson for the health feed
     */
    public static void setHealthFeedContext(View huddleView, IWPPerson person) {
        IHomePageComponentAPI homepageApi = ComponentAPIProvider.getInstance()
                .getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        UserContext ctx = Session.getUserContext();
        // The person must also implement IPEPerson for the cast below; otherwise the call returns
        // silently and the view is left unbound.
        if (homepageApi == null || ctx == null || !(person instanceof IPEPerson)) {
            return;
        }
        homepageApi.bindHomeView(huddleView, ctx, (IPEPerson)person);
    }
}
