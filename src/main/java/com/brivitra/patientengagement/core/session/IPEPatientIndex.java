/*
 * Single-method interface exposing an integer index.
 */
package com.brivitra.patientengagement.core.session;

public interface IPEPatientIndex {
    int getIndex();
}
