package com.brivitra.patientengagement.homepage.menu.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.homepage.MenuItemFactory;
import com.brivitra.patientengagement.homepage.menu.views.MenuHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * A MenuGroup holds a collection of MenuItems. Represents a category for menu items.
 */

public class MenuGroup implements MenuHeaderView.HeaderItem {
    @SerializedName("Id")
    private String _id;

    @SuppressWarnings("unused")
    @SerializedName("Name")
    private String _displayText;

    @SerializedName("Items")
    private MenuItem[] _items;

    /**
     * Builds a one-item group locally instead of reading it from the service, so its fields are
     * set directly rather than by Gson.
     */
    public static MenuGroup getMenuForInternalBuilds() {
        MenuGroup menu = new MenuGroup();
        menu._id = "internal";
        menu._displayText = "Sample Internal Tools";
        menu._items = new MenuItem[1];
        // The wrapped item gets its application list from the MenuItem copy constructor, so it
        // passes filtering only when the app list contains that entry.
        menu._items[0] = new MenuItem(MenuItemFactory.createTestAppointmentItem());

        return menu;
    }

    /**
     * Replaces the items in place. Calling it again filters the already filtered array, so items
     * removed earlier never come back.
     */
    public void filterMenuItems(List<String> supportedApps) {
        _items = filterMenuItems(supportedApps, _items);
    }

    @Override
    public CharSequence getDisplayText() {
        return _displayText;
    }

    /**
     * @return All Menu Items contained within this group.
     */
    public MenuItem[] getMenuItems() {
        return _items;
    }

    /**
     * @param apps The apps to verify each item against.
     * @param items The MenuItems to filter.
     * @return All MenuItems that are valid for the current org/app
     */
    public static MenuItem[] filterMenuItems(List<String> apps, MenuItem[] items)
    {
        List<MenuItem> validItems = new ArrayList<>();
        for (MenuItem item : items)
        {
            if (item != null && item.isValidApp(apps))
                validItems.add(item);
        }

        MenuItem[] filteredItems = new MenuItem[validItems.size()];
        for (int i = 0; i < validItems.size(); i++)
        {
            filteredItems[i] = validItems.get(i);
        }

        return filteredItems;
    }
}
