package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.homepage.HomePageActionListener;
import com.brivitra.patientengagement.homepage.MenuItemFactory;
import com.brivitra.patientengagement.homepage.R;

/**
 * A QuickLinkButton views a collection of several views; an image view to load a quick link icon,
 * and a text view for the title.
 * <p/>
 * A QuickLinkButton moves between two anchor points. At 0 progress it shows the expanded circle
 * with its title at the start location; at 1 progress it shows the small circle at the end location.
 */
public class QuickLinkButton extends FloatingButton implements View.OnClickListener
{
    protected TextView textView;
    protected ImageLoaderImageView iconView;
    protected FrameLayout circleContainer;
    private IImageDataSource iconSource;
    QuickLinkItem linkItem;
    private HomePageActionListener featureSelectionListener;

    @Deprecated
    public QuickLinkButton()
    {
        super();
    }

    public QuickLinkButton(Context context) {
        super(context);
    }

    public QuickLinkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickLinkButton( Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void bindViews(View view)
    {
        iconView = view.findViewById(R.id.wp_quicklink_icon);
        textView = view.findViewById(R.id.wp_quicklink_text);
        circleContainer = view.findViewById(R.id.wp_quicklink_circle);
        // The drawable is tinted in place, so later tints in bindLinkItem and reset change this
        // same background.
        circleBackground = getResources().getDrawable(R.drawable.wp_menu_circle_background);
        UiUtil.tintDrawable(circleBackground, getResources().getColor(R.color.wp_White));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
        }

        textWidth = getResources().getDimensionPixelSize(R.dimen.wp_quicklink_text_width);
        expandedSize = getResources().getDimensionPixelSize(R.dimen.wp_quicklink_menu_expanded);
        smallSize = getResources().getDimensionPixelSize(R.dimen.wp_quicklink_menu_small);
        textBottomMargin = getResources().getDimensionPixelSize(R.dimen.wp_general_margin);
        iconMinMargin = getResources().getDimensionPixelSize(R.dimen.wp_general_margin);
        iconMaxMargin = getResources().getDimensionPixelSize(R.dimen.wp_general_margin_half);
        textTopMargin = getResources().getDimensionPixelSize(R.dimen.wp_general_margin_half);
    }

    private int textWidth;
    private int expandedSize;
    private int smallSize;
    private int textBottomMargin;
    private int iconMinMargin;
    private int iconMaxMargin;
    private int textTopMargin;
    private Drawable circleBackground;

    /**
     * Besides moving the frame, the circle shrinks from expandedSize to smallSize and the icon
     * margins move from iconMinMargin to iconMaxMargin.
     */
    @Override
    protected void updateLayout(float progress)
    {
        super.updateLayout(progress);
        int size = interpolate(progress, expandedSize, smallSize);
        FrameLayout.LayoutParams outerRelativeParams = (LayoutParams) circleContainer.getLayoutParams();
        outerRelativeParams.height = size;
        outerRelativeParams.width = size;
        circleContainer.setLayoutParams(outerRelativeParams);

        int iconMargins = interpolate(progress, iconMinMargin, iconMaxMargin);
        FrameLayout.LayoutParams iconParams = (LayoutParams) iconView.getLayoutParams();
        iconParams.setMargins(iconMargins, iconMargins, iconMargins, iconMargins);
        iconView.setLayoutParams(iconParams);

        // The text ends up invisible at one third of the total length of the transition
        // from complete menu to small menu.

        float textProgress = progress * 3; // Hacking the progress so it goes 0-1 at one third of the transition.

        // With progress 0.2 the text is at 0.6, from about 0.34 onward it stays at 1, fully faded
        // and raised.
        if (textProgress > 1) textProgress = 1;

        FrameLayout.LayoutParams textParams = (LayoutParams) textView.getLayoutParams();
        // The title starts textTopMargin below the circle and rises to textTopMargin above its
        // bottom edge, so it slides under the shrinking circle while it fades.
        int maxTextTop = outerRelativeParams.topMargin + textTopMargin + size;
        int minTextTop = outerRelativeParams.topMargin - textTopMargin + size;

        textParams.width = textWidth;

        int textInterpolate = interpolate(textProgress, maxTextTop, minTextTop);
        textParams.setMargins(textParams.leftMargin, textInterpolate, textParams.rightMargin, textParams.bottomMargin);
        textView.setLayoutParams(textParams);
        textView.setAlpha(1 - textProgress);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.wp_hmp_quicklink;
    }
    public float getStartFrameBottom()
    {
        return getStartLocationFrameY() + getStartFrameHeight();
    }
    public float getStartFrameHeight()
    {
        // Uses the expanded circle size and the title's current measured height, so this is 0 for
        // the title until it has been laid out.
        return expandedSize + textView.getHeight() + textBottomMargin;
    }

    @Override
    protected void refresh()
    {
        super.refresh();

        // A null item or an item with no feature gives an empty title.
        if (linkItem != null && linkItem.getItem() != null)
        {
            textView.setText(linkItem.getItem().getDisplayText());
        }
        else
        {
            textView.setText("");
        }

        if (iconSource != null)
        {
            iconView.loadImage(iconSource, null, null, null, new QuickLinkIconProcessor(this));
            iconView.setVisibility(VISIBLE);
        }
        else
        {
            iconView.setVisibility(GONE);
        }

        circleContainer.setBackground(circleBackground);

        //Here we check if the item being displayed is the "View all" option. If it is, we set it's
        //accessibility description to our custom string. Otherwise, it's description is the title
        if (linkItem != null && linkItem.getItem().getLaunchUri().equalsIgnoreCase(MenuItemFactory.createMoreItem(getContext()).getLaunchUri()))
        {
            circleContainer.setContentDescription(getResources().getString(R.string.wp_homepage_accessibility_view_all_menu_options));
        }
        else
        {
            circleContainer.setContentDescription(textView.getText());
        }
    }

    /**
     * The title gets the whole width, and the expanded circle is that width less the text padding
     * on both sides. This does not refresh, so the new size shows on the next progress update.
     */
    public void setBounds(float leftPosition, float bottomPosition, float width)
    {
        textWidth = (int) width;
        setStartLocation((int) leftPosition, (int) bottomPosition);

        expandedSize = ((int) width) - getResources().getDimensionPixelSize(R.dimen.wp_quicklink_text_padding) * 2;
    }

    public void reset()
    {
        linkItem = null;
        textView.setText("");
        iconSource = null;
        // A reset button keeps its click listener, but onClick ignores taps because linkItem is
        // null.
        UiUtil.tintDrawable(circleBackground, Color.LTGRAY);
    }
    private boolean isHomeItem;
    public void bindLinkItem(QuickLinkItem item)
    {
        // The item is read before the null check below, so a null item fails here.
        isHomeItem = item.getItem().getLaunchUri().equals(MenuItemFactory.createMoreItem(getContext()).getLaunchUri());
        UiUtil.tintDrawable(circleBackground, item.getCircleColor());
        linkItem = item;
        if (linkItem != null)
        {
            iconSource = linkItem.getItem().getIcon(getContext());
            circleContainer.setOnClickListener(this);
        }
        else
        {
            iconSource = null;
            UiUtil.tintDrawable(circleBackground, getContext().getResources().getColor(R.color.wp_Grey));
            circleContainer.setOnClickListener(null);
        }
        refresh();
    }

    public void setPosition(float xpos, float ypos, float size)
    {
        // The end point is set for the whole frame, which is textWidth wide, so x is moved left by
        // half the extra width to center the small circle on xpos.
        int x = (int) xpos - (int) (textWidth - size) / 2;
        int pixelSize = (int) size;
        // The y is given as a center and converted to a top edge by subtracting half the size.
        setEndLocation(x, (int) ypos - pixelSize / 2);
        smallSize = pixelSize;
    }

    @Override
    public void onClick(View v)
    {
            if (featureSelectionListener != null && linkItem != null && linkItem.getItem() != null)
            {
                featureSelectionListener.onMenuItemSelected(v.getContext(), null, linkItem.getItem());
            }
    }

    public void setFeatureSelectionListener(HomePageActionListener listener)
    {
        featureSelectionListener = listener;
    }

    /**
     *  Sets the progress of the transition, clamped to the range [0-1].
     *
     *  0 means that the layout shows the expanded circle with its title, 1 means that it shows
     *  the small circle. For the "View all" item the circle's shadow color fades from dark grey
     *  to white along with it.
     */
    @Override
    public void setProgress(float progress)
    {
        super.setProgress(progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isHomeItem)
        {
            // Uses the raw argument, not the clamped value, so a value outside 0 to 1 is passed
            // unclamped to the evaluator.
            int colorTransition = (int) new ArgbEvaluator().evaluate(progress, 0xff444444, 0xffffffff);
            circleContainer.setOutlineAmbientShadowColor(colorTransition);
            circleContainer.setOutlineSpotShadowColor(colorTransition);
        }
    }
}
