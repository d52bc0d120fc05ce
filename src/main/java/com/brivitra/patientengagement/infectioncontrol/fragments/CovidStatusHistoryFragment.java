/*
 * Shows a patient's supporting COVID test results and previous screenings as two sections of
 * clickable rows. newInstance stores the patient context and CovidStatus as parcelable arguments,
 * and onCreate reads them back. onViewCreated looks up the views, uses the patient's LABS access
 * to decide whether to offer the view-all link, applies the theme, and then fills or hides each
 * section. Each row gets a listener that holds this fragment and the deep link API and reads the
 * fragment's patientContext when clicked. Test results appear only when detected or not detected,
 * and screenings only with a screened status.
 */
package com.brivitra.patientengagement.infectioncontrol.fragments;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.models.CovidPreviousScreening;
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.models.CovidTestResult;
import com.brivitra.patientengagement.infectioncontrol.models.TestingStatus;
import com.brivitra.patientengagement.infectioncontrol.views.HxScreeningStatusRow;
import com.brivitra.patientengagement.infectioncontrol.views.HxTestStatusRow;

import java.util.List;

/**
 * Fragment responsible for showing the user their recent and previous COVID-19 statuses.
 */
public class CovidStatusHistoryFragment extends Fragment {

    //region Arg Keys

    private static final @NonNull String KEY_PATIENT_CONTEXT = ".infectioncontrol.CovidStatusHistoryFragment.KEY_PATIENT_CONTEXT";
    /**
     * Argument key for the CovidStatus; it is read only when the patient context key is also
     * present in the arguments.
     */
    private static final @NonNull String KEY_COVID_STATUS = ".infectioncontrol.CovidStatusHistoryFragment.KEY_COVID_STATUS";
    
    //endregion

    //region UI elements

    private @Nullable LinearLayout resultsContainer;
    /**
     * The view fields are assigned in onViewCreated and used without null checks by applyTheme and
     * the row builders, so those methods must run only after the assignments.
     */
    private @Nullable TextView resultsHeader;
    private @Nullable LinearLayout resultsList;
    private @Nullable TextView resultsFullListLink;
    private @Nullable LinearLayout screeningsContainer;
    private @Nullable TextView screeningsHeader;
    private @Nullable LinearLayout screeningsList;
    private @Nullable TextView screeningsNotice;

    //endregion

    @Nullable PatientContext patientContext;
    /**
     * Set from the arguments in onCreate; onViewCreated needs it non-null because it reads the
     * test results and screenings from it.
     */
    private @Nullable CovidStatus covidStatus;
    /**
     * Holds whether the patient has LABS access. It is set in onViewCreated before applyTheme and
     * addTestResultRows read it, so the link text and its click listener agree.
     */
    private boolean showViewAllLink;

    /**
     * Apply the theme elements to the views in this fragment.
     */
    private void applyTheme(){
        // Theming is skipped entirely when the organization context, organization or theme is
        // missing, leaving these views as the layout defines them.
        OrganizationContext organizationContext = ContextProvider.getInstance().getOrganizationContext();
        if(organizationContext != null && organizationContext.getOrganization() != null){
            IPETheme theme = organizationContext.getOrganization().getTheme();

            if(theme != null){
                int accentColor = theme.getAccentColor();

                // The root view takes the banner color, while both section headers and the
                // view-all link text take the accent color.
                if(getView() != null){
                    getView().setBackgroundColor(theme.getBannerColor());
                }
                resultsHeader.setTextColor(accentColor);
                SpannableStringBuilder resultsFullListText = new SpannableStringBuilder();
                // The notice is always set. The view-all text follows it after one space only when
                // showViewAllLink is true, giving notice + " " + link text.
                resultsFullListText.append(getString(R.string.wp_infection_control_covid_hx_results_notice));
                if(showViewAllLink) {
                    resultsFullListText.append(" ");
                    SpannableString viewAllLinkText = new SpannableString(getString(R.string.wp_infection_control_covid_hx_results_view_all));
                    // The span covers 0 to the link text's full length with no flags, so only the
                    // link words take the accent color, not the notice before them.
                    viewAllLinkText.setSpan(
                            new ForegroundColorSpan(accentColor),
                            0,
                            viewAllLinkText.length(),
                            0
                    );
                    resultsFullListText.append(viewAllLinkText);
                }
                resultsFullListLink.setText(resultsFullListText);
                screeningsHeader.setTextColor(accentColor);
            }
        }
    }

    /**
     * Add the rows representing the patient's previous health screenings to the fragment.
     * @param screenings The previous screenings completed by this patient.
     */
    private void addScreeningRows(@NonNull List<CovidPreviousScreening> screenings){
        // Guard for an empty list; onViewCreated already hides the section in that case and does
        // not call this method.
        if(screenings.isEmpty()){
            return;
        }

        // Hoist the API instance so we don't need to look it up for every click listener
        IDeepLinkComponentAPI deepLinkApi = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);

        // Rows are added in list order, so the section shows screenings in the order the
        // CovidStatus gives them.
        for(CovidPreviousScreening screening : screenings){
            // Only add a row for screenings that were actually screened; all other statuses are skipped.
            switch(screening.getScreeningStatus()){
                case ScreenedLowRisk:
                case ScreenedMediumRisk:
                case ScreenedHighRisk:
                case ScreenedPositiveTest:
                case ScreenedNoScore:
                    // Each row is built with the fragment's context and bound to its own
                    // screening, which the listener keeps for the click.
                    HxScreeningStatusRow screeningRow = new HxScreeningStatusRow(getContext());
                    screeningRow.bindScreening(screening);
                    // deepLinkApi may be null here; the listener then ignores clicks.
                    screeningRow.setOnClickListener(new ScreeningClickListener(this,
                                                                                deepLinkApi,
                                                                                screening));
                    screeningsList.addView(screeningRow);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Add the rows representing the patient's supporting COVID-19 test results to the fragment.
     * @param testResults The patient's supporting test results.
     */
    private void addTestResultRows(@NonNull List<CovidTestResult> testResults){
        // An empty list returns before the loop and before the view-all link gets its listener,
        // even when showViewAllLink is true.
        if(testResults.isEmpty()){
            return;
        }

        // Hoist the API instance so we don't need to look it up for every click listener
        IDeepLinkComponentAPI deepLinkApi = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);

        // For three results with statuses Detected, NotDetected and any other, two rows are added
        // and the third is skipped.
        for(CovidTestResult testResult : testResults){
            // Only show test results that were either detected or not detected
            if(testResult.getStatus() != TestingStatus.Detected
                && testResult.getStatus() != TestingStatus.NotDetected){
                continue;
            }

            HxTestStatusRow testResultRow = new HxTestStatusRow(getContext());
            testResultRow.bindTestResult(testResult);

            testResultRow.setOnClickListener(new TestResultClickListener(this,
                                                                            deepLinkApi,
                                                                            testResult));
            resultsList.addView(testResultRow);
        }

        // The link is made clickable only with LABS access, matching the text that applyTheme
        // appended for the same flag.
        if(showViewAllLink){
            resultsFullListLink.setOnClickListener(new TestResultLinkClickListener(this,
                                                                                    deepLinkApi));
        }
    }

    //region Fragment Lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Both values are restored only when the patient context key exists; otherwise both fields
        // stay null.
        if(getArguments() != null
            && getArguments().containsKey(KEY_PATIENT_CONTEXT)){
            patientContext = getArguments().getParcelable(KEY_PATIENT_CONTEXT);
            covidStatus = getArguments().getParcelable(KEY_COVID_STATUS);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.covid_status_history_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up once here and must be assigned before applyTheme and the row
        // builders below run.
        resultsContainer = view.findViewById(R.id.wp_covid_status_hx_results);
        resultsHeader = view.findViewById(R.id.wp_covid_status_hx_results_header);
        resultsList = view.findViewById(R.id.wp_covid_status_hx_results_list);
        resultsFullListLink = view.findViewById(R.id.wp_covid_status_hx_results_full_list_link);
        screeningsContainer = view.findViewById(R.id.wp_covid_status_hx_screenings);
        screeningsHeader = view.findViewById(R.id.wp_covid_status_hx_screenings_header);
        screeningsList = view.findViewById(R.id.wp_covid_status_hx_screenings_list);
        screeningsNotice = view.findViewById(R.id.wp_covid_status_hx_screenings_notice);

        // Do we want to show the "View All Results" link?
        showViewAllLink = patientContext.getPatient().hasAccessTo("LABS");

        // Apply the theme elements to the view.
        applyTheme();

        // Rows are built only when the status reports a conclusive test result; otherwise the
        // results container is hidden.
        if(covidStatus.hasConclusiveTestResult()){
            addTestResultRows(covidStatus.getSupportingTestResults());
        }
        else{
            resultsContainer.setVisibility(View.GONE);
        }

        // A null screening list is treated the same as an empty one, and the screenings container
        // is hidden.
        if(covidStatus.getPreviousScreeningSubmissions() != null && !covidStatus.getPreviousScreeningSubmissions().isEmpty()){
            addScreeningRows(covidStatus.getPreviousScreeningSubmissions());
        }
        else{
            screeningsContainer.setVisibility(View.GONE);
        }
    }

    //endregion

    //region Static Creator

    /**
     * Create a new instance of the {@link CovidStatusHistoryFragment}.
     * @param patientContext The current {@link PatientContext} for the user.
     * @param covidStatus The {@link CovidStatus} object to display.
     * @return The created fragment instance.
     */
    public static @NonNull CovidStatusHistoryFragment newInstance(@NonNull PatientContext patientContext, @NonNull CovidStatus covidStatus){
        // Arguments in a Bundle survive fragment re-creation, unlike constructor parameters, which
        // is why onCreate reads the values back from the arguments.
        CovidStatusHistoryFragment fragment = new CovidStatusHistoryFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        args.putParcelable(KEY_COVID_STATUS, covidStatus);
        fragment.setArguments(args);

        return fragment;
    }

    //endregion
}
