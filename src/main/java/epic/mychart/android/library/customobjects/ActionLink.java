package epic.mychart.android.library.customobjects;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * Why? Action link info
 * Limitations: Fields must be initialized
 */
public class ActionLink
{
    // Properties
    public String primaryValue;
    public String secondaryValue;

    /**
     * Constructor for the ActionLink
     *
     * @param primVal primaryValue for the ActionLink
     * @param secVal  secondaryValue for the ActionLink
     */
    public ActionLink(String primVal, String secVal)
    {
        // Values are stored as given; null is allowed and counts as blank in hasValue.
        primaryValue = primVal;
        secondaryValue = secVal;
    }

    /**
     * checks to make sure we have either a primary or secondary when we launch an actionLink
     *
     * @return true if either value is not blank
     */
    public boolean hasValue()
    {
        // Either value being non-blank is enough to launch.
        return !StringUtils.isBlank(primaryValue) || !StringUtils.isBlank(secondaryValue);
    }

    /**
     * Processes Action Link launch request
     * Displays an alert box
     *
     * @param context the context used to show the alert
     */
    public void launch(Context context)
    {
        // Nothing is shown when both values are blank.
        if (hasValue()) {
            // The primary value is shown as the alert's first text and the secondary as its
            // second.
            DialogUtils.showAlert(context, primaryValue, secondaryValue);
        }
    }
}
