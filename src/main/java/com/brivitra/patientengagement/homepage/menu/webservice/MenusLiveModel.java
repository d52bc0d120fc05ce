/*
 * Loads home page menus and shortcut links and exposes them as LiveData maps keyed by person id.
 * The first getMenus or getQuickLinkMenus call registers a local broadcast receiver for reloads,
 * creates both LiveData holders and starts one load through a data provider. The complete and
 * error listeners write status and titles into package fields, then publish through setMenus and
 * setQuickLinkMenus, which filter items by the supported application keys. Later calls reuse the
 * loaded data unless forceReload is set, and onCleared unregisters the receiver.
 */
package com.brivitra.patientengagement.homepage.menu.webservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IApplicationComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.homepage.HomePageComponentAPI;
import com.brivitra.patientengagement.homepage.HomePageViewModel;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MenusLiveModel extends HomePageViewModel {
    private MutableLiveData<Map<String, MenuGroup[]>> _menus;
    private MutableLiveData<Map<String, MenuItem[]>> _quickLinkMenus;
    private BroadcastReceiver _broadcastReceiver;
    /**
     * Written directly by MenusCompleteListener; null until a load succeeds.
     */
    Map<String, String> _menuTitles;
    private LocalBroadcastManager _localBroadcastManager;

    // On internal builds, an extra menu group is appended for every user
    public static void addExtraItemsForInternalBuilds(Map<String, MenuGroup[]> menuGroups) {
        // Only a test environment, as reported by the application component API, gets the extra
        // group; otherwise the map is left unchanged.
        IApplicationComponentAPI appComponentApi = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Application, IApplicationComponentAPI.class);
        if (appComponentApi != null && appComponentApi.isTestEnvironment()) {
            Iterator<String> iterator = menuGroups.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                MenuGroup[] curGroups = menuGroups.get(key);
                // skip entries without menu groups
                if (curGroups == null) continue;

                // Copies the person's groups into an array one longer and puts the internal-build
                // group last, e.g. three groups become four with the new one at index 3.
                MenuGroup[] modifiedMenuGroups = new MenuGroup[curGroups.length + 1];
                for (int i = 0; i < curGroups.length; i++) {
                    modifiedMenuGroups[i] = curGroups[i];
                }
                modifiedMenuGroups[modifiedMenuGroups.length - 1] = MenuGroup.getMenuForInternalBuilds();

                // update to include extra item
                menuGroups.put(key, modifiedMenuGroups);
            }
        }
    }

    private void initMenus(Context context, UserContext userContext, IMenuViewModelDataProvider dataProvider, boolean forceReload) {
        // The receiver is registered at most once per model and keeps the userContext of that
        // first call; a null context skips registration.
        if (context != null && _broadcastReceiver == null) {
            _broadcastReceiver = new ReloadReceiver(this, userContext);
            _localBroadcastManager = LocalBroadcastManager.getInstance(context);
            _localBroadcastManager.registerReceiver(_broadcastReceiver, new IntentFilter("MenuLiveModel.Reload_Menu"));
        }
        // _menus doubles as the loaded flag: the first call creates both holders and loads, and
        // later calls load again only when forceReload is true.
        if (_menus == null) {
            _menus = new MutableLiveData<>();
            _quickLinkMenus = new MutableLiveData<>();
            loadMenus(userContext, dataProvider);
        } else if (forceReload) {
            loadMenus(userContext, dataProvider);
        }
    }

    final void loadMenus(UserContext userContext, IMenuViewModelDataProvider dataProvider) {
        // Marks LOADING before handing fresh listener objects to the provider, which later set
        // SUCCESS or FAILURE; package-private so ReloadReceiver can call it.
        _loadingStatus = LoadingStatus.LOADING;
        dataProvider.loadData(userContext, new MenusCompleteListener(this), new MenusErrorListener(this));
    }

    /**
     * Builds a new list on each call: the two fixed keys always, plus the application's own key
     * when the component API exists and reports a non-blank one, so two or three entries. The same
     * list is sent with the request and used to filter loaded items.
     */
    public List<String> getApplicationKeys() {
        List<String> appKeys = new ArrayList<>();
        appKeys.add("MYCHART");
        appKeys.add("MYCHART ANDROID");

        IApplicationComponentAPI appComponentApi = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Application,IApplicationComponentAPI.class);
        if (appComponentApi != null) {
            String applicationKey = appComponentApi.getApplicationKey();
            if (!StringUtils.isBlank(applicationKey)) {
                appKeys.add(applicationKey);
            }
        }

        return appKeys;
    }

    public MenuFeature getFeature(String featureKey, IPEPerson person) {
        // Returns null unless menus are loaded, featureKey and person are non-null, and the
        // person's id is a key of the map.
        if (_menus != null && _menus.getValue() != null && featureKey != null && person != null && _menus.getValue().containsKey(person.getId())) {
            MenuGroup[] menuGroups = _menus.getValue().get(person.getId());
            // Linear scan over the person's groups in order; the first item whose id equals
            // featureKey is returned as the MenuFeature.
            for(MenuGroup menuGroup: menuGroups) {
                for(MenuItem menuItem : menuGroup.getMenuItems()) {
                    if (menuItem.getId().equals(featureKey)) {
                        return menuItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the localized menu titles display text.
     */
    public Map<String, String> getMenuTitles() {
        return _menuTitles;
    }

    /**
     * Returns a LiveData map of the menu groups keyed by person ID, loading them if needed.
     */
    public LiveData<Map<String, MenuGroup[]>> getMenus(Context context, UserContext userContext) {
        // Any of the getters may trigger the single shared load, which fills both the menu and
        // shortcut holders.
        initMenus(context, userContext, new DefaultMenuDataProvider(), false);

        return _menus;
    }

    /**
     * Returns a LiveData map of the quick link menus, loading them if needed.
     */
    public LiveData<Map<String, MenuItem[]>> getQuickLinkMenus(Context context, UserContext userContext) {
        initMenus(context, userContext, new DefaultMenuDataProvider(), false);

        return _quickLinkMenus;
    }

    /**
     * Returns the quick links for the given person ID, or null if they are not loaded.
     */
    public MenuItem[] getQuickLinks(String personId) {
        // Reads the current value only, so it returns null before loading finishes or for an
        // unknown person id.
        if (_quickLinkMenus != null && _quickLinkMenus.getValue() != null &&
                personId != null && _quickLinkMenus.getValue().containsKey(personId)) {
            return _quickLinkMenus.getValue().get(personId);
        }
        return null;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        if (_broadcastReceiver != null && _localBroadcastManager != null) {
            _localBroadcastManager.unregisterReceiver(_broadcastReceiver);
            _broadcastReceiver = null;
            _localBroadcastManager = null;
        }
    }

    /**
     * Mutates the given map in place: adds internal-build groups, then filters each group's items
     * by the supported application keys. It publishes through setValue, which LiveData allows only
     * on the main thread.
     */
    public void setMenus(Map<String, MenuGroup[]> menus)
    {
        if (_menus == null) {
            _menus = new MutableLiveData<>();
        }
        addExtraItemsForInternalBuilds(menus);

        Iterator<String> iterator = menus.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            MenuGroup[] currentMenuGroup = menus.get(key);
            for(MenuGroup mg: currentMenuGroup) {
                mg.filterMenuItems(getApplicationKeys());
            }
        }

        // The static copy is updated before setValue notifies observers, so code reading it from
        // an observer sees the new menus.
        HomePageComponentAPI.setStaticMenus(menus);
        _menus.setValue(menus);
    }

    /**
     * Unlike setMenus, leaves the input untouched and publishes a new map; keys whose value is
     * null are dropped, and the rest hold the filtered arrays returned by
     * MenuGroup.filterMenuItems.
     */
    public void setQuickLinkMenus(Map<String, MenuItem[]> quickLinkMenus) {
        if (_quickLinkMenus == null) {
            _quickLinkMenus = new MutableLiveData<>();
        }
        Map<String, MenuItem[]> modifiedQuickLinkMenus = new HashMap<>();
        Iterator<String> iterator = quickLinkMenus.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            if (quickLinkMenus.get(key) != null) {
                modifiedQuickLinkMenus.put(key,
                        MenuGroup.filterMenuItems(getApplicationKeys(), quickLinkMenus.get(key)));
            }
        }
        _quickLinkMenus.setValue(modifiedQuickLinkMenus);
    }

    /**
     * Returns a LiveData map of all quick link menus.
     * If menus have not been loaded yet, loads the menus.
     * If forceReload is true and menus have already been loaded, the menus will be re-fetched.
     */
    public LiveData<Map<String, MenuItem[]>> getQuickLinkMenus(Context context, UserContext userContext, boolean forceReload) {
        // With forceReload true, an already loaded model fetches again and the returned holder
        // receives the new value.
        initMenus(context, userContext, new DefaultMenuDataProvider(), forceReload);

        return _quickLinkMenus;
    }

    /**
     * Gives subclasses of MenuLiveModel a method to perform additional behavior when the
     * load of the full list of menu items has failed.
     */
    public void onMenuLoadFailed() {
    }

    /**
     * Gives subclasses of MenuLiveModel a method to perform additional behavior when the full list of menu
     * items has been successfully loaded.
     */
    public void onMenuLoadSucceeded() {
    }

    /**
     * A non-static inner class, so it can call the model's getApplicationKeys; it requests four
     * shortcut buttons. userContext must be non-null, since its organization is read first.
     */
    class DefaultMenuDataProvider implements IMenuViewModelDataProvider {
        @Override
        public void loadData(UserContext userContext, OnWebServiceCompleteListener<GetMenusResponse> completeListener, OnWebServiceErrorListener errorListener) {
            // Without an organization or the home page feature, no request is made and the error
            // listener gets a null exception, which leads to empty maps and FAILURE.
            if (userContext.getOrganization() != null && userContext.getOrganization().supportsFeature(SupportedFeature.HOME_PAGE)) {
                GeneratedMenuWebServiceAPI
                        .getApi()
                        .getMenus(userContext,4, getApplicationKeys())
                        .setCompleteListener(completeListener)
                        .setErrorListener(errorListener)
                        .run();
            } else {
                errorListener.onWebServiceError(null);
            }
        }
    }

    /**
     * Lets callers supply menu data; loadMenus needs an implementation that calls one of the two
     * listeners.
     */
    public interface IMenuViewModelDataProvider {
        void loadData(UserContext userContext, OnWebServiceCompleteListener<GetMenusResponse> completeListener, OnWebServiceErrorListener errorListener);
    }
}
