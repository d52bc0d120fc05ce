/*
 * The contract for the screen that hosts component fragments. Components ask it to navigate, show
 * progress, set titles, handle web service failures and dismiss overlays, and they ask whether it
 * can go back or is in the foreground.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

public interface IComponentHost {
    void navigateTo(Fragment fragment, NavigationType navType);
    void navigateToWithSharedElements(Fragment fragment, NavigationType navType, android.util.Pair<android.view.View, String>[] sharedElements);
    boolean handleWebServiceError(WebServiceFailedException ex);
    void setProgressVisible(boolean isVisible);
    void setTitleResource(int titleResId);
    void setTitleText(String title);
    boolean showWebServiceError(WebServiceFailedException ex);
    boolean canGoBack();
    boolean isInForeground();

    void dismissOverlay();
}
