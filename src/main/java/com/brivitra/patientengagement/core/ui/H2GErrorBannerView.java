/*
 * Shows an error banner with a warning image, message text and a dismiss button, and forwards
 * banner taps and dismiss taps to one listener. initView inflates the layout, tints the dismiss
 * icon and wires both click handlers. setBannerText fills both the normal and the large-font text
 * views, then after layout shows the large-font version with a tap-for-details line whenever the
 * normal text wraps past three lines. The listener can be set at any time, because the click
 * handlers read the field when a tap happens.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.UiUtil;

public class H2GErrorBannerView extends FrameLayout {

    public interface IH2GErrorBannerListener {
        void onBannerClicked();
        void onDismissClicked();
    }

    private ImageView warningImage;
    private ImageView dismissButton;
    private TextView bannerText;

    private LinearLayout largeFontContainer;
    private TextView largeFontText;
    private TextView tapForDetailText;

    private IH2GErrorBannerListener listener;
    private View container;

    /**
     * This constructor is private, so code outside the class creates the view through the
     * attribute-set constructors, as layout inflation does.
     */
    private H2GErrorBannerView(Context context) {
        super(context);
        initView(context);
    }

    public void setBannerText(String text) {
        // Both views get the text; the layout listener decides which one is shown
        bannerText.setText(text);
        largeFontText.setText(text);

        tapForDetailText.setText(R.string.wp_community_tap_for_details_message);

        // The check waits for a layout pass because getLineCount only reflects wrapping once the
        // text has been laid out. The listener stays registered, so the choice is made again on
        // each later layout.
        bannerText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: a message that wraps to four lines hides bannerText and shows the
                // large-font container; at three lines or fewer the normal text is shown instead.
                if (bannerText.getLineCount() > 3) {
                    bannerText.setVisibility(View.GONE);
                    largeFontContainer.setVisibility(View.VISIBLE);
                } else {
                    largeFontContainer.setVisibility(View.GONE);
                    bannerText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setListener(IH2GErrorBannerListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        // The inflated root must be a FrameLayout or this cast throws; it is added so that it
        // fills this view.
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.wp_h2g_banner, null);
        this.addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        warningImage = (ImageView)container.findViewById(R.id.wp_warning_image);
        dismissButton = (ImageView)container.findViewById(R.id.wp_dismiss_button);
        bannerText = (TextView)container.findViewById(R.id.wp_banner_text);

        largeFontContainer = (LinearLayout)container.findViewById(R.id.wp_banner_text_large_font_container);
        largeFontText = (TextView)container.findViewById(R.id.wp_banner_text_large_font);
        tapForDetailText = (TextView)container.findViewById(R.id.wp_banner_text_tap_for_detail);

        Drawable drawable = getResources().getDrawable(R.drawable.action_x);
        UiUtil.tintDrawable(drawable, getResources().getColor(R.color.wp_Grey));
        dismissButton.setContentDescription(getResources().getString(R.string.wp_community_dismiss_error));
        dismissButton.setImageDrawable(drawable);
        dismissButton.setTag("ACCESSIBILITY_H2G_ERROR_BANNER_DISMISS");


        // Taps anywhere on the banner call onBannerClicked. The dismiss button has its own
        // listener, so tapping it calls only onDismissClicked.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClicked();
                }
            }
        });

        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismissClicked();
                }
            }
        });
    }

    public H2GErrorBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public H2GErrorBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
