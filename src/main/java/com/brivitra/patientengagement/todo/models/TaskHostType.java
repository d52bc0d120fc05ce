/*
 * Four named kinds of task host; the constants carry no values or behaviour.
 */
package com.brivitra.patientengagement.todo.models;

public enum TaskHostType {
    MEDS_BUCKET_TASK_HOST, MANAGE_REMINDER_HOST, MANAGE_REMINDER_SCHEDULE_HOST, PATIENT_CREATED_TASK
}
