package epic.mychart.android.library.personalize;

import android.view.View;

/**
 * Reports through onShortcutsClicked, which opens shortcut editing; it does nothing once the weak
 * listener is gone.
 */
class ShortcutButtonClickListener implements View.OnClickListener {
    final PersonalizeViewHolder viewHolder;

    ShortcutButtonClickListener(PersonalizeViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (viewHolder.listenerRef.get() != null) {
            viewHolder.listenerRef.get().onShortcutsClicked(viewHolder.personRef.get());
        }
    }
}
