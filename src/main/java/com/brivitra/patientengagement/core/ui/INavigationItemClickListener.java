/*
 * Callback that receives the position of a tapped navigation item.
 */
package com.brivitra.patientengagement.core.ui;

public interface INavigationItemClickListener {
    void onNavigationItemClick(int position);
}
