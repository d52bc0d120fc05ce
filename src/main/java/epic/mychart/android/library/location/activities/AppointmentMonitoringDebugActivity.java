/*
 * Debug screen that lists the appointments the arrival monitoring manager currently tracks. The
 * list is read once when the content is ready and handed to a RecyclerView adapter. An empty-state
 * view is shown when the adapter has no items. The data-loading hooks of the base activity are
 * left empty.
 */
package epic.mychart.android.library.location.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.location.RegionMonitorAdapter;

public class AppointmentMonitoringDebugActivity extends TitledMyChartActivity {
    private RecyclerView recyclerView;
    private RegionMonitorAdapter adapter;
    private ViewGroup emptyStateView;

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_apt_monitoring_debug_activity;
    }

    @Override
    protected void initialize() {
        // The title is a fixed English string rather than a string resource.
        setTitle("Monitored Appointments");
    }

    @Override
    protected void onResume() {
        // The list is not refreshed here, so appointments added or removed while the screen is
        // paused appear only when onContentReady runs again.
        super.onResume();
    }

    @Override
    protected void onContentReady() {
        emptyStateView = (ViewGroup) findViewById(R.id.wp_apt_monitoring_activity_emptystate);
        recyclerView = (RecyclerView) findViewById(R.id.wp_apt_monitoring_activity_recyclerview);
        // A fixed size tells the RecyclerView that changes to its items do not alter its own
        // dimensions, which lets it skip a full relayout.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RegionMonitorAdapter(AppointmentArrivalMonitoringManager.getMonitoredAppointments(this));
        recyclerView.setAdapter(adapter);
        // INVISIBLE rather than GONE, so the empty state still takes up its layout space when
        // hidden.
        if (adapter.getItemCount() > 0) {
            emptyStateView.setVisibility(View.INVISIBLE);
        }
        else {
            emptyStateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void displayData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        return false;
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }
}
