/*
 * Builds and animates menu buttons from a list of SpringboardItem and launches the feature behind
 * a button. getView reuses a passed-in view when there is one. It caches the icon, badge and title
 * views in a holder stored as a view tag, and it also tags the view with its item, so
 * getItemFromView and updateBadge can later work from the view alone. An icon comes from the item
 * directly or, failing that, is loaded asynchronously. A badge shows a count, a bang string for
 * -1, or nothing. Each button's icon and title animate in with a start delay that grows with its
 * position.
 */
package epic.mychart.android.library.springboard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.images.ImageSourceLoader;
import epic.mychart.android.library.images.ImageSource;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.List;
import java.util.Map;

/**
 * Adapter that animates and loads the main menu buttons.
 */
class MainMenuAdapter {
    /**
     * Context for inflating buttons, loading icons and animations, reading resources and launching
     * features.
     */
    final Activity activity;
    /**
     * Indexed directly by getView's position, so every position passed in must be within this
     * list.
     */
    private final List<SpringboardItem> menuItems;

    MainMenuAdapter(Activity activity, List<SpringboardItem> menuItems) {
        this.menuItems = menuItems;
        this.activity = activity;
    }

    /**
     * Binds the item at position into view, inflating a new button when view is null. It returns
     * the same view with its holder, item tag, icon, badge, click listener, title and animations
     * set.
     */
    public View getView(int position, View view, ViewGroup parent) {
        // Get the item at this position in the main menu listview
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            int resource;
            // API level 17 (JELLY_BEAN_MR1) gets its own button layout; all other versions share
            // the default one.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                resource = R.layout.wp_spr_main_menu_button_v17;
            } else {
                resource = R.layout.wp_spr_main_menu_button;
            }
            view = inflater.inflate(resource, parent, false);
        }
        // A reused view already carries its holder and skips the findViewById lookups; a freshly
        // inflated view has no tag yet and gets a new holder.
        MenuButtonHolder menuButtonHolder = (MenuButtonHolder)view.getTag(R.id.wp_key_tag_viewholder);

        // Initialize the view tag for the main menu item
        if (menuButtonHolder == null) {
            menuButtonHolder = new MenuButtonHolder();

            ImageView menuItemImage = view.findViewById(R.id.MainMenuButton_Image);
            menuButtonHolder.iconView = menuItemImage;
            menuButtonHolder.badgeView = view.findViewById(R.id.MainMenuButton_Badge);
            menuButtonHolder.textView = view.findViewById(R.id.MainMenuButton_Text);

            view.setTag(R.id.wp_key_tag_viewholder, menuButtonHolder);
        }

        SpringboardItem springboardItem = menuItems.get(position);
        // Stored so that click handling and badge updates can recover the item from the view
        // itself.
        view.setTag(R.id.wp_key_tag_button, springboardItem);

        // Get the title and image for the menu item button
        Drawable icon = springboardItem.getIcon(activity);
        // Without a ready icon, the image is cleared first, so a reused view does not keep showing
        // the previous item's icon while a new one loads.
        if (icon != null) {
            menuButtonHolder.iconView.setImageDrawable(icon);
        } else {
            // Initialize the image to be empty
            menuButtonHolder.iconView.setImageDrawable(null);
            final ImageView iconView = menuButtonHolder.iconView;
            // Only an item that is an ImageSource, and that the loader reports as loadable, starts
            // an asynchronous load; any other item keeps an empty icon.
            if (springboardItem instanceof ImageSource && ImageSourceLoader.isLoadable((ImageSource)springboardItem)) {
                ImageSourceLoader.loadImage(menuButtonHolder.iconView.getContext(), (ImageSource)springboardItem, new MenuIconCallback(this, iconView));
            }
        }

        // set up the badge icon
        int badgeNum = springboardItem.getId();
        // The item's id holds its badge value; updateBadge writes recomputed counts back into the
        // id for AlertItems.
        setBadgeCount(menuButtonHolder, badgeNum);

        // set up on click listener
        view.setOnClickListener(new MenuItemClickListener(this, springboardItem));

        // Set up the title to the correct string
        menuButtonHolder.textView.setText(springboardItem.getTitle());

        // The title also serves as the accessibility description of the whole button.
        view.setContentDescription(springboardItem.getTitle());

        // Perform the animation
        Animation boop = AnimationUtils.loadAnimation(activity, R.anim.wp_boop);
        // Staggers the animations by 50 ms per position: item 0 starts at once and item 3 starts
        // after 150 ms. The title fade uses the same offset.
        long offset = position * 50;
        boop.setStartOffset(offset);
        // An overshoot tension of 4 makes the icon animation run past its end value before
        // settling back.
        boop.setInterpolator(new OvershootInterpolator(4f));
        menuButtonHolder.iconView.setAnimation(boop);

        // Make the original text fade in
        Animation textAppear = AnimationUtils.loadAnimation(activity, R.anim.wp_appear);
        Resources r = activity.getResources();
        // The fade duration comes from an integer resource and is set on the loaded animation.
        textAppear.setDuration(r.getInteger(R.integer.wp_main_animationduration));
        textAppear.setStartOffset(offset);
        menuButtonHolder.textView.setAnimation(textAppear);

        return view;
    }

    /**
     * A positive count shows as a number formatted in the format locale, for example 12 shows as
     * 12. -1 shows the bang string, and zero or any other negative value hides the badge.
     */
    private static void setBadgeCount(MenuButtonHolder holder, int count) {
        if (count > 0) {
            holder.badgeView.setText(String.format(LocaleUtil.getFormatLocale(), "%d", count));
            holder.badgeView.setVisibility(View.VISIBLE);
        } else if (count == -1) {
            holder.badgeView.setText(R.string.wp_general_bang);
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Custom features launch themselves: FDI types are launched with no intents passed, and other
     * types with the given intents. Any other item launches the intents through AuthState under
     * its title.
     */
    void launchFeature(SpringboardItem springboardItem, Intent intents) {
        boolean customFeature = springboardItem instanceof CustomFeature;
        if (customFeature) {
            CustomFeature customView = (CustomFeature)springboardItem;
            if (customView.getType() == CustomFeature.FeatureType.FDI) {
                // An FDI feature has no intent of its own: its link comes from the server first.
                customView.launch(activity, null, null);
            } else {
                customView.launchIntent(activity, intents);
            }
        }
        else {
            AuthState.launchIntent(activity, intents, springboardItem.getTitle(), false, 423, CustomFeature.FeatureType.UNKNOWN);
        }
    }

    /**
     * Returns the item that getView stored on the view, or null for a view that getView has not
     * bound.
     */
    static SpringboardItem getItemFromView(View view) {
        return (SpringboardItem)view.getTag(R.id.wp_key_tag_button);
    }

    /**
     * Recomputes the badge only for AlertItems, from their source and the web results. The new
     * value is stored as the item's id, so a later getView for the same item shows the same badge.
     */
    static void updateBadge(View view, Map<String, Integer> webResults) {
        MenuButtonHolder menuButtonHolder = (MenuButtonHolder) view.getTag(R.id.wp_key_tag_viewholder);
        SpringboardItem item = getItemFromView(view);
        if (item instanceof AlertItem) {
            AlertItem alertItem = (AlertItem) item;
            int badgeNum = alertItem.getSource().makeBadgeNum(webResults);
            alertItem.setId(badgeNum);
            setBadgeCount(menuButtonHolder, badgeNum);

        }
    }

    /**
     * View holder cached on each button view under the viewholder tag key.
     */
    private class MenuButtonHolder {
        ImageView iconView;
        TextView badgeView;
        TextView textView;
    }
}
