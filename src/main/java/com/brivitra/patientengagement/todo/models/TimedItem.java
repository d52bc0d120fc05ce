package com.brivitra.patientengagement.todo.models;

import android.content.Context;

import java.util.Date;

/**
 * Representation of an item with a particular time.
 */
public class TimedItem implements Duplicable {

    /**
     * Nothing in this class assigns date or sortOrder, so they stay null and zero unless a
     * subclass or deserializer sets them.
     */
    private Date date;
    private int sortOrder;

    /**
     * Returns date for the item.
     * @return date for the item.
     */
    public Date getDate() {
        return this.date;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Returns a readable string describing the object.
     * @param context A {@link Context} to retrieve resources from.
     * @return Readable descriptor for the item, or null if there is none.
     */
    public String getDisplayText(Context context) { return null; }

    /**
     * The base item is never a duplicate of anything; subclasses must override to detect
     * duplicates.
     */
    @Override
    public boolean isDuplicateOf(Duplicable duplicable) {
        return false;
    }
}
