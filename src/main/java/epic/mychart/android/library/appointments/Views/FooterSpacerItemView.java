/*
 * A spacer item view bound to a CountItem; a FooterSpacerObserver that watches the item's count is
 * handed this view.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.viewmodels.AppointmentMarker;
import epic.mychart.android.library.appointments.viewmodels.CountItem;

public class FooterSpacerItemView extends FrameLayout implements AppointmentItemView {

    @Keep
    public FooterSpacerItemView(Context context) {
        super(context);
        initView();
    }

    public FooterSpacerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FooterSpacerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called by every constructor and has no body, so the view starts with no children.
     */
    private void initView() {
    }

    @Override
    public void setViewModel(AppointmentMarker marker) {
        // Items that are not a CountItem are ignored.
        if (!(marker instanceof CountItem)) return;
        final CountItem viewModel = (CountItem) marker;

        // Through subscribeAndNotify the observer is also called with the current count.
        viewModel.count.subscribeAndNotify(this, new FooterSpacerObserver(this));
    }

}
