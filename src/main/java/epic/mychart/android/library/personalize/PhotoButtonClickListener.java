/*
 * Forwards a photo-button tap to the holder's current listener along with the bound row data. The
 * tap is ignored once the listener has been collected.
 */
package epic.mychart.android.library.personalize;

import android.view.View;

/**
 * Opens the photo options; it reports through onPhotoClicked.
 */
class PhotoButtonClickListener implements View.OnClickListener {
    final PersonalizeViewHolder viewHolder;

    PhotoButtonClickListener(PersonalizeViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (viewHolder.listenerRef.get() != null) {
            // personRef may yield null here, and PersonalizeController's onPhotoClicked then does
            // nothing.
            viewHolder.listenerRef.get().onPhotoClicked(viewHolder.personRef.get());
        }
    }
}
