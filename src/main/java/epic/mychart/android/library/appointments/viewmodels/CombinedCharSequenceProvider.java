/*
 * Gives a ProviderTextSource a text built on demand from two optional sources for the copay view
 * model. When both texts have content they are joined on two lines; otherwise the one with content
 * is returned, or null when neither has any. Both sources are resolved anew on each call with the
 * given Context.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.TextSource;

/**
 * Provides the text of two sources joined by a line break, or whichever one is not blank.
 */
class CombinedCharSequenceProvider implements TextSource.ProviderTextSource.CharSequenceProvider {
    /**
     * Kept with the sources, but provide reads only first and second.
     */
    final AppointmentCopayViewModel viewModel;
    final TextSource first;
    final TextSource second;

    CombinedCharSequenceProvider(@NonNull AppointmentCopayViewModel viewModel, @Nullable TextSource first, @Nullable TextSource second) {
        this.viewModel = viewModel;
        this.first = first;
        this.second = second;
    }

    @Nullable
    @Override
    public CharSequence provide(Context context) {
        // A null source counts the same as blank text.
        CharSequence topSource = first == null ? null : first.getText(context);
        CharSequence bottomSource = second == null ? null : second.getText(context);
        // Whitespace-only text counts as blank. Example: a blank first text and a non-blank second
        // return the second unchanged.
        boolean isTopBlank = StringUtils.isBlank(topSource);
        boolean isBottomBlank = StringUtils.isBlank(bottomSource);

        if (!isTopBlank && !isBottomBlank) {
            // Uses TextUtils.concat so that any spans in either text survive the join.
            return TextUtils.concat(topSource, "\n", bottomSource);
        } else if (!isTopBlank) {
            return topSource;
        } else if (!isBottomBlank) {
            return bottomSource;
        }

        // Null when both texts are blank or missing, never an empty string.
        return null;
    }
}
