/*
 * Builds the activities section as a vertical LinearLayout of clickable TextViews, one per enabled
 * feature, in the order getAllTypesInOrder returns. newInstance stores only the patient's index
 * and the Now section's URLs in the arguments. onCreateView then looks the patient up again
 * through Session, so the fragment can be rebuilt from its arguments after recreation. A tap asks
 * AlertItem.buildIntent for the feature's screen and starts it.
 */
package epic.mychart.android.library.springboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The activities section of the patient page: the features the patient may use, one row each;
 * features whose descriptor the MyChart Now section already lists are left out.
 */
public class ActivitiesFragment extends Fragment {
    private static final String ARG_PATIENT_INDEX = ".springboard.ActivitiesFragment#ARG_PATIENT_INDEX";
    private static final String ARG_NOW_URLS = ".springboard.ActivitiesFragment#ARG_NOW_URLS";

    /**
     * The URLs are copied because Bundle stores string lists only as ArrayList. When none are
     * given the key is left out, getStringArrayList later returns null, and no feature is skipped
     * for being in the Now section.
     */
    public static ActivitiesFragment newInstance(PatientAccess patientAccess, List<String> myChartNowActivityUrls) {
        ActivitiesFragment fragment = new ActivitiesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PATIENT_INDEX, patientAccess.getIndex());
        if (myChartNowActivityUrls != null) {
            args.putStringArrayList(ARG_NOW_URLS, new ArrayList<>(myChartNowActivityUrls));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        PatientAccess patient = Session.getPatientAccess(getArguments().getInt(ARG_PATIENT_INDEX));
        List<String> nowUrls = getArguments().getStringArrayList(ARG_NOW_URLS);
        // If the session no longer has a patient at the stored index, the section is shown empty.
        if (patient == null) {
            return layout;
        }
        Set<SpringboardFeature> enabled = SpringboardFeature.filterEnabledFeatures(patient, SpringboardFeature.getFeatureSet());
        for (final SpringboardFeature feature : SpringboardFeature.getAllTypesInOrder()) {
            if (!enabled.contains(feature) || (nowUrls != null && nowUrls.contains(feature.getActivityDescriptor()))) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(feature.getName(getContext()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = AlertItem.buildIntent(v.getContext(), feature);
                    // buildIntent may return null; the tap then does nothing.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });
            layout.addView(row);
        }
        return layout;
    }
}
