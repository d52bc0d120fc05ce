package com.brivitra.patientengagement.authentication.mode;

/**
 * The constants pass no explicit values, so their ordinal order is their identity; keep it when
 * reordering.
 */
public enum OptInStatus {
    @b.a.b.a.c_2("0")
    Error,
    @b.a.b.a.c_2("1")
    OptedIn,
    @b.a.b.a.c_2("2")
    OptedOut,
    @b.a.b.a.c_2("3")
    Unset
}
