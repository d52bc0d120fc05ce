/*
 * Callback that receives the index of the page a paged list now shows.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders.exploremore;

public interface PageChangeListener {
    void onPageSelected(int index);
}
