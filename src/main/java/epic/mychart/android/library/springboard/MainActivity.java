/*
 * Runs the springboard screen. initialize wires the views, gives the pager one page per patient,
 * and adds the patient bar only when there is more than one patient. It also adds the viewless
 * feature-loading fragment and subscribes to the shared AlertManager. Features arriving through
 * onFeaturesReady, and patient changes through onPatientSelected, both rebuild the menu from the
 * stored feature list. Alert updates rewrite the alerts button's count. As an IComponentHost, it
 * opens components' screens in ComponentActivity or as dialogs over itself.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.brivitra.patientengagement.core.component.ComponentHostDefaults;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * The springboard: the patient bar (one tab per patient the user may act for), a pager with one
 * PatientFragment per patient, the features menu built by SpringboardBuilder from the custom
 * features that WPFeatureLoadingFragment loads, and the alerts of all patients.
 */
public class MainActivity extends TitledMyChartActivity implements AlertManager.AlertListener,
        PatientBarFragment.PatientSelectionListener, AlertsFragment.AlertSelectionListener,
        WPFeatureLoadingFragment.FeatureLoadingListener, IComponentHost {
    private static final String TAG_BAR = ".springboard.MainActivity#_bar";
    private static final String TAG_FEATURES = ".springboard.MainActivity#_features";
    private static final String TAG_ALERTS = ".springboard.MainActivity#_alerts";
    private static final String TAG_COMPONENT_ALERT = ".springboard.MainActivity#_componentAlert";
    private static final String KEY_POPUP_SHOWN = ".springboard.MainActivity#_popupShown";
    private static final String KEY_NOALERT_PREFIX = "secondarylogin";

    /**
     * Set once the offer to set up a passcode has been shown, so it is not raised again.
     */
    boolean secondaryLoginPopupShown = false;
    /**
     * Set while the offer to set up a passcode is on screen.
     */
    boolean secondaryLoginShowing = false;

    private ViewPager proxyPager;
    private ViewGroup menuView;
    private TextView alertsButton;
    private List<? extends PatientSpringboardItem> features = new ArrayList<>();

    /**
     * Scales a logo to the height of the action bar, keeping its proportions.
     */
    static Bitmap composeActionBarLogo(Context context, Bitmap logo) {
        // A null logo, or one of zero height, is returned as is; this also keeps the division
        // below from dividing by zero.
        if (logo == null || logo.getHeight() == 0) {
            return logo;
        }
        TypedValue value = new TypedValue();
        int height = logo.getHeight();
        // When the theme has no action bar size, height stays the logo's own, so the bitmap is
        // copied at its original size.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            height = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        // Multiplying before dividing keeps integer precision: a 200x100 logo with a 168-pixel bar
        // becomes 336x168. The minimum of 1 keeps a very narrow logo from scaling to zero width,
        // which createScaledBitmap rejects.
        int width = Math.max(1, logo.getWidth() * height / logo.getHeight());
        return Bitmap.createScaledBitmap(logo, width, height, true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_spr_main_activity;
    }

    @Override
    protected void initialize() {
        proxyPager = findViewById(R.id.wp_spr_main_pager);
        menuView = findViewById(R.id.wp_spr_main_menu);
        alertsButton = findViewById(R.id.wp_spr_main_alerts);
        alertsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertsFragment.newInstance().show(getSupportFragmentManager(), TAG_ALERTS);
            }
        });

        // The pager opens on the session's current local user.
        int count = Session.getPatientAccessCount();
        proxyPager.setAdapter(new ProxyPagerAdapter(count, getSupportFragmentManager()));
        proxyPager.setCurrentItem(Session.getLocalUserIndex());

        FragmentManager fm = getSupportFragmentManager();
        // Tags are looked up first because after recreation the fragment manager restores these
        // fragments itself, and adding them again would duplicate them. commitNow makes each
        // fragment present before the next step runs.
        if (count > 1 && fm.findFragmentByTag(TAG_BAR) == null) {
            fm.beginTransaction().add(R.id.wp_spr_main_bar, PatientBarFragment.newInstance(), TAG_BAR).commitNow();
        }
        if (fm.findFragmentByTag(TAG_FEATURES) == null) {
            // Added without a container, so this fragment takes no place in the layout; the menu
            // stays empty until onFeaturesReady delivers features.
            fm.beginTransaction().add(WPFeatureLoadingFragment.newInstance(), TAG_FEATURES).commitNow();
        }
        // The listener is registered before the load, so updates from that load reach
        // onAlertsUpdated and set the alerts count.
        AlertManager.getInstance().addListener(this);
        AlertManager.getInstance().loadAlertsForListener(this, this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addListener in initialize, so the alert manager no longer calls into this
        // activity once it is destroyed.
        AlertManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected Object createHostState() {
        // Nothing is retained across recreation; only the popup flag survives, through saveState
        // and restoreData.
        return null;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        return false;
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        secondaryLoginPopupShown = savedInstanceState.getBoolean(KEY_POPUP_SHOWN);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putBoolean(KEY_POPUP_SHOWN, secondaryLoginPopupShown);
    }

    /**
     * Both displayData and loadData only try the passcode offer; the guards in
     * showSecondaryLoginPopup keep it from appearing twice.
     */
    @Override
    protected void displayData() {
        showSecondaryLoginPopup();
    }

    @Override
    protected void loadData() {
        showSecondaryLoginPopup();
    }

    @Override
    protected boolean isDataLoaded() {
        return true;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    /**
     * Offers to set up a passcode for a quicker login, once, unless the user asked not to be asked.
     */
    private void showSecondaryLoginPopup() {
        // Any one condition suppresses the offer: it was already shown (a flag kept across
        // recreation), it is on screen now, a passcode is already set, or the user asked not to be
        // asked again.
        if (secondaryLoginPopupShown || secondaryLoginShowing || ThisDeviceStore.hasPasscodeForCurrentUser()
                || ThisDeviceStore.isNoAlertForCurrentUser(KEY_NOALERT_PREFIX)) {
            return;
        }
        // Set before show, so a call that arrives while the dialog is up returns early.
        secondaryLoginShowing = true;
        new AlertDialog.Builder(this)
                .setMessage(R.string.wp_main_secondarylogin_message)
                .setPositiveButton(R.string.wp_main_secondarylogin_setup, new AccountSettingsClickListener(this, false))
                .setNeutralButton(R.string.wp_main_secondarylogin_notnow, null)
                .setNegativeButton(R.string.wp_main_secondarylogin_dontask, new DialogClickListener(this))
                .setOnDismissListener(new DismissListener(this))
                .show();
    }

    /**
     * Builds the features menu for the patient in front.
     */
    private void buildMenu() {
        // items and names start empty on each build, so the menu reflects only the current patient
        // and the latest features, with the default features added after the loaded ones.
        List<SpringboardItem> items = new ArrayList<>();
        Map<String, Integer> names = new HashMap<>();
        SpringboardBuilder builder = new SpringboardBuilder();
        builder.setPatient(Session.getCurrentPatientAccess());
        builder.populateSpringboard(this, items, names, features, null);
        builder.addDefaultFeatures(this, items, names, null);
        MainMenuAdapter adapter = new MainMenuAdapter(this, items);
        // The menu is a plain ViewGroup rather than a list, so old rows are removed and every row
        // is inflated anew with no recycled view.
        menuView.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            menuView.addView(adapter.getView(i, null, menuView));
        }
    }

    @Override
    public void onFeaturesReady(List<? extends PatientSpringboardItem> features) {
        // Kept so that later rebuilds for another patient reuse the same features; until this
        // call, the menu is built from an empty list.
        this.features = features;
        buildMenu();
    }

    @Override
    public void onPatientSelected(List<PatientAccess> patients, int ptIndex) {
        // The pager, menu and toolbar are all updated to show the selected patient.
        proxyPager.setCurrentItem(ptIndex);
        buildMenu();
        initToolbar();
    }

    @Override
    public void onAlertSelected(int patientId) {
        // With several patients, the switch goes through the patient bar. With no bar, which
        // happens when there is only one patient, the session index is set directly. patientId is
        // used as a patient index here.
        PatientBarFragment bar = (PatientBarFragment) getSupportFragmentManager().findFragmentByTag(TAG_BAR);
        if (bar != null) {
            bar.switchToPatientAtIndex(patientId);
        } else {
            Session.setLocalUserIndex(this, patientId);
        }
    }

    @Override
    public void onAlertsUpdated(PatientAccess patient, List<BaseAlert> alerts) {
        // The parameters go unused: the count covers every patient's alerts, and it is passed
        // twice, once to pick the plural form and once as the number shown.
        int count = AlertManager.getInstance().getAllAlerts().size();
        alertsButton.setText(getResources().getQuantityString(R.plurals.wp_main_alerts_count, count, count));
    }

    /**
     * A failed load leaves the alerts count as it was last shown.
     */
    @Override
    public void onAlertsFailed(PatientAccess patient) {
    }

    //region IComponentHost: the patient pages' sections (the hospital stay's) open their screens here

    @Override
    public void navigateTo(Fragment fragment, NavigationType navigationType) {
        // The springboard has no frame of its own for a component's screen: it opens one (a
        // popover too, as ComponentActivity does on a phone). An alert is shown as a dialog over
        // the springboard, as ComponentActivity shows it; a non-dialog alert is ignored there too.
        if (navigationType == NavigationType.ALERT) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).show(getSupportFragmentManager(), TAG_COMPONENT_ALERT);
            }
        } else {
            startActivity(ComponentActivity.createIntent(this, fragment));
        }
    }

    @Override
    public void navigateToWithSharedElements(Fragment fragment, NavigationType navigationType, Pair<View, String>[] sharedElements) {
        // Shared elements are dropped, and the fragment opens exactly as in navigateTo.
        navigateTo(fragment, navigationType);
    }

    /**
     * Always returns false; this host does nothing with the exception.
     */
    @Override
    public boolean handleWebServiceError(WebServiceFailedException ex) {
        return false;
    }

    @Override
    public boolean showWebServiceError(WebServiceFailedException ex) {
        return false;
    }

    /**
     * Progress and title requests from components are ignored here.
     */
    @Override
    public void setProgressVisible(boolean isVisible) {
    }

    @Override
    public void setTitleResource(int titleResId) {
    }

    @Override
    public void setTitleText(String title) {
    }

    @Override
    public boolean canGoBack() {
        // Back handling and overlay dismissal are delegated to ComponentHostDefaults with this
        // activity as the host.
        return ComponentHostDefaults.canGoBack(this);
    }

    @Override
    public void dismissOverlay() {
        ComponentHostDefaults.dismissOverlay(this);
    }

    //endregion
}
