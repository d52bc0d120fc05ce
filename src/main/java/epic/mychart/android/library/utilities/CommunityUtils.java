/*
 * Shared Community helpers for linking and refreshing external organization accounts. Status
 * changes are announced through LocalBroadcastManager with fixed action strings, so receivers must
 * register for those exact actions within the same app process. The organizations that are
 * mid-update are tracked in a SharedPreferences file named by getUpdatingPrefsName.
 * setUpdatingPref and getUpdatingPrefKeys therefore only share entries while the Session web
 * server and account stay the same. Session feature flags decide whether the manage accounts page
 * exists and which activity opens it. The two enums map integer codes to states and fall back to a
 * default for unknown codes.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.community.CommunityUpdateStatusResponse;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.community.WebCommunityUpdateMyAccountsActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.images.ImageSourceLoader;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for dealing with general, shared Community functionality
 */
public final class CommunityUtils
{
    /**
     * Broadcasts that the community connections were updated
     */
    public static void broadcastConnectionUpdate(Context context) {
        // The broadcast is sent only through LocalBroadcastManager, so it reaches receivers in
        // this app process, and it carries no extras.
        Intent broadcastIntent = new Intent("epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE");
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * Activates Community, and updates Home Page
     *
     * @param context The context that is calling this.
     */
    public static void activateCommunity(Context context) {
        // The status is set before the refresh, so refreshPatient runs with Community already
        // marked active; it is given Session.getPatientAccess(0).
        Session.setCommunityConsentStatus(CommunityAccountStatus.CommunityActive);
        AlertManager.getInstance().refreshPatient(context, Session.getPatientAccess(0));
    }

    /**
     * Broadcast for the status of the async data request to update community accounts.
     *
     * @param context The context that is calling this.
     * @param communityUpdateStatusResponse The response object containing the errors of the data request.
     * @param isAsyncRequestInProgress The status of the async web service call.
     */
    public static void broadcastUpdatingStatus(Context context,
                                               @Nullable CommunityUpdateStatusResponse communityUpdateStatusResponse,
                                               boolean isAsyncRequestInProgress) {
        Intent broadcastIntent = new Intent("epic.mychart.android.library.utilities.COMMUNITY_DATA_UPDATING");
        // The extras are nested in a Bundle stored under the COMMUNITY_UPDATING_RESPONSE key, so
        // receivers must fetch that Bundle before reading the inner keys.
        Bundle bundle = new Bundle();
        // When the response is null its key is absent, and receivers see only the boolean status.
        if (communityUpdateStatusResponse != null) {
            bundle.putSerializable("epic.mychart.android.library.utilities.ARG_KEY_COMMUNITY_ASYNC_UPDATING_RESPONSE", communityUpdateStatusResponse);
        }
        bundle.putBoolean("epic.mychart.android.library.utilities.COMMUNITY_UPDATING_STATUS", isAsyncRequestInProgress);
        broadcastIntent.putExtra("epic.mychart.android.library.utilities.COMMUNITY_UPDATING_RESPONSE", bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    public static List<String> getUpdatingPrefKeys(Context context) {
        List<String> updatingKeys = new ArrayList<>();
        // Reads every entry in the updating prefs file. setUpdatingPref stores org internal ids as
        // keys, so the list holds the ids still marked as updating, in the map's iteration order.
        // An empty file gives an empty list.
        Map<String, ?> keys = context.getSharedPreferences(getUpdatingPrefsName(), Context.MODE_PRIVATE).getAll();
        for (String key : keys.keySet()) {
            updatingKeys.add(key);
        }
        return updatingKeys;
    }

    /**
     * Callback to update what string the community data source refresh view should display.
     * @param context The context that is calling this.
     * @param communityDataRefreshStatus What string refresh view should display
     */
    public static void broadcastRefreshBanner(Context context, CommunityDataSourceRefreshView.CommunityDataRefreshStatus communityDataRefreshStatus) {
        Intent broadcastIntent = new Intent("epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE");
        // The status enum travels as a Serializable extra under the banner update key.
        broadcastIntent.putExtra("epic.mychart.android.library.utilities.COMMUNITY_NOTIFICATION_REFRESH_BANNER_UPDATE_KEY", communityDataRefreshStatus);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

    /**
     * Check if the Manage My Accounts page is enabled
     * @return true if Manage My Accounts should be shown
     */
    public static boolean canManageExternalAccounts() {
        // All three checks must pass: the user permission flag, the MANAGEEXTERNALACCOUNTS feature
        // for the current patient, and mobile-optimized jump support for the active user state.
        // Evaluation stops at the first false.
        return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.COMMUNITY_MANAGE_EXTERNAL_ACCOUNTS) &&
                Session.patientHasFeature("MANAGEEXTERNALACCOUNTS", Session.getPatient()) &&
                WebAppHelper.isMobileOptimizedJump(Session.isUserActive());
    }

    /**
     * Returns an intent to the appropriate Manage My Accounts page, based on which link org web app is enabled.
     * @param context The context used to create the intent
     * @return An intent which will lead to the Manage Accounts page, or null if the page can't be shown
     */
    public static Intent getManageAccountsIntent(Context context, IH2GManageMyAccountComponentAPI.CommunityUpdateContext communityUpdateContext) {
        // Returns null instead of an intent when the page is unavailable, so callers must check
        // before starting it.
        if (!canManageExternalAccounts()) {
            return null;
        }

        // With the H2GPPR2D2 flag the update accounts activity opens; without it the link org
        // activity opens. Both receive the same update context.
        return Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.H2GPPR2D2) ? WebCommunityUpdateMyAccountsActivity
                .createUpdateIntent(context, communityUpdateContext) : WebCommunityManageMyAccountsActivity
                .createLinkOrgIntent(context, communityUpdateContext);
    }

    /**
     * Returns true if the Url supplied does not represent an unsuccessful link result
     *
     * @param url The Url string supplied.
     * @return True if the Url does not represent an unsuccessful page (ie. it is a success page)
     */
    public static boolean isSuccessfulUrl(String url) {
        // The result starts as true, so any URL that is not a recognized error page counts as
        // success, including a URL with no path.
        boolean result = true;

        Uri uri = Uri.parse(url);
        String lastPathSeg = uri.getLastPathSegment();

        // Case is ignored, so ERR.ASP also fails. Example: a URL ending in /app/err.asp gives
        // false.
        if (!TextHelper.isNullOrEmpty(lastPathSeg) && lastPathSeg.equalsIgnoreCase("err.asp")) {
            result = false;
        }

        else if (!TextHelper.isNullOrEmpty(lastPathSeg) && lastPathSeg.equalsIgnoreCase("inside.asp")) {
            // Only the first comma-separated mode value matters: inside.asp?mode=error,x gives
            // false, inside.asp?mode=x,error stays true, and no mode parameter stays true.
            String mode = uri.getQueryParameter("mode");
            if (mode != null) {
                String[] modeValues = mode.split(",");
                // split drops trailing empty strings, so a mode of "," yields an empty array; this
                // check keeps index 0 from being read in that case.
                if (modeValues.length > 0) {
                    if (modeValues[0].equalsIgnoreCase("error")) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Load the given org info's portrait into the given image view.
     * @param context The context used to access resources
     * @param orgInfo The org info corresponding to the organization who's portrait we want to load
     * @param imageView The image view which the portrait will be loaded into
     */
    public static void loadOrgPortrait(Context context, OrganizationInfo orgInfo, ImageView imageView) {
        // The default portrait background colour is resolved before loading starts and is handed
        // to OrgPortraitLoadCallback together with the target view and the org info.
        int backgroundColor = ViewUtils.getColorSafe(context, R.color.wp_portrait_default_background);
        ImageSourceLoader.loadKeyedImage(context, orgInfo, new OrgPortraitLoadCallback(context, backgroundColor, imageView, orgInfo));
    }

    /**
     * Appends the wprid and orgid parameters onto the Url provided and returns the resulting Url string
     *
     * @param url The Url, minus parameters, supplied.
     * @param wprid the wprid for append to the Url
     * @param orgId The orgid for append to the Url
     * @return The URL string, with the given parameters appended.
     */
    public static String buildUrl(String url, String wprid, String orgId)
    {
        // Because a map is used, each parameter name appears once. Null values are still put into
        // the map, and how they are appended depends on IntentFactory.appendParameters.
        Map<String, String> parametersToAppend = new HashMap<>();
        parametersToAppend.put("wprid", wprid);
        parametersToAppend.put("orgid", orgId);
        return IntentFactory.appendParameters(url, parametersToAppend);
    }

    /**
     * Update our SharedPreferences to mark this organization as being updated.
     * @param context The context used to access and modify SharedPreferences.
     * @param isUpdating True if updating for these account, false if we need to remove the keys
     * @param orgInternalId The internal id for this org, used as the key for our SharedPreferences entry.
     * @param connectionNickname The connection nickname for this org - this is used as the SharedPreferences entry's value.
     */
    public static void setUpdatingPref(Context context, Boolean isUpdating, String orgInternalId, String connectionNickname)
    {
        SharedPreferences updatingPrefs = context.getSharedPreferences(getUpdatingPrefsName(), Context.MODE_PRIVATE);
        // A null nickname means the stored nickname is reused. If the org has no entry, the method
        // returns without change, so a null nickname can neither add a new entry nor remove an
        // entry.
        if (connectionNickname == null) {
            connectionNickname = updatingPrefs.getString(orgInternalId, null);
            if (connectionNickname == null) return;
        }

        if (isUpdating) {
            // putString overwrites any earlier nickname for the same org id. apply writes to disk
            // later, but the in-memory prefs change at once, so an immediate getUpdatingPrefKeys
            // already sees the change.
            updatingPrefs.edit().putString(orgInternalId, connectionNickname).apply();
        } else {
            updatingPrefs.edit().remove(orgInternalId).apply();
        }
    }

    /**
     * Shows an update toast that indicates the status of the update process.
     *
     * @param context The context that is calling this.
     * @param errorOrgNames The orgnames that failed to be updated.
     * @param successOrgNames The orgnames that were successfully updated.
     */
    public static void showUpdateCompleteNotification(Context context, String successOrgNames, String errorOrgNames) {
        boolean anySuccessful = !StringUtils.isBlank(successOrgNames); //If any orgs successfully updated, we show a success message
        boolean anyErrors = !StringUtils.isBlank(errorOrgNames); //If any orgs failed to update, we show an error message
        if (!anySuccessful && !anyErrors) {
            return; //No display possible if no message
        }
        // The brand name and the user nickname fill the message templates, and each template's
        // last argument is an empty string.
        String orgName = Session.getMyChartBrandName();
        String userName = Session.getUser().getNickname();

        String toastText = "";
        // Three cases: only successes, only errors, or both. Example: success "A" with error "B"
        // selects the combined template with both lists.
        if (anySuccessful && !anyErrors) {
            toastText = context.getString(R.string.wp_community_update_complete_notification_title, orgName, successOrgNames, userName, "");
        } else if (!anySuccessful && anyErrors) {
            toastText = context.getString(R.string.wp_community_update_complete_with_error_notification_title, orgName, errorOrgNames,  userName, "");
            // The error-only message is shown through ToastUtil and returns here; the other two
            // cases fall through to Toast.makeText below.
            ToastUtil.makeText(context, toastText, Toast.LENGTH_LONG).show();
            return;
        } else if (anySuccessful && anyErrors) {
            toastText = context.getString(R.string.wp_community_update_complete_with_success_and_error_notification_title, orgName, successOrgNames, errorOrgNames, userName, "");
        }

        Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
    }

    /**
     * Check if the async loading setting is enabled for this session.
     * @return if the feature is enabled.
     */
    public static boolean isAsyncLoading() {
        // The session's async loading flag is read on every call, so the result follows the
        // current session.
        return Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.H2GPP_ASYN_LOADING);
    }

    /**
     * The various states of the download process for Community data (aka 'updating' organization data).
     */
    public enum CommunityUpdateStatus
    {
        /**
         * No status has been set yet
         */
        Blank(0),
        /**
         * The data has successfully been returned for all of the newly-linked accounts
         */
        Success(1),
        /**
         * We've requested a new session token
         */
        SessionTokenRequested(2),
        /**
         * Our request for a new session token was successful, and we have the new session token
         */
        SessionTokenObtained(3),
        /**
         * Our request for a new session token was unsuccessful, so we're unable to update organization data
         */
        SessionTokenFailed(4),
        /**
         * The ticket has successfully been loaded
         */
        TicketObtained(5),
        /**
         * The ticket could not be loaded
         */
        TicketFailed(6),
        /**
         * A data request failed
         */
        DataRequestFailed(7),
        /**
         * A Community organization fails to update because its external account is inactive.
         */
        MissingDataDueToInactiveAccount(1000),
        ;

        private CommunityUpdateStatus(int value)
        {
            this._value = value;
        }

        /**
         * This is a linear search over values(). An unknown code such as 8 maps to Blank instead
         * of throwing, while 1000 maps to MissingDataDueToInactiveAccount.
         */
        public static CommunityUpdateStatus getEnum(int value) {
            for (CommunityUpdateStatus csc : values()) {
                if (csc.getValue() == value) return csc; }
            return Blank;
        }

        /**
         * The numeric code that getEnum compares against; codes are unique across the constants.
         */
        private int _value;

        public int getValue() {
            return _value; }
    }

    /**
     * Possible statuses regarding if user has or has not linked any Community account. Also contains status for
     * users that have been prompted to link account, or the account was later unlinked.
     */
    public enum CommunityAccountStatus {
        /**
         * The user has no linked Community account, and has never been prompted to link account
         */
        NoStatus(0),
        /**
         *   The user may or may not have linked Community account. Ever since the user was prompted to link account
         *   or unlink, the user is now not able to add other Community orgs.
         */
        CommunityInactive(1),
        /**
         *  The user has been prompted to link Community account but has chosen "Skip for now".
         */
        Prompt(2),
        /**
         *  The user has Community org linked
         */
        CommunityActive(3),
        ;

        private CommunityAccountStatus(int value) {

            this._value = value;
        }

        /**
         * An unknown code such as 4 falls back to NoStatus.
         */
        public static CommunityAccountStatus getEnum(int value) {
            for (CommunityAccountStatus csc : values()) {
                if (csc.getValue() == value) return csc;
            }
            return NoStatus;
        }

        private int _value;

        public int getValue() {
            return _value;
        }

    }
    public static String getUpdatingPrefsName() {
        // The org id and the account id are appended to the fixed prefix with no separator. Both
        // come from Session, so the file name changes when the signed-in server or account
        // changes.
        return "epic.mychart.android.library.utilities.COMMUNITY_DATA_ISUPDATING_PREFS_PREFIX" + Session.getWebServer().getOrganizationId() + Session.getAccountId();
    }
}
