package com.brivitra.patientengagement.core.component;

/**
 * An interface for shared functionality of component fragments.
 */
public interface IComponentFragment {
    /**
     * To be called when the parent or container of this fragment is to be refreshed.
     */
    void refresh();

    /**
     * @return Whether or not there are edits or data which needs to be saved
     */
    boolean hasUnsavedChanges();
}
