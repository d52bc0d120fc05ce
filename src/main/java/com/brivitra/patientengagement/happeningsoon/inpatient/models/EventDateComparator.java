/*
 * Orders inpatient events by start time, for sorting timelines chronologically.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.Comparator;
import java.util.Date;

class EventDateComparator implements Comparator<InpatientEvent> {
    final EventTimelineBuilder source;

    EventDateComparator(EventTimelineBuilder source) {
        this.source = source;
    }

    @Override
    public int compare(InpatientEvent e1, InpatientEvent e2) {
        Date es1 = DateUtil.parseIsoDate(e1.getStartIsoTime());
        Date es2 = DateUtil.parseIsoDate(e2.getStartIsoTime());
        if (es1 != null && es2 != null) {
            return es1.compareTo(es2);
        }
        return e1.getStartInstant().compareTo(e2.getStartInstant());
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }
}
