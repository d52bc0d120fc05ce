/*
 * Four to-do sections, each with a fixed integer value from 0 to 3 that getIntegerValue returns.
 */
package com.brivitra.patientengagement.todo.models;

public enum ToDoSection {
    APPOINTMENT(0), HEALTHADVISORY(1), UPCOMINGORDERS(2), TASKS(3);
    private final int value;
    private ToDoSection(int value) {
        this.value = value;
    }
    public int getIntegerValue() {
        return this.value;
    }
}
