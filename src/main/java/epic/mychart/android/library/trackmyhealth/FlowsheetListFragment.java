/*
 * Shows the patient's flowsheets as a list split into active and completed sections, and ties that
 * list to Google Fit account data. onViewCreated starts a flowsheet fetch that is handed this
 * fragment. checkGoogleFitAndLoad and onLoadComplete then either open the first active flowsheet
 * in the editor, or reveal the list, set up the manage-connections button and run the sync prompt.
 * rowTitles and rowValues, filled by syncGoogleFitRows, go to the editor and to the Google Fit
 * links screen. The links screen's result returns through onActivityResult under request code 1.
 */
package epic.mychart.android.library.trackmyhealth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.customviews.BottomButton;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.googlefit.AllowedRowInformation;
import epic.mychart.android.library.googlefit.GoogleFitInfo;
import epic.mychart.android.library.googlefit.GoogleFitJobScheduler;
import epic.mychart.android.library.googlefit.GoogleFitLinksActivity;
import epic.mychart.android.library.googlefit.GoogleFitManager;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlowsheetListFragment extends MyChartFragment implements FlowsheetViewHolder.FlowsheetClickListener {
    private BottomButton manageButton;
    /**
     * Set in onAttach only when the host context implements FlowsheetListListener.
     */
    FlowsheetListListener listener;

    View loadingView;
    TextView emptyView;
    RecyclerView recyclerView;
    GoogleFitInfo googleFitInfo;

    /**
     * Created in onCreate. Its linked id drives the account-info load, and it also feeds the
     * manage button's title.
     */
    GoogleFitJobScheduler googleFitClient;

    /**
     * When true, the links screen opens right after the list is shown. On the direct-to-editor
     * paths the flag is forwarded to the editor instead.
     */
    boolean showLinksFirst;

    /** The episode of the flowsheet that a deep link names ("pefltdtl?id="), or null. */
    String linkedEpisodeId;

    /**
     * Both lists feed createAdapter. Whenever loading ends in the editor, index 0 of
     * activeFlowsheets is opened, so it must be non-empty on those paths.
     */
    final List<Flowsheet> activeFlowsheets = new ArrayList<>();
    final List<Flowsheet> completedFlowsheets = new ArrayList<>();

    /**
     * Both maps are keyed by row data type: rowTitles holds the display name and rowValues the
     * row's decimals. Both are filled by syncGoogleFitRows and handed to the editor and to the
     * links intent.
     */
    private final HashMap<Integer, String> rowTitles = new HashMap<>();
    private final HashMap<Integer, Integer> rowValues = new HashMap<>();

    public interface FlowsheetListListener {
        void openFlowsheetEditor(
                Flowsheet flowsheet,
                GoogleFitInfo googleFitInfo,
                HashMap<Integer, String> rowTitles,
                HashMap<Integer, Integer> rowValues,
                HashMap<Integer, String> allTypes,
                boolean showLinksFirst);
    }

    public static FlowsheetListFragment newInstance() {
        return new FlowsheetListFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wp_tmh_flowsheet_list_fragment, container, false);
        rootView.setBackgroundColor(Session.getServerColor9());

        loadingView = rootView.findViewById(R.id.wp_flowsheet_list_Loading);
        recyclerView = rootView.findViewById(R.id.wp_general_fragment_container);
        emptyView = rootView.findViewById(R.id.wp_flowsheet_list_empty);
        manageButton = rootView.findViewById(R.id.wp_manage_connections);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The fetch starts each time the view is created, so a recreated view reloads the
        // flowsheets.
        FlowsheetRequests.fetchFlowsheets(new FlowsheetListLoadCallback(this));
    }

    /* package */ final void launchGoogleFitLinks(boolean showLinksFirst) {
        // Request code 1 is matched in onActivityResult. buildRowTitles reads googleFitInfo, so
        // that info must already be loaded.
        Intent intent = GoogleFitLinksActivity.createIntent(getContext(), googleFitInfo, rowTitles, rowValues, buildRowTitles(), showLinksFirst);
        startActivityForResult(intent, 1);
    }

    /* package */ final RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
        // Headers appear only when both lists have entries. With only active flowsheets there is
        // no header; with only completed ones there is a lone Completed header. For example, 2
        // active and 1 completed give Active header, 2 flowsheets, Completed header, 1 flowsheet:
        // 5 items.
        boolean showSectionHeaders = !activeFlowsheets.isEmpty() && !completedFlowsheets.isEmpty();
        List<Flowsheet> flowsheetsWithHeaders = new ArrayList<>();
        if (showSectionHeaders) {
            flowsheetsWithHeaders.add(new FlowsheetSectionHeader(getString(R.string.wp_flowsheet_active)));
        }
        flowsheetsWithHeaders.addAll(activeFlowsheets);
        if (!completedFlowsheets.isEmpty()) {
            flowsheetsWithHeaders.add(new FlowsheetSectionHeader(getString(R.string.wp_flowsheet_completed)));
            flowsheetsWithHeaders.addAll(completedFlowsheets);
        }
        return new FlowsheetAdapter(flowsheetsWithHeaders, this);
    }

    @Override
    public void onFlowsheetClicked(Flowsheet flowsheet) {
        // A tap always passes false, so the links screen is not shown first, unlike the load path.
        listener.openFlowsheetEditor(flowsheet, googleFitInfo, rowTitles, rowValues, buildRowTitles(), false);
    }

    /* package */ final void onLoadComplete(boolean showGoogleFitAfter) {
        // showGoogleFitAfter skips list setup and opens the first active flowsheet's editor with
        // the current Google Fit maps.
        if (showGoogleFitAfter) {
            listener.openFlowsheetEditor(activeFlowsheets.get(0), googleFitInfo, rowTitles, rowValues, buildRowTitles(), showLinksFirst);
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The list is revealed and the button set up before the sync prompt runs; when
            // showLinksFirst is set, the links screen is then launched on top.
            setupManageButton();
            loadFitData();
            if(showLinksFirst) {
                launchGoogleFitLinks(true);
            }
        }
    }

    private void setupManageButton() {
        // The button is hidden while its title, handler and list link change, then shown again;
        // the list also gets bottom padding of the room_for_bottom_button dimension.
        manageButton.setVisibility(View.GONE);
        manageButton.setText(TrackMyHealthUtils.getGoogleFitTitleResId(googleFitClient, googleFitInfo));
        recyclerView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.wp_room_for_bottom_button));
        manageButton.setOnClickListener(new RetryClickListener(this));
        manageButton.setRecyclerView(recyclerView);
        manageButton.setVisibility(View.VISIBLE);
    }

    private void loadFitData() {
        Context context = getContext();
        RefreshOnSyncCallback callback = new RefreshOnSyncCallback(this);
        TrackMyHealthUtils.showNewRowsSyncPrompt(context, googleFitClient, googleFitInfo, rowTitles, callback);
    }

    /* package */ final void checkGoogleFitAndLoad(final boolean showGoogleFitAfter) {
        // There are three outcomes. With Google Fit enabled, account info for the client's linked
        // id is loaded, and GoogleFitInfoCallback carries showGoogleFitAfter forward. Otherwise
        // the editor opens for the first active flowsheet with null Google Fit data, or the list
        // is simply revealed.
        if (GoogleFitManager.isGoogleFitEnabled()) {
            GoogleFitManager.loadExternalAccountInfo(
                    googleFitClient.getLinkedId(),
                    new GoogleFitInfoCallback(this, showGoogleFitAfter));
        } else if (showGoogleFitAfter) {
            Flowsheet flowsheet = activeFlowsheets.get(0);
            listener.openFlowsheetEditor(flowsheet, null, null, null, null, showLinksFirst);
        } else {
            loadingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasAllowedRow(DataType type) {
        // Returns true at the first allowed row whose type equals the given type. googleFitInfo
        // must be non-null here.
        for (AllowedRowInformation i : googleFitInfo.getAllowedRows()) {
            if (i.getRowType() == type) {
                return true;
            }
        }
        return false;
    }

    /* package */ final boolean syncGoogleFitRows() {
        // Walks every row of every active flowsheet and records title and decimals for row types
        // that are both allowed and Google Fit rows. The collected type codes are passed to
        // googleFitInfo.setDecimals. The return value tells whether any row qualified.
        Set<Integer> allColumns = new HashSet<>();
        for (Flowsheet flowsheet : activeFlowsheets) {
            for (FlowsheetRow row : flowsheet.getRows()) {
                int rowType = row.getDataType();
                DataType dataType = DataType.toDataType(rowType);
                // Types missing from the allowed rows are skipped before the Google Fit check.
                if (!hasAllowedRow(dataType)) { continue; }
                if (dataType.isGoogleFitRow()) {
                    allColumns.add(rowType);
                    String rowName = row.getName();
                    // Blood pressure row types all take the generic blood pressure title instead
                    // of their own names.
                    if (TrackMyHealthUtils.isBloodPressureType(rowType)) {
                        rowName = getString(R.string.wp_flowsheet_blood_pressure);
                    }
                    // A later row with the same type overwrites the earlier title and decimals,
                    // while the set keeps the type once. For example, two flowsheets that both
                    // have a weight row leave one entry, taken from the later flowsheet.
                    rowTitles.put(rowType, rowName);
                    rowValues.put(rowType, row.getDecimals());
                }
            }
        }

        if (!allColumns.isEmpty()) {
            int index = 0;
            // The set is copied into an int array in the set's iteration order, which HashSet does
            // not define.
            int[] allValues = new int[allColumns.size()];
            for (int value : allColumns) {
                allValues[index++] = value;
            }
            googleFitInfo.setDecimals(allValues);
            return true;
        }
        return false;
    }

    private HashMap<Integer, String> buildRowTitles() {
        // Rebuilt on each call: maps every allowed row's type value to its unit text, skipping
        // blank units.
        HashMap<Integer, String> titlesByDataType = new HashMap<>();
        for (AllowedRowInformation info: googleFitInfo.getAllowedRows()) {
            String title = info.getUnit();
            if (StringUtils.isBlank(title)) { continue; }
            titlesByDataType.put(info.getRowType().getValue(), title);
        }
        return titlesByDataType;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof FlowsheetListListener) {
            listener = (FlowsheetListListener)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googleFitClient = new GoogleFitJobScheduler(getContext());
        // Reads the launching intent's queryparameters list. If several parameters are named id,
        // the last one wins; a missing list leaves linkedEpisodeId null.
        List<Parameter> parameters = requireActivity().getIntent().getParcelableArrayListExtra("queryparameters");
        if (parameters != null) {
            for (Parameter parameter : parameters) {
                if ("id".equals(parameter.getName())) {
                    linkedEpisodeId = parameter.getValue();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the links screen's result is handled, and only once Google Fit info has been
        // loaded.
        if (requestCode == 1) {
            if (googleFitInfo == null) { return; }
            if (resultCode == Activity.RESULT_OK) {
                ArrayList devices = data.getParcelableArrayListExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_OTHER_CONNECTIONS");
                if (devices != null) {
                    googleFitInfo.setLinkedDevices(devices);
                }
                // Status 0 leaves the link state alone. A positive status marks both patient and
                // device linked; a negative one, such as -1, sets both to false.
                int status = data.getIntExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_CONNECTION_STATUS", 0);
                if (status != 0) {
                    googleFitInfo.getLinkInformation().setPatientLinked(status > 0);
                    googleFitInfo.getLinkInformation().setDeviceLinked(status > 0);
                }
                // Rebuilt so the title is taken from the updated googleFitInfo.
                setupManageButton();
                // When the links screen asks for a reload, the flowsheet readings cached in
                // Session are cleared.
                if (data.getBooleanExtra("epic.mychart.android.library.googlefit.GoogleFitLinksFragment#KEY_RELOAD_READINGS", false)) {
                    Session.clearFlowsheetReadings();
                }
            }
        }
    }
}
