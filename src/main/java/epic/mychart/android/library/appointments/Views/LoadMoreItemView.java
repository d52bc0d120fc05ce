/*
 * A list row that shows either a load-more button or a progress bar, never both. Binding decides
 * by the marker's type. A MoreAppointmentsItem is kept in viewModel and shows the button. Any
 * other marker shows the progress bar.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;
import epic.mychart.android.library.appointments.viewmodels.MoreAppointmentsItem;

/**
 * The last row of a section with more items: a "show more" button for held-back future
 * appointments, or a loading indicator while the next page of past appointments loads.
 */
public class LoadMoreItemView extends FrameLayout implements AppointmentItemView {
    /* package */ MoreAppointmentsItem viewModel;
    private View loadMoreButton;
    private View progressBar;

    @Keep
    public LoadMoreItemView(Context context) {
        super(context);
        initView();
    }

    public LoadMoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.wp_appointments_list_load_more_item, this);
        loadMoreButton = view.findViewById(R.id.wp_appointments_list_load_more_button);
        progressBar = view.findViewById(R.id.wp_appointments_list_load_more_progress);
        // The listener is attached once, at inflation, and holds this view rather than a model, so
        // rebinding the row needs no new listener.
        loadMoreButton.setOnClickListener(new LoadMoreClickListener(this));
    }

    @Override
    public void setViewModel(AppointmentMarker appointmentMarker) {
        // Any other marker, including null, clears viewModel, so an item from an earlier binding
        // is never kept. For example, binding null hides the button and shows the progress bar.
        viewModel = appointmentMarker instanceof MoreAppointmentsItem ? (MoreAppointmentsItem) appointmentMarker : null;
        loadMoreButton.setVisibility(viewModel != null ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(viewModel != null ? View.GONE : View.VISIBLE);
    }
}
