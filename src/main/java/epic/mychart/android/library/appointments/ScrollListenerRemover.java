package epic.mychart.android.library.appointments;

import java.util.TimerTask;

/**
 * Runs on a Timer thread and detaches the scroll listener added during scroll restoration.
 */
class ScrollListenerRemover extends TimerTask
{
    final FutureAppointmentFragment.ScrollRestorer owner;

    ScrollListenerRemover( FutureAppointmentFragment.ScrollRestorer owner )
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        this.owner.fragment.scrollView.getViewTreeObserver().removeOnScrollChangedListener( this.owner.scrollListener );
    }
}
