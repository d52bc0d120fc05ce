/*
 * Runs one scheduled search from MenuSearchWatcher and hands the results to its listener.
 */
package com.brivitra.patientengagement.homepage.menu;

class SearchRunnable implements Runnable {
    final MenuSearchWatcher menuSearchWatcher;
    final CharSequence charSequence;

    SearchRunnable(MenuSearchWatcher menuSearchWatcher, CharSequence charSequence) {
        this.menuSearchWatcher = menuSearchWatcher;
        this.charSequence = charSequence;
    }

    @Override
    public void run() {
        // Without a listener the search is skipped entirely.
        if (menuSearchWatcher.listener != null) {
            // search returns null for blank or accent-only text, which MenuView treats as a
            // request to show the full menu.
            menuSearchWatcher.listener.onSearchResults(menuSearchWatcher.search(charSequence.toString()));
        }
    }
}
