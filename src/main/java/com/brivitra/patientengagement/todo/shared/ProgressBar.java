/*
 * A bar whose filled share animates to a fraction clamped to 0 through 1 by changing the layout
 * weights of a progress view and a filler view in the inflated layout. A checkmark fades in when
 * the bar reaches full and fades out before it leaves full. ViewWeightAnimationWrapper gives
 * ObjectAnimator a weight property that keeps the two weights summing to 1. Colors are held in
 * fields and pushed into the two backgrounds by updateColors after every color or percent change.
 */
package com.brivitra.patientengagement.todo.shared;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.core.content.res.ResourcesCompat;

import com.brivitra.patientengagement.todo.R;

public class ProgressBar extends FrameLayout {
    /**
     * Always within 0 to 1: the constructor sets 0 and setPercent clamps.
     */
    private float percent;
    private int trackColor = android.graphics.Color.rgb(196, 196, 196);
    private int progressColor = android.graphics.Color.rgb(0, 128, 255);
    private int completeColor = android.graphics.Color.rgb(0, 128, 255);
    private View progressView;
    private View backgroundView;
    private ViewWeightAnimationWrapper weightWrapper;
    private ImageView checkmarkView;

    public ProgressBar(Context context) {
        // Delegates to the two-argument constructor, which does all inflation and view lookup.
        this(context, null);
    }

    public void setColors(int trackColor, int progressColor, int completeColor) {
        this.trackColor = trackColor;
        this.progressColor = progressColor;
        this.completeColor = completeColor;
        this.updateColors();
    }

    /**
     * NaN and negatives become 0, and values above 1 become 1, e.g. 1.4 animates to full and shows
     * the checkmark. The fill animates from the current weight, not from oldPercent, so a call
     * made mid-animation starts from where the bar is drawn.
     */
    public void setPercent(float percent) {
        float oldPercent = this.percent;
        if (Double.isNaN(percent) || percent < 0) {
            this.percent = 0;
        } else if (percent > 1) {
            this.percent = 1;
        } else {
            this.percent = percent;
        }
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator progressAnim = ObjectAnimator.ofFloat(weightWrapper, "weight", weightWrapper.getWeight(), this.percent);
        // Reaching 1 from any value, even from 1 again, plays fill then checkmark. oldPercent is
        // taken before clamping, so a drop from full fades the checkmark before shrinking.
        if (this.percent == 1) {
            //From Incomplete to complete: Want to show checkmark at END of animation
            ObjectAnimator checkmarkAnim = ObjectAnimator.ofFloat(checkmarkView, "alpha", checkmarkView.getAlpha(), 1);
            checkmarkAnim.setDuration(200);
            progressAnim.setDuration(300);
            animatorSet.play(progressAnim).before(checkmarkAnim);
            animatorSet.start();
            Log.e("AnimationStarted", String.valueOf(this.percent));
        } else if (oldPercent == 1) {
            // From complete to incomplete: want to hide checkmark at START of animation
            ObjectAnimator checkmarkAnim = ObjectAnimator.ofFloat(checkmarkView, "alpha", checkmarkView.getAlpha(), 0);
            checkmarkAnim.setDuration(200);
            progressAnim.setDuration(300);
            animatorSet.play(checkmarkAnim).before(progressAnim);
            animatorSet.start();
            Log.e("AnimationStarted", String.valueOf(this.percent));
        } else {
            // From incomplete to incomplete
            progressAnim.setDuration(500);
            progressAnim.start();
            Log.e("AnimationStarted", String.valueOf(this.percent));
        }

        // Colors change immediately, not when the animation ends, so leaving 0 switches the track
        // color at the start of the fill.
        this.updateColors();
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wp_todo_progress_bar_layout, this);
        progressView = this.findViewById(R.id.wp_progress_bar_progress_view);
        final View fillerView = this.findViewById(R.id.wp_progress_bar_filler_view);
        weightWrapper = new ViewWeightAnimationWrapper(progressView, fillerView);
        backgroundView = this.findViewById(R.id.wp_progress_bar_background_view);
        checkmarkView = findViewById(R.id.wp_todo_progress_bar_checkmark);

        // mutate gives each view its own drawable state, so the color and alpha set later on one
        // background do not change the other.
        backgroundView.setBackground(ResourcesCompat.getDrawable(context.getResources(),R.drawable.wp_progress_bar, null).mutate());
        progressView.setBackground(ResourcesCompat.getDrawable(context.getResources(),R.drawable.wp_progress_bar, null).mutate());
        this.percent = 0;
    }

    /**
     * Both backgrounds must be GradientDrawables. The fill always uses completeColor. At exactly 0
     * the track uses trackColor at half alpha (128 of 255); otherwise it uses progressColor fully
     * opaque, e.g. 0.3 shows a completeColor fill over a progressColor track.
     */
    private void updateColors() {
        GradientDrawable progressDrawable = (GradientDrawable)progressView.getBackground();
        GradientDrawable backgroundDrawable = (GradientDrawable)backgroundView.getBackground();

        progressDrawable.setColor(completeColor);
        if (this.percent == 0) {
            backgroundDrawable.setColor(trackColor);
            backgroundDrawable.setAlpha(128);
        } else {
            backgroundDrawable.setColor(progressColor);
            backgroundDrawable.setAlpha(255);
        }
    }

    private class ViewWeightAnimationWrapper {
        private View progressView;
        private View fillerView;

        public ViewWeightAnimationWrapper(View progressView, View fillerView){
            //Check if the views have LinearLayout as their parent
            if(!(progressView.getLayoutParams() instanceof LinearLayout.LayoutParams) || !(fillerView.getLayoutParams() instanceof LinearLayout.LayoutParams)){
                throw new IllegalArgumentException("The view should have LinearLayout as a parent");
            }

            this.progressView = progressView;
            this.fillerView = fillerView;
        }

        public float getWeight(){
            return ((LinearLayout.LayoutParams)progressView.getLayoutParams()).weight;
        }

        @Keep
        public void setWeight(float weight){
            LinearLayout.LayoutParams progressParams = (LinearLayout.LayoutParams)progressView.getLayoutParams();
            LinearLayout.LayoutParams fillerParams = (LinearLayout.LayoutParams)fillerView.getLayoutParams();

            // Skipping an unchanged weight avoids a layout request on frames that change nothing.
            if (progressParams.weight == weight) {
                return;
            }

            progressParams.weight = weight;
            // The filler takes the remainder, e.g. weight 0.3 gives the filler 0.7, a 3:7 split.
            // Editing the params in place does not relayout by itself, hence the parent's
            // requestLayout.
            fillerParams.weight = 1 - weight;

            progressView.getParent().requestLayout();
        }
    }
}
