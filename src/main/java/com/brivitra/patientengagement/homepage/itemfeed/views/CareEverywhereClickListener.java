package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.view.View;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;

/**
 * A click listener that opens the organization info built from the item's Care Everywhere information.
 */
class CareEverywhereClickListener implements View.OnClickListener {

    final FeedDisplayTextControl control;
    final FeedItem item;

    CareEverywhereClickListener(FeedDisplayTextControl control, FeedItem item) {
        this.control = control;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // A new organization info is built from the item on every click, so it reflects the item's
        // current data.
        control.openOrganizationInfo(view.getContext(), new PEOrganizationInfo(item.getCareEverywhereInformation()));
    }
}
