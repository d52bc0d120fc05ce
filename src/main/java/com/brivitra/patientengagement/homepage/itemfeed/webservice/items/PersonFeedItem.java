/*
 * Wraps a person and a feed count for a row that is built in code rather than from JSON, since its
 * fields have no serialized names, and that row hides the side bar.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.R;

/**
 * A Feed Item to render a Person with a feed total
 *
 */
public class PersonFeedItem extends FeedItem {

    IPEPerson person;
    int feedTotal;

    @Keep
    public PersonFeedItem() {
        super();
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_person;
    }

    public int getFeedTotal() {
        return feedTotal;
    }

    public void setFeedTotal(int feedTotal) {
        this.feedTotal = feedTotal;
    }

    public IPEPerson getPerson() {
        return person;
    }

    @Override
    public boolean shouldShowSideBar() {
        return false;
    }

    public PersonFeedItem(IPEPerson person, int feedTotal) {
        this.person = person;
        this.feedTotal = feedTotal;
    }
}
