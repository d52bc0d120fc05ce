/*
 * Fragment that shows the patient's profile picture and hosts a child NowHeaderFragment in
 * R.id.wp_now_header_content. getInstance stores the patient context in the arguments, and
 * onCreateView binds the picture from it. The owner then calls updateHeader with each new NowInfo,
 * which swaps in a fresh child fragment, and getProfileView gives the owner the picture view.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.PersonImageView;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.models.Feature;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;

import java.util.ArrayList;

/**
 * The Now screen's header: the patient's picture, and below it the visit header, rebuilt each time
 * new Now information arrives.
 */
public class HeaderFragment extends Fragment {
    /**
     * Argument key for the patient context; it is private, so only getInstance writes it.
     */
    private static final String KEY_PATIENT_CONTEXT = ".mychartnow.activities2.HeaderFragment.KEY_PATIENT_CONTEXT";

    private PersonImageView profileView;

    public static Fragment getInstance(PatientContext patientContext) {
        Fragment fragment = new HeaderFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    private PatientContext getPatientContext() {
        // Returns null when the fragment was created without arguments, for example directly
        // rather than through getInstance.
        return getArguments() != null ? (PatientContext) getArguments().getParcelable(KEY_PATIENT_CONTEXT) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.wp_mychart_now_header_fragment, container, false);
        profileView = layout.findViewById(R.id.wp_now_header_profile_image);
        PatientContext patientContext = getPatientContext();
        if (patientContext != null && patientContext.getPatient() != null) {
            // The picture is sized at 80 dp, converted to pixels for the display density; with no
            // patient the view is left unset.
            profileView.setPerson(patientContext.getPatient(), (int) UiUtil.convertDpToPixels(getContext(), 80));
        }
        return layout;
    }

    /**
     * Shows the visit in the header; nothing happens before the view exists.
     */
    void updateHeader(NowInfo nowInfo, ArrayList<Feature> buttonPlusFeatures) {
        // A child transaction needs an attached fragment whose view holds the container. Calls
        // made before onCreateView or after detach are dropped, so only data sent while the view
        // exists appears.
        if (getView() == null || !isAdded()) {
            return;
        }
        // replace removes any earlier header child, so repeated updates never stack. The commit
        // runs asynchronously.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.wp_now_header_content, NowHeaderFragment.newInstance(getPatientContext(), nowInfo, buttonPlusFeatures))
                .commit();
    }

    @Nullable
    View getProfileView() {
        // Null until onCreateView has run.
        return profileView;
    }
}
