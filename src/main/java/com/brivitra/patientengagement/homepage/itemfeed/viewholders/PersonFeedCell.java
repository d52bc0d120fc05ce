/*
 * Header row for one person in the feed. It shows the person's name in their text color, their
 * picture at the collapsed header size and, when the feed total is non-zero, a badge with that
 * count tinted in the person's color. bindViews must run before bind, which also builds a spoken
 * description from the count and name and makes the row focusable.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brivitra.patientengagement.core.ui.PersonImageView;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.homepage.HeaderLayoutUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.PersonFeedItem;

public class PersonFeedCell extends AbstractFeedCell {
    private PersonImageView personImage;
    private TextView nameText;
    private TextView feedTotalText;

    public PersonFeedCell(Context context) { super(context);}
    public PersonFeedCell(Context context, AttributeSet attrs) { super(context, attrs);}
    public PersonFeedCell(Context context, AttributeSet attrs, int defStyle){ super(context, attrs, defStyle);}

    @Override
    public void bind(AbstractFeedItem feedItem){
        super.bind(feedItem);

        if (feedItem instanceof PersonFeedItem) {
            final PersonFeedItem personFeedItem = (PersonFeedItem) feedItem;

            nameText.setText(personFeedItem.getPerson().getDisplayName(nameText.getContext(), true));
            nameText.setTextColor(personFeedItem.getPerson().getTextColor(nameText.getContext()));
            // The medium sans-serif family is set on every bind and does not depend on the person.
            nameText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            personImage.setPerson(personFeedItem.getPerson(), HeaderLayoutUtil.getCollapsedPatientImageSize(getContext()));

            // A total of 0 hides the badge. Any other value, for example 4, shows "4" on a freshly
            // loaded notification background tinted with the person's color.
            if (personFeedItem.getFeedTotal() == 0) {
                feedTotalText.setVisibility(View.GONE);
            } else {
                feedTotalText.setVisibility(View.VISIBLE);
                feedTotalText.setText("" + personFeedItem.getFeedTotal());
                Drawable background = getContext().getResources().getDrawable(R.drawable.wp_notification_background);
                UiUtil.tintDrawable(background, personFeedItem.getPerson().getColor(getContext()));
                feedTotalText.setBackground(background);
            }

            // The total picks the plural form and is passed again with the displayed name as
            // format arguments, so a total of 1 and a total of 3 can read differently.
            // setFocusable lets the row be focused as one item that speaks this description.
            setContentDescription(getResources().getQuantityString(R.plurals.wp_homepage_accessibility_feed_header_text, personFeedItem.getFeedTotal(), personFeedItem.getFeedTotal(), nameText.getText()));
            setFocusable(true);
        }
    }

    @Override
    public void bindViews() {
        nameText = findViewById(R.id.wp_person_name);
        personImage = findViewById(R.id.wp_person_icon);
        feedTotalText = findViewById(R.id.wp_feed_item_total);
    }
}
