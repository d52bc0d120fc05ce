/*
 * Closes whichever dialog raised the click by calling dismiss on the DialogInterface passed in, no
 * matter which button was pressed.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.content.DialogInterface;

/**
 * Dismisses the dialog from a clicked event
 */
class DismissDialogClickListener implements DialogInterface.OnClickListener
{

    final OutpatientProviderDetailFragment fragment;

    DismissDialogClickListener(OutpatientProviderDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
