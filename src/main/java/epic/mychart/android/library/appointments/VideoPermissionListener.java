/*
 * Drives the permission step before joining a video visit for one appointment. After a positive
 * answer to the explanation, it shows the connecting view and requests camera, audio and external
 * storage permissions, passing itself as the callback again. Once all are granted, the controller
 * routes to the appointment with check-in. Cancel or dismiss cancels the controller's pending
 * request.
 */
package epic.mychart.android.library.appointments;

import android.Manifest;
import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.utilities.PermissionUtils;

class VideoPermissionListener implements PermissionUtils.PermissionCallback
{
    final FutureAppointmentFragment.VideoVisitController owner;
    final Appointment appointment;
    final MyChartActivity activity;

    VideoPermissionListener( FutureAppointmentFragment.VideoVisitController owner, Appointment appointment, MyChartActivity activity )
    {
        this.owner = owner;
        this.appointment = appointment;
        this.activity = activity;
    }

    @Override
    public void onCancel()
    {
        this.owner.cancelPendingRequest();
    }

    @Override
    public void onPositive()
    {
        // The connecting view is shown whatever the activity type; only the permission request
        // below depends on it.
        this.owner.owner.videoConnectingView.setVisibility( View.VISIBLE );
        // The check looks at the fragment's current activity, but the request below uses the
        // activity passed in at construction.
        if(this.owner.owner.getActivity() instanceof MyChartActivity) {
            // Because this listener is passed as the callback, the same object receives the
            // outcome of this request.
            PermissionUtils.requestPermissions( this.activity,
                                                           new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                           PermissionUtils.PermissionErrorMode.ALWAYS_SHOW_ERROR,
                                                           R.string.wp_permissions_videovisit_error_title,
                                                           R.string.wp_permissions_videovisit_error_message, this );
        }
    }

    @Override
    public void onDismissed()
    {
        this.owner.cancelPendingRequest();
    }

    @Override
    public void onAllPermissionsGranted()
    {
        // Routing goes through check-in and uses the appointment captured at construction.
        this.owner.routeWithCheckIn( this.appointment );
    }
}
