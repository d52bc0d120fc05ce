/*
 * Row-style button that shows a label next to either an icon image or an unread indicator, filled
 * from an UnreadIndicatorModel. initViews inflates the layout into this view, colors the label and
 * starts with no text and no image. setViewModel uses the indicator and hides the image when the
 * model has a style. Otherwise it shows the model's drawable, or its bitmap when there is no
 * drawable, and hides the indicator.
 */
package epic.mychart.android.library.shared.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;

public class HorizontalIconTextButton extends LinearLayout {
    private ImageView imageView;
    private UnreadIndicatorView unreadIndicatorView;
    private TextView textView;

    /**
     * Default constructor. Initializes the view.
     */
    public HorizontalIconTextButton(Context context) {
        super(context);

        initViews();
    }


    public HorizontalIconTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public HorizontalIconTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.wp_horizontal_icon_text_button, this);
        // Clipping is turned off so child views may draw outside their own bounds and this view's
        // padding.
        setClipChildren(false);
        setClipToPadding(false);

        imageView = view.findViewById(R.id.wp_icon_text_button_image_view);
        unreadIndicatorView = view.findViewById(R.id.wp_icon_text_button_unread_indicator_view);
        textView = view.findViewById(R.id.wp_icon_text_button_text_view);

        textView.setTextColor(Session.getServerColor5());

        setText(null);
        setImageDrawable(null);
    }

    private void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    private void setImageDrawable(Drawable drawable) {
        // Every drawable set through here is tinted with the default color before it is displayed.
        BrandedViewUtil.tintWithDefaultColor(drawable);

        imageView.setImageDrawable(drawable);

        // Animated drawables are started so they play as soon as they are shown.
        if (drawable instanceof Animatable) {
            ((Animatable)drawable).start();
        }
    }

    private void setText(String text) {
        textView.setText(text);
    }

    public void setUnread(boolean unread) {
        unreadIndicatorView.setUnread(unread);
    }

    public void setViewModel(UnreadIndicatorModel viewModel) {
        // A null model clears the label and image but leaves the indicator and image visibility as
        // they were.
        if (viewModel == null) {
            textView.setText(null);
            setImageDrawable(null);
        } else {
            textView.setText(viewModel.getLabelText(getContext()));

            UnreadIndicatorView.UnreadIndicatorStyle style = viewModel.getStyle();
            if (style != null) {
                unreadIndicatorView.setStyle(style);
                // Nothing in this class sets the image or the indicator back to VISIBLE, so a part
                // hidden here stays hidden for any later model.
                imageView.setVisibility(GONE);
            } else {
                Drawable iconDrawable = viewModel.getIconDrawable(getContext());
                if (iconDrawable != null) {
                    setImageDrawable(iconDrawable);
                } else {
                    // The bitmap fallback is set without the tint that drawables receive.
                    setImageBitmap(viewModel.getIconBitmap());
                }
                unreadIndicatorView.setVisibility(GONE);
            }
        }
    }
}
