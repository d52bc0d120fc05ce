/*
 * Passes each RecyclerView scroll step to the BottomButton as the vertical change dy together with
 * the list's total vertical scroll offset, leaving the show or hide decision to onScrollDelta.
 */
package epic.mychart.android.library.customviews;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Hides the bottom button when its list scrolls down, and shows it at the top.
 */
class BottomButtonRecyclerScrollListener extends RecyclerView.OnScrollListener {
    final BottomButton button;

    BottomButtonRecyclerScrollListener(BottomButton button) {
        this.button = button;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        button.onScrollDelta(dy, recyclerView.computeVerticalScrollOffset());
    }
}
