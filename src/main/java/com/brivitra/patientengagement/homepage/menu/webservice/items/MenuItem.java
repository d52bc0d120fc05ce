/*
 * Models one menu entry. Gson fills it from JSON keys such as Id, Name and Applications, or the
 * second constructor copies another MenuFeature. Callers read its text, launch target, synonyms
 * and icon through the MenuFeature methods. isValidApp decides whether the entry belongs to any
 * name in a list of apps, which MenuGroup uses to filter its items.
 */
package com.brivitra.patientengagement.homepage.menu.webservice.items;

import android.content.Context;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.homepage.HomePageImageUtil;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;

import java.util.List;

/**
 * Represents a single selectable menu item.
 */

public class MenuItem implements MenuFeature {
    @SerializedName("Id")
    private String _id;

    @SuppressWarnings("unused")
    @SerializedName("Name")
    private String _displayText;

    @SerializedName("IconDescriptor")
    private String _iconDescriptor;

    @SerializedName("Synonyms")
    private String[] _synonyms;

    @SerializedName("ActivityDescriptor")
    private String _launchUri;

    /**
     * Gson parses the ColorHex value through GsonUtil.ColorJsonAdapter rather than reading it as a
     * plain int.
     */
    @JsonAdapter(GsonUtil.ColorJsonAdapter.class)
    @SerializedName("ColorHex")
    private int _color;

    @SerializedName("Applications")
    private String[] _applications;

    // Empty constructor for Gson
    public MenuItem() {

    }

    /**
     * The icon descriptor and color are left unset, so getIcon receives a null descriptor. The
     * item is tagged with the single app name MYCHART, so isValidApp passes whenever that name, in
     * any letter case, is in the list.
     */
    public MenuItem(MenuFeature feature)
    {
        _id = feature.getId();
        _displayText = feature.getDisplayText() == null ? null : feature.getDisplayText().toString();
        _launchUri = feature.getLaunchUri();
        _synonyms = feature.getSynonyms();
        _applications = new String[]{"MYCHART"};
    }

    @Override
    public IImageDataSource getIcon(Context context) {
        return HomePageImageUtil.createImageDataSource(context, getIconDescriptor());
    }

    @Override
    public String getDisplayText() {
        return _displayText;
    }

    /**
     * @return Identifier string for this menu item.
     */
    @Override
    public String getId() {
        return _id;
    }

    @Override
    public String getLaunchUri() {
        return _launchUri;
    }

    @Override
    public String[] getSynonyms() {
        return _synonyms;
    }

    public String getIconDescriptor() { return _iconDescriptor; }

    /**
     * Checks whether this item belongs to any of the given apps.
     */
    public boolean isValidApp(List<String> apps)
    {
        // An item with no Applications array matches nothing and is dropped by
        // MenuGroup.filterMenuItems.
        if (_applications == null) return false;

        boolean isValid = false;
        // Matching ignores case, so Applications {"MyChart"} against apps ["mychart"] gives true.
        // The break ends only the inner loop; the outer loop keeps scanning, but a true result
        // cannot become false again.
        for (String app : _applications) {
            for (String appContext : apps)
            {
                if (appContext.equalsIgnoreCase(app)) {
                    isValid = true;
                    break;
                }
            }
        }

        return isValid;
    }
}
