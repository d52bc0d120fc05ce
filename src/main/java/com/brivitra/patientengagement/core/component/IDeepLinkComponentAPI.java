/*
 * The deep-link API. It builds an Intent from a query string for a person, handles a link
 * directly, or builds a link URL from a component name and parameters.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.IPEPerson;

import java.util.HashMap;

public interface IDeepLinkComponentAPI extends IComponentAPI {
    Intent getDeepLinkIntent(String queryString, IPEPerson person, Context context);
    void handleDeepLink(final Context context, final IPEPerson person, final String queryString, final String recordId);
    String buildDeepLinkUrl(String component, HashMap<String, String> params);
}
