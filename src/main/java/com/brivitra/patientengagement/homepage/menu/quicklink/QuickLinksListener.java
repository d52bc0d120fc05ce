/*
 * Adds to HomePageActionListener a callback with the expanded quick links frame's new bottom edge.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import com.brivitra.patientengagement.homepage.HomePageActionListener;

public interface QuickLinksListener  extends HomePageActionListener
{
    void onFrameBottomChanged(float frameBottom);
}
