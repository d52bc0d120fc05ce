/*
 * A placeholder cell with no child views of its own; bindViews is empty, and binding is left to
 * AbstractFeedCell.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;

public class LoadingFeedCell extends AbstractFeedCell {
    public LoadingFeedCell(Context context) {
        super(context);
    }

    public LoadingFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindViews() {

    }
}
