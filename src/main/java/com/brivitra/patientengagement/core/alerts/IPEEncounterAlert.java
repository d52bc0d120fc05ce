/*
 * An alert with an extra encounter count, which the encounter badge helper adds up.
 */
package com.brivitra.patientengagement.core.alerts;

public interface IPEEncounterAlert extends IPEAlert {
    int getEncounterCount();
}
