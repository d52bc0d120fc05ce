/*
 * Callback receiving the list of selected string values after a selection changes.
 */
package epic.mychart.android.library.graphics;

import java.util.ArrayList;

public interface SelectionListener
{
    void onSelectionChanged(ArrayList<String> selectedValues);
}
