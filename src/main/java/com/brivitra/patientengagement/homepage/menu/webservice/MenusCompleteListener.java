/*
 * Success callback for the menu request: copies the reply's titles, menu groups and shortcuts into
 * the model, then calls the model's onMenuLoadSucceeded hook.
 */
package com.brivitra.patientengagement.homepage.menu.webservice;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.homepage.HomePageViewModel;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuItem;

import java.util.Map;

class MenusCompleteListener implements OnWebServiceCompleteListener<GetMenusResponse> {
    final MenusLiveModel model;

    MenusCompleteListener(MenusLiveModel model) {
        this.model = model;
    }

    @Override
    public void onWebServiceComplete(GetMenusResponse response) {
        // Status and titles are set before setMenus publishes to LiveData, so observers notified
        // by that publish already see SUCCESS and the new titles.
        model._loadingStatus = HomePageViewModel.LoadingStatus.SUCCESS;
        model._menuTitles = response.getKeyedMenuTitles();
        Map<String,MenuGroup[]> keyedMenus = response.getKeyedMenus();
        model.setMenus(keyedMenus);
        Map<String, MenuItem[]> quickLinkMenus = response.getKeyedQuickLinkMenus();
        model.setQuickLinkMenus(quickLinkMenus);
        model.onMenuLoadSucceeded();
    }
}
