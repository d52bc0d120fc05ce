package epic.mychart.android.library.personalize;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * Half spacing on every side; adjacent items sum to the full gap.
 */
class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;
    final PersonalizeFragment owner;

    SpacingItemDecoration(PersonalizeFragment owner) {
        super();
        this.owner = owner;
        this.horizontalSpacing = (int) UiUtil.convertDpToPixels(owner.getContext(), 10);
        this.verticalSpacing = (int) UiUtil.convertDpToPixels(owner.getContext(), 20);
    }

    /**
     * Retrieve any offsets for the given item. Each field of outRect specifies the number
     * of pixels that the item view should be inset by, similar to padding or margin.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 10 dp and 20 dp, each item gets 5 dp left and right and 10 dp top and bottom, so
        // neighbors are 10 dp apart sideways and 20 dp vertically.
        outRect.left = horizontalSpacing / 2;
        outRect.right = horizontalSpacing / 2;
        outRect.bottom = verticalSpacing / 2;
        outRect.top = verticalSpacing / 2;
    }
}
