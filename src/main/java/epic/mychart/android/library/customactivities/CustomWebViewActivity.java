package epic.mychart.android.library.customactivities;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.R;

import java.util.ArrayList;
import java.util.Set;

/**
 * Activity that loads an external URL, limited to the allowed hosts passed in its intent.
 */
public class CustomWebViewActivity extends JavaScriptWebViewActivity {
    /**
     * The allowed hosts are copied into an ArrayList because intent extras take a list, not a Set;
     * a null set would throw here.
     */
    static public Intent createIntent(Context context, String urlToLoad, Set<String> allowedPages, String title, boolean isMyWebsite) {
        Intent intent = new Intent(context, CustomWebViewActivity.class);
        intent.putExtra("CustomWebViewActivity#URL" , urlToLoad);
        intent.putStringArrayListExtra("CustomWebViewActivity#AllowedHosts",
                                        new ArrayList<>(allowedPages));
        intent.putExtra("epic.mychart.android.library.customactivities.JavaScriptWebViewActivity#title", title);
        intent.putExtra("CustomWebViewActivity#IsMyCWebsite", isMyWebsite);

        return intent;
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        // Mode 1 is set before loading so the base class can read it during loadOrganizationUrl.
        this.sessionType = 1;

        title = intent.getStringExtra("epic.mychart.android.library.customactivities.JavaScriptWebViewActivity#title");
        loadingContainer = findViewById(R.id.Loading_Container);
        url = intent.getStringExtra("CustomWebViewActivity#URL");

        // Determine if the webpage to be loaded is the internal organization site of this current MyChart Instance
        isMyWebsite = intent.getBooleanExtra("CustomWebViewActivity#IsMyCWebsite", false);
        ArrayList<String> allowedHosts = intent.getStringArrayListExtra("CustomWebViewActivity#AllowedHosts");
        loadOrganizationUrl(url, allowedHosts, false, "", null);
    }

    @Override
    protected void initLoadingContainer() {
        setTitle(title);
    }

    @Override
    protected boolean isValidPage(String orgId) {
        // isMyWebsite is set per instance from its own intent.
        if (isMyWebsite) {  // Validate only when it's loading the internal MyChart page
            return super.isValidPage(orgId);
        }
        else {
            // Not loading the internal organization page, so let it load without validation
            return true;
        }
    }

    /**
     * The URL is set per instance from its own intent.
     */
    public String url = "";
    private boolean isMyWebsite = false;

}
