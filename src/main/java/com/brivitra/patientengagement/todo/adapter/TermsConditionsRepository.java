/*
 * Treats every instance of this class as a duplicate of every other, no matter what else they
 * hold.
 */
package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.todo.models.Duplicable;

/**
 * The day-complete cell of the list, shown once every task of today is finished.
 */
class TermsConditionsRepository implements Duplicable {

    @Override
    public boolean isDuplicateOf(Duplicable duplicable) {
        return duplicable instanceof TermsConditionsRepository;
    }
}
