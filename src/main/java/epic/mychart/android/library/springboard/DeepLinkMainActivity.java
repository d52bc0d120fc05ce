package epic.mychart.android.library.springboard;

import android.os.Bundle;

import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;

/**
 * Activity that launches a pending deep link if it can, and otherwise returns to the main activity.
 */
public class DeepLinkMainActivity extends TitledMyChartActivity {
    /**
     * Bundle key under which the launched flag survives recreation of the activity.
     */
    private static String LAUNCHED_KEY = "DeepLinkMainActivity_launched";

    /**
     * Local user index captured in onCreate and put back before returning to the main activity.
     */
    private int accessMode;

    // Whether the deep link was launched successfully on resume.
    private boolean launched = false;

    @Override
    protected void saveState(Bundle outState) {
        // Keeps the launched flag across recreation so the next resume picks the right homepage
        // overlay.
        outState.putBoolean(LAUNCHED_KEY, launched);
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        launched = savedInstanceState.getBoolean(LAUNCHED_KEY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remember the local user index at creation time.
        this.accessMode = Session.getLocalUserIndex();
    }

    /**
     * Each resume either hands off to the pending deep link or falls through to the main activity.
     * After a successful launch, returning here takes the fallback path with launched already
     * true.
     */
    @Override
    public void onResume() {
        super.onResume();

        // A successful launch returns at once, so the reset below never clears a link that was
        // just launched.
        if (IntentFactory.canLaunch()) {
            IntentFactory.LaunchFailure launchDeepLinkFailure = IntentFactory.launch(this, true);
            if (launchDeepLinkFailure == IntentFactory.LaunchFailure.LaunchSuccess) {
                launched = true;
                return;
            }
        }

        // Clear any pending deep link.
        IntentFactory.reset();

        // The patient access of the user index restored below, so the main activity shows the
        // patient that the session is switched back to.
        PatientAccess access = Session.getPatientAccess(accessMode);

        // Restore the local user index remembered at creation.
        Session.setLocalUserIndex(this, accessMode);

        // Once a deep link has been shown, NONE suppresses the homepage overlay. Otherwise the
        // homepage applies its default overlay logic.
        startActivity(MyChartManager.getMainActivityIntentInternal(this,
                launched ? IHomePageComponentAPI.HomepageOverlayType.NONE : IHomePageComponentAPI.HomepageOverlayType.USE_DEFAULT_LOGIC,
                access));

        // Finish so this activity is not left on the back stack behind the main activity.
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_web_view;
    }

    @Override
    protected void initialize() {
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
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected void displayData() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) { }
}
