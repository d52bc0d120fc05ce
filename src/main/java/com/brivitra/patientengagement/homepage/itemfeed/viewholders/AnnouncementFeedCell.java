/*
 * Feed cell for announcements that decides how to show a title and body, and can add an image from
 * a URL when the item has no built-in icon.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AnnouncementFeedItem;

public class AnnouncementFeedCell extends FeedCell {
    private TextView bodyText;

    public AnnouncementFeedCell(Context context) {
        super(context);
    }

    public AnnouncementFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnnouncementFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(AbstractFeedItem feedItem) {
        super.bind(feedItem);
        if (feedItem instanceof AnnouncementFeedItem) {
            AnnouncementFeedItem announcementItem = (AnnouncementFeedItem) feedItem;
            String title = announcementItem.getTitleDisplayText();
            String body = announcementItem.getBodyDisplayText();
            // Both present: title in semi-bold and the body on its own line. Title only: the body
            // line is hidden.
            if (!StringUtils.isBlank(title) && !StringUtils.isBlank(body)) {
                displayText.setSemiBoldText(title);
                bodyText.setVisibility(VISIBLE);
                bodyText.setText(body);
            } else if (!StringUtils.isBlank(title)) {
                displayText.setSemiBoldText(title);
                bodyText.setVisibility(GONE);
            } else if (!StringUtils.isBlank(body)) {
                // Without a title, the body is shown as the display text
                displayText.setDisplayText(body);
                bodyText.setVisibility(GONE);
            } else {
                // Neither present: only the body line is hidden, and displayText keeps whatever it
                // showed before.
                bodyText.setVisibility(GONE);
            }

            // A remote image is used only when getIcon returns null for this context and the image
            // URL is not blank; in every other case nothing is set here.
            if (announcementItem.getIcon(getContext()) == null
                    && !StringUtils.isBlank(announcementItem.getImageUrl())) {
                displayText.setFeedIconImageView(new AnnouncementImageDataSource(this, announcementItem));
            }

        }

    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Looked up once, on the first bind, after the parent's views.
        bodyText = findViewById(R.id.wp_feed_announcement_body);
    }
}
