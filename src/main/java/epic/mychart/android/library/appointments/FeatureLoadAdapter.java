/*
 * Receives the result of the custom links request for upcoming appointments. On success with a
 * non-null collection, the links are stored on the session and handed to the holder's loader with
 * the fragment's context. When the collection is null or the request fails, the optional
 * Refreshable is refreshed instead, if one was given.
 */
package epic.mychart.android.library.appointments;

import java.util.ArrayList;

import epic.mychart.android.library.custominterfaces.Refreshable;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.SpringboardRequests;
import epic.mychart.android.library.utilities.Session;

class FeatureLoadAdapter implements SpringboardRequests.CustomLinksCallback
{
    final FutureAppointmentFragment.LinksHolder owner;
    final Refreshable callback;

    FeatureLoadAdapter( FutureAppointmentFragment.LinksHolder owner, Refreshable callback )
    {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess( ItemCollection<CustomFeature> features )
    {
        if ( features != null )
        {
            ArrayList<CustomFeature> featureList = features.getItems();
            Session.setUpcomingAppointmentLinks( featureList );
            // On this path callback is not refreshed here.
            owner.loader.loadFeatures( this.owner.fragment.getContext(), featureList );
        }
        else if ( this.callback != null )
        {
            this.callback.refresh();
        }
    }

    @Override
    public void onError( ServerResponse error )
    {
        // With a null callback an error has no effect in this class.
        if ( this.callback != null )
        {
            this.callback.refresh();
        }
    }
}
