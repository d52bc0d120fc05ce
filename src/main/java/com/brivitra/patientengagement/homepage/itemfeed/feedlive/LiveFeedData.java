/*
 * Extends MutableLiveData. Only observers that are FeedViewModel.LiveFeedObserver instances are
 * added to its tracking list; any other observer just goes to LiveData. The OnInactiveListener is
 * called whenever LiveData reports that no observers are active any more.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// Live data that keeps weak references to its feed observers and reports when it becomes inactive.
public class LiveFeedData<T> extends androidx.lifecycle.MutableLiveData<T>
{
    private OnInactiveListener listener;
    /**
     * The references are weak, so an observer can be garbage-collected without being removed.
     * After that its entry returns null from get().
     */
    private List<WeakReference<FeedViewModel.LiveFeedObserver>> observers = new ArrayList<>();

    public interface OnInactiveListener
    {
        void onInactive();
    }

    public LiveFeedData(OnInactiveListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void observe(androidx.lifecycle.LifecycleOwner l, androidx.lifecycle.Observer observer)
    {
        super.observe(l, observer);
        if (observer instanceof FeedViewModel.LiveFeedObserver)
        {
            // Each call adds a new entry, even for an observer that is already in the list.
            // removeObserver drops only the first matching entry.
            observers.add(new WeakReference<>((FeedViewModel.LiveFeedObserver) observer));
        }
    }

    @Override
    protected void onInactive()
    {
        // LiveData calls this when the count of active observers falls to zero. The listener can
        // be null, and then nothing more happens.
        super.onInactive();
        if (listener != null)
            listener.onInactive();
    }

    /**
     * Returns the internal list itself, not a copy, so changes a caller makes change the tracking.
     */
    public List<WeakReference<FeedViewModel.LiveFeedObserver>> getObservers()
    {
        return observers;
    }

    @Override
    public void removeObserver(androidx.lifecycle.Observer observer)
    {
        super.removeObserver(observer);
        if (observer instanceof FeedViewModel.LiveFeedObserver)
        {
            for (WeakReference<FeedViewModel.LiveFeedObserver> o : observers)
            {
                // The match is by identity. Entries whose referent has been collected return null
                // and never match.
                if (o.get() == observer)
                {
                    observers.remove(o);
                    break;
                }
            }
        }
    }
}
