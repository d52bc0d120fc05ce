/*
 * Common base for header and problem rows, so the adapter can bind either kind through setText and
 * bindEducation without checking the concrete type. Each subclass chooses which view gets the text
 * and whether education applies.
 */
package com.brivitra.patientengagement.problemlist.viewholders;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.session.EncounterContext;

public abstract class ProblemViewHolder extends RecyclerView.ViewHolder
{

    private View rootView;

    ProblemViewHolder(View view)
    {
        super(view);
        rootView = view;
    }

    public abstract void bindEducation(IInlineEducationSource iinlineeducationsource, IComponentHost icomponenthost, EncounterContext encountercontext, Fragment fragment);

    public abstract void setText(String s);
}
