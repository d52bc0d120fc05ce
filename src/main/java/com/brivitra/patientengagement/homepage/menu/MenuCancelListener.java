/*
 * Adds a cancel callback to the home page action callbacks.
 */
package com.brivitra.patientengagement.homepage.menu;

import com.brivitra.patientengagement.homepage.HomePageActionListener;

public interface MenuCancelListener extends HomePageActionListener {
    void onCancel();
}
