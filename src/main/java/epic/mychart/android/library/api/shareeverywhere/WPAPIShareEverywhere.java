/*
 * Decides whether the current session may use the share feature and builds the intent that opens
 * it. accessResultForShareEverywhere reads the component API and the patient context from Session,
 * then maps the component's own access result onto WPAccessResult. makeShareEverywhereIntent runs
 * that check first and builds the intent only when access is allowed, looking the patient context
 * up again from the same Session values.
 */
package epic.mychart.android.library.api.shareeverywhere;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IShareEverywhereComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * View util class for the everywhere feature
 */
public final class WPAPIShareEverywhere {

    private WPAPIShareEverywhere() {
        //not called
    }

    /**
     * Gets WPAccessResult for Everywhere
     */
    public static WPAccessResult accessResultForShareEverywhere() {
        // A null API means no component is registered under this key, but that case is reported
        // only after the authentication check below.
        IShareEverywhereComponentAPI shareApi =
                ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.ShareEverywhere,
                        IShareEverywhereComponentAPI.class);
        PatientContext patientContext = ContextProvider.getInstance().getPatientContext(
                Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess());
        // Authentication and the patient context are checked first, so a signed-out session
        // reports NOT_AUTHENTICATED even when the component is also absent.
        if (!AuthState.isAuthenticated() || patientContext == null) {
            return WPAccessResult.NOT_AUTHENTICATED;
        } else if (shareApi == null) {
            return WPAccessResult.MISSING_CLIENT_COMPONENT;
        } else {
            // Three component values map one to one; any other value, including null, falls
            // through to UNKNOWN_ERROR.
            ComponentAccessResult accessResult = shareApi.getShareAccess(patientContext);
            if (accessResult == ComponentAccessResult.MISSING_SERVER_UPDATE) {
                return WPAccessResult.MISSING_SERVER_UPDATE;
            } else if (accessResult == ComponentAccessResult.MISSING_SECURITY) {
                return WPAccessResult.MISSING_SECURITY;
            } else if (accessResult == ComponentAccessResult.ACCESS_ALLOWED) {
                return WPAccessResult.ACCESS_ALLOWED;
            } else {
                return WPAccessResult.UNKNOWN_ERROR;
            }
        }
    }

    /**
     * Makes an intent for the share everywhere feature.
     */
    public static Intent makeShareEverywhereIntent(Context context) {
        // Callers get null rather than an exception when access is refused, so they must
        // null-check the result.
        if (accessResultForShareEverywhere() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // The patient context is fetched again rather than reused, from the same three Session
        // values used in the access check.
        return SpringboardFeature.SHARE_EVERYWHERE.getComponentIntent(context, ContextProvider.getInstance()
                .getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess()));
    }
}
