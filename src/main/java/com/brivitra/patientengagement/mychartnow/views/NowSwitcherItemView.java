/*
 * Shows a tab-like switcher item made of a label, a badge, an image and an underline. Its selected
 * state is shown by tinting the label and image and fading the underline in. The active colour is
 * the organization theme's background colour when one is available, otherwise black; the inactive
 * colour is gray. setSelectedAnimated moves between the two looks either at once or over a 500 ms
 * linear animation. Every change to the label or badge rebuilds the accessibility content
 * description from the label and badge text.
 */
package com.brivitra.patientengagement.mychartnow.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.mychartnow.R;

public class NowSwitcherItemView extends ConstraintLayout {
    @NonNull private final TextView labelView;
    @NonNull private final TextView badgeView;
    @NonNull private final ImageView imageView;
    @NonNull private final View underlineView;

    private int activeColor;
    private final int inactiveColor;

    @Nullable private IMyChartNowComponentAPI.MyChartNowSwitcherContext switcherContext;

    public NowSwitcherItemView(Context context) {
        this(context, null, 0);
    }

    public NowSwitcherItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NowSwitcherItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // With attachToRoot set to true, inflate returns this view as the root, so the lookups
        // below search the inflated children added to it.
        View self = LayoutInflater.from(context).inflate(R.layout.wp_mychart_now_switcher_item, this, true);

        labelView = self.findViewById(R.id.buttonLabel);
        badgeView = self.findViewById(R.id.buttonBadge);
        imageView = self.findViewById(R.id.buttonImage);
        underlineView = self.findViewById(R.id.underlineView);

        activeColor = Color.BLACK;
        inactiveColor = Color.GRAY;

        // If the organization context, organization or theme is missing, the active colour stays
        // black.
        OrganizationContext orgContext = ContextProvider.getInstance().getOrganizationContext();
        if (orgContext != null && orgContext.getOrganization() != null) {
            IPETheme theme = orgContext.getOrganization().getTheme();
            if (theme != null) {
                activeColor = theme.getBackgroundColor();
            }
        }

        // Starts in the unselected look: the underline already has the active colour but is fully
        // transparent until selection fades it in.
        underlineView.setAlpha(0f);
        underlineView.setBackgroundColor(activeColor);
        labelView.setTextColor(inactiveColor);
        imageView.setColorFilter(inactiveColor);

        updateContentDescription();
    }

    public IMyChartNowComponentAPI.MyChartNowSwitcherContext getSwitcherContext() {
        return switcherContext;
    }

    public void setSwitcherContext(IMyChartNowComponentAPI.MyChartNowSwitcherContext switcherContext) {
        this.switcherContext = switcherContext;
    }

    public void setSelectedAnimated(boolean selected, boolean animated) {
        // Only the View's selected flag comes from the superclass; the colour and underline
        // changes are applied below.
        super.setSelected(selected);

        float prevAlpha = underlineView.getAlpha();
        float nextAlpha = selected? 1.0f : 0.0f;

        // The starting colour for both the image and the label is read from the label alone, so
        // both animate from the label's current colour.
        int prevColor = labelView.getCurrentTextColor();
        int nextColor = selected? activeColor : inactiveColor;

        if (animated) {
            AnimatorSet animators = new AnimatorSet();
            // The property names are resolved to setColorFilter(int), setTextColor(int) and
            // setAlpha(float); ofArgb interpolates each colour channel separately, so blending
            // gray into the theme colour passes through valid intermediate colours.
            animators.playTogether(
                    ObjectAnimator.ofArgb(imageView, "colorFilter", prevColor, nextColor),
                    ObjectAnimator.ofArgb(labelView, "textColor", prevColor, nextColor),
                    ObjectAnimator.ofFloat(underlineView, "alpha", prevAlpha, nextAlpha)
            );
            animators.setDuration(500);
            animators.setInterpolator(new LinearInterpolator());
            animators.start();
        } else {
            underlineView.setAlpha(nextAlpha);
            imageView.setColorFilter(nextColor);
            labelView.setTextColor(nextColor);
        }
    }

    public void setLabel(int resID) {
        labelView.setText(resID);
        updateContentDescription();
    }

    public void setLabel(CharSequence label) {
        labelView.setText(label);
        updateContentDescription();
    }

    public void setImage(int resID) {
        imageView.setImageResource(resID);
    }

    public void setBadgeCount(int count) {
        // Zero or negative counts hide the badge and clear its text, which also makes
        // updateContentDescription use the label alone.
        if (count > 0) {
            badgeView.setText(String.valueOf(count));
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setText("");
            badgeView.setVisibility(View.GONE);
        }

        updateContentDescription();
    }

    private void updateContentDescription() {
        // Converts the label text to a String, so styled text is reduced to its plain characters.
        String label = labelView.getText().toString();
        Context context = getContext();

        // A hidden badge gives the label as the whole description; otherwise the label and badge
        // text, such as "Inbox" and "3", are formatted into the accessibility string.
        if (badgeView.getVisibility() == View.GONE || context == null) {
            setContentDescription(label);
            return;
        }

        CharSequence badge = badgeView.getText();
        setContentDescription(context.getString(R.string.wp_now_tab_acc_label, label, badge));
    }
}
