/*
 * Receives the result of a badge-count web request for one feature: it stores the returned count
 * on that feature, puts the activity list into the owning fragment's arguments when they exist,
 * and then asks the fragment to redraw so the new badge appears.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.mychartnow.models.BadgeInfo;
import com.brivitra.patientengagement.mychartnow.models.Feature;

import java.util.ArrayList;

class ActivitiesLoadListener implements OnWebServiceCompleteListener<BadgeInfo> {
    final FeatureListFragment fragment;
    final Feature feature;
    final ArrayList activities;

    ActivitiesLoadListener(FeatureListFragment fragment,
                           Feature feature,
                           ArrayList activities) {
        this.fragment = fragment;
        this.feature = feature;
        this.activities = activities;
    }

    @Override
    public void onWebServiceComplete(BadgeInfo params) {
        feature.setBadgeCount(params.getBadgeCount());
        // Arguments are null when the fragment was never given a bundle; the list is then not
        // stored, but the redraw below still happens.
        if (fragment.getArguments() != null) {
            fragment.getArguments().putParcelableArrayList(".mychartnow.MyChartNowClassicActivityFragment.KEY_ACTIVITIES", activities);
        }

        fragment.refreshView();
    }
}
