/*
 * A row of text segments with one shown as selected, built once by setSegments from at least two
 * strings. End segments get shaped backgrounds that swap sides in right-to-left layouts. A touch
 * on a segment goes to onTouch, which finds the segment's index, recolors through setSelection and
 * tells the handler when the index changes. Text size, tintColor and offColor must be set before
 * setSegments because segments read them only while being built, though later selections reapply
 * both colors. setSelection works only after setSegments.
 */
package com.brivitra.patientengagement.todo.shared;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.brivitra.patientengagement.todo.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentedControl extends LinearLayout implements View.OnTouchListener {
    public interface SelectionHandler {
        void onSelectionChanged(int index);
    }

    private SelectionHandler handler;
    /**
     * Passed to TextView.setTextSize, so it is in scaled pixels.
     */
    private int textSize = 14;
    /**
     * Index of the selected segment. The segment at this index is filled when the segments are
     * built.
     */
    private int selection = 0;
    private int tintColor = android.graphics.Color.rgb(0,128,255);
    private int offColor = android.graphics.Color.rgb(233, 233, 233);
    private List<SegmentTextView> segments = new ArrayList<>();

    public SegmentedControl(Context context) {
        this(context, null);
    }

    /**
     * Removes the touch listener from the control and every segment, so taps no longer change the
     * selection until enableTouch puts it back.
     */
    public void disableTouch(){
        this.setOnTouchListener(null);
        for(SegmentTextView seg: segments){
            seg.setOnTouchListener(null);
        }
    }

    public void enableTouch(){
        // On the control itself onTouch matches no segment, so it only performs the control's
        // click and returns false.
        this.setOnTouchListener(this);
        for(SegmentTextView seg: segments){
            seg.setOnTouchListener(this);
        }
    }

    public int getSelection() {
        return selection;
    }

    /**
     * Runs for every motion event, not only taps, so ACTION_DOWN already selects. A segment is
     * found by identity and its position becomes the index. Returning true consumes the event
     * before SegmentTextView.onTouchEvent is reached.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        performClick();
        int index = 0;
        for (View v : segments) {
            if (v == view) {
                this.setSelection(index);
                v.performClick();
                return true;
            }
            index++;
        }
        return false;
    }

    @Override
    public boolean performClick(){
        super.performClick();
        return true;
    }

    public void setHandler(SelectionHandler handler) {
        this.handler = handler;
    }

    public void setOffColor(int offColor) {
        this.offColor = offColor;
    }

    /**
     * Recolors first, which throws for an index outside the segments, including any call before
     * setSegments. The handler must be set and hears only real changes, e.g. from selection 0,
     * setSelection(1) reports 1, and a second setSelection(1) reports nothing.
     */
    public void setSelection(int value) {
        this.updateSegmentColors(value);
        if (this.selection != value) {
            handler.onSelectionChanged(value);
        }
        this.selection = value;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once. Later calls and lists of fewer than two strings are ignored, e.g. a single label
     * leaves the control empty.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setSegments(List<String> segments) {
        if (this.segments.size() != 0) {
            return;
        }

        if (segments.size() < 2) {
            return;
        }

        int segmentIndex = 0;
        for (String segment : segments) {
            TextView segmentView = new SegmentTextView(this.getContext());

            Configuration configuration =  getContext().getResources().getConfiguration();

            LayoutParams segLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
            // Negative side margins of 2 pixels make each segment overlap its neighbours, so
            // adjacent borders run over each other.
            segLayoutParams.setMargins(-2,0,-2, 0);
            segmentView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            segmentView.setPadding(0,15,0,15);
            segmentView.setTextSize(textSize);
            segmentView.setText(segment);
            //Handle text color
            segmentView.setTextColor(tintColor);

            //Handle shape and color
            Drawable backgroundDrawable = null;
            // In right-to-left layouts the first segment sits at the right, so it takes the
            // right-end shape and the last takes the left-end one.
            if (segmentIndex == 0) { // First segment
                if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                     backgroundDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.wp_segmented_control_right_segment, null);
                }else{
                     backgroundDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.wp_segmented_control_left_segment, null);
                }
            } else if (segmentIndex == segments.size() - 1) { // Last segment
                if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                      backgroundDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.wp_segmented_control_left_segment, null);
                }else{
                      backgroundDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.wp_segmented_control_right_segment, null);
                }
            } else { // Middle segment
                 backgroundDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.wp_segmented_control_mid_segment, null);
            }

            segmentView.setLayoutParams(segLayoutParams);
            segmentView.setBackground(backgroundDrawable);
            // The cast requires the segment drawables to be GradientDrawables. Every segment gets
            // a 4-pixel tintColor stroke, and only the one at selection is filled, with offColor
            // text.
            GradientDrawable gradientDrawable = (GradientDrawable)segmentView.getBackground();
            gradientDrawable.setStroke(4, tintColor);

            if (segmentIndex == this.selection) {
                gradientDrawable.setColor(tintColor);
                segmentView.setTextColor(offColor);
            }

            this.addView(segmentView);
            segmentView.setOnTouchListener(this);
            segmentView.setFocusable(true);

            // The view was created as a SegmentTextView, so this cast holds.
            this.segments.add((SegmentTextView) segmentView);
            segmentIndex++;
        }
    }

    /**
     * Resets every segment to an offColor fill and tintColor text, then inverts the chosen one, so
     * a valid index leaves exactly one segment looking selected.
     */
    private void updateSegmentColors(int selection) {
        for (TextView segmentView : segments) {
            GradientDrawable backgroundDrawable = (GradientDrawable)segmentView.getBackground();
             backgroundDrawable.setColor(offColor);
            segmentView.setTextColor(tintColor);
        }

        TextView selectedSegmentView = segments.get(selection);
        GradientDrawable backgroundDrawable = (GradientDrawable)selectedSegmentView.getBackground();
         backgroundDrawable.setColor(tintColor);
        selectedSegmentView.setTextColor(offColor);
    }

    private class SegmentTextView extends AppCompatTextView {
        public SegmentTextView(Context context) {
            super(context);
        }

        @Override
        public boolean performClick(){
            return super.performClick();
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(MotionEvent ev) {
            // Reached only when no touch listener consumed the event, as after disableTouch. super
            // runs first for pressed state and its own click handling.
            super.onTouchEvent(ev);
            //Consume the event only when a click listener handled it
            return this.callOnClick();
        }
    }
}
