/*
 * Holds the trailing text row shown after the test results and sets its text each time it is
 * bound.
 */
package com.brivitra.patientengagement.testresults.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.testresults.R;

public class PostTextViewHolder extends RecyclerView.ViewHolder {

    private final TextView postText;

    public PostTextViewHolder(View itemView) {
        super(itemView);

        // Get all the views referenced in the layout
        postText = (TextView) itemView.findViewById(R.id.wp_testresults_posttext);
    }

    /**
     * Used for view type 4, meaning a string after position 0 that is not the loading marker.
     */
    public void bindText(String text) {
        postText.setText(text);
    }
}
