package epic.mychart.android.library.customactivities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;

/**
 * A custom MyChartActivity that supports a footer and a header with a title and navigation toolbar.
 */
public abstract class TitledMyChartActivity extends PostLoginMyChartActivity {
    protected View toolbarFooter;

    private void setupFooter() {
        toolbarFooter = findViewById(R.id.wp_toolbarfooter);

        Drawable primaryColorDrawable = BrandedViewUtil.getPrimaryColorDrawable(this);
        // Either value may be null, for example a layout without the footer view, in which case
        // the footer keeps its default background.
        if (primaryColorDrawable != null && toolbarFooter != null) {
            toolbarFooter.setBackground(primaryColorDrawable);
        }
    }

    private void refreshPatientHeader() {
        if (shouldShowBanner()) {
            showPatientBanner(Session.getCurrentPatientAccess(), Session.getCurrentPatient());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup is skipped when the superclass already chose to finish, so no layout or toolbar is
        // built for a closing screen.
        if (!isFinishing()) {
            // Order matters: the layout must exist before the toolbar and footer look up their
            // views, and onContentReady runs last.
            setContentLayout();
            initToolbar();
            setupFooter();
            onContentReady();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Add the post-login menu if it isn't already added
        if (menu.findItem(R.id.myc_postloginmenu_logout) == null) {
            if (this.getResources().getBoolean(R.bool.Branding_Enable_Logout_Button)){
                MenuInflater postLoginMenuInflater = getMenuInflater();
                postLoginMenuInflater.inflate(R.menu.wp_post_login, menu);
            }
        }

        // Add the select organizations menu if it isn't already added
        if(menu.findItem(R.id.LoginMenu_ServerSelect) == null) {
            // Branded apps never get the switch organization item.
            if(!MyChartManager.isBrandedApp()) {
                MenuInflater selectOrgsInflater = getMenuInflater();
                selectOrgsInflater.inflate(R.menu.wp_switch_organizations, menu);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.myc_postloginmenu_logout) {
            // When applyTheme denies, the subclass is told and the item falls through to the
            // superclass handler.
            if (this.applyTheme()) {
                logout();
                return true;
            }else {
                onMenuActionDenied();
            }
        }

        if(itemId == R.id.LoginMenu_ServerSelect) {
            if(this.applyTheme()) {
                // Switching organization logs out and also clears state, unlike the plain logout
                // item.
                logoutClearingState();
                return true;
            } else {
                onMenuActionDenied();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract int getLayoutResId();

    /**
     * Sets the layout for the content view. This can be overridden to set a custom layout in these circumstances.
     */
    protected void setContentLayout() {
        setContentView(getLayoutResId());
    }


    /**
     * Sets the title, adding the patient's label when the current patient is a refusal patient.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (shouldShowPatientName()) {
            PatientAccess access = Session.getCurrentPatientAccess();

            // The suffix is added only for a refusal patient; a null access leaves the title
            // unchanged.
            if (access != null && access.hasServiceAreas()) {
                String countSuffix = AuthState.getServiceAreaNames(this, access);
                title = this.getString(R.string.wp_activity_title_for_refusal_patient, title, countSuffix);
            }
        }


        super.setTitle(title);
    }

    /**
     * Updates the activity title to match the logged in patient.
     */
    protected void updateTitleFromPatient() {
        // With no current patient the app name is shown instead of a nickname.
        if (Session.getCurrentPatientAccess() == null) {
            setTitle(this.getString(R.string.app_name));
        } else {
            // Goes through the overridden setTitle, so the refusal patient suffix may be added.
            setTitle(Session.getCurrentPatientAccess().getNickname());
        }
    }

    /**
     * Initializes the title, the patient banner and the action bar background.
     */
    protected void initToolbar() {
        updateTitleFromPatient();
        refreshPatientHeader();

        // actionBar may be null, and then only the title and banner are set.
        if (this.actionBar != null) {
            this.actionBar.setBackgroundDrawable(BrandedViewUtil.getPrimaryColorDrawable(this));
        }
    }

    @Override
    protected boolean hasCustomActionBar() {
        return true;
    }

    /**
     * Called after the content view, toolbar and footer are set up.
     */
    protected void onContentReady() { }

    /**
     * Called if a logout or switch organization menu item is selected and <code>applyTheme</code> returns false.
     */
    protected void onMenuActionDenied() { }

    /**
     * Indicates whether the logout and switch organization menu items may perform their actions.
     */
    protected boolean applyTheme() {
        return true;
    }

    /**
     * Indicates whether the patient label should be added to the title.
     *
     * @return <code>true</code> to display the patient name, <code>false</code> to not display it.
     */
    protected boolean shouldShowPatientName() {
        return true;
    }

    /**
     * Indicates whether the patient banner should be displayed.
     *
     * @return <code>true</code> to display the patient banner, <code>false</code> to not display it.
     */
    protected boolean shouldShowBanner() {
        return true;
    }
}
