/*
 * Hosts the two-factor login step. newIntent packs the user context, the offered delivery methods
 * and the trust-device flag into extras, and onCreate reads them back under the same keys.
 * onCreate tints the status bar from the organization theme and, on first creation, shows the
 * fragment that DeliveryMethodHelper builds for the Login workflow. Child fragments move through
 * the IComponentHost methods: drill-downs replace the frame and join the back stack, and alerts
 * show as dialogs. When the workflow calls onResult, the outcome is broadcast locally, set as the
 * activity result, and the activity finishes.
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
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.callback.BooleanCallback;
import com.brivitra.patientengagement.authentication.delivery.DeliveryMethodHelper;
import com.brivitra.patientengagement.authentication.mode.DeliveryMethod;
import com.brivitra.patientengagement.authentication.mode.Workflow;
import com.brivitra.patientengagement.core.component.ComponentHostDefaults;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.ArrayList;

/**
 * Activity which hosts the Two-Factor authentication workflow
 */
public class TwoFactorAuthenticationActivity extends AppCompatActivity implements IComponentHost, BooleanCallback {

    /**
     * Generate an Intent for launching the Two-Factor Authentication Activity for login
     */
    public static Intent newIntent(Context context, UserContext userContext, ArrayList<DeliveryMethod> deliveryMethods,
                                   boolean canTrustDevice) {
        // Each key written here must match the key onCreate reads. The delivery-method list goes
        // in as a Serializable extra, so onCreate reads it back with getSerializableExtra.
        Intent intent = new Intent(context, TwoFactorAuthenticationActivity.class);
        intent.putExtra("userContext", userContext);
        intent.putExtra("twoFactorDeliveryMethods", deliveryMethods);
        intent.putExtra("canTrustDevice", canTrustDevice);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent, or with a missing extra below, onCreate returns before setContentView,
        // so the window has no layout and no fragment.
        if(intent == null) { return; }

        UserContext userContext = intent.getParcelableExtra("userContext");
        ArrayList<DeliveryMethod> deliveryMethods = (ArrayList<DeliveryMethod>) intent.getSerializableExtra("twoFactorDeliveryMethods");
        // When the extra is absent, canTrustDevice falls back to false.
        boolean canTrustDevice = intent.getBooleanExtra("canTrustDevice", false);

        if (userContext == null || deliveryMethods == null) { return; }

        IPETheme theme = null;
        // The status bar is tinted only when both an organization context and a theme are present.
        // Otherwise the default color stays.
        if (userContext.getOrganizationContext() != null && userContext.getOrganizationContext().getOrganization().getTheme() != null){
            theme = userContext.getOrganizationContext().getOrganization().getTheme();
            getWindow().setStatusBarColor(theme.getAccentColor());
        }

        // The layout must be inflated before any fragment transaction, because showFragment
        // replaces R.id.wp_fragment_frame, which this layout supplies.
        setContentView(R.layout.wp_two_factor_authentication_activity);

        // Check if the activity is being recreated
        if (savedInstanceState != null) { return; }

        // The first fragment is not added to the back stack, so pressing back on it leaves the
        // activity. showFragment ignores a null fragment.
        Fragment fragment = DeliveryMethodHelper.createDeliveryFragment(userContext, deliveryMethods, canTrustDevice, Workflow.Login);
        showFragment(fragment, false);
    }

    @Override
    public void dismissOverlay() {
        ComponentHostDefaults.dismissOverlay(this);
    }

    @Override
    public void setTitleText(String title) {

    }

    @Override
    public void setTitleResource(int title) {

    }

    @Override
    public boolean isInForeground() {
        return ComponentHostDefaults.isInForeground(this);
    }

    @Override
    public boolean handleWebServiceError(WebServiceFailedException exception) {
        return false;
    }

    /**
     * Returns false once the fragment manager has saved its state, because committing a
     * transaction after that point throws IllegalStateException.
     */
    @Override
    public boolean canGoBack() {
        return !getSupportFragmentManager().isStateSaved();
    }

    @Override
    public void navigateTo(Fragment fragment, NavigationType navigationType) {
        // Only DRILLDOWN and ALERT are handled. REPLACEMENT and any other type pass through the
        // switch with no effect.
        switch (navigationType) {
            case DRILLDOWN:
                showFragment(fragment, true);
                break;
            case ALERT:
                // A fragment sent as an ALERT that is not a DialogFragment is dropped. Dialogs are
                // shown with an empty tag.
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).show(getSupportFragmentManager(), "");
                }
                break;
        }
    }

    @Override
    public void navigateToWithSharedElements(Fragment fragment, NavigationType navigationType, Pair<View, String>[] sharedElements) {
        // The shared elements are ignored, so the navigation is the same as a plain navigateTo.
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
     * Replaces the frame's contents with an open transition and, if asked, records the step on the
     * back stack. If the fragment is already added, nothing is put into the transaction, so
     * isEmpty() skips the commit and re-showing a live fragment does nothing.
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
        // The result is broadcast within the app as "twoFactorFinished", so local listeners hear
        // the outcome even if the launcher did not ask for an activity result.
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcaster = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this);
        Intent result = new Intent();
        result.setAction("twoFactorFinished");
        result.putExtra("twoFactorWorkflowComplete", success);
        broadcaster.sendBroadcast(result);
        // Success reports result code 10000 and failure reports RESULT_CANCELED, both carrying the
        // same intent as the broadcast.
        if (success) { setResult(10000, result); }
        else { setResult(RESULT_CANCELED, result); }
        // finish hands the result set above back to the caller.
        finish();
    }
}
