/*
 * Parsed body of the get-menus reply: three maps holding title text, menu groups and shortcut
 * items, each built by GsonUtil.ListToMapAdapter from the JSON field named in its SerializedName.
 * MenusLiveModel reads the group and shortcut maps by person id. A field absent from the reply
 * stays null, and each getter returns the stored map itself.
 */
package com.brivitra.patientengagement.homepage.menu.webservice;

import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuItem;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GetMenusResponse {

    public Map<String, String> getKeyedMenuTitles() {
        return _keyedMenuTitles;
    }

    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("MenuTitlesDisplayText")
    private Map<String, String> _keyedMenuTitles;

    public Map<String, MenuGroup[]> getKeyedMenus() { return _keyedMenus; }

    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("Menus")
    private Map<String, MenuGroup[]> _keyedMenus;

    public Map<String, MenuItem[]> getKeyedQuickLinkMenus() { return _keyedQuickLinkMenus; }

    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName("Shortcuts")
    private Map<String, MenuItem[]> _keyedQuickLinkMenus;
}
