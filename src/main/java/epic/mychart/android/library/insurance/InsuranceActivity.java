/*
 * Shows the user's insurance coverages as a list of tappable cards. loadData fetches them through
 * CoverageService, and CoveragesLoadListener stores them in coverages and sets coveragesLoaded. It
 * then calls displayData, which hides the loading view and shows either the list or the
 * no-coverages text. When there is a single coverage, loadIdCard fetches its card instead and
 * IdCardLoadListener opens CoverageDetailsActivity with it. Coverages and idCard survive a restart
 * inside an InsuranceState that createHostState hands out and restoreRetainedData reads back.
 */
package epic.mychart.android.library.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;

import java.util.List;

public class InsuranceActivity extends TitledMyChartActivity {
    /**
     * Written by CoveragesLoadListener or by restoreRetainedData; displayData and loadIdCard both
     * read it.
     */
    List<Coverage> coverages;
    IdCard idCard;

    private View rootView;
    private View container;
    private TextView noCoveragesView;
    private LinearLayout coveragesList;
    private View loadingView;

    /**
     * Set by CoveragesLoadListener after a successful fetch; isDataLoaded reads it.
     */
    boolean coveragesLoaded;
    private boolean contentShown;
    /**
     * True once host state came back, so isDataLoaded reports the data as present without a new
     * fetch.
     */
    private boolean restored;

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_ins_insurance;
    }

    /**
     * Casts to InsuranceState, the only type createHostState returns. A null host state leaves
     * restored unchanged.
     */
    @Override
    protected boolean restoreRetainedData(final Object hostState) {
        if (hostState != null) {
            InsuranceState state = (InsuranceState) hostState;
            coverages = state.coverages;
            idCard = state.idCard;

            restored = true;
        }

        return restored;
    }

    @Override
    protected void initialize() {
        setTitle(SpringboardFeature.INSURANCE_LEGACY.getName(this));

        rootView = findViewById(R.id.wp_insuranceRoot);
        rootView.setBackgroundColor(Session.getServerColor9());

        container = findViewById(R.id.wp_insurance_container);
        container.setBackgroundColor(Session.getServerColor9());

        noCoveragesView = (TextView) findViewById(R.id.wp_noCoveragesView);
        coveragesList = (LinearLayout) findViewById(R.id.wp_coveragesList);

        loadingView = findViewById(R.id.wp_loading_dialog);
        loadingView.setBackgroundColor(Session.getServerColor9());
    }

    @Override
    protected Object createHostState() {
        InsuranceState state = new InsuranceState();
        state.coverages = coverages;
        state.idCard = idCard;
        return state;
    }

    /**
     * Nothing goes into the Bundle; data comes back only through the host state.
     */
    @Override
    protected void saveState(final Bundle data) {
    }

    @Override
    protected void restoreData(final Bundle data) {
    }

    @Override
    protected boolean isDataDisplayed() {
        return contentShown;
    }

    @Override
    protected boolean isDataLoaded() {
        return coveragesLoaded || restored;
    }

    /**
     * Requires coverages to be non-null. It is set by the fetch listener or by a restore before
     * this runs.
     */
    @Override
    protected void displayData() {

        loadingView.setVisibility(View.GONE);

        // An empty list shows only the no-coverages text and leaves the container hidden.
        if (coverages.isEmpty()) {
            noCoveragesView.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
            populateCoverages();
        }

        contentShown = true;
    }

    @Override
    protected void loadData() {
        loadCoverages();
    }

    /**
     * Inflates one card per coverage into coveragesList, in list order, each with its own click
     * listener.
     */
    private void populateCoverages() {
        LayoutInflater inflater = getLayoutInflater();

        for (Coverage coverage : coverages) {
            CardView view = (CardView) inflater.inflate(R.layout.wp_ins_coverage_row, coveragesList, false);

            TextView coverageName = (TextView) view.findViewById(R.id.wp_coverageName);
            coverageName.setText(coverage.getDisplayName());

            TextView memberNumber = (TextView) view.findViewById(R.id.wp_memberNumber);
            // Fills the member ID into the wp_insurance_memberId format string.
            memberNumber.setText(String.format(getString(R.string.wp_insurance_memberId), coverage.getMemberId()));

            view.setOnClickListener(new CoverageClickListener(this, coverage));
            coveragesList.addView(view);
        }
    }

    private void loadCoverages() {
        CoverageService.fetchCoverages(new CoveragesLoadListener(this));
    }

    /**
     * Precondition: coverages has at least one entry; CoveragesLoadListener calls this only when
     * the size is 1.
     */
    final void loadIdCard() {
        CoverageService.fetchIdCard(coverages.get(0).getCoverageId(), new IdCardLoadListener(this));
    }

    /**
     * A null idCard omits the id-card extra, so the details screen fetches the card by coverage
     * ID.
     */
    void startCoverageDetails(final Coverage coverage, final IdCard idCard) {
        Intent intent = new Intent(this, CoverageDetailsActivity.class);
        intent.putExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID", coverage.getCoverageId());
        if (idCard != null) {
            intent.putExtra("epic.mychart.android.library.insurance.EXTRA_COVERAGE_ID_CARD", idCard.getHtmlString());
        }
        startActivity(intent);
    }

    // Stores data needed to be restored after an activity restart.
    private class InsuranceState {
        /**
         * A copy of the activity's fields taken in createHostState and copied back in
         * restoreRetainedData.
         */
        private List<Coverage> coverages;
        private IdCard idCard;
    }
}
