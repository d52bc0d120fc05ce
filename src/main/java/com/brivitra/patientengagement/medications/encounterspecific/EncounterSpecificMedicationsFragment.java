/*
 * Shows the medications for one encounter as a list, with a filter warning, a bottom banner and an
 * empty-state message. The encounter context is read from the fragment arguments in onCreate, and
 * the views are bound in onCreateView. onViewCreated starts one web request whose success and
 * error listeners call back into this fragment through package-visible members. On success,
 * showMedicationsOrEmpty chooses between binding the list and showing a no-medications message.
 * bindMedications pads the bottom of the list by the banner's measured height.
 */
package com.brivitra.patientengagement.medications.encounterspecific;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.medications.EncounterMedicationsServiceProvider;
import com.brivitra.patientengagement.medications.R;
import com.brivitra.patientengagement.medications.adapters.MedicationAdapter;
import com.brivitra.patientengagement.medications.models.MedicationList;

import java.util.HashMap;
import java.util.Map;

public class EncounterSpecificMedicationsFragment extends Fragment {
    private static final String KEY_ENCOUNTER_CONTEXT = "com.brivitra.patientengagement.medications.fragments.EncounterSpecificMedicationsFragment.KEY_ENCOUNTER_CONTEXT";

    /**
     * Package-visible so MedicationsLoadListener can pass it back into showMedicationsOrEmpty; it
     * is null when no context argument was supplied.
     */
    EncounterContext encounterContext;
    private MedicationAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyListView;
    private TextView bottomWarningView;
    private View warningView;
    /**
     * Package-visible so both web service listeners can hide it when the request finishes.
     */
    View loadingView;

    /**
     * Prefers the organization's custom string and falls back to a built-in resource when that is
     * blank. The proxy variant is used when viewing a different patient and inserts that patient's
     * nickname. For example, the nickname Sam fills the custom string's PatientNickname parameter
     * or the resource's format argument.
     */
    private String getBannerText() {
        if (encounterContext == null)
            return "";

        String text = "";
        IPEOrganization org = encounterContext.getOrganization();
        if (encounterContext.isDifferentPatient() && encounterContext.getPatient() != null) {
            if (org != null) {
                Map<String, String> params = new HashMap<>();
                params.put("PatientNickname", encounterContext.getPatient().getNickname());
                text = org.getCustomStringWithParams(getContext(), IPEOrganization.OrganizationCustomString.MedicationsHospitalAdmissionBannerProxyText, params);
            }
            if (StringUtils.isBlank(text))
                text = getString(R.string.wp_medications_encounterspecific_administer_warning_label_proxy, encounterContext.getPatient().getNickname());
        }
        else {
            if (org != null)
                text = org.getCustomString(getContext(), IPEOrganization.OrganizationCustomString.MedicationsHospitalAdmissionBannerText);
            if (StringUtils.isBlank(text))
                text = getString(R.string.wp_medications_encounterspecific_administer_warning_label);
        }

        return text;
    }

    /**
     * Looks for a host in the parent fragment first, then in the context; returns null if neither
     * implements IComponentHost.
     */
    private IComponentHost getComponentHost() {
        return getParentFragment() instanceof IComponentHost
                ? (IComponentHost) getParentFragment()
                : getContext() instanceof IComponentHost ? (IComponentHost) getContext() : null;
    }

    /**
     * Returns null when there are no arguments or the key is absent, which later makes
     * loadMedications show the empty message instead of calling the service.
     */
    private EncounterContext getEncounterContextArgument() {
        if (getArguments() != null && getArguments().containsKey(KEY_ENCOUNTER_CONTEXT)) {
            return getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT);
        }
        return null;
    }

    /**
     * Package-visible for MedicationsErrorListener; does nothing once the fragment has no context,
     * as after it is detached.
     */
    final void showGenericErrorAlert() {
        if (getContext() == null)
            return;
        Toast.makeText(getContext(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads encounterContext for the theme and the
        // adapter.
        encounterContext = getEncounterContextArgument();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.wp_med_encounterspecific_list_fragment, container, false);
        IPETheme theme = null;
        if (encounterContext != null && encounterContext.getOrganization() != null) {
            theme = encounterContext.getOrganization().getTheme();
            v.setBackgroundColor(theme.getBannerColor());
        }

        recyclerView = v.findViewById(R.id.wp_recyclerview);
        // The list stays hidden until bindMedications has data. setupRecyclerView needs
        // recyclerView assigned first.
        recyclerView.setVisibility(View.GONE);
        setupRecyclerView(theme);
        emptyListView = v.findViewById(R.id.wp_emptylist_textview);
        loadingView = v.findViewById(R.id.wp_loadingview);
        bottomWarningView = v.findViewById(R.id.wp_bottom_warning_textview);
        warningView = v.findViewById(R.id.wp_warningview);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Shown before the request; if loadMedications returns early, it hides it itself.
        loadingView.setVisibility(View.VISIBLE);
        loadMedications(encounterContext, new MedicationsLoadListener(this), new MedicationsErrorListener(this));
    }

    /**
     * Stores the context as a parcelable argument, so onCreate can read it back, including after
     * the framework recreates the fragment.
     */
    public static EncounterSpecificMedicationsFragment newInstance(EncounterContext encounterContext) {
        EncounterSpecificMedicationsFragment fragment = new EncounterSpecificMedicationsFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The adapter starts with an empty MedicationList, so it exists before data arrives. Without a
     * context the method returns early, the adapter stays null, and bindMedications later does
     * nothing.
     */
    private void setupRecyclerView(IPETheme theme) {
        if (getContext() == null) {
            return;
        }
        // use a linear layout manager
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MedicationAdapter(getContext(), encounterContext, new MedicationList(), getComponentHost(), this);
        recyclerView.setAdapter(adapter);

        if (theme != null) {
            recyclerView.setBackgroundColor(theme.getBannerColor());
        }
    }

    /**
     * Without an encounter, no request is made: the spinner is hidden and the plain no-medications
     * message is shown. Otherwise the encounter's id and unique contact identifier are added as
     * request parameters, and the result is delivered through the given listeners.
     */
    private void loadMedications(EncounterContext encounterContext, OnWebServiceCompleteListener<MedicationList> successListener, OnWebServiceErrorListener errorListener) {
        if (encounterContext == null || encounterContext.getEncounter() == null) {
            loadingView.setVisibility(View.GONE);
            emptyListView.setText(R.string.wp_medications_encounterspecific_no_meds_label);
            emptyListView.setVisibility(View.VISIBLE);
            return;
        }
        EncounterMedicationsServiceProvider.getInstance()
                .createRequest(encounterContext)
                .addParameter("NowEncounterCSN", encounterContext.getEncounter().getId())
                .addParameter("NowEncounterUCI", encounterContext.getEncounter().getUniqueContactIdentifier())
                .setCompleteListener(successListener)
                .setErrorListener(errorListener)
                .run();
    }

    /**
     * Called by MedicationsLoadListener. The filter warning and the list-or-empty choice are set
     * independently, so a list flagged as possibly filtered shows the warning even when it holds
     * no medications. A null list counts as empty.
     */
    final void showMedicationsOrEmpty(MedicationList meds, EncounterContext context) {
        if (context == null || getContext() == null) {
            return;
        }
        if (meds != null && meds.isPossibleFilter()) {
            warningView.setVisibility(View.VISIBLE);
        } else {
            warningView.setVisibility(View.GONE);
        }
        if (meds != null && meds.hasAnyMedications()) {
            emptyListView.setVisibility(View.GONE);
            bindMedications(meds);
        } else {
            // The proxy case names the viewed patient; for example, the nickname Sam goes into the
            // proxy message's format argument.
            if (context.isDifferentPatient() && context.getPatient() != null) {
                emptyListView.setText(getString(R.string.wp_medications_encounterspecific_no_meds_label_proxy, context.getPatient().getNickname()));
            }
            else {
                emptyListView.setText(getString(R.string.wp_medications_encounterspecific_no_meds_label));
            }
            emptyListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped if setupRecyclerView never created the adapter or the fragment is detached.
     */
    private void bindMedications(MedicationList meds) {
        if (adapter != null && getContext() != null) {
            adapter.setMedicationList(getContext(), meds);
            adapter.notifyDataSetChanged();

            bottomWarningView.setText(getBannerText());
            bottomWarningView.setVisibility(View.VISIBLE);
            // Measures the banner before layout, at the parent's exact width with unlimited
            // height, so its wrapped text height is known at once.
            bottomWarningView.measure(View.MeasureSpec.makeMeasureSpec(((View) bottomWarningView.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The bottom padding is that height plus 12 pixels; for example, a 60 px banner gives
            // 72 px.
            recyclerView.setPadding(0, 0, 0, bottomWarningView.getMeasuredHeight() + 12);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
