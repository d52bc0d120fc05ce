/*
 * An empty package-private class with no members or behavior.
 */
package com.brivitra.patientengagement.infectioncontrol;

class CovidStatusPlaceholder {
}
