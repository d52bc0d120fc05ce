/*
 * Holder for the welcome popup's helpers. show launches MyChartNowWelcomePopupActivity for a
 * result, and newInstance packs the patient context and NowInfo into a WelcomeFragment's
 * arguments. WelcomeFragment fills its text views from those arguments and reports the dismiss tap
 * to its activity through WelcomeListener. newInstance and WelcomeFragment share the two argument
 * keys, so both must change together.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.activities.MyChartNowWelcomePopupActivity;
import com.brivitra.patientengagement.mychartnow.models.NowEncounter;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;

/**
 * The welcome message shown once per visit: the popup activity that carries it and the fragment
 * that shows the visit's welcome header, greeting and onboarding message.
 */
public final class WelcomeFragments {
    private static final String KEY_PATIENT_CONTEXT = ".mychartnow.activities2.WelcomeFragments.KEY_PATIENT_CONTEXT";
    private static final String KEY_NOW_INFO = ".mychartnow.activities2.WelcomeFragments.KEY_NOW_INFO";

    /**
     * Told when the patient dismisses the welcome message.
     */
    public interface WelcomeListener {
        void onWelcomeDismissed();
    }

    /**
     * Private constructor: the class only holds static members.
     */
    private WelcomeFragments() {
    }

    /**
     * Opens the welcome popup over the given fragment; its result comes back to that fragment's
     * onActivityResult under the request code.
     */
    static void show(Fragment fragment, PatientContext patientContext, NowInfo nowInfo, int requestCode) {
        Context context = fragment.getContext();
        // A fragment that is not attached has no context; the popup is then not opened, so no
        // result ever comes back.
        if (context != null) {
            fragment.startActivityForResult(MyChartNowWelcomePopupActivity.createIntent(context, patientContext, nowInfo), requestCode);
        }
    }

    public static Fragment newInstance(PatientContext patientContext, NowInfo nowInfo) {
        Fragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putParcelable(KEY_NOW_INFO, nowInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static, so the system can recreate it through its no-argument constructor; all its data
     * comes from the arguments.
     */
    public static class WelcomeFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View layout = inflater.inflate(R.layout.wp_mychart_now_welcome_fragment, container, false);
            Bundle args = getArguments();
            // Every lookup tolerates missing arguments, and a view whose data is absent keeps
            // whatever text the layout gives it.
            NowInfo nowInfo = args == null ? null : (NowInfo) args.getParcelable(KEY_NOW_INFO);
            PatientContext patientContext = args == null ? null : (PatientContext) args.getParcelable(KEY_PATIENT_CONTEXT);
            NowEncounter encounter = nowInfo == null ? null : nowInfo.getEncounter();
            // The header and greeting need the encounter, but the onboarding message needs only
            // NowInfo, so a NowInfo without an encounter still shows the message.
            if (encounter != null) {
                ((TextView) layout.findViewById(R.id.wp_now_welcome_header)).setText(encounter.getWelcomeHeader(getContext(), patientContext));
                ((TextView) layout.findViewById(R.id.wp_now_welcome_greeting)).setText(encounter.getWelcomeGreeting(getContext(), patientContext));
            }
            if (nowInfo != null) {
                ((TextView) layout.findViewById(R.id.wp_now_welcome_message)).setText(nowInfo.getOnboardingMessage());
            }
            layout.findViewById(R.id.wp_now_welcome_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment closes nothing itself. A hosting activity that implements
                    // WelcomeListener decides what dismissing does; otherwise the tap has no
                    // effect.
                    if (getActivity() instanceof WelcomeListener) {
                        ((WelcomeListener) getActivity()).onWelcomeDismissed();
                    }
                }
            });
            return layout;
        }
    }
}
