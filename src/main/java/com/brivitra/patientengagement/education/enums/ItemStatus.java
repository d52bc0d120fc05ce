package com.brivitra.patientengagement.education.enums;

import com.google.gson.annotations.SerializedName;

/**
 *  This enum contains the types of status an element can have.
 *  The status code for each field is the value of its annotation.
 */
public enum ItemStatus {

    @SerializedName("0")
    Unread,

    @SerializedName("1")
    Read,

    @SerializedName("2")
    Done,

    @SerializedName("3")
    Hidden,

    @SerializedName("4")
    Question;

    /**
     * Returns the serialized code of a status, e.g. Done gives "2". A null status falls back to
     * "0", the Unread code.
     */
    public static String getStatusCode(ItemStatus status) {
        if (status == null) {
            return "0";
        }

        SerializedName annotation = null;

        try {
            // Enum constants are public static fields named after the constant, so the lookup
            // reads the same annotation Gson uses when serializing.
            annotation = ItemStatus.class.getField(status.name()).getAnnotation(SerializedName.class);
        } catch (NoSuchFieldException e) {
            // Ignore -- should be impossible
        }

        if (annotation != null) {
            return annotation.value();
        }

        // Reached only if the constant carries no SerializedName annotation.
        return "0";
    }
}
