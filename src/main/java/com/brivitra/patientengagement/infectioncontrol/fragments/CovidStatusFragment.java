/*
 * Fragment that loads a patient's COVID status through a CovidStatusViewModel and shows it as a
 * column of detail rows with a history link below. newInstance stores the patient context in the
 * arguments and onCreate reads it back. onViewCreated finds the row container and the link, then
 * observes the view model's status for that context with the view's lifecycle. showStatus rebuilds
 * the rows from scratch for every status it is given, or shows a single error line in their place
 * when the status is null.
 */
package com.brivitra.patientengagement.infectioncontrol.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatusViewModel;
import com.brivitra.patientengagement.infectioncontrol.views.ScreeningStatusDetailRow;
import com.brivitra.patientengagement.infectioncontrol.views.TestStatusDetailRow;
import com.brivitra.patientengagement.infectioncontrol.views.VaccineStatusDetailRow;

/**
 * Fragment showing the patient's current COVID-19 status: vaccine, test and screening rows, with a
 * link to the status history.
 */
public class CovidStatusFragment extends Fragment {

    /**
     * The argument key under which newInstance stores the patient context and onCreate reads it.
     */
    private static final @NonNull String KEY_PATIENT_CONTEXT = ".infectioncontrol.CovidStatusFragment.KEY_PATIENT_CONTEXT";

    /**
     * Stays null when the fragment was created without arguments, i.e. not through newInstance;
     * the view model is then asked for a status with null.
     */
    @Nullable PatientContext patientContext;
    /**
     * The last status passed to showStatus; null after a failed load.
     */
    @Nullable CovidStatus covidStatus;
    private @Nullable LinearLayout rows;
    private @Nullable TextView historyLink;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read in onCreate, so the context is set before onViewCreated asks the view model
            // with it.
            patientContext = getArguments().getParcelable(KEY_PATIENT_CONTEXT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.covid_status_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rows = view.findViewById(R.id.wp_covid_status_rows);
        historyLink = view.findViewById(R.id.wp_covid_status_history_link);
        historyLink.setOnClickListener(new HistoryLinkClickListener(this));
        // The view model is scoped to this fragment, and the observation is tied to the view's
        // lifecycle, so updates stop when the view is destroyed and start again when onViewCreated
        // runs for a new view.
        CovidStatusViewModel viewModel = new ViewModelProvider(this).get(CovidStatusViewModel.class);
        viewModel.getCovidStatus(patientContext).observe(getViewLifecycleOwner(), new CovidStatusObserver(this));
    }

    /**
     * Shows the rows for a loaded status; a null status (the load failed) shows an error line.
     */
    void showStatus(@Nullable CovidStatus status) {
        covidStatus = status;
        // Earlier rows are removed first, so a repeated status replaces the shown rows instead of
        // adding to them. rows and historyLink must already be found, so showStatus only works
        // after onViewCreated.
        rows.removeAllViews();
        if (status == null) {
            TextView error = new TextView(getContext());
            error.setText(R.string.wp_infection_control_covid_status_load_error);
            rows.addView(error);
            // The history link is hidden along with the error, and a later successful status shows
            // it again.
            historyLink.setVisibility(View.GONE);
            return;
        }
        // The organization's theme, or null when there is no context or organization; every row
        // gets the same theme.
        IPETheme theme = patientContext != null && patientContext.getOrganization() != null ? patientContext.getOrganization().getTheme() : null;
        // Only the vaccine row is optional; the test and screening rows are always added below it,
        // in that order.
        if (status.hasVaccineStatus()) {
            VaccineStatusDetailRow vaccineRow = new VaccineStatusDetailRow(getContext());
            vaccineRow.setStatus(status, true, theme);
            rows.addView(vaccineRow);
        }
        TestStatusDetailRow testRow = new TestStatusDetailRow(getContext());
        testRow.bindTestStatus(status, true, theme);
        rows.addView(testRow);
        ScreeningStatusDetailRow screeningRow = new ScreeningStatusDetailRow(getContext());
        screeningRow.bindScreeningStatus(status, theme);
        rows.addView(screeningRow);
        historyLink.setVisibility(View.VISIBLE);
    }

    /**
     * Create a new instance of the {@link CovidStatusFragment}.
     * @param patientContext The current {@link PatientContext} for the user.
     * @return The created fragment instance.
     */
    public static @NonNull CovidStatusFragment newInstance(@NonNull PatientContext patientContext) {
        CovidStatusFragment fragment = new CovidStatusFragment();
        Bundle args = new Bundle();
        // The context is carried in the arguments, so it is restored with them if the fragment is
        // recreated.
        args.putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        fragment.setArguments(args);
        return fragment;
    }
}
