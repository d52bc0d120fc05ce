package com.brivitra.patientengagement.todo.shared;

/**
 * Marks a to-do screen that shows its own error state when a service call fails.
 */
public interface ServiceErrorListener {
}
