package epic.mychart.android.library.shared.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

public class SubwayView extends LinearLayout {
    public SubwayView(Context context) {
        super(context);

        init();
    }

    public SubwayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SubwayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Returns the SubwayStopView at the end of this SubwayView's child list, or {@code null} if that View is not
     * a SubwayStopView.
     */
    private SubwayStopView getLastSubwayStopView() {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return null;
        }
        View view = getChildAt(childCount - 1);

        if (!(view instanceof SubwayStopView)) {
            return null;
        }

        return (SubwayStopView)view;
    }

    private List<SubwayStopView> getSubwayViews() {
        List<SubwayStopView> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof SubwayStopView) {
                views.add((SubwayStopView)v);
            }
        }
        return views;
    }

    /**
     * Sets the stops of the SubwayView.
     */
    public void setStops(List<View> stops) {
        removeAllViews();
        for (View stop : stops) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Every stop is added with isLastStop false; only the final one is marked afterwards.
            addView(createStopView(stop, false), layoutParams);
        }
        // Set last stop.
        SubwayStopView lastStopView = getLastSubwayStopView();
        if (lastStopView != null) {
            lastStopView.setLastStop(true);
        }
    }

    private SubwayStopView createStopView(View stopContent, boolean isLastStop) {
        return new SubwayStopView(getContext(), stopContent, isLastStop);
    }

    private class SubwayStopView extends ConstraintLayout {
        private View circleView;
        private View lineView;
        private FrameLayout contentContainer;

        public SubwayStopView(Context context, View stopContent, boolean isLastStop) {
            super(context);
            initViews();
            // Views must be inflated before content is set, because setStopContent uses
            // contentContainer and lineView.
            setStopContent(stopContent, isLastStop);
        }

        private void initViews() {
            inflate(getContext(), R.layout.wp_shared_subway_stop, this);
            circleView = findViewById(R.id.wp_subway_circle_stop_view);
            lineView = findViewById(R.id.wp_subway_line_view);
            contentContainer = findViewById(R.id.wp_content_container);

            applyColors();
        }

        private void applyColors() {
            int themeColor5 = Session.getServerColor5();
            // The circle uses the default tint, while the line uses server color 5.
            BrandedViewUtil.tintWithDefaultColor(circleView.getBackground());
            lineView.setBackgroundColor(themeColor5);
        }

        /**
         * Sets the content for this stop.
         * @param stopContent The View to place in the content area of this StopView.
         */
        public void setStopContent(View stopContent, boolean isLastStop) {
            // The content is replaced, not added to. The given view must not already have a
            // parent.
            contentContainer.removeAllViews();
            contentContainer.addView(stopContent,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setLastStop(isLastStop);
        }

        /**
         * Sets whether this is the last stop in the subway (used for drawing the line or not).
         * @param isLast {@code true} if this stop is the last one in the subway.
         */
        public void setLastStop(boolean isLast) {
            // Hiding the line on the last stop keeps it from drawing past the final circle.
            lineView.setVisibility(isLast ? GONE : VISIBLE);
        }
    }
}
