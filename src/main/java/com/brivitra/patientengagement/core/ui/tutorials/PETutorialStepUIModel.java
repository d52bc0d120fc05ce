package com.brivitra.patientengagement.core.ui.tutorials;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The UiModel for a step within a tutorialJSON screen
 */

public class PETutorialStepUIModel implements Parcelable {

    // names of resources used to look up the icon drawable and the id of the highlighted view
    @SerializedName("icon")
    private String iconName;
    @SerializedName("viewId")
    private String viewIdName;

    // names of the string resources describing this step
    @SerializedName("descriptionString")
    private String descriptionKey;

    @SerializedName("descriptionStringProxy")
    private String descriptionProxyKey;

    /**
     * Per-tutorial values applied before the host's, so its tokens take precedence; not written to
     * the parcel.
     */
    private HashMap<String, CharSequence> replacements;

    @Override
    public int describeContents() {
        return 0;
    }

    // Helper function that is applied immediately after we obtain descriptionString to replace its tokens
    private CharSequence applyReplacements(CharSequence descriptionString) {

        // Per-tutorial values run first; the host's map then fills any tokens left.
        descriptionString = applyReplacementMap(descriptionString, replacements);
        HashMap<String, CharSequence> currentReplacements = PETutorialController.getReplacementMap();
        descriptionString = applyReplacementMap(descriptionString, currentReplacements);
        return descriptionString;
    }

    /**
     * Fetches the localized string that describes this step
     * @param context Current Application Context
     * @param resolve the patient context that is associated with the tutorialJSON and step
     * @return the localized string that describes this step
     */
    @SuppressWarnings("ConstantConditions")
    CharSequence getDescription(Context context, PatientContext resolve) {
        if (context == null) {
            return "";
        }

        String returnString;

        //Value of 0 will be returned if resource is not found.
        int descriptionId;
        String descriptionKeyToUse = descriptionKey;

        // A proxy text is used only when viewing a different patient and the step names one.
        if (resolve != null && resolve.isDifferentPatient() && descriptionProxyKey != null) {
            descriptionKeyToUse = descriptionProxyKey;
        }
        try {
            descriptionId = context.getResources().getIdentifier(descriptionKeyToUse, "string", context.getPackageName());
            // if the descriptionId is invalid, getString will throw a NotFoundException
            // and an empty string is returned.
            returnString = context.getResources().getString(descriptionId);
        } catch (Resources.NotFoundException e) {
            return "";
        }

        if(resolve != null ) {
            if(resolve.getPatient() != null) {
                // Applied to the plain string before spans are added by the replacement maps.
                returnString = returnString.replace("%%PATNAME", resolve.getPatient().getNickname());
            }
        }
        return applyReplacements(returnString);
    }

    /**
     * Fetches the resource id associated with the icon
     * @param context the context needed for the resource id lookup
     * @return resource id associated with the icon
     */
    @SuppressWarnings("ConstantConditions")
    int getIconResId(Context context) {
        //If the incoming context is null, or if there is no associated icon
        //Returns 0
        if (context == null || StringUtils.isBlank(iconName)) {
            return 0;
        }
        return context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
    }

    /**
     * Fetches the resource id associated with the view id
     * @param context the context needed for the resource id lookup
     * @return resource id associated with the view
     */
   @SuppressWarnings("ConstantConditions")
   int getViewId(Context context) {
        //If the incoming context is null, or if there is no associated view
        //Returns 0
        if (context == null || StringUtils.isBlank(viewIdName)) {
            return 0;
        }
        return context.getResources().getIdentifier(viewIdName, "id", context.getPackageName());
    }

    /**
     * Checks if the viewId names an existing id resource
     * @param context the context from which the resource id lookup is done
     * @return true if the viewId resolves to an id resource, false if the viewId is empty or returns
     * an id of 0
     */
    boolean hasViewId(Context context) {
        int viewResourceId = 0;
        // A null or empty view id name yields false, like getViewId.
        if (viewIdName != null && !viewIdName.isEmpty()) {
            viewResourceId = context.getResources().getIdentifier(viewIdName, "id", context.getPackageName());
        }
        return viewResourceId != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only three fields are parcelled; the proxy key and replacements are lost when the dialog
        // receives the model.
        dest.writeString(this.iconName);
        dest.writeString(this.viewIdName);
        dest.writeString(this.descriptionKey);
    }

    public static final Creator<PETutorialStepUIModel> CREATOR = new Creator<PETutorialStepUIModel>() {
        @Override
        public PETutorialStepUIModel createFromParcel(Parcel source) {
            return new PETutorialStepUIModel(source);
        }

        @Override
        public PETutorialStepUIModel[] newArray(int size) {
            return new PETutorialStepUIModel[size];
        }
    };

    /**
     * Read order must match writeToParcel.
     */
    private PETutorialStepUIModel(Parcel in) {
        this.iconName = in.readString();
        this.viewIdName = in.readString();
        this.descriptionKey = in.readString();
    }

    // Helper function to apply a list of replacements to a sring and return the replaced string
    private static CharSequence applyReplacementMap(CharSequence descriptionString, HashMap<String, CharSequence> replacements) {

        // A blank text or empty map returns the input unchanged.
        if (replacements != null && replacements.size() > 0 && !StringUtils.isBlank(descriptionString)) {
            for (Map.Entry<String, CharSequence> entry : replacements.entrySet()) {
                String searchTarget = entry.getKey();
                CharSequence replacementTarget = entry.getValue();
                if (searchTarget != null && replacementTarget != null) {
                    descriptionString = replaceToken(descriptionString, searchTarget, replacementTarget);
                }
            }
        }
        return descriptionString;
    }

    // Helper function to replace a search target in a string with a new string while preserving the formatting (if applicable)
    private static CharSequence replaceToken(CharSequence originalString, String searchTarget, CharSequence replacementTarget) {
        // Get plain string for language agnostic replacement string location
        String plainString = originalString.toString();

        // need a SpannableStringBuilder in order to set Spans
        final SpannableStringBuilder sb = new SpannableStringBuilder(originalString);
        // Searches the plain text so index positions line up with the builder.
        int currentPosition = plainString.indexOf(searchTarget);

        // If we are here we will have some number of replacements to complete
        while(currentPosition > -1) {
            // Each occurrence gets its own copy so spans are not shared between positions.
            CharSequence charSequenceReplacement = copyCharSequence(replacementTarget);
            sb.replace(currentPosition, currentPosition + searchTarget.length(), charSequenceReplacement);
            // Searches from the start again, so a replacement that contains its own token would
            // loop forever.
            currentPosition = sb.toString().indexOf(searchTarget);
            replacementTarget = charSequenceReplacement;
        }
        // this SpannableStringBuilder is now the correct, formatted string that we want to return
        return sb;
    }

    private static CharSequence copyCharSequence(CharSequence origChar) {
        Parcel p1 = Parcel.obtain();
        Parcel p2 = Parcel.obtain();
        byte[] result;

        // A parcel round trip copies the text with its spans.
        TextUtils.writeToParcel(origChar, p1, 0);
        result = p1.marshall();

        p2.unmarshall(result,0, result.length);
        p2.setDataPosition(0);

        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(p2);
    }

    /**
     * Sets the replacement tokens for this step from the tutorial
     * @param replacements the HashMap of tokens to values provided by the tutorial
     */
    void setReplacements(HashMap<String, CharSequence> replacements) {
        // Stores the map itself, not a copy, so later changes to it show in step text.
        this.replacements = replacements;
    }
}
