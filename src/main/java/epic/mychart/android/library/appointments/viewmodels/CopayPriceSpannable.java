/*
 * Builds the copay message that shows the original price struck through. provide formats the copay
 * and the sum copay + originalCost, wraps the sum in its own phrase, and inserts both into the
 * main message. It then colors that phrase with the theme's secondary text color and strikes
 * through the amount inside it.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AuthState;

import java.math.BigDecimal;

class CopayPriceSpannable implements TextSource.ProviderTextSource.CharSequenceProvider {
    AppointmentCopayViewModel owner;
    BigDecimal copay;
    BigDecimal originalCost;
    CopayPriceSpannable(AppointmentCopayViewModel appointmentCopayViewModel, BigDecimal copay, BigDecimal originalCost) {
        owner = appointmentCopayViewModel;
        this.copay = copay;
        this.originalCost = originalCost;
    }

    @Override
    public CharSequence provide(Context context) {
        // The displayed original price is copay plus originalCost: copay 20 and originalCost 30
        // show a struck-through 50. Both values must be non-null.
        String originalPriceString = AuthState.formatAmount(copay.add(originalCost));
        String copayPriceString = AuthState.formatAmount(copay);
        String originalPriceStringToAdd = context.getString(R.string.wp_future_appointment_copay_original_price_string, originalPriceString);

        String copayMainString = context.getString(R.string.wp_future_appointment_copay_main_details_message_string, copayPriceString, originalPriceStringToAdd);
        // Both indices are found by searching the final message, so each string must appear in it
        // for the spans to cover the intended text.
        int originalPriceStartIndex = copayMainString.indexOf(originalPriceStringToAdd);
        int originalPriceEndIndex = copayMainString.indexOf(originalPriceString);
        Spannable copayDetailString = new SpannableString(copayMainString);
        // The color span covers the whole phrase, while the strikethrough covers only the amount
        // inside it.
        copayDetailString.setSpan(new ForegroundColorSpan(UiUtil.getColorFromAttribute(context, android.R.attr.textColorSecondary)), originalPriceStartIndex, (originalPriceStartIndex + originalPriceStringToAdd.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        copayDetailString.setSpan(new StrikethroughSpan(), originalPriceEndIndex, (originalPriceEndIndex + originalPriceString.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return copayDetailString;
    }
}
