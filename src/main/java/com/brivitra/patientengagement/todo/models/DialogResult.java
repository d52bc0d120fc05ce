/*
 * The two outcomes a dialog can report, OK and CANCEL.
 */
package com.brivitra.patientengagement.todo.models;

public enum DialogResult {
    OK, CANCEL
}
