/*
 * Shows a collection of Goal objects in a ViewPager, with one dot per goal as a position
 * indicator. newInstance stores the goals as parcelable arguments. onCreate copies them into the
 * goals list, reversing them for right-to-left layouts. onViewCreated then builds the pager
 * adapter, selects the starting page and adds the dots. Page changes go to a DotIndicatorListener
 * that is given this fragment and the indicator row, and getAccessibilityText supplies the
 * position text for that row.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.clinical.Goal;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Fragment that displays the patient's goals in a pager with a dot indicator.
 * <p>
 * The {@link #newInstance(Collection)} factory method is used to get an instance of this fragment.
 */
public class GoalsFragment extends MyChartFragment {
    /**
     * Bundle key for the goal list, written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM_GOALS = ".springboard.WPPatientGoalsFragment#goals";

    /**
     * Goals in display order, reversed for right-to-left; the adapter and indicator loop both read
     * this list.
     */
    private final ArrayList<Goal> goals = new ArrayList<>(5);

    /**
     * True unless the wp_is_right_to_left resource is set. It decides goal order, the starting
     * page and which dot starts full.
     */
    private boolean leftToRight;

    /**
     * Formats the accessibility string with the displayed position and the total goal count. For
     * example, the second of four goals passes 2 and 4.
     */
    @NonNull
    final CharSequence getAccessibilityText(int currentPositionDisplay) {
        return getContext().getString(R.string.wp_fragment_goals_accessibility,
                currentPositionDisplay, goals.size());
    }

    public static GoalsFragment newInstance(Collection<Goal> goals) {
        GoalsFragment fragment = new GoalsFragment();

        Bundle args = new Bundle();
        // Copies the collection into an ArrayList because putParcelableArrayList accepts only an
        // ArrayList.
        args.putParcelableArrayList(ARG_PARAM_GOALS, new ArrayList<>(goals));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        leftToRight = !getResources().getBoolean(R.bool.wp_is_right_to_left);
        // Loads only while the list is empty, so a repeated onCreate on the same instance does not
        // append duplicate goals.
        if (goals.isEmpty()) {
            Bundle args = getArguments();
            if (args != null) {
                ArrayList<Goal> goalsList = args.getParcelableArrayList(
                        ARG_PARAM_GOALS);
                goals.addAll(goalsList);
                // Reversing puts the first goal at the last pager index, which onViewCreated
                // selects for right-to-left layouts.
                if (!leftToRight) {
                    Collections.reverse(goals);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.wp_spr_patient_goals_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView title = (TextView) view.findViewById(R.id.wp_fragment_pt_goals_title);
        title.setTextColor(Session.getHeaderTextColor());
        title.setBackgroundColor(Session.getHeaderColor());

        final ViewPager pager = (ViewPager) view.findViewById(R.id.wp_fragment_pt_goals_pager);
        GoalsPagerAdapter adapter = new GoalsPagerAdapter(getChildFragmentManager(), this.goals);
        pager.setAdapter(adapter);
        // With three goals in a right-to-left layout, the pager starts at index 2, which holds the
        // first goal. The count check avoids selecting index -1 when there are no goals.
        if (this.leftToRight) {
            pager.setCurrentItem(0, false);
        } else if (adapter.getCount() > 0) {
            pager.setCurrentItem(adapter.getCount() - 1, false);
        }

        if (goals.size() > 1) { //if there is only 1 goal, don't worry about indicator
            LinearLayout indicators = (LinearLayout) view.findViewById(R.id.wp_fragment_pt_goals_indicator);
            indicators.setVisibility(View.VISIBLE);

            final Resources res = getResources();
            final int margin = Math.round(res.getDimension(R.dimen.wp_fragment_pt_goals_indicator_dot_margin));
            final int size = Math.round(res.getDimension(R.dimen.wp_fragment_pt_goals_indicator_dot_side));
            ImageView indicator;
            LinearLayout.LayoutParams param;
            for (int j = 0; j < goals.size(); j++) {
                indicator = new ImageView(getContext());
                param = new LinearLayout.LayoutParams(size, size);
                param.setMargins(margin, margin, margin, margin);
                indicator.setLayoutParams(param);
                // The full dot marks the starting page: index 0 for left-to-right, or the last
                // index for right-to-left, matching the page selected above.
                indicator.setImageResource(leftToRight && j == 0 || !leftToRight && j == goals.size() - 1 ? R.drawable.wp_dot_indicator_full_bk : R.drawable.wp_dot_indicator_empty_bk);
                indicator.setColorFilter(Session.getPrimaryColor());
                indicators.addView(indicator);
            }
            // The initial description reports position 1, the first goal, in either direction.
            indicators.setContentDescription(getAccessibilityText(1));
            pager.addOnPageChangeListener(new DotIndicatorListener(this, indicators));
        }
    }
}
