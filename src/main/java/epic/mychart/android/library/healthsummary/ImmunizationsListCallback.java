/*
 * Adapts a plain list response for immunizations to the ImmunizationsCallback. A successful
 * collection is unwrapped into its item list, and a server error is passed on unchanged. If the
 * callback is null, both paths do nothing.
 */
package epic.mychart.android.library.healthsummary;

import androidx.annotation.Nullable;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

final class ImmunizationsListCallback implements ResponseListener<ItemCollection<Immunization>>
{
    @Nullable
    final HealthSummaryService.ImmunizationsCallback callback;

    ImmunizationsListCallback(@Nullable HealthSummaryService.ImmunizationsCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(ItemCollection<Immunization> immunizationItemCollection)
    {
        if (callback != null)
        {
            // Unlike the allergy and health issue callbacks, this success method takes only the
            // list and no organization data.
            callback.onSuccess(immunizationItemCollection.getItems());
        }
    }

    @Override
    public void onError(ServerResponse response)
    {
        if (callback != null)
        {
            callback.onFailure(response);
        }
    }
}
