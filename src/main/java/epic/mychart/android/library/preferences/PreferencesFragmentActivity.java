/*
 * Hosts PreferencesFragment in the activity's root content view, after coloring the action bar and
 * status bar. When logged in, it uses the session's branding colors. When logged out, it uses the
 * current server's branding theme, but only for branded apps not on a custom phonebook server;
 * otherwise the default colors stay.
 */
package epic.mychart.android.library.preferences;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.BrandingTheme;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;

/**
 * This activity uses a Fragment to display the app preferences.
 */
public class PreferencesFragmentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged in, the action bar uses the primary color drawable and the status bar uses the
        // session's second server color; logged out, no session colors are read.
        if(AuthState.isLoggedIn()) {
            //Add the branding color to the action bar.
            ActionBar actionBar = getSupportActionBar();
            // getSupportActionBar returns null when the theme provides no action bar, so coloring
            // is skipped then.
            if(actionBar != null) {
                actionBar.setBackgroundDrawable(BrandedViewUtil.getPrimaryColorDrawable(this));
            }
            BrandedViewUtil.setStatusBarColor(this, Session.getServerColor2());
        } else {
            // Unbranded apps and custom phonebook servers keep the theme's default bar colors.
            if(MyChartManager.isBrandedApp() && WebServer.getServerType() != WebServer.ServerType.CUSTOM_SERVER_PHONEBOOK) {
                BrandingTheme theme = new BrandingTheme(this, WebServer.getCurrentServer(this));
                BrandedViewUtil.setStatusBarColor(this, theme.getStatusBarColor());
                ActionBar actionBar = getSupportActionBar();
                if(actionBar != null) {
                    actionBar.setBackgroundDrawable(new ColorDrawable(theme.getActionBarColor()));
                }
            }
        }

        // Display the fragment to show preferences in the activity.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace puts the fragment into android.R.id.content, so no layout file is needed; this
        // runs on every onCreate.
        fragmentTransaction.replace(android.R.id.content, new PreferencesFragment());
        fragmentTransaction.commit();
    }
}
