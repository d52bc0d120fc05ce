/*
 * Forwards a click on a problem cell to that cell's inline education view, opening education just
 * as tapping the view itself would.
 */
package com.brivitra.patientengagement.problemlist.viewholders;

import android.view.View;

class InlineEducationClickListener
    implements View.OnClickListener
{

    final ProblemCellViewHolder cellHolder;

    InlineEducationClickListener(ProblemCellViewHolder problemcellviewholder)
    {
        cellHolder = problemcellviewholder;
    }

    @Override
    public void onClick(View view)
    {
        cellHolder.educationView.openEducation();
    }
}
