/*
 * Shows a section title in the problem list, coloured with the theme's background colour. Headers
 * carry no education, so bindEducation does nothing, and the adapter calls applyTopPadding only on
 * the header that follows a principal problem.
 */
package com.brivitra.patientengagement.problemlist.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.problemlist.R;

public class SectionHeaderViewHolder extends ProblemViewHolder
{

    private final Context context;
    private final View itemView;
    private final IPETheme theme;
    private final TextView titleView;

    public SectionHeaderViewHolder(View view, IPETheme ipetheme, Context context1)
    {
        super(view);
        itemView = view;
        titleView = (TextView)view.findViewById(R.id.wp_problemlist_sectionheader_textview);
        theme = ipetheme;
        context = context1;
    }

    /**
     * Replaces only the top padding with the double general padding converted to pixels, keeping
     * the current left, right and bottom values; it does nothing when the view, context or
     * resources are missing.
     */
    public void applyTopPadding()
    {
        if (itemView != null && context != null && context.getResources() != null)
        {
            int i = context.getResources().getDimensionPixelSize(R.dimen.wp_general_padding_double);
            itemView.setPadding(itemView.getPaddingLeft(), i, itemView.getPaddingRight(), itemView.getPaddingBottom());
        }
    }

    @Override
    public void bindEducation(IInlineEducationSource iinlineeducationsource, IComponentHost icomponenthost, EncounterContext encountercontext, Fragment fragment)
    {
    }

    /**
     * The colour is reapplied on every bind; with no theme the text keeps the colour from its
     * layout.
     */
    @Override
    public void setText(String s)
    {
        titleView.setText(s);
        if (theme != null)
        {
            titleView.setTextColor(theme.getBackgroundColor());
        }
    }
}
