package com.brivitra.patientengagement.core.ui.tutorials;

import java.util.HashMap;

/**
 * Implemented by the screen that owns the tutorials; the controller calls it to read seen state,
 * replacement tokens and whether tutorials may appear, and to report when one is stored.
 */
public interface IPETutorialHost {
    /**
     * @return the values that should be used for finding and replacing any replacement tokens in tutorial steps of this host
     */
    HashMap<String, CharSequence> getReplacementValues();

    /**
     * Called when a tutorial is started/stopped within this host.
     * @param tutorialIsShowing True if a tutorial is currently showing on the host, false otherwise
     */
    void setTutorialShowing(boolean tutorialIsShowing);

    /**
     * @return True if the user has already seen the tutorial with the specified ID.
     */
    boolean hasSeenTutorial(String tutorialId);

    /**
     * Marks the tutorial as seen, such that {@link IPETutorialHost#hasSeenTutorial(String)} returns true for it
     * @param tutorialId the ID of the tutorial to mark as completed, if it is applicable
     */
    void markTutorialSeen(String tutorialId);

    /**
     * When this function returns true, tutorials will be able to show up when this host is on screen
     * @return true if a tutorial in this host should be able to show up, false otherwise.
     */
    boolean canShowTutorial();
}
