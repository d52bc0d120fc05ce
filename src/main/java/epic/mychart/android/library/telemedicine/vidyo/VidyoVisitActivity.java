/*
 * Provides a Vidyo visit screen that closes itself as soon as it is created. isEnabled returns
 * false and createIntent returns null whatever its arguments, so nothing in this file starts a
 * visit.
 */
package epic.mychart.android.library.telemedicine.vidyo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.telemedicine.InitVideoResponse;

/**
 * An activity for Vidyo visits.
 */
public class VidyoVisitActivity extends AppCompatActivity {
    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No content view is set; finish ends the activity right after the required super call.
        finish();
    }

    public static boolean isEnabled() {
        return false;
    }

    @SuppressWarnings("UnusedParameters")
    public static Intent createIntent(Context context, Appointment appointment, InitVideoResponse initVideoResponse) {
        return null;
    }
}
