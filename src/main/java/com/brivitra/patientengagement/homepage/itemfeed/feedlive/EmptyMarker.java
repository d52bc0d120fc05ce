/*
 * Package-private class with no members of its own.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

class EmptyMarker {

}
