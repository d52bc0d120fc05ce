/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

class ViewHolderPlaceholder {
}
