/*
 * The authentication component API. It builds login and two-factor screens as Intents or
 * Fragments, and loads two-factor settings through a web service call that reports its result or
 * error to the listeners passed in.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;

import java.io.Serializable;

public interface IAuthenticationComponentAPI extends IComponentAPI {
    Intent getTwoFactorIntent(Context context, UserContext uc, IAuthenticationComponentAPI.ITwoFactorInformation info);
    Intent getLoginIntent(Context context, UserContext uc, String[] usernames, boolean showSelection);
    Fragment getTwoFactorFragment(UserContext uc, IAuthenticationComponentAPI.ITwoFactorInformation info);
    void loadTwoFactorInformation(UserContext userContext, OnWebServiceCompleteListener<ITwoFactorInformation> onCompleteListener, OnWebServiceErrorListener onErrorListener);
    boolean isTwoFactorRequired(UserContext userContext);
    Fragment getSecondaryLoginFragment(UserContext uc);


    /**
     * Extends Serializable, so an implementation can be put in an Intent extra or a Bundle. Its
     * non-transient fields must also be serializable.
     */
    interface ITwoFactorInformation extends Serializable {
        boolean isEnabled();
        boolean isOptInAllowed();
    }
}
