package epic.mychart.android.library.community;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.CommunityUtils;

/**
 * Activity used to host the community webpages for updating and relinking linked accounts objects
 */
public class WebCommunityUpdateMyAccountsActivity extends WebCommunityManageMyAccountsActivity {

    /**
     * The update context is sent as its string value; initFromIntent falls back to MANAGEMYACCOUNT
     * when it is missing.
     */
    public static Intent createUpdateIntent(Context context, IH2GManageMyAccountComponentAPI.CommunityUpdateContext communityUpdateContext ) {
        Intent updateIntent = new Intent(context, WebCommunityUpdateMyAccountsActivity.class);
        updateIntent.putExtra("communityUpdateContextURL", communityUpdateContext.getValue());
        return updateIntent;
    }

    /**
     * Logs out, then broadcasts the connection update.
     */
    @Override
    public void logout() {
        // The broadcast is sent after the parent logout, so listeners refresh once the session has
        // ended.
        super.logout();
        CommunityUtils.broadcastConnectionUpdate(this);
    }

    /** Initializes the loading screen and loads the refresh page. */
    @Override
    protected void setupFromIntent(Intent intent){
        // Session mode 1 marks the refresh flow; the manage activity's parameters and feature
        // check are skipped.
        sessionType = 1;

        loadingContainer = findViewById((R.id.Loading_Container));
        title = getString(R.string.wp_community_update_my_account_title);
        communityUpdateContext = intent.getStringExtra("communityUpdateContextURL");
        if(communityUpdateContext == null) {
            communityUpdateContext = IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MANAGEMYACCOUNT.getValue();
        }

        startSession("communityrefresh", null, true, getSessionType());
    }

    /** Sets the activity title. */
    @Override
    protected void initLoadingContainer() {
        setTitle(title);
    }
}
