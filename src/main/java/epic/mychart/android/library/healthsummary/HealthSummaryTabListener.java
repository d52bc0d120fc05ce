/*
 * Recolors the icon and text in each tab's custom view as the tab gains or loses selection, and
 * moves the activity's view pager to the selected tab.
 */
package epic.mychart.android.library.healthsummary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Notified of updates and changes to the tab views for the HealthSummary tabs.
 * Notably, this will change colors for every tab that is selected.
 */
class HealthSummaryTabListener implements TabLayout.OnTabSelectedListener
{
    final HealthSummaryActivity activity;

    HealthSummaryTabListener(HealthSummaryActivity activity) {this.activity = activity;}

    @Override
    public void onTabSelected(TabLayout.Tab tab)
    {
        View customView = tab.getCustomView();
        // Each tab needs a custom view holding these ids; without one, findViewById is called on
        // null and throws.
        ImageView icon = (ImageView) customView.findViewById(R.id.wp_healthsumamry_tabbar_icon);
        TextView text = (TextView) customView.findViewById(R.id.wp_healthsumamry_tabbar_textview);
        // Selected tabs use server color 4; unselected tabs use the disabled-button color.
        int color = Session.getServerColor4();

        BrandedViewUtil.applyColorFilter(icon.getDrawable(), color);
        text.setTextColor(color);

        int currentItem = tab.getPosition();
        // Keeps the pager in step with the tab position; it is skipped while the activity has no
        // pager.
        if (activity.viewPager != null) {activity.viewPager.setCurrentItem(currentItem);}
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab)
    {
        View customView = tab.getCustomView();
        ImageView icon = (ImageView) customView.findViewById(R.id.wp_healthsumamry_tabbar_icon);
        TextView text = (TextView) customView.findViewById(R.id.wp_healthsumamry_tabbar_textview);

        int color = ViewUtils.getColorSafe(activity, R.color.wp_button_disable);

        BrandedViewUtil.applyColorFilter(icon.getDrawable(), color);
        text.setTextColor(color);
    }

    /**
     * Reselecting a tab changes nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) { }
}
