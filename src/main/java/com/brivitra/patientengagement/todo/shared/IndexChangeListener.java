package com.brivitra.patientengagement.todo.shared;

/**
 * Callback for a change of the selected index.
 */
public interface IndexChangeListener
{
    /**
     * Called when the index changes
     *
     * @param newIndex the new index
     */
    public void onIndexChanged(int newIndex);
}
