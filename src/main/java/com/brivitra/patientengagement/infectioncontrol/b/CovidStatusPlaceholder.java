package com.brivitra.patientengagement.infectioncontrol.b;

/**
 * This class has no members.
 */
class CovidStatusPlaceholder {
}
