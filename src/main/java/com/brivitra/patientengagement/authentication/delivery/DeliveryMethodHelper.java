package com.brivitra.patientengagement.authentication.delivery;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.authentication.mode.DeliveryMethod;
import com.brivitra.patientengagement.authentication.mode.Workflow;
import com.brivitra.patientengagement.authentication.twofactor.DeliverySelectionFragment;
import com.brivitra.patientengagement.authentication.twofactor.MissingContactInfoFragment;
import com.brivitra.patientengagement.authentication.twofactor.TwoFactorAuthenticationFragment;
import com.brivitra.patientengagement.core.session.UserContext;

import java.util.ArrayList;

/**
 * Static methods to manage Delivery Options
 */

public class DeliveryMethodHelper {

    /*
     * Converts array of string values into list of delivery method enums
     */
    public static ArrayList<DeliveryMethod> parseDeliveryMethods(String[] deliverySettings) {

        // Unknown values are dropped, so the result can be shorter than the input, or empty.
        ArrayList<DeliveryMethod> deliveryOptions = new ArrayList<>();

        // A null array throws here.
        for (String setting : deliverySettings) {

            DeliveryMethod method = DeliveryMethod.fromValue(setting);
            if (method != null) {
                deliveryOptions.add(method);
            }
        }

        return deliveryOptions;
    }

    /**
     * Picks the next screen by method count: several go to selection, one goes straight to code
     * entry, none goes to the help page.
     */
    public static Fragment createDeliveryFragment(
            UserContext userContext,
            ArrayList<DeliveryMethod> deliveryMethods,
            boolean canTrustDevice,
            Workflow workflow) {

        Fragment deliveryFragment;

        // Go to appropriate Authentication Screen (delivery page)
        if (deliveryMethods.size() > 1) {
            // Selection needs a workflow that shows delivery choice, so
            // LoginWithoutDeliverySelection is turned back into Login.
            Workflow subsequentWorkflow = (workflow == Workflow.LoginWithoutDeliverySelection)
                    ? Workflow.Login : workflow;

            //We have more than one delivery method, so navigate to "Code Delivery Page"
            deliveryFragment = DeliverySelectionFragment.newInstance(userContext, canTrustDevice, subsequentWorkflow);
        } else if (deliveryMethods.size() == 1) {
            //We have only one delivery method, so go right to "Enter Code Page"
            Workflow subsequentWorkflow = (workflow == Workflow.Login)
                    ? Workflow.LoginWithoutDeliverySelection : workflow;

            // With one method, Login becomes LoginWithoutDeliverySelection, since no selection
            // page was shown.
            deliveryFragment = TwoFactorAuthenticationFragment.newInstance(userContext, deliveryMethods.get(0), canTrustDevice, subsequentWorkflow);

        } else {
            //we don't have any delivery methods, so navigate to help page
            deliveryFragment = MissingContactInfoFragment.newInstance(userContext, workflow);
        }

        return deliveryFragment;
    }

    public static boolean isAddressChangeEnabled(UserContext userContext) {
        if (userContext == null || userContext.getUser() == null) {
            return false;
        } else {
            // False whenever the context or user is missing.
            return userContext.getUser().hasSecurityPoint("AddressChange");
        }
    }
}
