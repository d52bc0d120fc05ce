package com.brivitra.patientengagement.todo.component;

import androidx.annotation.Keep;

/**
 * The Keep annotation stops the shrinker from renaming the tagged method.
 */
public interface IPEToDoPatient {
    /**
     * The method name must stay as is because it is looked up by name.
     */
    @Keep
    boolean isCareCompanionEnrolled();
}
