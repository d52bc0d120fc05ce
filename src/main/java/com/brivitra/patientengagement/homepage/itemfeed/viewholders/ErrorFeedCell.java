/*
 * Feed cell for error items that fills the item with localized reload and error-title strings
 * before the standard binding.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ErrorFeedItem;

public class ErrorFeedCell extends FeedCell {
    public ErrorFeedCell(Context context) {
        super(context);
    }

    public ErrorFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(AbstractFeedItem feedItem) {
        // The item is changed before super.bind so whatever the parent binding reads from it
        // already holds these strings; the same item object is modified, so the text stays on it
        // afterwards.
        if (feedItem instanceof ErrorFeedItem) {
            ErrorFeedItem errorItem = (ErrorFeedItem) feedItem;
            errorItem.setErrorAction(getContext().getString(R.string.wp_home_feed_button_reload));
            errorItem.setDisplayText(getContext().getString(R.string.wp_home_feed_error_title));
        }
        super.bind(feedItem);
    }

}
