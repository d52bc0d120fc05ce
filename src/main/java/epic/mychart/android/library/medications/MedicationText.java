package epic.mychart.android.library.medications;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for formatting messages related to medications.
 */
public final class MedicationText {
    /**
     * Returns the name of the medication. Tries the patient friendly name first, then the product name,
     * then the regular name.
     *
     * @param med the medication
     * @param context the current context
     */
    public static String getDisplayName(Medication med, Context context) {
        String nameText = "";
        // Only the first friendly name is used, whenever there is at least one.
        if (Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.PATIENT_FRIENDLY_NAME)) {
            ArrayList<PatientFriendlyName> friendlyNames = med.getPatientFriendlyNames();
            if(friendlyNames.size()>0) {
                nameText = getFriendlyNameAt(med.getPatientFriendlyNames(), 0, context);
            }
        }
        // Falls back to product name, then to the plain name, whenever the earlier choice is
        // blank.
        if(StringUtils.isBlank(nameText)){
            nameText = med.getProductName();
        }
        if(StringUtils.isBlank(nameText)){
            nameText = med.getName();
        }
        return nameText;
    }

    /**
     * Returns the subtext for the medication list. Tries the second patient friendly name first, then
     * common name and dosage, then common name, then dosage.
     *
     * @param med the medication
     * @param context the current context
     */
    public static String getSubtext(Medication med, Context context){
        String friendlyName = "";
        if (med == null || context == null) return friendlyName;
        ArrayList<PatientFriendlyName> friendlyNames = null;
        if (Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.PATIENT_FRIENDLY_NAME)) {
            friendlyNames = med.getPatientFriendlyNames();
            // Index 1 is the second friendly name; getFriendlyNameAt returns null when there are
            // fewer than two, and the blank check below then falls back.
            friendlyName = getFriendlyNameAt(friendlyNames, 1, context);

        }
        if (StringUtils.isBlank(friendlyName)) {
            String commonName = med.getCommonBrandName();
            String dosage = med.getDosageInfo();
            if(!StringUtils.isBlank(commonName)){
                if(!StringUtils.isBlank(dosage)){
                    friendlyName = String.format(context.getString(R.string.wp_medications_subtext_commonnamewithdosage), commonName, dosage);
                }
                else {
                    friendlyName = String.format(context.getString(R.string.wp_medications_subtext_commonname), commonName);
                }
            }
            else if(!StringUtils.isBlank(dosage)){
                friendlyName = dosage;
            }
        }
        return friendlyName;
    }

    /**
     * Returns the refill text of the given medication. Several possible messages for this:
     * If the medication is expired, states the date it was expired on.
     * If the refills remaining are a number, states how many refills are remaining.
     * Otherwise, shows the refill text with a prefix.
     *
     * @param medication the medication
     * @param context the current context
     * @return text describing the medication's refill status
     */
    public static String getRefillText(Medication medication, Context context) {
        if (medication == null || context == null)
            return "";

        String refillText = medication.getRefillsRemaining();

        // An expired medication shows its expiration date no matter what refill count it has.
        if (medication.isExpired() && medication.getExpirationDate() != null) {
            String dateText = MyChartDateUtil.formatDateStyle(context, medication.getExpirationDate(), MyChartDateUtil.DateFormatType.LONG);
            refillText = context.getString(R.string.wp_medicationbody_prescription_expired, dateText);
        } else if (StringUtils.isBlank(refillText)) {
            refillText = "";
        } else if(!TextUtils.isDigitsOnly(refillText)) {
            Map<String, String> replacements = new HashMap<>();
            replacements.put("RefillText", refillText);
            refillText = TextHelper.getLocalizedString(context, CustomStrings.StringType.RxRefillBodyRefillPrefix, replacements);
        } else {
            // refillsRemaining is an integer value as string
            try {
                // Digits only can still overflow int, for example "99999999999", which lands in
                // the catch below.
                int numRefillsRemaining = Integer.parseInt(refillText);
                if (numRefillsRemaining == 0) {
                    refillText = CustomStrings.getString(context, CustomStrings.StringType.RxRefillBodyNoRefillsRemaining);
                } else if (numRefillsRemaining == 1) {
                    refillText = CustomStrings.getString(context, CustomStrings.StringType.RxRefillBodyOneRefillRemaining);
                } else {
                    Map<String, String> replacements = new HashMap<>();
                    replacements.put("NumberOfRefills", String.valueOf(numRefillsRemaining));
                    refillText = CustomStrings.getString(context, CustomStrings.StringType.RxRefillBodyMultipleRefillRemaining, replacements);
                }
            } catch (NumberFormatException e) {
                // digits only, but not a valid int
                Map<String, String> replacements = new HashMap<>();
                replacements.put("RefillText", refillText);
                // Always true here, since only digit strings reach this catch, so the free-text
                // refills string is used.
                if (refillText.matches(".*\\d+.*")) {      // if there is any digits in the text
                    refillText = context.getString(R.string.wp_medicationbody_freetext_refills, refillText);
                } else {
                    refillText = TextHelper.getLocalizedString(context, CustomStrings.StringType.RxRefillBodyRefillPrefix, replacements);
                }
            }
        }
        return refillText;
    }

    /**
     *
     * @param medication the Medication
     * @param context the Context
     * @return the Medication instructions
     */
    public static String getInstructions(Medication medication, Context context){
        String instructions = "";
        // A null or empty instruction string returns "" even for anticoagulation orders.
        if (medication == null || TextHelper.isNullOrEmpty(medication.getInstructions()))
            return instructions;
        if(medication.isAnticoagOrder()){
            instructions = context.getString(R.string.wp_medications_anticoagulation_order_instructions, medication.getInstructions());
        }
        else {
            instructions = medication.getInstructions();
        }
        return instructions;
    }

    /**
     * Binds the refill button with text based on the medication.
     *
     * @param medication the medication
     * @param buttonIsRefill whether or not the button on the medication card is the refill button
     * @param admittedForMedRefill whether or not the patient is admitted for medication refills
     */
    public static boolean bindRefillButton(TextView button, Medication medication, boolean buttonIsRefill, Context context, boolean admittedForMedRefill) {
        // Returns whether the button got text; the caller can hide it when false.
        String refillText = "";
        int textColorID = R.color.wp_general_dark_text_color;

        // reset for recycling
        button.setText("");
        button.setCompoundDrawablePadding(0);
        button.setCompoundDrawablesRelative(null, null, null, null);

        PatientAccess access = Session.getCurrentPatientAccess();

        // Deceased or admitted patients cannot refill, unless the medication is from an external
        // organization.
        if (((access != null && access.isDeceased()) || admittedForMedRefill)
                && !medication.getOrganization().isExternal()) {
            // Grayed out, except for external orgs
            refillText = CustomStrings.getString(context, CustomStrings.StringType.RxRefillErrorAdmitted);
            textColorID = R.color.wp_text_disabled;
        } else if (medication.isWaitingForInsuranceAuthorization()) {
            refillText = context.getString(R.string.wp_medicationbody_pendAuthorizationStatus);
        } else if (medication.hasPendingRefill()) {
            // Only ready-for-dispense and dispensed statuses get the checkmark drawable, scaled to
            // the dimen size.
            if (medication.getRefillStatus() == Medication.MedicationRefillStatus.kWPMedRefillReadyForDispense
                    || medication.getRefillStatus() == Medication.MedicationRefillStatus.kWPMedRefillDispensed) {
                // If it's a complete status, draw a checkmark next to the text.
                int checkmarkSize = Math.round(context.getResources().getDimension(R.dimen.wp_med_pickup_checkmark_size));
                Drawable completeDrawable = ViewUtils.getDrawable(context, R.drawable.wp_messagetask_complete);
                completeDrawable.setBounds(0, 0, checkmarkSize, checkmarkSize);

                button.setCompoundDrawablePadding(Math.round(context.getResources().getDimension(R.dimen.wp_general_padding_half)));
                button.setCompoundDrawablesRelativeWithIntrinsicBounds(completeDrawable, null, null, null);
            }
            refillText = context.getString(getRefillInfoText(medication));
            textColorID = getRefillTextColor(medication);
        } else if (buttonIsRefill && medication.isCanRefill() && !medication.getOrganization().isExternal()) {
            // If the medication is refillable (and it's not external), we can refill by pressing the button.
            refillText = CustomStrings.getString(context, CustomStrings.StringType.RxRefillButtonTextEnabled);
        }

        // Runs after the branches above, so a pending update overrides any text they chose on a
        // refill button.
        if (buttonIsRefill && (StringUtils.isBlank(refillText) || medication.hasPendingUpdate())) {
            // If the button is meant to be a refill button and we have yet to generate some refill text
            // or an update is pending, use this string (RxRefillButtonTextDisabled) instead
            refillText = CustomStrings.getString(context, CustomStrings.StringType.RxRefillButtonTextDisabled);
            textColorID = R.color.wp_text_disabled;
        }

        // Only override the button if there's text to show
        if (!StringUtils.isBlank(refillText)) {
            button.setText(refillText);
            button.setTextColor(ViewUtils.getColorSafe(context, textColorID));
        }
        return !StringUtils.isBlank(refillText);
    }

    /**
     * Returns button text that describes the pending refill status of a medication.
     *
     * @param medication the medication with a pending refill
     */
    private static int getRefillInfoText(Medication medication) {
        int refillInfoTextResource;
        // Sent means waiting for approval, dispensed or ready means ready for pickup, and any
        // other status means fill in progress.
        switch (medication.getRefillStatus()) {
            case kWPMedRefillSent:
                refillInfoTextResource = R.string.wp_medicationrefill_refillInfoTextWaitForApproval;
                break;
            case kWPMedRefillDispensed:
            case kWPMedRefillReadyForDispense:
                refillInfoTextResource = R.string.wp_medicationrefill_refillInfoTextReadyForPickup;
                break;
            default:
                refillInfoTextResource = R.string.wp_medicationrefill_refillInfoTextFillInProgress;
        }
        return refillInfoTextResource;
    }

    /**
     * Returns the color that a medications refill text on a card should be.
     *
     * @param medication the medication with a pending refill
     */
    private static int getRefillTextColor(Medication medication){
        int refillTextColor;
        // Only completed statuses get the highlight color; every other status uses the dark text
        // color.
        switch (medication.getRefillStatus()) {
            case kWPMedRefillReadyForDispense:
            case kWPMedRefillDispensed:
                refillTextColor = R.color.wp_refilltextcolor;
                break;
            case kWPMedRefillSent:
                refillTextColor = R.color.wp_general_dark_text_color;
                break;
            default:
                refillTextColor = R.color.wp_general_dark_text_color;
        }
        return refillTextColor;
    }

    /**
     * Returns the name of the Delivery Method.
     *
     * @param context the current context
     * @param deliveryMethod the delivery type
     */
    public static String getDeliveryMethodName(Context context, DeliveryMethod.DeliveryType deliveryMethod) {

        String name = "";

        // A null deliveryMethod throws NullPointerException here; any unmatched value returns "".
        switch (deliveryMethod) {
            case Pickup:
                name = context.getResources().getString(R.string.wp_medicationrefill_deliveryMethodPickUp);
                break;
            case Mail:
                name = context.getResources().getString(R.string.wp_medicationrefill_deliveryMethodMailOrder);
                break;
            case Courier:
                name = context.getResources().getString(R.string.wp_medicationrefill_deliveryMethodCourier);
                break;
            default:
                break;
        }

        return name;
    }

    /**
     * Determines if the medication is out of refills, otherwise returns false.
     *
     * @param medication the medication to be evaluated
     */
    public static boolean isOutOfRefills(Medication medication){
        // Blank or non-numeric text is not treated as out of refills; only a parsed 0 is.
        String refillText = medication.getRefillsRemaining();
        if (StringUtils.isBlank(refillText))
            return false;
        // only a numeric refill count can mean no refills are left
        if (TextUtils.isDigitsOnly(refillText)) {
            try {
                int refillsRemaining = Integer.parseInt(refillText);
                if (refillsRemaining == 0) {
                    return true;
                }
            } catch (NumberFormatException ignore) {}
        }
        return false;
    }

    /**
     * get the name of the Friendly Name at the specified location in the Patient Friendly Names array
     *
     * @param names an arraylist containing the Patient friendly names
     * @param index the location of the friendly name that we want to get
     * @param context the context of the current item
     */

    public static String getFriendlyNameAt(ArrayList<PatientFriendlyName> names, int index, Context context){
        // Returns null when the index is beyond the list; a negative index throws.
        if(index < names.size()) {
            PatientFriendlyName nameObj = names.get(index);

            // Caption type "1" formats the text as a common name, "2" as a generic name; any other
            // type returns the text unchanged.
            if (nameObj.getCaptionType().equals("1")) {
                return context.getString(R.string.wp_medications_common_name, nameObj.getText());
            } else if (nameObj.getCaptionType().equals("2")) {
                return context.getString(R.string.wp_medications_generic_name, nameObj.getText());
            } else {
                return nameObj.getText();
            }
        }
        return null;
    }

}
