/*
 * Turns a tap on a color swatch into a color choice for the view holder that created this
 * listener.
 */
package epic.mychart.android.library.personalize;

import android.content.Context;
import android.view.View;

class ColorButtonClickListener implements View.OnClickListener {
    final PersonalizeViewHolder viewHolder;
    final Context context;

    ColorButtonClickListener(PersonalizeViewHolder viewHolder, Context context) {
        this.viewHolder = viewHolder;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The swatch tag must be a numeric string such as "3". It is the same index
        // setupColorButtons reads when it tints that swatch.
        final int colorIndex = Integer.parseInt((String)v.getTag());
        // Show selected color
        viewHolder.onColorSelected(context, colorIndex);
    }
}
