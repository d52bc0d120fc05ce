/*
 * Displays one problem row: its name in a text view plus an optional inline education view.
 * bindEducation lets the education view decide whether it can bind to the problem. On success the
 * whole cell becomes clickable and the view is shown; otherwise both are undone.
 */
package com.brivitra.patientengagement.problemlist.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.ui.InlineEducationView;
import com.brivitra.patientengagement.problemlist.R;

public class ProblemCellViewHolder extends ProblemViewHolder
{

    private final ConstraintLayout cellLayout;
    /**
     * Package-visible so that InlineEducationClickListener can call openEducation on it.
     */
    final InlineEducationView educationView;
    private final TextView problemText;

    /**
     * Looks up the three child views by id once, so binding does no view lookups; the inflated
     * cell layout must contain all three ids.
     */
    public ProblemCellViewHolder(View view)
    {
        super(view);
        problemText = (TextView)view.findViewById(R.id.wp_problemlist_encounterspecific_problemtext);
        educationView = (InlineEducationView)view.findViewById(R.id.wp_problemlist_inlineeducation);
        cellLayout = (ConstraintLayout)view.findViewById(R.id.wp_problemlist_cell);
    }

    @Override
    public void bindEducation(IInlineEducationSource iinlineeducationsource, IComponentHost icomponenthost, EncounterContext encountercontext, Fragment fragment)
    {
        // The boolean result of bindWithFragment alone decides between the visible, clickable
        // state and the gone, unclickable one.
        if (educationView.bindWithFragment(iinlineeducationsource, icomponenthost, encountercontext, encountercontext, fragment))
        {
            // The listener is cleared on the failure branch, so a recycled cell does not keep a
            // click handler from an earlier bind.
            cellLayout.setOnClickListener(new InlineEducationClickListener(this));
            educationView.setVisibility(View.VISIBLE);
            return;
        } else
        {
            cellLayout.setOnClickListener(null);
            educationView.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public void setText(String s)
    {
        problemText.setText(s);
    }
}
