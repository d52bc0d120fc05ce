/*
 * Holds one explore-more card and fills it from an ExploreMoreItem: an optional icon, a title in
 * the organization's primary brand color, body text and action buttons. ExploreMoreAdapter uses it
 * for the visible cards. The group cell also uses it to measure heights off-screen, passing a null
 * person and listener.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders.exploremore;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.homepage.HomePageActionListener;
import com.brivitra.patientengagement.homepage.HomePageImageUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.exploremore.ExploreMoreItem;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;

public class ExploreMoreItemViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private TextView body;
    private FeedActionButtonsControl buttons;
    private ImageLoaderImageView image;

    public ExploreMoreItemViewHolder(View itemView) {
        super(itemView);

        // The views are looked up once here and reused each time a recycled holder is bound again.
        image = ((ImageLoaderImageView)itemView.findViewById(R.id.wp_hmp_explore_more_item_image));
        title = ((TextView)itemView.findViewById(R.id.wp_hmp_expre_more_item_title));
        body = ((TextView)itemView.findViewById(R.id.wp_hmp_explore_more_item_body));
        buttons = itemView.findViewById(R.id.wp_feed_buttons_control);
    }

    public void bind(ExploreMoreItem item, IPEPerson person, HomePageActionListener listener) {
        IImageDataSource imageDataSource = HomePageImageUtil.createImageDataSource(itemView.getContext(), item.getIconKey());
        // A null data source hides the icon with GONE, so it takes no space. This also lowers the
        // height that setupPages measures for the card.
        if (imageDataSource != null) {
            image.setVisibility(View.VISIBLE);
            image.loadImage(imageDataSource, null, null, null, null);
        } else {
            image.setVisibility(View.GONE);
        }

        title.setText(item.getTitleDisplayText());
        // The brand color is read from the global organization context on every bind.
        IPETheme theme = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme();
        title.setTextColor(theme.getBrandedColor(title.getContext(), IPETheme.BrandedColor.BRAND_PRIMARY));

        body.setText(item.getBodyDisplayText());

        buttons.setupButtons(item, null, person, listener, item, true);

        // Only the title is focusable, and it announces the title and body joined by a period. The
        // body and the card container are hidden from accessibility, so a screen reader stops once
        // for the card's text and separately for its buttons.
        title.setContentDescription(item.getTitleDisplayText() + ".  " + item.getBodyDisplayText());
        title.setFocusable(true);
        body.setFocusable(false);
        itemView.setFocusable(false);
        title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        body.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        buttons.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        itemView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }
}
