/*
 * Keeps the medication tab bar and the fragment's view pager in step. Selecting a tab colors its
 * label with a server color and moves the pager to the same index, and unselecting dims the label
 * to the disabled-button color.
 */
package epic.mychart.android.library.medications;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

class MedicationsTabListener implements TabLayout.OnTabSelectedListener {
    final MedicationsFragment fragment;

    MedicationsTabListener(MedicationsFragment fragment) {
        this.fragment = fragment;
    }

    // Tab selected: highlight the label and show the matching page
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs built without the custom label view have no text to color, so they are skipped and
        // the pager is not moved.
        View tabView = tab.getCustomView();
        if (tabView == null) {
            return;
        }
        TextView labelText = (TextView) tabView.findViewById(R.id.wp_medications_tabbar_text);
        labelText.setTextColor(Session.getServerColor4());

        int position = tab.getPosition();

        // The pager may not exist yet, in which case only the label color changes.
        if (fragment.viewPager != null) {
            fragment.viewPager.setCurrentItem(position);
        }
    }

    // Tab unselected: dim the label
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView == null) {
            return;
        }
        TextView labelText = (TextView) tabView.findViewById(R.id.wp_medications_tabbar_text);
        // The fragment's context is needed to resolve the color resource.
        labelText.setTextColor(ViewUtils.getColorSafe(fragment.getContext(), R.color.wp_button_disable));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
