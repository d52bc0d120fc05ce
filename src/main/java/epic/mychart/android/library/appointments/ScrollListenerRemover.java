package epic.mychart.android.library.appointments;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;

import java.util.TimerTask;

/**
 * Runs on a Timer thread and has the UI thread detach the scroll listener added during scroll
 * restoration.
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
        final ViewTreeObserver.OnScrollChangedListener listener = this.owner.scrollListener;
        new Handler( Looper.getMainLooper() ).post( () -> this.owner.fragment.scrollView.getViewTreeObserver().removeOnScrollChangedListener( listener ) );
    }
}
