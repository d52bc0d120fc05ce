/*
 * Maps task statuses to integer codes; valueOf(int) scans every constant and returns UNKNOWN (-99)
 * for any code not listed, such as 5.
 */
package com.brivitra.patientengagement.todo.status;

public enum TaskStatus {
    UNKNOWN(-99),
    ERROR(-1),
    NOT_STARTED(0),
    IN_PROGRESS(1),
    COMPLETED(2);

    private int value;

    TaskStatus(final int newValue) { value = newValue; }

    public int getValue() {
        return value;
    }

    public static TaskStatus valueOf(int value) {
        for (TaskStatus type : TaskStatus.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
