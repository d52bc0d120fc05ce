/*
 * Inflates a row with one label and sets its text from the bound marker. A TitleProvider or a
 * wait-list entry supplies the text through its getText method, using this view's context.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;
import epic.mychart.android.library.appointments.viewmodels.TitleProvider;
import epic.mychart.android.library.appointments.viewmodels.WaitListEntryItem;

/**
 * A row of the appointments list with one message, such as "no appointments".
 */
public class MessageItemView extends FrameLayout implements AppointmentItemView {
    private TextView messageLabel;

    @Keep
    public MessageItemView(Context context) {
        super(context);
        initView();
    }

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.wp_appointments_list_message_item, this);
        messageLabel = view.findViewById(R.id.wp_appointments_list_message_label);
    }

    @Override
    public void setViewModel(AppointmentMarker appointmentMarker) {
        // TitleProvider is checked first, so a marker that is both types uses its TitleProvider
        // text. Any other marker, or null, leaves the label unchanged, so a reused row can keep
        // the text from its previous binding.
        if (appointmentMarker instanceof TitleProvider) {
            messageLabel.setText(((TitleProvider) appointmentMarker).getText(getContext()));
        } else if (appointmentMarker instanceof WaitListEntryItem) {
            messageLabel.setText(((WaitListEntryItem) appointmentMarker).getText(getContext()));
        }
    }
}
