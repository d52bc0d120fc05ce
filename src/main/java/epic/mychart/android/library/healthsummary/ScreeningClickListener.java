/*
 * Click listener that keeps a screening view holder, its screening and a context, and on click
 * asks the holder to open the screenings activity for that screening.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;
import android.view.View;

class ScreeningClickListener implements View.OnClickListener {
    final ScreeningViewHolder holder;
    final Screening screening;
    final Context context;

    ScreeningClickListener(ScreeningViewHolder screeningViewHolder, Screening screening, Context context) {
        this.holder = screeningViewHolder;
        this.screening = screening;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        holder.openScreeningsActivity(screening, context);
    }
}
