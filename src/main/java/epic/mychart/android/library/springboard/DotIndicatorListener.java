package epic.mychart.android.library.springboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import epic.mychart.android.library.R;

/**
 * Listener that controls the UI of the Goal Fragment dots.
 */
class DotIndicatorListener implements ViewPager.OnPageChangeListener {
    final GoalsFragment goalsFragment;
    final LinearLayout dotContainer;

    DotIndicatorListener(GoalsFragment goalsFragment, LinearLayout dotIndicatorContainer) {
        this.goalsFragment = goalsFragment;
        this.dotContainer = dotIndicatorContainer;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called whenever a scroll has happened, not necessarily settled into a page
    }

    @Override
    public void onPageSelected(int position) {
        // Fills the dot of the given page and empties the others
        dotContainer.setVisibility(View.VISIBLE);
        // Assumes the container holds exactly one ImageView per page, in page order.
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            if (i == position) {
                ((ImageView) dotContainer.getChildAt(i)).setImageResource(R.drawable.wp_dot_indicator_full_bk);
            } else {
                ((ImageView) dotContainer.getChildAt(i)).setImageResource(R.drawable.wp_dot_indicator_empty_bk);
            }
        }
        // Accessibility text uses a one-based page number; for example, position 0 is announced as
        // page 1.
        dotContainer.setContentDescription(goalsFragment.getAccessibilityText(position + 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
