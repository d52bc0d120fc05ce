/*
 * In portrait layout, pressing down on the graph scrolls the readings list so that the reading
 * under the touch sits at the top.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

/* package */ class RecyclerTouchListener implements View.OnTouchListener {
    final FlowsheetRowDetailFragment owner;

    /* package */ RecyclerTouchListener(FlowsheetRowDetailFragment owner) {
        this.owner = owner;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        if (!owner.isLandscapeLayout() && event.getAction() == MotionEvent.ACTION_DOWN) {
            // scroll the list to the reading at the touched graph position
            int readingIndex = owner.getReadingIndexAtPosition(owner.graph.getDataView(), event.getX());
            if (readingIndex >= 0) {
                final LinearLayoutManager layoutManager = owner.layoutManager;
                // countDateSections' result is added to turn the reading index into a list
                // position; for example, index 5 plus 2 gives position 7.
                readingIndex += owner.countDateSections(owner.displayedReadings, readingIndex);
                layoutManager.scrollToPositionWithOffset(readingIndex, 0);
            }
        }
        // performClick runs for every touch event, and its result is returned as whether the touch
        // was consumed.
        return v.performClick();
    }
}
