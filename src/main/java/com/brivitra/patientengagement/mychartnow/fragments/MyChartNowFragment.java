/*
 * Hosts the MyChart Now screen: a header, widget fragments and an activity list, built as child
 * fragments from a fetched NowInfo. onCreate adds the header, and onViewCreated shows a loading
 * view and asks MyChartNowComponentAPI to fetch with success and error listeners. displayNowInfo
 * registers the encounter with ContextProvider, sorts its features and rebuilds the children in
 * one transaction. It may then start a welcome message, which is shown again until dismissed, per
 * context type and contact, in SharedPreferences. The fragment also acts as IComponentHost for its
 * children, forwarding most calls to its own host, which is the parent fragment or the context.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.brivitra.patientengagement.core.session.IPEEncounter;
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

public class MyChartNowFragment extends Fragment implements IComponentHost {
    /**
     * Also used by the fullscreen subclass to store its patient context.
     */
    static final String KEY_PATIENT_CONTEXT = "MyChartNowFragment.KEY_PATIENT_CONTEXT";

    private HeaderFragment headerFragment;
    private NowInfo nowInfo;
    private View loadingView;

    /**
     * Prevents starting the welcome message twice. It is saved across recreation and cleared when
     * the result for request code 1 arrives.
     */
    private boolean isShowingWelcomeMessage;

    static final String _isShowingWelcomeMessage = ".mychartnow.fragments.MyChartNowFragment._isShowingWelcomeMessage";

    public static Fragment getInstance(@NonNull PatientContext patientContext) {
        Fragment fragment = new MyChartNowFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wp_mychart_now_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every onCreate, including after recreation; replace swaps out any header already
        // in the holder.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        addHeaderFragment(ft);

        ft.commit();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Restored before the fetch below can reach showWelcomeMessageIfNeeded, so a welcome
        // message already open is not started again.
        if (savedInstanceState != null) {
            isShowingWelcomeMessage = savedInstanceState.getBoolean(_isShowingWelcomeMessage);
        }

        PatientContext patientContext = getPatientContext();
        if (patientContext != null && patientContext.getOrganization() != null) {
            view.setBackgroundColor(patientContext.getOrganization().getTheme().getPrimaryColor());
        }

        MyChartNowComponentAPI componentAPI = getComponentApi();

        loadingView = view.findViewById(R.id.mychart_now_loading_view);
        loadingView.setVisibility(View.VISIBLE);
        // A fetch starts on every view creation. The loading view stays up until displayNowInfo or
        // showServerError hides it.
        componentAPI.fetchNowInfo(patientContext, new NowInfoSuccessListener(this), new NowInfoErrorListener(this));
        componentAPI.setContextSwitchEnabled(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(_isShowingWelcomeMessage, isShowingWelcomeMessage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the welcome message; results 1 and 2 mark it as dismissed
        if (requestCode == 1) {
            if (resultCode == 1 || resultCode == 2) {
                markWelcomeMessageDismissed();
            }

            isShowingWelcomeMessage = false;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The loading view is hidden first so it goes away even on the early returns. nowInfo is
     * stored before the view check, since addActivityFragment and the welcome-message checks read
     * the field.
     */
    void displayNowInfo(@NonNull NowInfo nowInfo) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        PatientContext patientContext = getPatientContext();
        NowEncounter visit = nowInfo.getEncounter();
        if (patientContext == null) {
            return;
        }

        this.nowInfo = nowInfo;
        if (getView() == null) {
            return;
        }

        // Registers the visit as the only encounter for this organization, user and patient, and
        // then asks for the bedside context built for it. With no context, nothing is built.
        ContextProvider.getInstance().setEncounters(
                patientContext.getOrganization(),
                patientContext.getUser(),
                patientContext.getPatient(),
                Collections.<IPEEncounter>singletonList(visit)
        );

        BedsideContext encounterContext = ContextProvider.getInstance().getBedsideContext(patientContext.getOrganization(), patientContext.getUser(), patientContext.getPatient(), visit);

        if (encounterContext == null) {
            return;
        }

        ArrayList<Feature> activities = new ArrayList<>();
        ArrayList<Feature> widgets = new ArrayList<>();
        ArrayList<Feature> buttonPlus = new ArrayList<>();

        // Each feature goes to exactly one list, checked in order. For example, a feature that is
        // both a widget and button-plus lands in widgets.
        for (Feature feature : visit.getFeatures()) {
            if (feature.getActivity().isWidget()) {
                widgets.add(feature);
            } else if (feature.getActivity().isButtonPlus()) {
                buttonPlus.add(feature);
            } else {
                activities.add(feature);
            }
        }

        if (headerFragment != null) {
            headerFragment.updateHeader(nowInfo, buttonPlus);
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        //remove any old widget fragments and rebuild from this current set
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof NowWidgetFragment) {
                ft.remove(fragment);
            }
        }

        for (Feature widget : widgets) {
            if (widget.getActivity().hasSecurityForEncounter(encounterContext)) {
                addWidgetFragment(ft, patientContext, encounterContext, widget);
            }
        }

        // replace keeps a single activity fragment in its holder.
        addActivityFragment(ft, patientContext, encounterContext, activities);
        ft.commit();

        showWelcomeMessageIfNeeded();
    }

    /**
     * Treats the resource as a child fragment id and removes that child if it is added; nothing
     * happens otherwise.
     */
    @Override
    public void setTitleResource(int resource) {
        Fragment fragment = getChildFragmentManager().findFragmentById(resource);
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    /**
     * Title text and progress requests from children are ignored here.
     */
    @Override
    public void setTitleText(String title2) {
    }

    @Override
    public boolean canGoBack() {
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

    private void addHeaderFragment(FragmentTransaction ft) {
        HeaderFragment headerFragment = (HeaderFragment) HeaderFragment.getInstance(getPatientContext());

        ft.replace(R.id.header_fragment_holder, headerFragment);

        this.headerFragment = headerFragment;
    }

    /**
     * NowWidgetFragment.newInstance may return null, and that feature is then skipped.
     */
    private void addWidgetFragment(FragmentTransaction ft, PatientContext patientContext, EncounterContext encounterContext, Feature feature) {
        Fragment widgetFragment = NowWidgetFragment.newInstance(patientContext, encounterContext, feature);
        if (widgetFragment != null) {
            ft.add(R.id.widget_fragments, widgetFragment);
        }
    }

    /**
     * The header text comes from the stored encounter's context type and stays null when any link
     * in that chain is missing.
     */
    private void addActivityFragment(FragmentTransaction ft, PatientContext patientContext, EncounterContext encounterContext, ArrayList<Feature> activities) {
        CharSequence activityHeader = null;
        if (nowInfo != null) {
            NowEncounter visit = nowInfo.getEncounter();
            if (visit != null) {
                NowActivity encounterContextType = visit.getContextType();
                if (encounterContextType != null) {
                    activityHeader = encounterContextType.getActivityHeader(getContext(), patientContext);
                }
            }
        }
        Fragment activityFragment = MyChartNowActivityFragment.newInstance(patientContext, encounterContext, activities, activityHeader);
        ft.replace(R.id.activity_fragment_holder, activityFragment);
    }

    private void showWelcomeMessageIfNeeded() {
        if (!isShowingWelcomeMessage && nowInfo != null && shouldShowWelcomeMessage(nowInfo.getContextType())) {
            isShowingWelcomeMessage = true;
            // Request code 1 here is the one onActivityResult matches to clear the flag and record
            // dismissal.
            WelcomeFragments.show(this, getPatientContext(), nowInfo, 1);
        }
    }

    /**
     * The key joins the context type's unique identifier and the encounter's contact identifier,
     * so dismissal is remembered per type and contact. apply writes it in the background.
     */
    private void markWelcomeMessageDismissed() {
        Context context = getContext();
        if (context == null || nowInfo == null || nowInfo.getEncounter() == null || nowInfo.getEncounter().getContextType() == null) {
            return;
        }

        NowActivity contextType = nowInfo.getEncounter().getContextType();

        SharedPreferences preferences = context.getSharedPreferences("MyChartNow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("com.brivitra.patientengagement.mychartnow.welcomeMessageDismissed_" + contextType.uniqueIdentifier() + "_" + nowInfo.getEncounter().getUniqueContactIdentifier(), true);

        editor.apply();
    }

    /**
     * Returns true, so the message shows, whenever the key cannot be built. Otherwise it returns
     * true until the dismissal flag for this key is stored.
     */
    private boolean shouldShowWelcomeMessage(NowActivity contextType) {
        Context context = getContext();
        if (context == null || contextType == null || nowInfo == null || nowInfo.getEncounter() == null) {
            return true;
        }

        SharedPreferences preferences = context.getSharedPreferences("MyChartNow", Context.MODE_PRIVATE);
        return
                preferences.getBoolean(
                        "com.brivitra.patientengagement.mychartnow.welcomeMessageDismissed_" + contextType.uniqueIdentifier() + "_" + nowInfo.getEncounter().getUniqueContactIdentifier(),
                        false
                )
                ==
                false
                ;
    }

    protected HeaderFragment getHeaderFragment() {
        return headerFragment;
    }

    /**
     * Null when there are no arguments or the key is absent.
     */
    PatientContext getPatientContext() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_PATIENT_CONTEXT)) {
            return args.getParcelable(KEY_PATIENT_CONTEXT);
        }

        return null;
    }

    /**
     * Falls back to a new instance when no API is registered under the MyChartNow key.
     */
    private MyChartNowComponentAPI getComponentApi() {
        MyChartNowComponentAPI mcnAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, MyChartNowComponentAPI.class);
        if (mcnAPI == null) {
            mcnAPI = new MyChartNowComponentAPI();
        }

        return mcnAPI;
    }

    /**
     * A parent fragment host is preferred over the context; returns null when neither implements
     * IComponentHost.
     */
    IComponentHost getComponentHost() {
        if (getParentFragment() instanceof IComponentHost) {
            return (IComponentHost) getParentFragment();
        } else if (getContext() instanceof IComponentHost) {
            return (IComponentHost) getContext();
        } else {
            return null;
        }
    }

    /**
     * Shows a generic toast when there is no host or the host declines to show the error.
     */
    final void showServerError(WebServiceFailedException ex) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        if (getComponentHost() == null || !getComponentHost().showWebServiceError(ex)) {
            Toast.makeText(getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These forward to the host. With no host they return false or do nothing.
     */
    @Override
    public boolean handleWebServiceError(WebServiceFailedException ex) {
        return getComponentHost() != null && getComponentHost().handleWebServiceError(ex);
    }

    @Override
    public boolean showWebServiceError(WebServiceFailedException ex) {
        return getComponentHost() != null && getComponentHost().showWebServiceError(ex);
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
    }

    @Override
    public void navigateTo(Fragment fragment, NavigationType navigationType) {
        if (getComponentHost() != null) {
            getComponentHost().navigateTo(fragment, navigationType);
        }
    }

    @Override
    public void navigateToWithSharedElements(Fragment fragment, NavigationType navigationType, Pair<View, String>[] sharedElements) {
        if (getComponentHost() != null) {
            getComponentHost().navigateToWithSharedElements(fragment, navigationType, sharedElements);
        }
    }
}
