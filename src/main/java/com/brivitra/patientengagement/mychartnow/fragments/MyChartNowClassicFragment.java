/*
 * Shows the now homepage for a patient. In onViewCreated it fetches now info through the
 * registered component API, or a default instance, and on success rebuilds its child fragments: a
 * header with button-plus features, an activity grid, and one widget fragment per permitted widget
 * feature. It also acts as a component host for its children, forwarding navigation and web
 * service errors to its own parent fragment or, failing that, to its activity. A welcome screen
 * appears once per activity and contact; its result arrives in onActivityResult, which records the
 * dismissal in shared preferences, and m_welcomeMessageShown survives recreation through the saved
 * state.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentHostDefaults;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.BedsideContext;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.mychartnow.MyChartNowComponentAPI;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.models.Feature;
import com.brivitra.patientengagement.mychartnow.models.NowActivity;
import com.brivitra.patientengagement.mychartnow.models.NowEncounter;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A fragment that represents the MyChartNow homepage.
 */
public class MyChartNowClassicFragment extends Fragment implements IComponentHost {
    private static final String KEY_PATIENT_CONTEXT = "MyChartNowClassicFragment.KEY_PATIENT_CONTEXT";
    private static final String KEY_IS_SHOWING_WELCOME_MESSAGE =
            ".mychartnow.fragments.MyChartNowClassicFragment._isShowingWelcomeMessage";
    private static final String DATA_STORAGE_KEY_WELCOME_MESSAGE_DISMISSED =
            "com.brivitra.patientengagement.mychartnow.welcomeMessageDismissed";
    /**
     * onActivityResult treats request code 1 as the welcome screen, and result codes 1 and 2 both
     * count as a dismissal.
     */
    private static final int WELCOME_MESSAGE_REQUEST_CODE = 1;
    private static final int WELCOME_MESSAGE_RESPONSE_COMPLETE = 1;
    private static final int WELCOME_MESSAGE_RESPONSE_CANCELED = 2;

    /**
     * Assigned by displayNowInfo even when the view is already gone. It is read by the
     * welcome-message helpers and by addActivityFragment.
     */
    private NowInfo m_nowInfo;
    /**
     * Prevents a second welcome screen while one is showing. It is set when the screen is shown,
     * cleared when its result arrives, and restored from saved state.
     */
    private boolean m_welcomeMessageShown;

    /**
     * Returns null when neither the parent fragment nor the context is a host, so every forwarding
     * method below checks for null.
     */
    private IComponentHost getHostComponent() {
        if (getParentFragment() instanceof IComponentHost) {
            //prefer the navigation of your immediate parent
            return (IComponentHost) getParentFragment();
        } else if (getContext() instanceof IComponentHost) {
            //fallback to your activity if we don't have a parent navigator
            return (IComponentHost) getContext();
        }
        return null;
    }

    /**
     * Marks the welcome message as "dismissed" in local storage so we don't show it once complete.
     */
    private void markWelcomeMessageDismissed() {
        // Returns silently without a context, now info, encounter or context type, in which case
        // the dismissal is simply not recorded.
        if (getContext() == null) {
            return;
        }
        if (m_nowInfo == null || m_nowInfo.getEncounter() == null) {
            return;
        }
        if (m_nowInfo.getEncounter() == null || m_nowInfo.getEncounter().getContextType() == null) {
            return;
        }
        NowActivity activity = m_nowInfo.getEncounter().getContextType();
        SharedPreferences storage = getContext().getSharedPreferences("MyChartNow", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = storage.edit();
        // The key joins the base key, the activity's unique identifier and the encounter's contact
        // identifier. With X and 42 it ends in _X_42, so dismissal is remembered per activity and
        // contact.
        String key = DATA_STORAGE_KEY_WELCOME_MESSAGE_DISMISSED + "_" +
                activity.uniqueIdentifier() + "_" + m_nowInfo.getEncounter().getUniqueContactIdentifier();
        edit.putBoolean(key, true);
        // apply persists the change in the background without blocking the caller.
        edit.apply();
    }

    /**
     * @param activity The activity whose welcome screen it is.
     * @return Whether that welcome screen should still be shown.
     */
    private boolean shouldShowWelcomeMessage(NowActivity activity) {
        // Defaults to showing the screen when the context, activity or encounter is missing. This
        // dereferences m_nowInfo directly, so the caller must check it for null first.
        if (getContext() == null || activity == null || m_nowInfo.getEncounter() == null) {
            return true;
        }
        SharedPreferences storage =
                getContext().getSharedPreferences("MyChartNow", Context.MODE_PRIVATE);
        String key = DATA_STORAGE_KEY_WELCOME_MESSAGE_DISMISSED + "_" +
                activity.uniqueIdentifier() + "_" + m_nowInfo.getEncounter().getUniqueContactIdentifier();
        // The flag is absent until markWelcomeMessageDismissed writes it, so the default of false
        // means the screen should show.
        return !storage.getBoolean(key, false);
    }

    /**
     * Shows the welcome message on top of this activity if appropriate; does nothing otherwise.
     */
    private void showWelcomeMessageIfNeeded() {
        // The flag is set before showing, so a later displayNowInfo call cannot open another
        // welcome screen until onActivityResult clears it.
        if (!m_welcomeMessageShown && m_nowInfo != null &&
                (shouldShowWelcomeMessage(m_nowInfo.getContextType()))) {
            m_welcomeMessageShown = true;
            // The final argument 1 equals WELCOME_MESSAGE_REQUEST_CODE, which is the value
            // onActivityResult matches.
            WelcomeFragments.show(this, getPatientContext(), m_nowInfo, 1);
        }
    }

    /**
     * Displays an alert in response to a web service error.
     *
     * @param err the error to display.
     */
    /*package*/ final void handleServiceError(WebServiceFailedException err) {
        // The error is shown only when the hosting context is a component host and is dropped
        // otherwise. Unlike showWebServiceError, this skips the parent fragment.
        if (getContext() instanceof IComponentHost) {
            ((IComponentHost) getContext()).showWebServiceError(err);
        }
    }

    @Nullable
    private PatientContext getPatientContext() {
        if (getArguments() != null && getArguments().containsKey(KEY_PATIENT_CONTEXT)) {
            return getArguments().getParcelable(KEY_PATIENT_CONTEXT);
        }
        return null;
    }

    public MyChartNowClassicFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this screen.
     *
     * @param patientContext The patient context.
     * @return A new instance of this screen.
     */
    public static Fragment getInstance(PatientContext patientContext) {
        Fragment toReturn = new MyChartNowClassicFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        toReturn.setArguments(args);
        return toReturn;
    }

    @Override
    public boolean showWebServiceError(WebServiceFailedException ex) {
        // Returns false when there is no host; otherwise the host's answer is returned.
        return getHostComponent() != null && getHostComponent().showWebServiceError(ex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wp_mychart_now_classic_fragment, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code for the welcome request leaves the dismissal unrecorded, so the
        // screen can appear again, but the shown flag is still cleared.
        if (requestCode == WELCOME_MESSAGE_REQUEST_CODE) {
            if (resultCode == WELCOME_MESSAGE_RESPONSE_COMPLETE ||
                    resultCode == WELCOME_MESSAGE_RESPONSE_CANCELED) {
                markWelcomeMessageDismissed();
            }
            m_welcomeMessageShown = false;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onViewCreated so that a recreated fragment does not open a second welcome
        // screen while one is already up.
        outState.putBoolean(KEY_IS_SHOWING_WELCOME_MESSAGE, m_welcomeMessageShown);
    }

    @Override
    public void setProgressVisible(boolean progressVisible) {
        // This component doesn't need to do anything with this method.
    }

    @Override
    public void setTitleText(String s) {
        // This component doesn't need to do anything with this method.
    }

    @Override
    public boolean canGoBack() {
        // Back handling, overlay dismissal and foreground checks all use the shared host defaults
        // applied to this fragment.
        return ComponentHostDefaults.canGoBack(this);
    }

    @Override
    public void dismissOverlay() {
        ComponentHostDefaults.dismissOverlay(this);
    }

    @Override
    public boolean isInForeground() {
        return ComponentHostDefaults.isInForeground(this);
    }

    @Override
    public void setTitleResource(int i) {
        // The value is looked up as a fragment id in the child manager, and any added fragment
        // found there is removed rather than used for a title.
        Fragment fragment = getChildFragmentManager().findFragmentById(i);
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean handleWebServiceError(WebServiceFailedException ex) {
        return getHostComponent() != null && getHostComponent().handleWebServiceError(ex);
    }

    @Override
    public void navigateTo(Fragment fragment, NavigationType navigationType) {
        // Navigation requests from child fragments are passed up unchanged, and are dropped when
        // there is no host.
        if (getHostComponent() != null) {
            getHostComponent().navigateTo(fragment, navigationType);
        }
    }

    @Override
    public void navigateToWithSharedElements(Fragment fragment, NavigationType navigationType,
            Pair<View, String>[] sharedElements) {
        if (getHostComponent() != null) {
            getHostComponent().navigateToWithSharedElements(fragment, navigationType, sharedElements);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) { // If we have a saved instance state, always use it regardless
            m_welcomeMessageShown =
                    savedInstanceState.getBoolean(KEY_IS_SHOWING_WELCOME_MESSAGE);
        }
        MyChartNowComponentAPI api =
                ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, MyChartNowComponentAPI.class);
        if (api == null) {
            // If no API is registered, fall back to a default instance.
            api = new MyChartNowComponentAPI();
        }
        // Both callbacks hold this fragment, so a result arrives through displayNowInfo and a
        // failure through handleServiceError.
        api.fetchNowInfo(getPatientContext(), new NowInfoCallback(this), new WebServiceErrorCallback(this));
    }

    /**
     * Gets the fragments that should be displayed given the {@link NowInfo} returned by the web service.
     *
     * @param info The patient now information.
     */
    /*package*/ void displayNowInfo(final NowInfo info) {
        // Stores the info even when the view is already gone, but builds children only while a
        // view exists and a bedside context is found. Each call replaces the header and activity
        // fragments, removes every existing NowWidgetFragment and adds fresh ones, all in a single
        // transaction.
        PatientContext patientContext = getPatientContext();
        NowEncounter encounter = info.getEncounter();
        if (patientContext == null) {
            return;
        }
        m_nowInfo = info;
        View root = getView();
        if (root == null) {
            return;
        }
        //Set the encounter context needed for this encounter
        ContextProvider.getInstance().setEncounters(patientContext.getOrganization(), patientContext.getUser(),
                patientContext.getPatient(), Collections.singletonList(encounter));
        // The encounter is registered with ContextProvider just above, before this lookup of its
        // bedside context. A null result ends the rebuild before any fragment is touched.
        BedsideContext encounterContext = ContextProvider.getInstance()
                .getBedsideContext(patientContext.getOrganization(), patientContext.getUser(),
                        patientContext.getPatient(), encounter);
        if (encounterContext == null) {
            return;
        }
        ArrayList<Feature> widgets = new ArrayList<>();
        ArrayList<Feature> buttons = new ArrayList<>();
        ArrayList<Feature> activities = new ArrayList<>();
        // Widget takes precedence over button-plus, and every other feature counts as an activity.
        // For example, widget W, button B and features A1 and A2 yield [W], [B] and [A1, A2].
        for (Feature feature : encounter.getFeatures()) {
            if (feature.getActivity().isWidget()) {
                widgets.add(feature);
            } else if (feature.getActivity().isButtonPlus()) {
                buttons.add(feature);
            } else {
                activities.add(feature);
            }
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        addHeaderFragment(ft, info, buttons);
        addActivityFragment(ft, patientContext, encounterContext, activities);
        // Widget fragments are added rather than replaced, so the old ones are removed here in the
        // same transaction before the new ones go in.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof NowWidgetFragment) {
                ft.remove(fragment);
            }
        }
        for (Feature feature : widgets) {
            // Widgets without security for the encounter are left out, the same check the activity
            // grid applies to its buttons.
            if (feature.getActivity().hasSecurityForEncounter(encounterContext)) {
                addWidgetFragment(ft, patientContext, encounterContext, feature);
            }
        }
        // commit is asynchronous, so the child fragments appear after this method returns. The
        // footer images below are set directly on this fragment's view from the now info's context
        // type.
        ft.commit();
        ((ImageView) root.findViewById(R.id.footerImageLeft))
                .setImageResource(info.getContextType().getFooterImageLeft());
        ((ImageView) root.findViewById(R.id.footerImageRight))
                .setImageResource(info.getContextType().getFooterImageRight());
        // Runs last, after m_nowInfo has been assigned, because the welcome check reads it.
        showWelcomeMessageIfNeeded();
    }

    private void addHeaderFragment(FragmentTransaction transaction,
                                   NowInfo info, ArrayList<Feature> buttons) {
        Fragment toAdd = NowHeaderFragment.newInstance(getPatientContext(), info, buttons);
        // replace keeps a single header in its holder across repeated displayNowInfo calls.
        transaction.replace(R.id.header_fragment_holder, toAdd);
    }

    private void addWidgetFragment(FragmentTransaction transaction,
            PatientContext patientContext, EncounterContext encounterContext, Feature feature) {
        Fragment toAdd = NowWidgetFragment.newInstance(patientContext, encounterContext, feature);
        // A null fragment from newInstance is skipped, so that widget gets no view.
        if (toAdd != null) {
            transaction.add(R.id.widget_fragments, toAdd);
        }
    }

    private void addActivityFragment(FragmentTransaction transaction,
            PatientContext patientContext, EncounterContext encounterContext, ArrayList<Feature> activities) {
        // The header label stays null when there is no now info, encounter or context type, and
        // the activity fragment then hides its header.
        CharSequence activityHeader = null;
        NowEncounter encounter;
        NowActivity activitySet;
        if (m_nowInfo != null && (encounter = m_nowInfo.getEncounter()) != null &&
                            (activitySet = encounter.getContextType()) != null) {
            activityHeader = activitySet.getActivityHeader(getContext(), patientContext);
        }
        Fragment toAdd = MyChartNowClassicActivityFragment.newInstance(
                        patientContext, encounterContext, activities, activityHeader);
        // replace keeps a single activity grid fragment in its holder across repeated calls.
        transaction.replace(R.id.activity_fragment_holder, toAdd);
    }

}
