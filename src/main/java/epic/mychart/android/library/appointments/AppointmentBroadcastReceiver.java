/*
 * Relays appointment and community broadcasts to its AppointmentIntents owner. Refresh actions
 * call the owner's listener, set needsRefresh and refresh patient alerts. Connection updates call
 * the listener's onConnectionChanged, and banner updates show the owner's refresh banner. The
 * owner's fields are read directly, so refreshBanner must be non-null whenever bannerEnabled is
 * true.
 */
package epic.mychart.android.library.appointments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivitra.patientengagement.core.ui.CommunityDataSourceRefreshView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.utilities.Session;

class AppointmentBroadcastReceiver extends BroadcastReceiver {
    final AppointmentIntents owner;

    AppointmentBroadcastReceiver(AppointmentIntents owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Dropping blank actions here also keeps the string switch below from throwing on a null
        // action.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (StringUtils.isBlank(action)) {
            return;
        }

        switch(intent.getAction()) {
            case "APPOINTMENT_ARRIVAL_MONITORED_APPOINTMENT_UPDATED":
            case "epic.mychart.android.library.AppointmentListFragment.Broadcast_Refresh_Future_Appointments":
                // With no listener, the refresh broadcast is dropped entirely: needsRefresh stays
                // unchanged and alerts are not refreshed.
                if (owner.listener != null) {
                    owner.listener.refreshAppointments();
                    owner.needsRefresh = true;

                    if(context != null) {//check for context since it is to be used in refreshPatient
                        AlertManager.getInstance().refreshPatient(context, Session.getCurrentPatientAccess());
                    }
                }
                break;
            case "epic.mychart.android.library.utilities.COMMUNITY_CONNECTION_UPDATE":
                if (owner.listener != null) {
                    owner.listener.onConnectionChanged();
                }
                break;
            case "epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE":
                // The status is read even when the banner is disabled, and is passed on as is,
                // null included, when the extra is missing.
                CommunityDataSourceRefreshView.CommunityDataRefreshStatus status = (CommunityDataSourceRefreshView.CommunityDataRefreshStatus) intent.getSerializableExtra("epic.mychart.android.library.utilities.COMMUNITY_NOTIFICATION_REFRESH_BANNER_UPDATE_KEY");
                if (owner.bannerEnabled) {
                    owner.refreshBanner.setStatus(owner.getString(R.string.wp_future_appointment_past_appointments_alert_title), status);
                    owner.refreshBanner.setVisibility(View.VISIBLE);
                }
                break;
            // Unrecognized actions are ignored.
            default:
        }
    }
}
