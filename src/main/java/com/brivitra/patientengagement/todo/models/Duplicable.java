package com.brivitra.patientengagement.todo.models;

/**
 * Interface for comparing objects for duplicates.
 */
public interface Duplicable {
    /**
     * Test whether two objects are duplicates.
     * This provides a semantic notion of duplicate that is possibly weaker than
     * {@link Object#equals(Object)}.
     *
     * @param duplicable the object to test against this one.
     * @return true if the objects are likely to be duplicates.
     */
    boolean isDuplicateOf(Duplicable duplicable);
}
