package com.brivitra.patientengagement.todo.models;

import com.brivitra.patientengagement.todo.adapter.MedsBucketItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The to-do list's model: the entries of the loaded range, split into today's, overdue and future
 * sections.
 */
public class TaskSummary {

    private final List<Entry> entries = new ArrayList<>();

    public List<Entry> getEntries() {
        return entries;
    }

    /**
     * One row of the list: a task instance, a medication group or a header.
     */
    public abstract static class Entry {
        public Object getItem() {
            return null;
        }

        public abstract Date getDate();

        public int getSortOrder() {
            return 0;
        }

        public boolean isHidden() {
            return false;
        }

        public Duplicable asDuplicable() {
            return null;
        }

        public abstract int getViewType();

        public boolean isHeader() {
            return false;
        }

        public boolean isMedicationHeld() {
            return false;
        }

        public boolean hasStartAlarm() {
            return false;
        }

        public boolean isJourneyTask() {
            return false;
        }

        public boolean isSelectable() {
            return true;
        }

        public boolean isActionable() {
            return false;
        }
    }

    public static class TaskEntry extends Entry {
        @Override public Date getDate() { return null; }
        @Override public int getViewType() { return 0; }
    }

    public static class GroupEntry extends Entry {
        @Override public Date getDate() { return null; }
        @Override public int getViewType() { return 0; }
    }

    /**
     * A change of section at a moment, such as today's tasks becoming overdue.
     */
    public static class Transition {
        private final MedsBucketItem.Range range;

        public Transition(MedsBucketItem.Range range) {
            this.range = range;
        }

        public MedsBucketItem.Range getRange() {
            return range;
        }
    }
}
