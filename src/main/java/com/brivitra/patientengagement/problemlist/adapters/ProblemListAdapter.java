/*
 * Feeds a RecyclerView with one flat list that mixes section-header strings and problem objects,
 * all built from a single list of encounter problems. setProblems splits the input into at most
 * one principal problem and the rest, sorted by name. It then lays them out as header, principal,
 * header, others, or as a single header followed by the others when there is no principal.
 * getItemViewType works out which rows are headers from the position and from whether a principal
 * is set, so it depends on that exact layout. onCreateViewHolder then picks a header or cell
 * holder, and onBindViewHolder pushes the text and, for problems with education, the education
 * binding into it.
 */
package com.brivitra.patientengagement.problemlist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.problemlist.R;
import com.brivitra.patientengagement.problemlist.viewholders.ProblemCellViewHolder;
import com.brivitra.patientengagement.problemlist.viewholders.ProblemViewHolder;
import com.brivitra.patientengagement.problemlist.viewholders.SectionHeaderViewHolder;
import com.brivitra.patientengagement.problemlist.models.EncounterSpecificProblem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProblemListAdapter extends RecyclerView.Adapter<ProblemViewHolder>
{
    /**
     * Selects which title getSectionHeaderTitle returns: ONLY_OTHER_PROBLEMS is used when there is
     * no principal problem, and OTHER_PROBLEMS when the others follow a principal one.
     */
    enum HeaderType
    {

        PRINCIPAL_PROBLEM,
        OTHER_PROBLEMS,
        ONLY_OTHER_PROBLEMS
    }

    /**
     * Maps row kinds to the int codes RecyclerView passes from getItemViewType to
     * onCreateViewHolder; fromInt must cover every value, since any other code throws
     * IllegalArgumentException.
     */
    private enum ViewType
    {
        SECTION_HEADER(1),
        PROBLEM_CARD_CELL(2);

        private final int value;

        public static ViewType fromInt(int i)
        {
            switch(i)
            {
            default:
                throw new IllegalArgumentException();

            case 1:
                return SECTION_HEADER;

            case 2:
                return PROBLEM_CARD_CELL;
            }
        }

        ViewType(int j)
        {
            value = j;
        }
    }


    private EncounterContext encounterContext;
    private Fragment fragment;
    /**
     * Rows in display order; each entry is either a String header title or an
     * EncounterSpecificProblem, and onBindViewHolder tells them apart with instanceof.
     */
    private List<Object> items;
    private IComponentHost componentHost;
    /**
     * Set by partitionProblems; whether it is null decides if position 2 is treated as a header.
     */
    private EncounterSpecificProblem principalProblem;
    private List<EncounterSpecificProblem> otherProblems;
    private final IPETheme theme;

    public ProblemListAdapter(Context context, EncounterContext encountercontext, List<EncounterSpecificProblem> list, IPETheme ipetheme, IComponentHost icomponenthost, 
            Fragment fragment1)
    {
        items = new ArrayList<>();
        theme = ipetheme;
        fragment = fragment1;
        componentHost = icomponenthost;
        encounterContext = encountercontext;
        // Builds the rows at once; when context or encounterContext is null the adapter starts
        // with an empty list.
        setProblems(context, list);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Replaces items with a fresh layout and returns unchanged when context or encounterContext is
     * null, because header titles need both. Example: input [B, principal P, A] gives [principal
     * header, P, other header, A, B], input [B, A] gives [only-others header, A, B], and an empty
     * input with no principal set gives no rows.
     */
    public void setProblems(Context context, List<EncounterSpecificProblem> list)
    {
        if (context == null || encounterContext == null)
        {
            return;
        }
        partitionProblems(list);
        items = new ArrayList<>();
        if (principalProblem != null)
        {
            items.add(getSectionHeaderTitle(context, HeaderType.PRINCIPAL_PROBLEM));
            items.add(principalProblem);
            // The second header is added only when at least one other problem follows, so a list
            // with only a principal problem has exactly two rows.
            if (otherProblems != null && !otherProblems.isEmpty())
            {
                items.add(getSectionHeaderTitle(context, HeaderType.OTHER_PROBLEMS));
            }
        } else
        if (otherProblems != null && !otherProblems.isEmpty())
        {
            items.add(getSectionHeaderTitle(context, HeaderType.ONLY_OTHER_PROBLEMS));
        }
        // otherProblems stays null only while partitionProblems has never run on a non-null list.
        if (otherProblems != null)
        {
            items.addAll(otherProblems);
        }
    }

    // Position 0 is always a header; position 2 is the second header when a principal problem is shown.
    @Override
    public int getItemViewType(int i)
    {
        if (i == 0 || i == 2 && principalProblem != null)
        {
            return ViewType.SECTION_HEADER.value;
        } else
        {
            return ViewType.PROBLEM_CARD_CELL.value;
        }
    }

    @Override
    public void onBindViewHolder(ProblemViewHolder problemviewholder, int i)
    {
        if (items.isEmpty())
        {
            return;
        }
        String s = "";
        Object obj = items.get(i);
        if (obj instanceof String)
        {
            s = (String)obj;
        } else
        if (obj instanceof EncounterSpecificProblem)
        {
            EncounterSpecificProblem encounterspecificproblem = (EncounterSpecificProblem)obj;
            s = encounterspecificproblem.getName();
            // Education is bound only for problems that report it as enabled; header rows never
            // receive a bindEducation call.
            if (encounterspecificproblem.isEducationEnabled())
            {
                problemviewholder.bindEducation(encounterspecificproblem, componentHost, encounterContext, fragment);
            }
        }
        problemviewholder.setText(s);
        // Extra top padding separates the second header from the principal problem row above it;
        // the instanceof check keeps a cell holder from being cast.
        if (i == 2 && principalProblem != null && (problemviewholder instanceof SectionHeaderViewHolder))
        {
            ((SectionHeaderViewHolder)problemviewholder).applyTopPadding();
        }
    }

    @Override
    public ProblemViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        // fromInt throws for any view type other than 1 or 2. Headers get the theme and context
        // for colouring and padding, while cells need only the inflated view; inflate uses
        // attachToRoot false because RecyclerView attaches item views itself.
        if (ViewType.fromInt(i) == ViewType.SECTION_HEADER)
        {
            return new SectionHeaderViewHolder(LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.wp_problemlist_encounterspecificproblem_sectionheader, viewgroup, false), theme, viewgroup.getContext());
        } else
        {
            return new ProblemCellViewHolder(LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.wp_problemlist_encounterspecificproblem_cell, viewgroup, false));
        }
    }

    /**
     * Resolves a localized header title. For a proxy patient the principal header embeds the
     * patient's nickname through StringUtils.getStringWithBidi, and every other case uses a fixed
     * string resource. Titles in layouts that are not right-to-left are upper-cased with the
     * default locale.
     */
    private String getSectionHeaderTitle(Context context, HeaderType headertype)
    {
        String obj;
        switch (headertype)
        {
        case PRINCIPAL_PROBLEM:
            if (encounterContext.getPatient() != null && encounterContext.getPatient().isProxyPatient())
            {
                obj = StringUtils.getStringWithBidi(context, R.string.wp_problem_list_header_title_principal_problem_proxy,
                        encounterContext.getPatient().getNickname());
                break;
            }
            obj = context.getString(R.string.wp_problem_list_header_title_principal_problem);
            break;
        case OTHER_PROBLEMS:
            obj = context.getString(R.string.wp_problem_list_header_title_other_problems);
            break;
        case ONLY_OTHER_PROBLEMS:
            obj = context.getString(R.string.wp_problem_list_header_title_only_other_problems);
            break;
        default:
            obj = "";
            break;
        }
        // Right-to-left layouts keep the original casing.
        if (context.getResources() != null && context.getResources().getBoolean(R.bool.wp_is_right_to_left))
        {
            return obj;
        }
        return obj.toUpperCase();
    }

    /**
     * Splits the list into the principal problem and the sorted remainder. If several entries are
     * principal, each overwrites the previous one, so the last in list order is kept and the
     * earlier ones appear in neither field. A null list leaves both fields as they were.
     */
    private void partitionProblems(List<EncounterSpecificProblem> list)
    {
        if (list == null)
        {
            return;
        }
        ArrayList<EncounterSpecificProblem> arraylist = new ArrayList<>();
        for (EncounterSpecificProblem encounterspecificproblem : list)
        {
            if (encounterspecificproblem.isPrincipal())
            {
                principalProblem = encounterspecificproblem;
            } else
            {
                arraylist.add(encounterspecificproblem);
            }
        }

        sortProblems(arraylist);
        otherProblems = arraylist;
    }

    /**
     * Sorts in place, so the list passed in is reordered.
     */
    private void sortProblems(List<EncounterSpecificProblem> list)
    {
        Collections.sort(list, new ProblemNameComparator(this));
    }
}
