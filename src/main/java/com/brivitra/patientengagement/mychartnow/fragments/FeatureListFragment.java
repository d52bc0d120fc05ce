/*
 * Base type through which the feature list's helper classes reach the owning fragment. They use
 * four calls and need not know whether the concrete fragment is a grid or a list.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.mychartnow.models.Feature;

/**
 * What the feature list's listeners and receivers call on the grid or list of Now activities that
 * owns them.
 */
abstract class FeatureListFragment extends Fragment {
    abstract EncounterContext getEncounterContext();
    abstract void loadFeatureActivity(String featureDescriptor);
    abstract void refreshView();
    abstract void launchFeature(Feature feature);
}
