/*
 * Declares an empty package-private class with no members.
 */
package com.brivitra.patientengagement.careteam;

class CareTeamHelper {
}
