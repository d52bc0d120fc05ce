package epic.mychart.android.library.customviews;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.Keep;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * This class implements our floating action button at the bottom of our screen.
 */
public class BottomButton extends View
{
    // Size values
    private int iconSize;
    private int iconPadding;
    private int iconTop;

    // Text values we have when we're fully expanded.
    private String displayText;
    private String    text; // The full, non-truncated string value.
    private float     textCenterY;
    private float     textBaselineY;
    private float     textWidth;
    private Rect      textBounds;

    // State variables
    private float     animationProgress;
    private boolean   visible; // If true, we've faded in.
    private boolean   rightToLeft;
    private ObjectAnimator animator;

    // Drawing tools that we hold onto.
    private Paint     backgroundPaint;
    private TextPaint textPaint;
    private Drawable   icon;

    // Pressed state
    private int normalColor;
    private int pressedColor;

    // Shape of the button.
    RectF bounds;
    private int margin;
    float cornerRadiusOffset;

    private int cornerRadius;
    private int height;

    @SuppressWarnings("unused")
    public BottomButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BottomButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Updates the layout with our pre-calculated values.
     */
    private void layoutContent()
    {
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();

        // Calculate the margin of the button from the absolute bounds.
        int innerHeight = measuredHeight - margin * 2;
        int innerWidth = measuredWidth - margin * 2;
        // This is the total width of the button.
        float width = (int)(innerHeight + ((innerWidth - innerHeight) * animationProgress));

        // Calculate the bounds of the button by measuring inward/outward depending on RtL.
        float left, right;

        // In right-to-left layouts the button is anchored to the left edge; otherwise it grows
        // leftward from the right edge.
        if (rightToLeft)
        {
            left = margin;
            right = margin + width;
        }
        else
        {
            left = measuredWidth - (width + margin);
            right = measuredWidth - margin;

        }

        bounds.set(left, margin, right, measuredHeight - margin);

        int radius = innerHeight / 2 ;
        // The corner radius also interpolates, from a full half-height pill radius down to the
        // configured cornerRadius.
        cornerRadiusOffset = radius + ((cornerRadius - radius) * animationProgress);

        // Truncate our text.
        float maxWidth = bounds.width() - iconSize - iconPadding - margin * 2;

        // Shrink the font step by step until the text fits.
        displayText = text;

        // The text size starts at 16sp and drops by 1sp per pass, stopping when the text fits or
        // the size reaches 8sp; the loop always runs at least once.
        float className = 16;
        final int MIN_FONT_DP = 8;
        do
        {
            textPaint.setTextSize(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, className, getResources().getDisplayMetrics()));
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            textWidth = textBounds.width();
            className--;
        }
        while (textWidth > maxWidth && className >= MIN_FONT_DP);

        // If we're still at the absolute bottom, go ahead and ellipsize.
        if (textWidth > maxWidth)
        {
            CharSequence ellipsizedString = TextUtils.ellipsize(text, textPaint, maxWidth,
                    TextUtils.TruncateAt.END);
            displayText = ellipsizedString.toString();
            textWidth = maxWidth;
        }

        // Store the vertical center of the text.
        textCenterY = this.textBounds.exactCenterY();

        iconTop = (int)((bounds.centerY() - iconSize / 2));

        updateTextBaseline();
    }

    /**
     * Updates the baseline of the text based on the bounds.
     */
    private void updateTextBaseline()
    {
        textBaselineY = bounds.centerY() - textCenterY;
    }

    @Keep
    private void setAnimation(float animProgress)
    {
        applyProgress(animProgress, true);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Draw our background.
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), backgroundPaint);

        // Start drawing the text from its given location as if it weren't in RtL.
        int textX;

        // Calculate the location of the icon
        int iconX;
        if (rightToLeft)
        {
            // The icon and its padding are scaled by the progress, so when collapsed the text and
            // icon are centred together; in right-to-left layouts the icon comes after the text.
            textX = (int)(bounds.left + ((bounds.width() -
                    ((iconSize + iconPadding) * animationProgress + textWidth)) / 2f));
            iconX = (int)((int)(bounds.left + ((bounds.width() - iconSize -
                    (iconPadding + textWidth) * animationProgress) / 2f))
                    + (textWidth + iconPadding) * animationProgress);
        }
        else
        {
            textX = (int)((int)(bounds.left + (bounds.width() -
                    ((iconSize + iconPadding) * animationProgress + textWidth)) / 2f)
                    + (iconSize + iconPadding) * animationProgress);
            iconX = (int)(bounds.left + ((bounds.width() - iconSize -
                    (iconPadding + textWidth) * animationProgress) / 2f));
        }

        canvas.drawText(displayText, textX, textBaselineY, textPaint);

        // And place our icon on top.
        if (icon != null)
        {
            icon.setBounds(iconX, iconTop, iconX + iconSize, iconSize + iconTop);
            icon.draw(canvas);
        }
    }

    /**
     * The fixed height is requested for both dimensions; the parent's spec decides the actual
     * width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Use our fixed height as the desired size.
        setMeasuredDimension(
            resolveSizeAndState(height, widthMeasureSpec, 1),
            resolveSizeAndState(height, heightMeasureSpec, 1));

        // Layout the content.
        layoutContent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Ignore touch events when disabled
        if (!isEnabled())
        {
            return false;
        }

        // If we're just starting a touch, highlight if we're in the bounds of the circle.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Only a press inside the rounded bounds is claimed; returning false otherwise lets
            // the touch pass to views below, outside the drawn shape.
            if (bounds.contains(event.getX(), event.getY()))
            {
                backgroundPaint.setColor(pressedColor);
                invalidate();
            }
            else
                return false;
        }
        // If there's a cancel, reset the touch color.
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            backgroundPaint.setColor(normalColor);
            invalidate();
        }
        // If the touch is released, dispatch the click event if it was inside of us, then
        // reset the color.
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            boolean keyUp = false;
            if (bounds.contains(event.getX(), event.getY()))
            {
                playSoundEffect(SoundEffectConstants.CLICK);
                callOnClick();
                keyUp = true;
            }

            backgroundPaint.setColor(normalColor);
            invalidate();
            // The press is consumed only if the release lands inside the bounds, and the colour is
            // reset either way.
            return keyUp;
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Sets the icon that this button will have.
     * @param resource The resource ID of the drawable.
     */
    public void setDrawable(int resource)
    {
        // Load the bitmap that we have.
        BitmapDrawable drawable = (BitmapDrawable)getResources().getDrawable(resource);

        // Avoid NPEs by returning immediately.
        if (drawable == null)
        {
            icon = null;
            return;
        }
        //  We need to scale this drawable properly.
        icon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(drawable.getBitmap(),
                iconSize, iconSize, true));

        // Tint it with the button text color.
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            color = getResources().getColor(R.color.Branding_BottomButtonTextColor, null);
        }
        else
        {
            color = getResources().getColor(R.color.Branding_BottomButtonTextColor);
        }
        BrandedViewUtil.applyColorFilter(icon, color);
    }

    /**
     * Designates the recycler view that this button uses to hide itself when scrolling.
     *
     * @param recyclerView The recycler view that is used to scroll this button in and out
     */
    public void setRecyclerView(RecyclerView recyclerView)
    {
        if (recyclerView == null)
        {
            return;
        }

        // Passing null is ignored, so calling this with no list is allowed.
        recyclerView.addOnScrollListener(new BottomButtonRecyclerScrollListener(this));
    }

    /**
     * Sets the list view that this button uses to hide itself when scrolling.
     *
     * @param listView  The list view used to scroll this button in and out
     * @param threshold The scroll offset in pixels beyond which the button hides
     */
    public void attachToListView(ListView listView, int threshold)
    {
        if (listView == null)
        {
            return;
        }

        listView.setOnScrollListener(new BottomButtonListScrollListener(this, threshold));
    }

    /**
     * The color schemes of the button.
     */
    public enum BottomButtonStyle
    {
        /** The branded button color with the button text color. */
        POSITIVE,
        /** A white button with the branded color as its text, for a secondary choice. */
        SECONDARY_NEGATIVE
    }

    /**
     * Sets the color scheme of the button.
     * @param style The style to apply
     */
    public void setStyle(BottomButtonStyle style)
    {
        int brandColor = ContextCompat.getColor(getContext(), R.color.Branding_BottomButtonColor);
        if (style == BottomButtonStyle.SECONDARY_NEGATIVE)
        {
            normalColor = Color.WHITE;
            pressedColor = ColorUtils.blendARGB(Color.WHITE, brandColor, 0.2f);
            textPaint.setColor(brandColor);
        }
        else
        {
            normalColor = brandColor;
            pressedColor = ContextCompat.getColor(getContext(), R.color.Branding_BottomButtonPressedColor);
            textPaint.setColor(ContextCompat.getColor(getContext(), R.color.Branding_BottomButtonTextColor));
        }
        backgroundPaint.setColor(normalColor);
        invalidate();
    }

    /**
     * Sets the scroll view that this button uses to hide itself when scrolling.
     *
     * @param scrollView The scroll view used to scroll this button in and out
     */
    public void setScrollView(ScrollView scrollView)
    {
        if (scrollView == null)
        {
            return;
        }

        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new BottomButtonScrollChangedListener(this, scrollView)
        );
    }

    /**
     * Sets the text to display on the button.
     * @param string The button text
     */
    public void setText(String string)
    {
        Rect rect = new Rect();
        setContentDescription(string);
        // The text is stored in upper case, while the content description keeps the original
        // casing.
        text = string.toUpperCase();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        textWidth = rect.width();
        textCenterY = rect.exactCenterY();
        updateTextBaseline();
        layoutContent();
        invalidate();
    }

    /**
     * Same as {@link #setText(String)}, but takes a resource id
     * @param resId The resource id of the string resource to use for the button text
     */
    public void setText(@StringRes int resId)
    {
        // The cast to String fails if the resource text carries styling spans.
        setText((String)getContext().getText(resId));
    }

    /**
     * Shows the bottom button with animation if it was previously hidden.
     */
    public void show()
    {
        if (visible)
        {
            return;
        }

        visible = true;
        animateProgress(animationProgress, 1f);
    }

    /**
     * Hides the bottom button with animation if it was previously shown.
     */
    public void hide()
    {
        if (!visible)
        {
            return;
        }

        visible = false;
        animateProgress(animationProgress, 0f);
    }

    /**
     * Animates the progress between the given values.
     * @param fromProgress The starting progress
     * @param toProgress The target progress
     */
    private void animateProgress(float fromProgress, float toProgress)
    {
        // Returning early here also means no invalidate happens when the progress is already at
        // its target.
        if (fromProgress == toProgress)
            return;

        if (animator != null && animator.isRunning())
            animator.cancel();

        // The property name "animation" resolves by reflection to setAnimation, which is why that
        // method is kept.
        animator = ObjectAnimator.ofFloat(this, "animation", fromProgress, toProgress);
        animator.setDuration(300);
        animator.setStartDelay(50);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Set animation progress on this
     * @param progress animation progress
     * @param forceUpdate whether the change should apply immediately or not
     */
    private void applyProgress(float progress, boolean forceUpdate)
    {
        animationProgress = progress;
        // The text fades with the progress, reaching full opacity only when the button is fully
        // expanded.
        textPaint.setAlpha((int)(animationProgress * 255));
        layoutContent();

        if (forceUpdate)
        {
            invalidate();
            invalidateOutline();
        }
    }

    /**
     * Changes the button scroll state when the scroll view or recycler view scrolls.
     * @param dy Pixel vertical scroll distance.
     * @param totalScrollDistance Total scrollable pixel offset from top to bottom.
     */
    void onScrollDelta(int dy, int totalScrollDistance)
    {
        // If we're at the top of the scroll view, we should always show the button.
        if (totalScrollDistance == 0)
        {
            show();
        }
        // Hide when scrolling down past the offset threshold.
        else if (dy > 0 && totalScrollDistance > getResources()
                .getDimensionPixelSize(R.dimen.wp_general_bottom_button_offset_threshold))
        {
            hide();
        }
    }

    /**
     * Initialize this View's XML attributes.
     * @param context The context.
     * @param attrs The attributes from the XML file.
     */
    private void initAttributes(Context context, AttributeSet attrs)
    {
        // Configure our basic values
        rightToLeft = context.getResources().getBoolean(R.bool.wp_is_right_to_left);
        margin = context.getResources().getDimensionPixelOffset(R.dimen.wp_general_margin);
        cornerRadius = context.getResources()
                .getDimensionPixelOffset(R.dimen.wp_general_button_corner_radius);
        height = context.getResources()
                .getDimensionPixelOffset(R.dimen.wp_general_bottom_button_height) + margin * 2;
        iconPadding = context.getResources().getDimensionPixelOffset(R.dimen.wp_general_margin_half);
        iconSize = (int)getResources().getDimension(R.dimen.wp_general_bottom_button_image_size);

        // Setup our base objects.
        bounds = new RectF();
        textBounds = new Rect();

        // Set up base colors
        normalColor = ContextCompat.getColor(context, R.color.Branding_BottomButtonColor);
        pressedColor = ContextCompat.getColor(context, R.color.Branding_BottomButtonPressedColor);

        // Prepare the background paint.
        backgroundPaint = new Paint();
        backgroundPaint.setColor(normalColor);
        backgroundPaint.setAntiAlias(true);

        // Prepare our text paint.
        textPaint = BrandedViewUtil.createTextPaint(getContext(), R.style.WP_Text_Button_Big);

        // Clip to our outline.
        setOutlineProvider(new BottomButtonOutlineProvider(this));
        setClipToOutline(true);

        // Set our elevation.
        setElevation(getContext().getResources()
                .getDimensionPixelSize(R.dimen.cardview_default_elevation));

        // Apply our attributes.
        if (attrs != null)
        {
            // The icon is read from android:src; if it is absent the id is 0.
            int imageResId = attrs.getAttributeResourceValue(
                    "http://schemas.android.com/apk/res/android", "src", 0);
            int[] floatingButtonAttributes = new int[] { android.R.attr.text };
            TypedArray a = context.obtainStyledAttributes(attrs, floatingButtonAttributes);
            // This throws if android:text is missing from the XML.
            setText(a.getText(0).toString());
            if (imageResId != 0)
            {
                setDrawable(imageResId);
            }
        }

        // We're visible by default
        visible = true;
        // The button starts expanded and visible without animating.
        applyProgress(1f, false);
    }

}
