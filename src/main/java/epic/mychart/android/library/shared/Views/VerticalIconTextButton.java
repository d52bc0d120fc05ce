/*
 * Stacked icon-and-label button filled from an UnreadIndicatorModel or set directly through its
 * public setters. initViews inflates the layout into this view, colors the label and starts blank.
 * setViewModel shows the model's label and its drawable, or its bitmap when there is no drawable.
 * A null model clears both the label and the image.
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

import epic.mychart.android.library.R;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;

public class VerticalIconTextButton extends LinearLayout {
    private ImageView imageView;
    private TextView textView;

    /**
     * Default constructor. Initializes the view.
     */
    public VerticalIconTextButton(Context context) {
        super(context);

        initViews();
    }


    public VerticalIconTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public VerticalIconTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.wp_vertical_icon_text_button, this);

        imageView = view.findViewById(R.id.wp_icon_text_button_image_view);
        textView = view.findViewById(R.id.wp_icon_text_button_text_view);

        textView.setTextColor(Session.getServerColor5());

        // Starts with no text and no image until a model or a setter fills them.
        setText(null);
        setImageDrawable(null);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Bitmaps are set as they are, without the tint that drawables receive.
        imageView.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        // Every drawable is tinted with the default color before display, and animated ones are
        // started so they play once shown.
        BrandedViewUtil.tintWithDefaultColor(drawable);

        imageView.setImageDrawable(drawable);

        if (drawable instanceof Animatable) {
            ((Animatable)drawable).start();
        }
    }

    public void setTextSize(int unit, float size) {
        // unit is a TypedValue complex unit such as COMPLEX_UNIT_SP, as TextView.setTextSize
        // expects.
        textView.setTextSize(unit, size);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setViewModel(UnreadIndicatorModel viewModel) {
        if (viewModel == null) {
            // Clearing goes through setImageDrawable(null), so a bitmap set earlier is removed as
            // well.
            setText(null);
            setImageDrawable(null);
        } else {
            setText(viewModel.getLabelText(getContext()));
            Drawable iconDrawable = viewModel.getIconDrawable(getContext());
            if (iconDrawable != null) {
                setImageDrawable(iconDrawable);
            } else {
                setImageBitmap(viewModel.getIconBitmap());
            }
        }
    }
}
