package com.brivitra.patientengagement.core.model;

/**
 * A run of list positions: count elements starting at startIndex. The end index is exclusive.
 */
public class PEIndexRange {
    private final int startIndex;
    private final int count;

    public PEIndexRange(int startIndex, int count) {
        this.startIndex = startIndex;
        this.count = count;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getCount() {
        return count;
    }

    public int getEndIndex() {
        return startIndex + count;
    }
}
