/*
 * Shows the patient's health advisories as one scrolling list split into overdue, due, other and
 * pending groups, each led by a header placeholder. Advisories arrive either from retained host
 * state through restoreRetainedData or from the service through loadData. categorizeAdvisories
 * sorts them into the four group lists, buildDisplayList flattens those lists with headers, and
 * setupRecyclerView hands the result to the adapter. Because these lists are shared state,
 * categorizing must run before building the display list, and building must run before setting up
 * the view.
 */
package epic.mychart.android.library.healthadvisories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

public class HealthAdvisoriesActivity extends TitledMyChartActivity
{
    /**
     * Group lists filled by categorizeAdvisories; all four are cleared at the start of each
     * categorization, and each advisory then goes into exactly one of them.
     */
    private final List<HealthAdvisory> overdueAdvisories = new ArrayList<>();
    private final List<HealthAdvisory> dueAdvisories = new ArrayList<>();
    private final List<HealthAdvisory> otherAdvisories = new ArrayList<>();
    private final List<HealthAdvisory> pendingAdvisories = new ArrayList<>();

    /**
     * Flattened list given to the adapter: header placeholders interleaved with the advisories of
     * the non-empty groups.
     */
    private final List<HealthAdvisory> displayAdvisories = new ArrayList<>();
    boolean loadedFromCache;
    private boolean dataLoaded;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private View loadingView;
    /**
     * Kept so onPause can cancel the request when the activity is finishing.
     */
    private ServiceRequest<?> loadTask;


    public HealthAdvisoriesActivity()
    {
        super();
    }

    /**
     * A header is added only for a non-empty group, so a group with no advisories leaves no empty
     * section. Example: two overdue and one pending advisory give [overdue header, o1, o2, pending
     * header, p1], five rows in all.
     */
    final void buildDisplayList()
    {
        displayAdvisories.clear();

        if (!overdueAdvisories.isEmpty())
        {
            displayAdvisories.add(DummyHealthAdvisory.getOverdueHeader());
            displayAdvisories.addAll(overdueAdvisories);
        }

        if (!dueAdvisories.isEmpty())
        {
            displayAdvisories.add(DummyHealthAdvisory.getDueHeader());
            displayAdvisories.addAll(dueAdvisories);
        }

        if (!otherAdvisories.isEmpty())
        {
            displayAdvisories.add(DummyHealthAdvisory.getOtherHeader());
            displayAdvisories.addAll(otherAdvisories);
        }

        if (!pendingAdvisories.isEmpty())
        {
            displayAdvisories.add(DummyHealthAdvisory.getPendingHeader());
            displayAdvisories.addAll(pendingAdvisories);
        }
    }

    final void setupRecyclerView()
    {
        // An empty list leaves the adapter unset; displayData shows the empty view in that
        // case.
        if (!displayAdvisories.isEmpty())
        {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new HealthAdvisoryAdapter(this, displayAdvisories));
        }
    }

    @Override
    protected void displayData()
    {
        // The loading indicator is hidden in both cases; then exactly one of the empty view or the
        // list is made visible.
        loadingView.setVisibility(View.GONE);
        if (displayAdvisories.isEmpty())
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData()
    {
        // Without data from host state or the cache, the data is fetched from the service.
        loadTask = HealthAdvisoryService.getHealthAdvisories(new HealthAdvisoriesCallback(this));
    }

    @Override
    protected boolean isDataLoaded()
    {
        // Loaded once data has come from either the host state or the cache.
        return dataLoaded || loadedFromCache;
    }

    @Override
    protected boolean isDataDisplayed()
    {
        return false;
    }

    @Override
    protected void saveState(Bundle saveBundle)
    {

    }

    @Override
    protected void restoreData(Bundle savedInstanceState)
    {

    }

    @Override
    protected Object createHostState()
    {
        // Flattened in the same group order used for display; restoreRetainedData recategorises the
        // list on restore.
        List<HealthAdvisory> hostData = new ArrayList<>();
        hostData.addAll(overdueAdvisories);
        hostData.addAll(dueAdvisories);
        hostData.addAll(otherAdvisories);
        hostData.addAll(pendingAdvisories);
        return hostData;
    }

    @Override
    protected void initialize()
    {
        // setupRecyclerView and displayData dereference the views looked up here, so they must run
        // after this lookup; the root and the list both get the server-supplied background colour.
        setTitle(SpringboardFeature.HEALTH_REMINDERS_LIST.getName(this));

        View content = this.findViewById(R.id.wp_health_advisories_root);
        content.setBackgroundColor(Session.getServerColor9());

        loadingView = findViewById(R.id.wp_healthadvisories_loading);
        emptyView = (TextView)findViewById(R.id.wp_HealthAdvisories_EmptyView);
        recyclerView = (RecyclerView)findViewById(R.id.wp_HealthAdvisories_List);
        recyclerView.setBackgroundColor(Session.getServerColor9());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause()
    {
        // Cancels the request only when the activity is actually finishing, so a pause that is not
        // a finish lets the load complete.
        if (loadTask != null && this.isFinishing())
        {
            loadTask.cancel(true);
        }

        super.onPause();
    }

    /**
     * Get the layout ID to use for this activity.
     *
     * @return Layout ID.
     */
    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_had_health_advisories;
    }

    /**
     * Due and DueSoon share the due group. Every other status apart from Overdue and Pending,
     * including Unknown, goes to the other group. An advisory with a pending update reports
     * Pending from getStatus, so it lands in the pending group whatever its status code.
     */
    void categorizeAdvisories(List<HealthAdvisory> advisories)
    {
        overdueAdvisories.clear();
        dueAdvisories.clear();
        otherAdvisories.clear();
        pendingAdvisories.clear();

        for (HealthAdvisory ha : advisories)
        {
            switch (ha.getStatus())
            {
                case Overdue:
                    overdueAdvisories.add(ha);
                    break;
                case Due:
                case DueSoon:
                    dueAdvisories.add(ha);
                    break;
                case Pending:
                    pendingAdvisories.add(ha);
                    break;
                default:
                    otherAdvisories.add(ha);
                    break;
            }
        }
    }

    /**
     * Restores previously loaded advisories.
     *
     * @param loadedData The loaded data.
     * @return True if data has been loaded, else false.
     */
    @Override
    protected boolean restoreRetainedData(Object loadedData)
    {
        // Unchecked cast of the list built by createHostState. A null list leaves dataLoaded
        // unchanged, so the result stays false unless an earlier restore succeeded.
        List<HealthAdvisory> advisories = (List<HealthAdvisory>)loadedData;
        if (advisories != null)
        {
            categorizeAdvisories(advisories);
            buildDisplayList();
            setupRecyclerView();
            dataLoaded = true;
        }

        return dataLoaded;
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1 with an OK result acts; any other result is ignored and this screen
        // stays open.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            // Refresh the current patient, then start the returned intent and finish this one.
            AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
            startActivity(data);
            finish();
        }
    }

    public static Intent newIntent(Context context, BaseAlert alert)
    {
        // Returns null when the alert's patient lacks the HEALTHREMINDERS feature, so callers must
        // check for null before starting it.
        if (Session.patientAtHasFeature("HEALTHREMINDERS", alert.getPatientId()))
        {
            return new Intent(context, HealthAdvisoriesActivity.class);
        }

        return null;
    }
}
