/*
 * Forwards a tap on the tertiary action button to FeedActionButtonsControl.handleActionClick. It
 * passes along the stored action listener, person and action key, together with the tertiary
 * action taken from the actions source.
 */
package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.view.View;

import com.brivitra.patientengagement.core.session.IPEPerson;

/**
 * The click listener for the tertiary action button that forwards the tertiary action to the control.
 */
class TertiaryActionClickListener implements View.OnClickListener {

    final FeedActionButtonsControl control;
    final FeedActionButtonsControl.ActionButtonListener action;
    /**
     * Supplies only the action to run. The `action` field is passed through unchanged as the first
     * argument.
     */
    final FeedActionButtonsControl.ActionButtonListener actions;
    final IPEPerson person;
    final String actionKey;

    TertiaryActionClickListener(FeedActionButtonsControl control, FeedActionButtonsControl.ActionButtonListener action, FeedActionButtonsControl.ActionButtonListener actions, IPEPerson person, String actionKey) {
        this.control = control;
        this.action = action;
        this.actions = actions;
        this.person = person;
        this.actionKey = actionKey;
    }

    @Override
    public void onClick(View v) {
        // The tertiary action is fetched from `actions` during the click, not stored at
        // construction, so it is whatever getTertiaryAction returns at tap time.
        control.handleActionClick(action, actions.getTertiaryAction(), person, actionKey);
    }
}
