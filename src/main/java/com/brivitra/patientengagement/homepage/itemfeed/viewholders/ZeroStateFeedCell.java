/*
 * Binds a zero-state feed item: shows its icon and, when the holding row has a person, tints the
 * icon and text with that person's colors. Items of other types get only the base binding.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ZeroStateFeedItem;

public class ZeroStateFeedCell extends AbstractFeedCell {

    private ImageView icon;
    private TextView text;

    public ZeroStateFeedCell(Context context) {
        super(context);
    }

    public ZeroStateFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZeroStateFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(AbstractFeedItem item) {
        super.bind(item);

        if (item instanceof ZeroStateFeedItem) {
            ZeroStateFeedItem cellInfo = (ZeroStateFeedItem) item;
            // The drawable id comes from the item; it is loaded through the icon's resources
            // before any tint.
            Drawable drawable = icon.getResources().getDrawable(cellInfo.getDrawableId());
            FeedCellViewHolder container = getContainerViewHolder();

            // Without a container holder or a person the icon keeps its own colors and the text
            // color is left as is.
            if (container != null) {
                if (container.getPerson() != null) {
                    UiUtil.tintDrawable(drawable, container.getPerson().getColor(icon.getContext()));
                    text.setTextColor(container.getPerson().getTextColor(text.getContext()));
                }
            }
            icon.setImageDrawable(drawable);
        }
    }

    @Override
    public void bindViews() {
        icon = (ImageView) findViewById(R.id.wp_icon);
        text = (TextView) findViewById(R.id.wp_hmp_zero_state_text);
    }
}
