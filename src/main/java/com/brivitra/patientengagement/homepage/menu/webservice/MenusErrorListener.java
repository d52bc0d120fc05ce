/*
 * Failure callback for the menu request: marks the model failed, publishes empty menu and shortcut
 * maps, and calls the model's onMenuLoadFailed hook.
 */
package com.brivitra.patientengagement.homepage.menu.webservice;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.homepage.HomePageViewModel;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuItem;

import java.util.HashMap;

class MenusErrorListener implements OnWebServiceErrorListener {

    final MenusLiveModel model;

    MenusErrorListener(MenusLiveModel model) {
        this.model = model;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException ex) {
        // The exception may be null, as when the organization lacks the home page feature and no
        // request is sent.
        if (ex != null && ex.getCause() != null) {
            ex.getCause().printStackTrace();
        }
        model._loadingStatus = HomePageViewModel.LoadingStatus.FAILURE;
        // Empty maps give observers a value with no entries instead of the previous menus; with no
        // keys, setMenus adds no internal groups.
        HashMap<String, MenuGroup[]> emptyMap = new HashMap<>();
        model.setMenus(emptyMap);
        HashMap<String, MenuItem[]> emptyQuickLinkMap = new HashMap<>();
        model.setQuickLinkMenus(emptyQuickLinkMap);
        model.onMenuLoadFailed();
    }
}
