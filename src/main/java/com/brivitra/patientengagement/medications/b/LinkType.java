package com.brivitra.patientengagement.medications.b;

import b.a.b.a.c_2;

/**
 * The serialized numbers are 0, 1, 2 and 4, not consecutive; map by the annotation, never by
 * ordinal.
 */
public enum LinkType {
    //Serialized values of the link type
    @c_2("0")
    BLANK,
    @c_2("1")
    FOLLOWED_BY,
    @c_2("2")
    OR,
    @c_2("4")
    AND
}
