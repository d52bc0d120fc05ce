/*
 * Joins two text sources into one string for the copay view model: the leading text, when present
 * and not blank, followed by the trailing text on a new line.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.TextSource;

class CombinedTextProvider implements TextSource.StringProviderSource.StringProvider {
    AppointmentCopayViewModel owner;
    TextSource leadingText;
    TextSource trailingText;

    CombinedTextProvider(AppointmentCopayViewModel appointmentCopayViewModel, TextSource leading, TextSource trailing) {
        owner = appointmentCopayViewModel;
        leadingText = leading;
        trailingText = trailing;
    }

    @Override
    public String provide(Context context) {
        String leadingTextString = "";
        // leadingText may be null, but trailingText is read without a check, so it must always be
        // supplied.
        if (leadingText != null) {
            String leading = leadingText.getString(context);
            if (!StringUtils.isBlank(leading)) {
                leadingTextString += leading;
            }
        }
        String trailing = trailingText.getString(context);
        if (!StringUtils.isBlank(trailing)) {
            // The newline is added only when leading text was kept. Leading "A" and trailing "B"
            // give "A\nB"; a blank leading gives just "B"; both blank give "".
            if (!StringUtils.isBlank(leadingTextString)) {
                leadingTextString += "\n";
            }
            leadingTextString += trailing;
        }
        return leadingTextString;
    }
}
