/*
 * Pages through a list of goals, with one GoalFragment built from the goal at each position.
 */
package epic.mychart.android.library.springboard;

import androidx.fragment.app.Fragment;

import epic.mychart.android.library.clinical.Goal;

import java.util.List;

public class GoalsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    /**
     * Kept as passed in; getCount and getItem read it directly, so it must not be null.
     */
    private final List<Goal> goals;


    public GoalsPagerAdapter(androidx.fragment.app.FragmentManager fm, List<Goal> goals) {
        super(fm);
        this.goals = goals;
    }

    @Override
    public int getCount() {
        return goals.size();
    }

    @Override
    public Fragment getItem(int position) {
        return GoalFragment.newInstance(goals.get(position));
    }

}
