/*
 * Fills the header and detail labels of a detail item view from an observed label value. The title
 * goes to the header and the message goes to the detail label. A null value clears and hides both
 * labels.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.appointments.viewmodels.AppointmentListItem;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * Shows the item's title in the header label and its text in the detail label; an absent text
 * hides its label.
 */
/*package*/ class DetailLabelObserver implements IPEChangeEventListener<FutureDetailItemView, AppointmentListItem.DetailLabel> {
    final FutureDetailItemView itemView;

    DetailLabelObserver(FutureDetailItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onChanged(@NonNull FutureDetailItemView view, @Nullable AppointmentListItem.DetailLabel oldValue, @Nullable AppointmentListItem.DetailLabel newValue) {
        show(itemView.headerLabel, newValue == null ? null : newValue.title);
        show(itemView.detailLabel, newValue == null ? null : newValue.message);
    }

    /**
     * Resolves the text with the label's own context, then hides the label when the result is null
     * or empty. For example, a message that resolves to "" sets empty text and makes the label
     * GONE, so it takes no space in the layout.
     */
    private void show(TextView label, TextSource text) {
        CharSequence value = text == null ? null : text.getText(label.getContext());
        label.setText(value);
        label.setVisibility(value == null || value.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
