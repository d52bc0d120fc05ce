/*
 * Handles community update broadcasts by reading a status flag and a list of per-organization
 * results from the intent's bundle extra. A false flag clears every org marked as updating and
 * ends the load state. Otherwise each org result is sorted into success, error or pending, and the
 * updating marks in the CommunityUtils preferences are adjusted. A refresh banner is then
 * broadcast, and a completion message is shown in the app or as a system notification. While any
 * org stays marked as updating, a CommunityRefreshTask is posted to poll again after five seconds.
 */
package epic.mychart.android.library.customobjects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;

import epic.mychart.android.library.community.CommunityOrganizationManager;
import epic.mychart.android.library.community.CommunityUpdateStatusResponse;
import epic.mychart.android.library.community.OrganizationLinkResult;
import epic.mychart.android.library.utilities.CommunityNotifier;
import epic.mychart.android.library.utilities.CommunityUtils;
import epic.mychart.android.library.utilities.Session;

import java.util.List;

class CommunityUpdateReceiver extends BroadcastReceiver
{
    final MyChartManager manager;

    CommunityUpdateReceiver(MyChartManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context c, Intent intent)
    {
        // The intent must carry this bundle, because it is read without a null check.
        Bundle extras = intent.getBundleExtra("epic.mychart.android.library.utilities.COMMUNITY_UPDATING_RESPONSE");
        boolean status = extras.getBoolean("epic.mychart.android.library.utilities.COMMUNITY_UPDATING_STATUS");

        if (!status) {
            // perform required clean up
            List<String> orgs = CommunityUtils.getUpdatingPrefKeys(c);
            // Clears the updating mark of each org currently listed as updating, passing an empty
            // message.
            for (String orgId : orgs) {
                CommunityUtils.setUpdatingPref(c, false, orgId, "");
            }

            // if we are in the update task and we are done
            // lets dismiss the data launch
            CommunityOrganizationManager.getInstance().setLoadState(c, -1);
            CommunityOrganizationManager.getInstance().setUpdateContext("-1");
        }
        else {
            CommunityUpdateStatusResponse communityUpdateStatusResponse = (CommunityUpdateStatusResponse) extras.getSerializable("epic.mychart.android.library.utilities.ARG_KEY_COMMUNITY_ASYNC_UPDATING_RESPONSE");
            final SharedPreferences updatingOrgsPrefs = c.getSharedPreferences(CommunityUtils.getUpdatingPrefsName(), Context.MODE_PRIVATE);
            StringBuilder successOrgNames = new StringBuilder();
            StringBuilder errorOrgNames = new StringBuilder();

            boolean isError = false;
            boolean isAnyOrgInPending = false;
            int errorCount = 0;
            // Values from the last successful org, passed on to the notification
            String firstErrorMsg = "";
            String dxcID = "";

            // This is a snapshot of the orgs already marked as updating before this response is
            // applied. Later checks compare against it, not against marks changed inside the loop.
            List<String> failedOrgIds = CommunityUtils.getUpdatingPrefKeys(c);

            // Loop through all the update status responses and sort the orgs by result
            if (communityUpdateStatusResponse != null) {
                for (OrganizationLinkResult updateStatus : communityUpdateStatusResponse.getUpdateStatuses()) {
                    // Result codes are 1 for success, -1 for error and 0 for still pending; any
                    // other value is skipped.
                    if (updateStatus.getSuccess() == 1) {
                        // The stored preference value for this org is read before its mark is
                        // cleared on the following lines.
                        firstErrorMsg = updatingOrgsPrefs.getString(updateStatus.getDxoId(), "");
                        dxcID = updateStatus.getFocusWpr();
                        CommunityUtils.setUpdatingPref(c, false, updateStatus.getDxoId(), "");
                        successOrgNames.append(updateStatus.getOrganizationName());
                        successOrgNames.append(",");
                    }
                    else if (updateStatus.getSuccess() == -1) {
                        errorCount++;
                        // An error only blocks the completion message when the org was not in the
                        // snapshot, but every error still counts toward the error banner.
                        if (!failedOrgIds.contains(updateStatus.getDxoId())) {
                            isError = true;
                        }
                        CommunityUtils.setUpdatingPref(c, false, updateStatus.getDxoId(), "");
                        errorOrgNames.append(updateStatus.getOrganizationName());
                        errorOrgNames.append(",");
                    }
                    else if (updateStatus.getSuccess() == 0) {
                        isAnyOrgInPending = true;
                        // A pending org is marked as updating only if it was not already marked,
                        // so an org that is already marked is not written again.
                        if (!failedOrgIds.contains(updateStatus.getDxoId())) {
                            CommunityUtils.setUpdatingPref(c, true, updateStatus.getDxoId(), "");
                        }
                    }
                }
            }

            // The banner priority is error, then loading, then normal. For example, with one
            // successful org and one pending org, errorCount is 0 and isAnyOrgInPending is true,
            // so LOADING is broadcast.
            if (errorCount > 0) {
                CommunityUtils.broadcastRefreshBanner(c, CommunityDataSourceRefreshView.CommunityDataRefreshStatus.ERROR);
            }
            else if (isAnyOrgInPending) {
                CommunityUtils.broadcastRefreshBanner(c, CommunityDataSourceRefreshView.CommunityDataRefreshStatus.LOADING);
            }
            else {
                CommunityUtils.broadcastRefreshBanner(c, CommunityDataSourceRefreshView.CommunityDataRefreshStatus.NORMAL);
            }


            // Drops the trailing comma, so names appended as "A,B," become "A,B".
            if (successOrgNames.length() > 0) {
                successOrgNames.deleteCharAt(successOrgNames.length() - 1);
            }

            if (errorOrgNames.length() > 0) {
                errorOrgNames.deleteCharAt(errorOrgNames.length() - 1);
            }

            // Only notify when no error came from an org that was not already being updated
            if (!isError) {
                // In the foreground the completion is shown in the app. Otherwise a system
                // notification gets the brand name, the user's nickname, and the dxcID and message
                // from the last successful org.
                if (MyChartManager.isAppInForeground()) {
                    CommunityUtils.showUpdateCompleteNotification(c, successOrgNames.toString(), errorOrgNames.toString());
                }
                else {
                    CommunityNotifier.showNotification(c, Session.getMyChartBrandName(), successOrgNames.toString(), errorOrgNames.toString(),
                                        Session.getUser().getNickname(), dxcID, firstErrorMsg);
                }
            }

            // The updating keys are read again after the loop, so orgs marked pending above keep
            // the polling going. The Handler posts to the looper of the current thread.
            if (CommunityUtils.getUpdatingPrefKeys(c).size() > 0) {
                Handler handler = new Handler();
                handler.postDelayed(new CommunityRefreshTask(this, c), 5000);
            }
            else {
                // if we are in the update task and we are done
                // lets dismiss the data launch
                CommunityOrganizationManager.getInstance().setLoadState(c, -1);
                CommunityOrganizationManager.getInstance().setUpdateContext("-1");
            }
        }
    }
}
