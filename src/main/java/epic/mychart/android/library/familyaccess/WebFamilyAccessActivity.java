/*
 * Web view screen for family access: it takes the family access feature's name as its title, finds
 * the loading container and starts a web session of the "familyaccess" mode while the intent is
 * processed, and shows the title when the loading container is set up.
 */
package epic.mychart.android.library.familyaccess;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;

/**
 * Shows the family access web mode, where the user manages who can see their record.
 */
public class WebFamilyAccessActivity extends JavaScriptWebViewActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, WebFamilyAccessActivity.class);
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        title = SpringboardFeature.FAMILY_ACCESS.getName(this);
        loadingContainer = findViewById(R.id.Loading_Container);
        sessionType = 1;
        startSession("familyaccess", null, true);
    }

    @Override
    protected void initLoadingContainer() {
        setTitle(title);
    }
}
