/*
 * Compares problems by name with String.compareTo, which is case-sensitive: "Zoster" sorts before
 * "asthma" because 'Z' (90) comes before 'a' (97).
 */
package com.brivitra.patientengagement.problemlist.adapters;

import com.brivitra.patientengagement.problemlist.models.EncounterSpecificProblem;

import java.util.Comparator;

/**
 * Orders problems alphabetically by name.
 */

class ProblemNameComparator implements Comparator<EncounterSpecificProblem>
{

    final ProblemListAdapter adapter;

    ProblemNameComparator(ProblemListAdapter adapter)
    {
        super();
        this.adapter = adapter;
    }

    @Override
    public int compare(EncounterSpecificProblem encounterspecificproblem, EncounterSpecificProblem encounterspecificproblem1)
    {
        // A null name on either side throws NullPointerException.
        return encounterspecificproblem.getName().compareTo(encounterspecificproblem1.getName());
    }
}
