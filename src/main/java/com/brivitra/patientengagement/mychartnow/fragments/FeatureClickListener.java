/*
 * Click handler bound to one feature's button that passes the tap to the fragment, which decides
 * how to open that feature.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.view.View;

import com.brivitra.patientengagement.mychartnow.models.Feature;

class FeatureClickListener implements View.OnClickListener {
    final FeatureListFragment fragment;
    final Feature feature;

    FeatureClickListener(FeatureListFragment fragment, Feature feature) {
        this.fragment = fragment;
        this.feature = feature;
    }

    @Override
    public void onClick(View v) {
        fragment.launchFeature(feature);
    }
}
