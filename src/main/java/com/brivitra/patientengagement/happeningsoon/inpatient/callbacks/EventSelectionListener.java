/*
 * Callback that receives a selected timeline task event together with the encounter context it
 * belongs to.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.callbacks;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.TaskEvent;

public interface EventSelectionListener {
    void onEventSelected(TaskEvent event, EncounterContext encounterContext);
}
