package com.brivitra.patientengagement.education.enums;

import com.brivitra.patientengagement.education.models.EducationElement;

/**
 *
 * The level of the Education that an EducationElement belongs to.
 *
 */
public enum ElementLevel {
    /**
     * The element is an Education
     */
    Title,

    /**
     * The element is a Topic
     */
    Topic,

    /**
     * The element is a point within a Topic
     */
    Point,

    /**
     * The element's level isn't identifiable
     */
    Unknown;

    /**
     * Returns the level of the element, based on the number of "^"-separated parts of its key.
     * @param element The EducationElement
     * @return The ElementLevel for the element.
     */
    public static ElementLevel fromElement(EducationElement element) {
        // Precondition: element must not be null. A null key counts as zero parts and so yields
        // Title; Unknown is never returned.
        String key = element.getKey();
        int numParts = 0;
        if (key != null) {
            // "a^b^c" splits into 3 parts (Point), "a^b" into 2 (Topic), "a" into 1 (Title).
            // Trailing empty parts are dropped by split, so "a^b^" still counts as 2.
            String[] keyParts = key.split("\\^");
            numParts = keyParts.length;
        }
        if (numParts > 2) {
            return ElementLevel.Point;
        } else if (numParts > 1) {
            return ElementLevel.Topic;
        } else {
            return ElementLevel.Title;
        }
    }
}
