package epic.mychart.android.library.insurance;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;

/**
 * An activity used to show a single coverage's details. {@link InsuranceActivity} opens it when the user
 * selects a coverage from the list of coverages, or automatically when there is only a single coverage.
 */
public class CoverageDetailsActivity extends TitledMyChartActivity {
    /**
     * Set in loadData from the EXTRA_COVERAGE_ID extra and kept in the saved Bundle, so its
     * presence after a restart marks the data as already loaded.
     */
    private String coverageId;
    /**
     * Id card HTML, or null when the user picked a coverage from the list; carried across restarts
     * as host state.
     */
    private String coverageIdCard;

    private boolean loaded;

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_ins_coverage_details;
    }

    @Override
    protected boolean restoreRetainedData(final Object hostState) {
        if (hostState != null) {
            coverageIdCard = (String) hostState;
            return true;
        }

        return false;
    }

    @Override
    protected void initialize() {
        setTitle(SpringboardFeature.INSURANCE_LEGACY.getName(this));
    }

    @Override
    protected Object createHostState() {
        return coverageIdCard;
    }

    @Override
    protected void restoreData(final Bundle data) {
        coverageId = data.getString("coverageId");
    }

    @Override
    protected boolean isDataLoaded() {
        return coverageId != null;
    }

    @Override
    protected void saveState(final Bundle data) {
        data.putString("coverageId", coverageId);
    }

    @Override
    protected boolean isDataDisplayed() {
        return loaded;
    }

    @Override
    protected void displayData() {
        //create an adapter using the coverage Id that was retrieved
        CoveragePagerAdapter adapter = new CoveragePagerAdapter(getSupportFragmentManager(), coverageId, coverageIdCard);

        //set the adapter on the view pager
        ViewPager pager = (ViewPager) findViewById(R.id.wp_coverageDetailsPager);
        pager.setAdapter(adapter);

        // Marks the pager as set up, which isDataDisplayed reports back.
        loaded = true;
    }

    @Override
    protected void loadData() {
        //the coverageId should have been passed in as an extra
        Intent intent = getIntent();
        coverageId = intent.getStringExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID");
        coverageIdCard = intent.getStringExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID_CARD");
        displayData();
    }
}
