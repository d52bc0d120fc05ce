/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders.exploremore;

class EmptyHolder {}
