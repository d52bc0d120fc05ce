/*
 * Connects the authentication component to the core through IAuthenticationComponentAPI. It builds
 * intents for login and two-factor enrollment, chooses onboarding or verify-info fragments, checks
 * whether the organization supports two-factor opt-in, and loads two-factor information through
 * AuthServiceProvider. Methods that take ITwoFactorInformation accept only a TwoFactorInformation
 * and return null for anything else.
 */
package com.brivitra.patientengagement.authentication;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.delivery.DeliveryMethodHelper;
import com.brivitra.patientengagement.authentication.mode.Workflow;
import com.brivitra.patientengagement.authentication.activities.TwoFactorAuthenticationActivity;
import com.brivitra.patientengagement.authentication.activities.TwoFactorEnrollmentActivity;
import com.brivitra.patientengagement.authentication.model.TwoFactorInformation;
import com.brivitra.patientengagement.authentication.twofactor.OnboardingFragment;
import com.brivitra.patientengagement.authentication.twofactor.TwoFactorVerifyInfoFragment;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;

public class AuthenticationComponentAPI implements IAuthenticationComponentAPI
{
    @Override
    public Intent getLoginIntent(Context applicationContext, UserContext userContext, String[] profiles, boolean goToEHR)
    {
        // Profile strings are turned into delivery methods before the login activity intent is
        // built.
        return TwoFactorAuthenticationActivity.newIntent(applicationContext, userContext, DeliveryMethodHelper.parseDeliveryMethods(profiles), goToEHR);
    }

    @Override
    public Fragment getSecondaryLoginFragment(UserContext userContext)
    {
        // The secondary login screen always starts the onboarding fragment in the opt-in workflow.
        return OnboardingFragment.newInstance(userContext, Workflow.OptIn);
    }

    @Override
    public Intent getTwoFactorIntent(Context applicationContext, UserContext userContext, ITwoFactorInformation information)
    {
        if (!(information instanceof TwoFactorInformation))
            return null;
        return TwoFactorEnrollmentActivity.newIntent(applicationContext, userContext, (TwoFactorInformation)information);
    }

    @Override
    public boolean isTwoFactorRequired(UserContext userContext)
    {
        // "Required" here means only that the organization supports the opt-in feature; no
        // per-user state is checked.
        return userContext.getOrganization().supportsFeature(SupportedFeature.TWO_FACTOR_OPT_IN);
    }

    @Override
    public void loadTwoFactorInformation(UserContext userContext, OnWebServiceCompleteListener<ITwoFactorInformation> completeListener, OnWebServiceErrorListener errorListener)
    {
        // The raw IWebService type lets a listener typed on ITwoFactorInformation be attached to a
        // service typed on TwoFactorInformation.
        IWebService webService = AuthServiceProvider.getInstance().getTwoFactorInfo(userContext, false);
        webService.setCompleteListener(completeListener);
        webService.setErrorListener(errorListener);
        // Both listeners are set before run, so the result or the error reaches the caller.
        webService.run();
    }

    @Override
    public Fragment getTwoFactorFragment(UserContext userContext, ITwoFactorInformation information)
    {
        if (!(information instanceof TwoFactorInformation))
            return null;
        // An account with two-factor already enabled goes to the opt-out workflow; any other
        // account goes to opt-in.
        Workflow workflow = information.isEnabled() ? Workflow.OptOut : Workflow.OptIn;
        return TwoFactorVerifyInfoFragment.newInstance(userContext, (TwoFactorInformation)information, workflow);
    }
}
