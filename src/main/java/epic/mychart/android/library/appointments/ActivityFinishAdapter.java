/*
 * Listens to a feature image load for a links holder: when loading completes it refreshes the
 * holder's link if one is set. It reports the load as cancelled whenever the fragment has no
 * activity or that activity is finishing.
 */
package epic.mychart.android.library.appointments;

import epic.mychart.android.library.utilities.FeatureImageLoader;

class ActivityFinishAdapter implements FeatureImageLoader.LoadListener
{
    final FutureAppointmentFragment.LinksHolder owner;

    ActivityFinishAdapter( FutureAppointmentFragment.LinksHolder owner )
    {
        this.owner = owner;
    }

    @Override
    public void onComplete()
    {
        if ( this.owner.link != null )
        {
            this.owner.link.refresh();
        }
    }

    @Override
    public boolean isCancelled()
    {
        if ( this.owner.fragment.getActivity() != null )
        {
            return this.owner.fragment.getActivity().isFinishing();
        }
        else
        {
            // A fragment with no activity is treated as cancelled, so the loader's work is not
            // kept.
            return true;
        }
    }
}
