/*
 * Reloads the model's menus with the default data provider on each matching broadcast, always
 * using the user context captured when the receiver was registered.
 */
package com.brivitra.patientengagement.homepage.menu.webservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.UserContext;

class ReloadReceiver extends BroadcastReceiver {
    final MenusLiveModel model;
    final UserContext userContext;

    ReloadReceiver(MenusLiveModel model, UserContext userContext) {
        this.model = model;
        this.userContext = userContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        model.loadMenus(userContext, model.new DefaultMenuDataProvider());
    }
}
