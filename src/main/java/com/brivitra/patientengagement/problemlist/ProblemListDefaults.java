/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.brivitra.patientengagement.problemlist;

class ProblemListDefaults {
}
