/*
 * Exposes the MyChartNow component to host apps through static calls. Each call fetches the
 * component API from ComponentAPIProvider under the MyChartNow key. All but the deep-link call
 * also build a PatientContext from the session's web server, user and current patient access. The
 * access check maps the component's ComponentAccessResult onto WPAccessResult, and the feature
 * list reaches the caller only through the listener interface. The fragment and intent factories
 * return null when a needed piece is missing, and nothing is kept between calls.
 */
package epic.mychart.android.library.api.mychartnow;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.components.ComponentHostFragment;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The MyChartNow interface
 */
public class WPAPIMyChartNow {
    /**
     * Private so the class is used only through its static methods.
     */
    private WPAPIMyChartNow() {

    }

    /**
     * Query the access level for MyChartNow.
     *
     * @return the access level
     */
    public static WPAccessResult accessResultForMyChartNow() {
        IMyChartNowComponentAPI myChartNowComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        PatientContext context = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess());
        // Authentication is tested before the component lookup, so an unauthenticated session
        // reports NOT_AUTHENTICATED even when the component is absent; a null patient context is
        // reported the same way.
        if (!AuthState.isAuthenticated() || context == null) {
            // If the patient is not authenticated
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (null == myChartNowComponentAPI) {
            return WPAccessResult.MISSING_CLIENT_COMPONENT;
        }
        ComponentAccessResult result = myChartNowComponentAPI.getMyChartNowAccess(context);
        // Only three component results map to a named access result; any other value, null
        // included, falls through to UNKNOWN_ERROR.
        if (result == ComponentAccessResult.MISSING_SERVER_UPDATE) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (result == ComponentAccessResult.MISSING_SECURITY) {
            return WPAccessResult.MISSING_SECURITY;
        } else if (result == ComponentAccessResult.ACCESS_ALLOWED) {
            return WPAccessResult.ACCESS_ALLOWED;
        }
        return WPAccessResult.UNKNOWN_ERROR;
    }

    /**
     * Listener for callback when fetching MyChartNow feature list
     */
    public interface IWPAPIMyChartNowFeatureListListener {
        void onGetMyChartNowFeatures(List<String> featureList);

        void onNotGetMyChartNowFeaturesWithError(WPError error);
    }

    /**
     * Get the MyChartNow feature list.
     *
     * @param listener callback
     */
    public static void getMyChartNowFeatureList(final IWPAPIMyChartNowFeatureListListener listener) {
        IMyChartNowComponentAPI myChartNowComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        PatientContext context = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess());
        // Unlike the access check there is no authentication test here; a missing component is
        // reported before a missing context, and either case calls the listener with a
        // GENERIC_FAILURE error right away.
        if (null == myChartNowComponentAPI) {
            listener.onNotGetMyChartNowFeaturesWithError(new WPError("MyChart Now component is not registered.", WPError.WPErrorType.GENERIC_FAILURE));
        } else if (context == null) {
            // No patient context is available
            listener.onNotGetMyChartNowFeaturesWithError(new WPError("Patient context was not available.", WPError.WPErrorType.GENERIC_FAILURE));
        } else {
            myChartNowComponentAPI.loadActivities(context, new IMyChartNowComponentAPI.OnMyChartNowActivitiesLoaded() {
                @Override
                public void myChartNowActivitiesError(int i) {
                    // The component's int code is dropped, so every failure reaches the caller
                    // with the same message.
                    listener.onNotGetMyChartNowFeaturesWithError(new WPError("MyChart Now activities are not available.", WPError.WPErrorType.GENERIC_FAILURE));
                }

                @Override
                public void myChartNowActivitiesLoaded(List<String> list) {
                    // A null or empty list counts as failure, so onGetMyChartNowFeatures only
                    // receives at least one entry; for example ["x"] is delivered as a new
                    // ArrayList copy, while [] yields the not-available error.
                    if (list != null && list.size() > 0) {
                        listener.onGetMyChartNowFeatures(new ArrayList<>(list));
                    } else {
                        listener.onNotGetMyChartNowFeaturesWithError(new WPError("MyChart Now activities are not available.", WPError.WPErrorType.GENERIC_FAILURE));
                    }
                }
            });
        }
    }

    /**
     * Get the MyChartNow fragment.
     *
     * @return A MyChartNow fragment. May be null.
     */
    public static Fragment getMyChartNowFragment() {
        IMyChartNowComponentAPI myChartNowComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        PatientContext context = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess());
        // Returns null unless the context and the component both exist and the component supplies
        // a home fragment, which is then wrapped in a ComponentHostFragment.
        if (context != null && myChartNowComponentAPI != null) {
            Fragment fragment = myChartNowComponentAPI.getMyChartNowHomeFragment(context);
            if (fragment != null) {
                return ComponentHostFragment.newInstance(fragment);
            }
        }
        return null;
    }

    /**
     * Make intent to launch MyChartNow with deep link data
     *
     * @param context for the intent
     * @param data    data with deep link information
     * @return the intent. May be null.
     */
    public static Intent makeMyChartNowDeepLinkIntent(Context context, Map<String, String> data) {
        IMyChartNowComponentAPI myChartNowComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        // This path uses the session's current person instead of a PatientContext and does no
        // authentication or context check, so the result depends only on whether the component is
        // registered.
        IPEPerson person = Session.getCurrentPerson();
        if (null != myChartNowComponentAPI) {
            return myChartNowComponentAPI.getMyChartNowIntent(context, person, data);
        }
        return null;
    }
}
