/*
 * Restyles a PastAppointmentItemView when its unread flag changes. Unread marks the notes and avs
 * buttons unread, shows the unread accessibility view, bolds the name, discharge date, provider
 * and department labels, and gives the last three the primary text color. Read reverses all of
 * this, using normal weight and the secondary text color.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;
import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * Change listener responsible for styling views when a past appointment has unread notes/AVS
 */
/* package */ class PastAppointmentUnreadListener implements IPEChangeEventListener<PastAppointmentItemView, Boolean>
{
    /**
     * Used here to resolve the two theme color attributes on each change.
     */
    final Context context;
    @NonNull final PastAppointmentItemView view;

    PastAppointmentUnreadListener(@NonNull PastAppointmentItemView view, Context context)
    {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onChanged(@Nullable PastAppointmentItemView view, @Nullable Boolean oldValue, @Nullable Boolean newValue)
    {
        int unselectedColor = UiUtil.getColorFromAttribute(context, android.R.attr.textColorPrimary);
        int tertiaryColor = UiUtil.getColorFromAttribute(context, android.R.attr.textColorSecondary);
        // A null flag is treated as read, so the view falls back to normal styling.
        boolean unread = false;

        if (newValue != null)
        {
            unread = newValue;
        }

        view.notesButton.setUnread(unread);
        view.avsButton.setUnread(unread);

        if (unread)
        {
            this.view.unreadAccessibilityView.setVisibility(View.VISIBLE);
            // The visit name label only changes weight; its color is left alone in both states.
            view.visitNameLabel.setTypeface(null, Typeface.BOLD);
            view.dischargeDateLabel.setTextColor(unselectedColor);
            view.dischargeDateLabel.setTypeface(null, Typeface.BOLD);
            view.providerExternalLabel.setTextColor(unselectedColor);
            view.providerExternalLabel.setTypeface(null, Typeface.BOLD);
            view.departmentLabel.setTextColor(unselectedColor);
            view.departmentLabel.setTypeface(null, Typeface.BOLD);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the accessibility view's space in the layout, so
            // the row does not shift when the flag flips.
            this.view.unreadAccessibilityView.setVisibility(View.INVISIBLE);
            view.visitNameLabel.setTypeface(null, Typeface.NORMAL);
            view.dischargeDateLabel.setTextColor(tertiaryColor);
            view.dischargeDateLabel.setTypeface(null, Typeface.NORMAL);
            view.providerExternalLabel.setTextColor(tertiaryColor);
            view.providerExternalLabel.setTypeface(null, Typeface.NORMAL);
            view.departmentLabel.setTextColor(tertiaryColor);
            view.departmentLabel.setTypeface(null, Typeface.NORMAL);
        }
    }
}
