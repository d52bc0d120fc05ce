package epic.mychart.android.library.appointments;

import android.os.Bundle;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;

/**
 * A base class for activities which display appointment lists in a pager.
 */
public abstract class AppointmentPagerActivity extends TitledMyChartActivity {
    private ViewPager pager;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initialize() {
        // Uses the springboard item's name as the title, so both places show the same text.
        setTitle(SpringboardFeature.APPOINTMENTS_LIST.getName(this));

        pager = (ViewPager) findViewById(R.id.wp_appointment_view_pager);
        pager.setAdapter(createAdapter());
        // The adapter must be set before the current item, or the starting page has no effect.
        pager.setCurrentItem(setupFooter());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is refreshed once on creation, after the base setup has run.
        refreshPatientHeader();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.wp_apt_pager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isDataDisplayed() {
        // Pager activities never report their data as displayed or loaded here, so the data
        // hooks below are left empty.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    /**
     * Returns the index of the page to show first in the pager.
     */
    abstract int setupFooter();

    /**
     * Creates an adapter with the appropriate fragments to populate the pager.
     */
    abstract FragmentPagerAdapter createAdapter();

    /**
     * Refreshes the patient header.
     */
    abstract void refreshPatientHeader();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void displayData() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadData() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void restoreData(Bundle savedInstanceState) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void saveState(Bundle outState) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean restoreRetainedData(Object state) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object createHostState() {
        return null;
    }
}
