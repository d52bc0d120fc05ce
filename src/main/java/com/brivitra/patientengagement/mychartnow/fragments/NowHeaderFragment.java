/*
 * Builds the header view for an encounter screen from three values that newInstance stores in the
 * argument bundle: a patient context, a NowInfo and a list of features. onCreateView reads them
 * back and fills in the title, the header icon, a background animation, theme colors and the start
 * and end date rows, then calls bindProblemSection. That method shows the problem summary and
 * button only when the features include a Problems entry whose security check passes for the
 * encounter context. openProblems builds the Problems launch fragment and asks a host to navigate
 * to it. The animation view is held in a field so onDestroy can release it.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.GifView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.models.ActivityType;
import com.brivitra.patientengagement.mychartnow.models.EncounterReason;
import com.brivitra.patientengagement.mychartnow.models.Feature;
import com.brivitra.patientengagement.mychartnow.models.NowEncounter;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;

import java.util.ArrayList;

public class NowHeaderFragment extends Fragment {
    /**
     * Set only in onCreateView after all inputs are present, so it stays null when that method
     * returns early, and onDestroy checks for that.
     */
    private GifView backgroundAnimation = null;

    /**
     * Returns null when there are no arguments or the key is absent, for example when the fragment
     * was not created through newInstance.
     */
    private PatientContext getPatientContext() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_PATIENT_CONTEXT)) {
            return bundle.getParcelable(KEY_PATIENT_CONTEXT);
        }

        return null;
    }

    /**
     * Returns null unless both the patient context and the encounter are present. A null result
     * hides the problem section and makes openProblems return without navigating. Otherwise the
     * ContextProvider singleton builds the context from the organization, user, patient and
     * encounter.
     */
    private EncounterContext getEncounterContext() {
        PatientContext patientContext = getPatientContext();
        NowEncounter nowEncounter = getNowEncounter();

        if (patientContext == null || nowEncounter == null) {
            return null;
        } else {
            return ContextProvider.getInstance().getBedsideContext(patientContext.getOrganization(), patientContext.getUser(), patientContext.getPatient(), getNowEncounter());
        }
    }

    private NowInfo getNowInfo() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_NOW_INFO)) {
            return bundle.getParcelable(KEY_NOW_INFO);
        }
        return null;
    }

    /**
     * May return null, which callers treat as having no features.
     */
    ArrayList<Feature> getButtonPlusFeatures() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_BUTTON_PLUS_FEATURES)) {
            return bundle.getParcelableArrayList(KEY_BUTTON_PLUS_FEATURES);
        }
        return null;
    }

    /**
     * The encounter has no bundle key of its own; it is read from inside the NowInfo argument.
     */
    private NowEncounter getNowEncounter() {
        NowInfo nowInfo = getNowInfo();
        return (nowInfo != null) ? nowInfo.getEncounter() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.wp_mychart_now_classic_header_fragment, container, false);
        NowInfo nowInfo = getNowInfo();
        NowEncounter nowEncounter = getNowEncounter();
        PatientContext pat = getPatientContext();
        Context context = getContext();

        // With any input missing, the inflated layout is returned with its default contents and
        // nothing is bound.
        if (nowInfo == null || nowEncounter == null || pat == null || context == null) {
            return layout;
        }


        // Title text
        TextView title = layout.findViewById(R.id.encounterTitle);
        // Balanced line breaking and hyphenation only exist from API 23 (M), so older devices keep
        // default wrapping for the title.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            title.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
            title.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
        }
        title.setText(nowEncounter.getShortDescription(context, getPatientContext()));

        //Header image
        ImageView headerImage = layout.findViewById(R.id.nowHeaderImage);
        // A zero icon id on the encounter hides the image; otherwise the image shows the header
        // icon of the info's context type.
        if (nowEncounter.getIconId() != 0) {
            int headerIcon = nowInfo.getContextType().getHeaderIcon();
            headerImage.setImageResource(headerIcon);
        } else {
            headerImage.setVisibility(View.GONE);
        }
        //BackgroundAnimation
        int backgroundId = nowEncounter.getContextType().getHeaderBackgroundAnimation();
        backgroundAnimation = layout.findViewById(R.id.headerBackgroundAnimation);
        // The animation resource is preloaded before playGif is called with the same id.
        backgroundAnimation.preloadGifs(new int[]{backgroundId});
        backgroundAnimation.playGif(backgroundId, -1);


        //Theming
        if (pat.getOrganization() != null && pat.getOrganization().getTheme() != null) {
            int color = pat.getOrganization().getTheme().getBackgroundColor();
            title.setTextColor(color);
            headerImage.setColorFilter(color);
        }

        //Date
        ImageView startDateImage = layout.findViewById(R.id.startDateImage);
        // The date icons are set even when their containers are hidden below.
        startDateImage.setImageResource(nowInfo.getContextType().getStartDateIcon());
        ImageView endDateImage = layout.findViewById(R.id.endDateImage);
        endDateImage.setImageResource(nowInfo.getContextType().getEndDateIcon());

        View startDateContainer = layout.findViewById(R.id.startDateContainer);
        CharSequence startDateStr = nowEncounter.getStartDateText(getContext());
        // A blank date text hides its whole row. The visible label gets the short text, and the
        // content description gets the variant built with true for accessibility.
        if (!StringUtils.isBlank(startDateStr)) {
            TextView startDateLabel = layout.findViewById(R.id.startHeaderLabel);
            startDateLabel.setText(nowInfo.getContextType().getStartDateLabel(context, false));
            startDateLabel.setContentDescription(nowInfo.getContextType().getStartDateLabel(context, true));
            ((TextView)layout.findViewById(R.id.startDateLabel)).setText(startDateStr);
            startDateContainer.setVisibility(View.VISIBLE);
        } else {
            startDateContainer.setVisibility(View.GONE);
        }

        View endDateContainer = layout.findViewById(R.id.endDateContainer);
        CharSequence endDateStr = nowEncounter.getEndDateText(getContext());
        // Same rule as the start date, so an encounter without end date text shows only the start
        // row.
        if (!StringUtils.isBlank(endDateStr)) {
            TextView endDateLabel = layout.findViewById(R.id.endHeaderLabel);
            endDateLabel.setText(nowInfo.getContextType().getEndDateLabel(context, false));
            endDateLabel.setContentDescription(nowInfo.getContextType().getEndDateLabel(context, true));
            ((TextView)layout.findViewById(R.id.endDateLabel)).setText(endDateStr);
            endDateContainer.setVisibility(View.VISIBLE);
        } else {
            endDateContainer.setVisibility(View.GONE);
        }


        // Problems
        bindProblemSection(layout, pat, nowEncounter);

        return layout;
    }

    /**
     * Decides visibility first, then builds the primary and secondary texts, then applies theme
     * colors and the button's text and hint.
     */
    private void bindProblemSection(View layout, PatientContext pc, final NowEncounter nowEncounter) {
        TextView primaryProblem = layout.findViewById(R.id.primaryProblemLabel);
        TextView secondaryProblem = layout.findViewById(R.id.secondaryProblemLabel);
        Button problemButton = layout.findViewById(R.id.problemButton);
        boolean hasProblemList = false;

        EncounterContext ec = getEncounterContext();
        ArrayList<Feature> buttonOptions = getButtonPlusFeatures();

        // Only the first Problems feature is checked because of the break. hasProblemList stays
        // false when the list or encounter context is null, or when there is no Problems feature.
        if (buttonOptions != null && ec != null) {
            for (Feature f : buttonOptions) {
                if (f.getActivity().equals(ActivityType.Problems)) {
                    hasProblemList = ActivityType.Problems.hasSecurityForEncounter(ec);
                    break;
                }
            }
        }

        ArrayList<EncounterReason> encounterReasons = nowEncounter.getEncounterReasons();

        // The whole section, button included, is hidden when there are no reasons or no permitted
        // problem list.
        if (encounterReasons == null || encounterReasons.isEmpty() || !hasProblemList) {
            primaryProblem.setVisibility(View.GONE);
            secondaryProblem.setVisibility(View.GONE);
            problemButton.setVisibility(View.GONE);
            return;
        }

        problemButton.setVisibility(View.VISIBLE);

        //Display
        problemButton.setOnClickListener(new HeaderClickListener(this));
        // The nickname is only used for proxy wording when the patient differs from the user.
        String patientName = null;
        IPEPerson person = pc.getPatient();
        if (person != null) {
            patientName = person.getNickname();
        }
        String reason = null;
        // Takes the first principal reason. If none is marked principal, the else branch uses the
        // first reason in the list with the non-principal wording.
        for (EncounterReason er : encounterReasons) {
            if (er.isPrincipal()) {
                reason = er.getName();
                break;
            }
        }
        String primaryText;
        if (reason != null) {
            // Proxy wording needs a non-blank nickname. Without a context the text is empty, which
            // hides the primary label further down.
            if (pc.isDifferentPatient() && !StringUtils.isBlank(patientName)) {
                if (getContext() != null){
                    primaryText = StringUtils.getStringWithBidi(getContext(), R.string.wp_now_problem_label_one_problem_name_proxy, patientName, reason);
                }
                else {
                    primaryText = "";
                }
            } else {
                primaryText = getString(R.string.wp_now_problem_label_one_problem_name, reason);
            }

        } else {
            if (pc.isDifferentPatient() && !StringUtils.isBlank(patientName)) {
                if (getContext() != null) {
                    primaryText = StringUtils.getStringWithBidi(getContext(), R.string.wp_now_problem_label_one_problem_name_proxy, patientName, encounterReasons.get(0).getName());
                }
                else {
                    primaryText = "";
                }
            } else {
                primaryText = getString(R.string.wp_now_problem_label_one_problem_nonprincipal_name, encounterReasons.get(0).getName());
            }
        }
        String secondaryText = "";
        // Counts the reasons beyond the first. With 3 reasons the quantity is 2, which picks the
        // plural form and formats "2" into it. With one reason the text stays empty and the label
        // is hidden.
        if (encounterReasons.size() > 1) {
            secondaryText = getResources().getQuantityString(R.plurals.wp_now_problem_label_multiple_problems, encounterReasons.size() - 1, Integer.toString(encounterReasons.size() - 1));
        }
        primaryProblem.setVisibility(StringUtils.isBlank(primaryText) ? View.GONE : View.VISIBLE);
        secondaryProblem.setVisibility(StringUtils.isBlank(secondaryText) ? View.GONE : View.VISIBLE);
        primaryProblem.setText(primaryText);
        secondaryProblem.setText(secondaryText);

        if (pc.getOrganization() != null && pc.getOrganization().getTheme() != null) {
            int color = pc.getOrganization().getTheme().getBackgroundColor();
            primaryProblem.setTextColor(color);
            problemButton.setTextColor(color);
        }

        // The button background is a fixed light grey whatever the theme; only its text color
        // follows the theme above.
        problemButton.setBackgroundColor(getResources().getColor(R.color.wp_VeryLightGrey));
        problemButton.setText(R.string.wp_now_problem_button_label);
        // The hint names the patient under the same proxy rule as the primary text.
        if (pc.isDifferentPatient() && !StringUtils.isBlank(patientName)) {
            problemButton.setHint(getString(R.string.wp_now_problem_button_acc_hint_proxy, patientName));
        } else {
            problemButton.setHint(getString(R.string.wp_now_problem_button_acc_hint));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the animation's resources when the fragment is destroyed.
        if (backgroundAnimation != null) {
            backgroundAnimation.release();
        }
    }

    /**
     * These strings serve only as bundle keys; they need to match between newInstance and the
     * getters in this class.
     */
    private static final String KEY_PATIENT_CONTEXT = "com.brivitra.patientengagement.mychartnow.fragments.MyChartClassicNowHeaderFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_NOW_INFO = "com.brivitra.patientengagement.mychartnow.fragments.MyChartNowClassicHeaderFragment.KEY_NOW_INFO";
    private static final String KEY_BUTTON_PLUS_FEATURES = "com.brivitra.patientengagement.mychartnow.fragments.MyChartNowClassicHeaderFragment.KEY_BUTTON_PLUS_FEATURES";

    /**
     * Stores all three values in the argument bundle. A null feature list is stored under its key
     * and read back as null.
     */
    public static Fragment newInstance(PatientContext patientContext, NowInfo nowInfo, ArrayList<Feature> buttonFeatures) {
        Fragment fragment = new NowHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_NOW_INFO, nowInfo);
        bundle.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        bundle.putParcelableArrayList(KEY_BUTTON_PLUS_FEATURES, buttonFeatures);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns without doing anything when the patient context, encounter context or Android
     * context is missing.
     */
    final void openProblems() {
        PatientContext patientContext = getPatientContext();
        EncounterContext encounterContext = getEncounterContext();
        Context context = getContext();
        if (patientContext == null || encounterContext == null || context == null) {
            return;
        }

        // The default name is replaced by the display name of the first Problems feature, if there
        // is one.
        String displayName = ActivityType.Problems.getDefaultName(context, patientContext);
        ArrayList<Feature> features = getButtonPlusFeatures();
        if (features != null) {
            for (Feature feat : features) {
                if (feat.getActivity().equals(ActivityType.Problems)) {
                    displayName = feat.getDisplayName(context, patientContext);
                    break;
                }
            }
        }
        // Nothing happens if no launch fragment is built. The parent fragment is preferred as the
        // navigation host, then the context; if neither implements IComponentHost, the call is
        // dropped.
        Fragment fragment = ActivityType.Problems.getLaunchFragment(patientContext, encounterContext, context, displayName);
        if(fragment != null) {
            if (getParentFragment() instanceof IComponentHost) {
                ((IComponentHost) getParentFragment()).navigateTo(fragment, NavigationType.NEW_WORKFLOW);
            } else if (getContext() instanceof IComponentHost) {
                ((IComponentHost)getContext()).navigateTo(fragment, NavigationType.NEW_WORKFLOW);
            }
        }
    }
}
