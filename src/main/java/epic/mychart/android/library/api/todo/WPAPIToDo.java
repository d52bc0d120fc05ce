package epic.mychart.android.library.api.todo;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IToDoComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * This class provides functionality for To Do
 */
public final class WPAPIToDo {
    //static class
    private WPAPIToDo() {
    }

    /**
     * Checks if To Do is accessible and returns whether it can or can't be accessed, and
     * if it can't, gives the reason why it can't be accessed
     *
     * @return ACCESS_ALLOWED if To Do activity be accessed, or an error code explaining why it could not be accessed otherwise
     */
    public static WPAccessResult accessResultForToDo() {
        // The patient context may be null, and a null context is treated the same as not being
        // logged in.
        PatientContext patientContext = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess());
        // Both a login and a resolvable patient are required before the To Do component is
        // consulted.
        if (AuthState.isLoggedIn() && patientContext != null) {
            IToDoComponentAPI componentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
            // The component is looked up at run time; if none is registered, that is reported as a
            // missing client component instead of failing.
            if (componentAPI == null) {
                return WPAccessResult.MISSING_CLIENT_COMPONENT;
            }
            ComponentAccessResult accessResult = componentAPI.getToDoAccess(patientContext);
            // Component results map one to one onto the public results; any other value, including
            // an unlisted one, counts as allowed.
            if (accessResult == ComponentAccessResult.NOT_AUTHENTICATED) {
                return WPAccessResult.NOT_AUTHENTICATED;
            } else if (accessResult == ComponentAccessResult.MISSING_SECURITY) {
                return WPAccessResult.MISSING_SECURITY;
            } else if (accessResult == ComponentAccessResult.MISSING_SERVER_UPDATE) {
                return WPAccessResult.MISSING_SERVER_UPDATE;
            }
            return WPAccessResult.ACCESS_ALLOWED;
        } else {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
    }

    /**
     * Returns a new intent for the To Do
     *
     * @param context the context for the intent
     * @return an intent for the To Do activity, or null if there is a reason the activity cannot be shown
     * @see #accessResultForToDo()
     */
    public static Intent makeToDoIntent(Context context) {
        if (accessResultForToDo() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // The component is fetched again because the access check does not hand it back; the null
        // check guards against it being absent on this second lookup.
        IToDoComponentAPI componentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.ToDo, IToDoComponentAPI.class);
        if(componentAPI != null) {
            // The false argument is passed to the component's fragment factory unchanged.
            return ComponentActivity.createIntent(context, componentAPI.getToDoFragmentForState(ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess()), false));
        }
        return null;
    }
}
