/*
 * A component API for an embedded web account view. It builds Intents and Views from a URL
 * template, a jwt string and a path. It also serves localization, locale, date parsing, saved
 * credentials and secondary login methods.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public interface IMyChartRefComponentAPI extends IComponentAPI {
    //region API
    Intent getMyChartIntent(PatientContext patientContext, Context context, String jwt, String registrationURL, boolean isFullAccountExperience);
    /**
     * Returns a View rather than an Intent, so the caller embeds it in its own layout. The done
     * button and the unsupported button each take their own redirect prefix.
     */
    View createMyChartView(Context context, String urlTemplate, String jwt, String urlReplacement, String path, String introLpid, boolean showHealthAlerts, boolean isFullAccountExperience, boolean disallowRenavigation, boolean showDoneButton, String doneButtonRedirectPrefix, boolean showUnsupportedButton, String unsupportedButtonRedirectPrefix, String unsupportedButtonUrl);

    String getLocalizedString(String key);
    void saveCredential(String key, String value);
    boolean isRightToLeft();
    Intent getRegistrationIntent(PatientContext patientContext, Context context, String jwt, String urlTemplate, String urlReplacement, String path);
    void clearCredentials();
    Locale getLocale();
    Date parseDate(String dateString);
    List<SecondaryLoginMethod> getSecondaryLoginMethods(Context context);
    boolean isMonthFirst();
    void showBiometricPrompt(Context context);
    String getAppName(Context context);
    Locale getCurrentLocale();
    //endregion

    //region Definitions
    enum SecondaryLoginMethod {PASSCODE, FINGERPRINT, TOUCHID, FACEID}
    //endregion
}
