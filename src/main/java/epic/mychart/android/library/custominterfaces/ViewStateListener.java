package epic.mychart.android.library.custominterfaces;

import android.view.View;

/**
 * Interface that describes an object that listens for view state changes.
 */
public interface ViewStateListener {
    /**
     * Triggered when the given view has "appeared", i.e. is shown on screen.
     */
    void onAppear(View view, int position);

    /**
     * Triggered when the given view has "disappeared", i.e. is removed from view.
     */
    void onDisappear(View view, int position);

    /**
     * Triggered when the view has moved, changed in visibility, etc.
     */
    void onUpdate(View view, int position);
}
