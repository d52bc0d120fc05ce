/*
 * Shows a popup without a title bar that hosts the welcome fragment for a Now encounter, and
 * reports back how it was closed. Callers build the launch intent with createIntent, which stores
 * the patient context and Now info as parcelable extras. On first creation, onCreate reads these
 * extras back and passes them to WelcomeFragments.newInstance. The fragment reports a dismissal
 * through the WelcomeListener callback, while the back key goes through onBackPressed; each sets
 * its own result code and then finishes. Once finishing, onPause plays the slide-out exit
 * animation.
 */
package com.brivitra.patientengagement.mychartnow.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.mychartnow.R;
import com.brivitra.patientengagement.mychartnow.fragments.WelcomeFragments;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;

/**
 * This is an activity representing the welcome message popup for a MyChartNow encounter.
 */
public class MyChartNowWelcomePopupActivity extends FragmentActivity implements WelcomeFragments.WelcomeListener {

    /**
     * The result codes start at RESULT_FIRST_USER so they cannot collide with RESULT_OK or
     * RESULT_CANCELED, and a caller can tell a dismissal from a back press.
     */
    public static final int NOW_WELCOME_POPUP_DIALOG_RESULT_DISMISSED = RESULT_FIRST_USER;
    public static final int NOW_WELCOME_POPUP_DIALOG_RESULT_BACK_PRESSED = RESULT_FIRST_USER + 1;
    /**
     * createIntent and the two getters must use the same key strings, or the extras will not be
     * found on the way back.
     */
    private static final String KEY_NOW_INFO = ".mychartnow.activities.MyChartNowWelcomePopupActivity.KEY_NOW_INFO";
    private static final String KEY_PATIENT_CONTEXT = ".mychartnow.activities.MyChartNowWelcomePopupActivity.KEY_PATIENT_CONTEXT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wp_mychart_now_welcome_activity);

        FragmentManager manager = getSupportFragmentManager();

        if (manager == null) {
            return;
        }

        // The welcome fragment is added only on first create; on re-creation after a
        // configuration change the manager restores the earlier one.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();

        if (transaction == null) {
            return;
        }

        Fragment welcome = WelcomeFragments.newInstance(getPatientContext(), getNowInfo());
        transaction.add(R.id.welcome_fragment_holder, welcome);
        transaction.commit();
    }

    /**
     * Returns null when the activity was started without the extra, for example by an intent not
     * built by createIntent, and the fragment then receives null.
     */
    private NowInfo getNowInfo() {
        if (getIntent() != null && getIntent().hasExtra(KEY_NOW_INFO)) {
            return getIntent().getParcelableExtra(KEY_NOW_INFO);
        }
        return null;
    }

    private PatientContext getPatientContext() {
        if (getIntent() != null && getIntent().hasExtra(KEY_PATIENT_CONTEXT)) {
            return getIntent().getParcelableExtra(KEY_PATIENT_CONTEXT);
        }
        return null;
    }

    public static Intent createIntent(Context target, PatientContext patientContext, NowInfo nowInfo) {
        Intent intent = new Intent(target,MyChartNowWelcomePopupActivity.class);
        intent.putExtra(KEY_PATIENT_CONTEXT, patientContext);
        intent.putExtra(KEY_NOW_INFO, nowInfo);
        return intent;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The check limits the exit animation to actual finishing, so ordinary pauses, such as
        // switching to another app, keep the default transition.
        if (isFinishing()) {
            overridePendingTransition(0, R.anim.slide_out);
        }
    }

    @Override
    public void onWelcomeDismissed() {
        // The result must be set before finish so that it is delivered with the closing activity.
        setResult(NOW_WELCOME_POPUP_DIALOG_RESULT_DISMISSED);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(NOW_WELCOME_POPUP_DIALOG_RESULT_BACK_PRESSED);
        finish();
    }

}
