/*
 * A detail row for a wait-list entry, built on FutureDetailItemView. setViewModel passes every
 * item to the superclass and keeps its own reference only when the item is a WaitListItem.
 * onInitialize runs the superclass setup first and then toggles that wait-list item, if one was
 * bound.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.viewmodels.AppointmentListItem;
import epic.mychart.android.library.appointments.viewmodels.WaitListItem;

public class WaitListDetailView extends FutureDetailItemView
{
    /**
     * Stays null until a WaitListItem is bound, and keeps its old value when an item of another
     * type is bound later.
     */
    private WaitListItem waitListViewModel;

    @Keep
    public WaitListDetailView(Context context) {
        super(context);
    }

    public WaitListDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaitListDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInitialize()
    {
        // The superclass setup runs before the wait-list toggle.
        super.onInitialize();

        if (waitListViewModel != null) {
            waitListViewModel.toggleWaitList();
        }
    }

    @Override
    public void setViewModel(AppointmentListItem viewModel)
    {
        // The superclass binds the item first, and only then is the typed reference stored.
        super.setViewModel(viewModel);

        if (viewModel instanceof WaitListItem){
            waitListViewModel = (WaitListItem)viewModel;
        }
    }
}
