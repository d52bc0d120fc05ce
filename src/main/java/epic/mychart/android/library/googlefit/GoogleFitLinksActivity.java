package epic.mychart.android.library.googlefit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

import java.util.HashMap;

/**
 * Activity to hold the Google Fit links fragment for displaying and if necessary, signing in to Google Fit.
 */
public class GoogleFitLinksActivity extends TitledMyChartActivity {
    private GoogleFitInfo googleFitInfo;
    private HashMap<Integer, String> rowNames;
    private HashMap<Integer, Integer> decimals;
    private HashMap<Integer, String> weightUnits;
    private boolean trySignIn;
    private GoogleFitLinksFragment linksFragment;
    private GoogleFitJobScheduler backNavigationHelper;

    /**
     * Creates an intent to start the GoogleFitLinksActivity with the information necessary to display the linked
     * devices and associated preferences for syncing.
     * @param context context for creating the new activity.
     * @param googleFitInfo metadata about the Google Fit account, if one exists.
     * @param rowNames the mapping of Track My Health rows to the general names to display.
     * @param decimals mapping of row to the number of decimal places.
     * @param weightUnits the mapping of rows with different weight units of measure to the unit.
     * @param trySignIn whether to try signing in to a Google account again.
     * @return an intent to start the GoogleFitLinksActivity.
     */
    public static Intent createIntent(Context context, GoogleFitInfo googleFitInfo, HashMap<Integer, String> rowNames,
                                      HashMap<Integer, Integer> decimals, HashMap<Integer, String> weightUnits,
                                      boolean trySignIn) {
        Intent intent = new Intent(context, GoogleFitLinksActivity.class);

        // Without Google Fit info no extras are added, and onCreate then sees null maps and a
        // false trySignIn.
        if (googleFitInfo != null) {
            intent.putExtra("epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_INFO", googleFitInfo);
            intent.putExtra("epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_ROW_NAME", rowNames);
            intent.putExtra("epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_DECIMALS", decimals);
            intent.putExtra("epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_WEIGHT_UNIT", weightUnits);
            intent.putExtra("epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_TRY_SIGN_IN", trySignIn);
        }

        return intent;
    }

    @Override
    protected void initialize() {
        setTitle(R.string.wp_manage_connections_title);
        FragmentManager fragMan = getSupportFragmentManager();
        // Reuses a fragment already in the container, such as one restored after a configuration
        // change, so a second copy is not added.
        linksFragment = (GoogleFitLinksFragment)fragMan.findFragmentById(R.id.wp_general_fragment_container);
        if (linksFragment == null) {
            linksFragment = GoogleFitLinksFragment.newInstance(googleFitInfo, rowNames, decimals, weightUnits, trySignIn);
        }
        // The fragment is added only when it is not attached yet, which avoids adding the same
        // fragment twice.
        if (!linksFragment.isAdded()) {
            FragmentTransaction trans = fragMan.beginTransaction();
            trans.add(R.id.wp_general_fragment_container, linksFragment);
            trans.commit();
        }
    }

    /**
     * If sync is enabled and the fragment is ready, back starts a sync rather than leaving;
     * otherwise back behaves normally.
     */
    @Override
    public void onBackPressed() {
        // The helper is created again on each press, so the sync-enabled check always uses current
        // state.
        backNavigationHelper = new GoogleFitJobScheduler(this);
        if (linksFragment != null && linksFragment.isAdded() && backNavigationHelper.isSyncEnabled() &&
                linksFragment.isReady()) {
            linksFragment.startSync(true);
        } else {
            super.onBackPressed();
        }
    }

    // region MyChartActivity Methods

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected void restoreData(Bundle hostState) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_general_fragment_container;
    }

    /**
     * This activity reports no retained and no loaded data, and the data callbacks do nothing.
     */
    @Override
    protected boolean restoreRetainedData(Object state) {
        return false;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    protected void displayData() {

    }

    @Override
    protected void loadData() {

    }

    // endregion

    // region Lifecycle Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The keys must match those used in createIntent; any extra that is missing comes back as
        // null, or false for trySignIn.
        googleFitInfo = intent.getParcelableExtra("epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_INFO");
        rowNames = (HashMap<Integer, String>)intent.getSerializableExtra("epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_ROW_NAME");
        decimals = (HashMap<Integer, Integer>)intent.getSerializableExtra("epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_DECIMALS");
        weightUnits = (HashMap<Integer, String>)intent.getSerializableExtra("epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_WEIGHT_UNIT");
        trySignIn = intent.getBooleanExtra("epic.mychart.android.library.googlefit.GoogleFitLinksActivity#KEY_GOOGLE_FIT_TRY_SIGN_IN", false);
    }

    // endregion
}
