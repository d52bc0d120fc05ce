/*
 * Forwards a tap on the primary action button to FeedActionButtonsControl.handleActionClick. It
 * passes along the stored action listener, person and action key, together with the primary action
 * taken from the actions source.
 */
package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.view.View;

import com.brivitra.patientengagement.core.session.IPEPerson;

/**
 * The click listener for the primary action button that forwards the primary action to the control.
 */
class PrimaryActionClickListener implements View.OnClickListener {

    final FeedActionButtonsControl control;
    final FeedActionButtonsControl.ActionButtonListener action;
    /**
     * Supplies only the action to run. The `action` field is passed through unchanged as the first
     * argument.
     */
    final FeedActionButtonsControl.ActionButtonListener actions;
    final IPEPerson person;
    final String actionKey;

    PrimaryActionClickListener(FeedActionButtonsControl control, FeedActionButtonsControl.ActionButtonListener action, FeedActionButtonsControl.ActionButtonListener actions, IPEPerson person, String actionKey) {
        this.control = control;
        this.action = action;
        this.actions = actions;
        this.person = person;
        this.actionKey = actionKey;
    }

    @Override
    public void onClick(View v) {
        // The primary action is fetched from `actions` during the click, not stored at
        // construction, so it is whatever getPrimaryAction returns at tap time.
        control.handleActionClick(action, actions.getPrimaryAction(), person, actionKey);
    }
}
