package epic.mychart.android.library.healthsummary;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts fragments for the health summary tabs.
 *
 */

public class HealthSummaryPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
{
    private final List<BaseHealthSummaryFragment> fragments;

    /**
     * Adds a fragment for every enabled tab, in the order given by the tabs.
     *
     * @param fm  the fragment manager for this adapter.
     * @param eh2g selects the order of the tabs.
     */
    public HealthSummaryPagerAdapter(androidx.fragment.app.FragmentManager fm, boolean eh2g)
    {
        super(fm);
        // Capacity 3 matches the three item kinds; disabled tabs leave fewer pages.
        fragments = new ArrayList<>(3);

        // Page positions follow this enabled, ordered list, so tab and page indexes line up only
        // if the tabs use the same order and filter.
        for (HealthSummaryTab page : HealthSummaryTab.getOrderedValues(eh2g)) {if (page.isEnabled()) {fragments.add(page.makeFragment());}}
    }

    @Override
    public int getCount() {return fragments.size();}

    @Override
    public Fragment getItem(int position) {return fragments.get(position);}
}
