/*
 * Reacts to a tab change in DayWeekMonthYearFragment by refreshing its range text and then telling
 * its listener about the newly chosen period.
 */
package epic.mychart.android.library.fragments;

import com.google.android.material.tabs.TabLayout;

import epic.mychart.android.library.customobjects.ChartTimeRange;

/**
 * TabListener class for the tabbed menu shown in DayWeekMonthYearFragment
 */
class DayWeekMonthYearTabListener implements TabLayout.OnTabSelectedListener {
	final DayWeekMonthYearFragment fragment;

	DayWeekMonthYearTabListener(DayWeekMonthYearFragment fragment) {this.fragment = fragment;}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// Tab order is reversed in right-to-left layouts, so the position is mapped together with
		// rightToLeft.
		ChartTimeRange selectedTab = ChartTimeRange.get(fragment.tabLayout.getSelectedTabPosition(),
			fragment.rightToLeft);
		fragment.updateRangeText(selectedTab);
		fragment.notifyListener(selectedTab);
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		//Not Needed
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		//Not Needed
	}
}
