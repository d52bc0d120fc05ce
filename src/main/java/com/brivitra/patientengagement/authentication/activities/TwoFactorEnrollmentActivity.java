/*
 * Hosts two-factor enrollment. newIntent stores the user context and a TwoFactorInformation under
 * keys that onCreate reads back, and onCreate tints the status bar from the organization theme. On
 * first creation it shows a TwoFactorEnrollmentFragment built from those two values. Fragments
 * move through IComponentHost: a replacement clears the back stack, a drill-down stacks, and an
 * alert shows as a dialog. onResult broadcasts "twoFactorFinished", sets the activity result and
 * finishes.
 */
package com.brivitra.patientengagement.authentication.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.callback.BooleanCallback;
import com.brivitra.patientengagement.authentication.model.TwoFactorInformation;
import com.brivitra.patientengagement.authentication.twofactor.TwoFactorEnrollmentFragment;
import com.brivitra.patientengagement.core.component.ComponentHostDefaults;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Activity which hosts the Two-Factor Enrollment workflow
 */
public class TwoFactorEnrollmentActivity extends AppCompatActivity implements IComponentHost, BooleanCallback {

    /**
     * The keys "userContext" and "twoFactorInformation" must match those read in onCreate. The
     * information object travels as a Serializable extra.
     */
    public static Intent newIntent(Context context, UserContext userContext, TwoFactorInformation twoFactorInformation) {
        Intent intent = new Intent(context, TwoFactorEnrollmentActivity.class);
        intent.putExtra("userContext", userContext);
        intent.putExtra("twoFactorInformation", twoFactorInformation);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent, context or information object makes onCreate return before
        // setContentView, which leaves the activity without a layout.
        if (intent == null) { return; }

        UserContext userContext = intent.getParcelableExtra("userContext");
        TwoFactorInformation information = (TwoFactorInformation) intent.getSerializableExtra("twoFactorInformation");

        if (userContext == null || information == null) { return; }

        IPETheme theme = null;
        // The tint is applied only when both an organization context and a theme exist.
        if (userContext.getOrganizationContext() != null && userContext.getOrganizationContext().getOrganization().getTheme() != null){
            theme = userContext.getOrganizationContext().getOrganization().getTheme();
            getWindow().setStatusBarColor(theme.getAccentColor());
        }

        // The layout has to exist before showFragment targets R.id.wp_fragment_frame.
        setContentView(R.layout.wp_two_factor_enrollment_activity);

        // Check if the activity is being recreated
        if (savedInstanceState != null) { return; }

        // The root enrollment fragment is not put on the back stack, so back from it leaves the
        // activity.
        TwoFactorEnrollmentFragment fragment = TwoFactorEnrollmentFragment.newInstance(userContext, information);
        showFragment(fragment, false);
    }

    @Override
    public void dismissOverlay() {
        ComponentHostDefaults.dismissOverlay(this);
    }

    @Override
    public boolean isInForeground() {
        return ComponentHostDefaults.isInForeground(this);
    }

    @Override
    public void setTitleText(String title) {

    }

    @Override
    public void setTitleResource(int title) {

    }

    @Override
    public boolean handleWebServiceError(WebServiceFailedException exception) {
        return false;
    }

    @Override
    public boolean canGoBack() {
        // Unlike the login host, this host lets ComponentHostDefaults decide whether back
        // navigation is allowed.
        return ComponentHostDefaults.canGoBack(this);
    }

    @Override
    public void navigateTo(Fragment fragment, NavigationType navigationType) {
        switch (navigationType) {
            case REPLACEMENT:
                // The pop removes every back-stack entry, and the replace is queued after it. For
                // example, with two drill-downs stacked, both are popped and the new fragment
                // becomes the root, so back then exits.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                showFragment(fragment, false);
                break;
            case DRILLDOWN:
                showFragment(fragment, true);
                break;
            case ALERT:
                // A non-dialog fragment sent as an ALERT is ignored.
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).show(getSupportFragmentManager(), "");
                }
                break;
        }
    }

    @Override
    public void navigateToWithSharedElements(Fragment fragment, NavigationType navigationType, Pair<View, String>[] sharedElements) {
        // The shared elements are discarded, and the call is routed through the normal navigation.
        navigateTo(fragment, navigationType);
    }

    @Override
    public boolean showWebServiceError(WebServiceFailedException exception) {
        return false;
    }

    @Override
    public void setProgressVisible(boolean visible) {

    }

    /**
     * If the fragment is already added, the transaction stays empty and is not committed. A null
     * fragment is skipped entirely.
     */
    private void showFragment(@Nullable Fragment fragment, boolean addToBackStack) {
        if(fragment == null) { return; }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            fragmentTransaction.replace(R.id.wp_fragment_frame, fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (addToBackStack) { fragmentTransaction.addToBackStack(null); }
        }
        if (!fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResult(boolean success) {
        // The local broadcast lets in-app listeners react without relying on the activity result.
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcaster = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this);
        Intent result = new Intent();
        result.setAction("twoFactorFinished");
        result.putExtra("twoFactorWorkflowComplete", success);
        broadcaster.sendBroadcast(result);
        // Success reports result code 10000 and failure reports RESULT_CANCELED, matching the login host.
        if (success) { setResult(10000, result); }
        else { setResult(RESULT_CANCELED, result); }
        // finish returns the result set just above to whoever started this activity.
        finish();
    }
}
