/*
 * Holds a button's label and one of three icon kinds: a drawable resource id, a bitmap, or an
 * unread-indicator style. Each public constructor sets one kind and leaves the others empty (0 or
 * null) through the private constructor, so callers check the getters to learn which kind was
 * given.
 */
package epic.mychart.android.library.datasource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.ui.UnreadIndicatorView;

import epic.mychart.android.library.customobjects.TextSource;

/**
 * The label and icon of an action button: the icon is a drawable resource, a bitmap, or an
 * unread-indicator style.
 */
public class UnreadIndicatorModel {
    private final TextSource labelText;
    /**
     * 0 means no resource; getIconDrawable then returns null instead of loading anything.
     */
    private final int iconResource;
    private final Bitmap iconBitmap;
    private final UnreadIndicatorView.UnreadIndicatorStyle style;

    public UnreadIndicatorModel(TextSource labelText, int iconResource) {
        this(labelText, iconResource, null, null);
    }

    public UnreadIndicatorModel(TextSource labelText, Bitmap iconBitmap) {
        this(labelText, 0, iconBitmap, null);
    }

    public UnreadIndicatorModel(TextSource labelText, UnreadIndicatorView.UnreadIndicatorStyle style) {
        this(labelText, 0, null, style);
    }

    private UnreadIndicatorModel(TextSource labelText, int iconResource, Bitmap iconBitmap, UnreadIndicatorView.UnreadIndicatorStyle style) {
        this.labelText = labelText;
        this.iconResource = iconResource;
        this.iconBitmap = iconBitmap;
        this.style = style;
    }

    public CharSequence getLabelText(Context context) {
        // Resolved against the given context on each call; a null label gives null.
        return labelText == null ? null : labelText.getText(context);
    }

    public Drawable getIconDrawable(Context context) {
        // Loaded through ContextCompat on each call, with the caller's context, so no drawable is
        // kept here.
        return iconResource == 0 ? null : ContextCompat.getDrawable(context, iconResource);
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public UnreadIndicatorView.UnreadIndicatorStyle getStyle() {
        return style;
    }
}
