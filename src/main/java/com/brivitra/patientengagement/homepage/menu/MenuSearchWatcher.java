package com.brivitra.patientengagement.homepage.menu;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuGroup;
import com.brivitra.patientengagement.homepage.menu.webservice.items.MenuItem;
import com.brivitra.patientengagement.homepage.menu.webservice.items.SearchResult;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Watches the search text box for changes and passes the resulting MenuItems through the search result listener
 */

public class MenuSearchWatcher implements TextWatcher {

    /**
     * Receives null to restore the full menu, or a list of matches that may be empty.
     */
    public interface SearchResultListener {
        void onSearchResults(List<SearchResult> results);
    }

    SearchResultListener listener;
    private List<MenuGroup> menuGroups;
    /**
     * The Handler is created on the constructing thread's looper, so searches run on that thread,
     * normally the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable pendingSearch;

    public void setMenuGroups(List<MenuGroup> menuGroups) {
        this.menuGroups = menuGroups;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //This method is intentionally left empty.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(pendingSearch != null){
            //Cancel previous pending search
            handler.removeCallbacks(pendingSearch);
        }

        // Exactly one search is ever pending. The previous runnable is removed before this one
        // replaces it.
        pendingSearch = new SearchRunnable(this, s);

        if (StringUtils.isBlank(s)) {
            //If they deleted the last string, perform after 0 ms, so it removes the current filter right there.
            handler.post(pendingSearch);
        } else {
            // Delay new searches by 200 ms. After they type a
            // character, wait a predetermined amount of time before executing
            // the search.  If they type another character before the time has
            // expired, cancel the previous time-out runnable and set a new one.
            // This helps prevent consecutive, duplicate searches.
            handler.postDelayed(pendingSearch, 200);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //This method is intentionally left empty.
    }

    /**
     * Decomposes the text to NFD, then drops every non-ASCII character. For example, "café"
     * becomes "cafe". Other non-ASCII letters are removed entirely.
     */
    private String stripAccents(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    void setListener(SearchResultListener listener) {
        this.listener = listener;
    }

    public List<SearchResult> search(String query) {

        // Filter out empty search if that's what was passed in
        if (StringUtils.isBlank(query)) {
            return null;
        }

        // A query made only of non-ASCII characters strips to blank and returns null, just like an
        // empty query.
        String newQuery = stripAccents(query);
        if (StringUtils.isBlank(newQuery)) {
            return null;
        }

        List<String> potentialMatches = new ArrayList<>();
        potentialMatches.add(newQuery);

        return findMatches(potentialMatches);
    }


    /**
     * Matching is a case-insensitive substring test on accent-stripped text. Each item is checked
     * against its display text first, then each synonym. It yields at most one result per item,
     * because the first hit stops the loops.
     */
    public List<SearchResult> findMatches(List<String> potentialMatches) {
        // Null here means "show full menu", not "no matches".
        if (menuGroups == null) {
            return null;
        }

        List<SearchResult> matchedItems = new ArrayList<>();

        for (MenuGroup menuGroup : menuGroups) {
            // Every kept group has at least one non-null item array, because MenuView filters
            // them. Groups set from elsewhere are not filtered.
            for (MenuItem menuItem : menuGroup.getMenuItems()) {
                List<String> textList = new ArrayList<>();
                textList.add(menuItem.getDisplayText());
                if (menuItem.getSynonyms() != null) {
                    textList.addAll(Arrays.asList(menuItem.getSynonyms()));
                }
                boolean matched = false;

                for (int i = 0; i < textList.size() && !matched; i++) {
                    String text = textList.get(i);
                    for (int j = 0; j < potentialMatches.size() && !matched; j++) {
                        String search = potentialMatches.get(j);
                        // Only the candidate is stripped here. The query was stripped in search,
                        // so both sides compare in ASCII.
                        if (stripAccents(text).toLowerCase().contains(search.toLowerCase())) {
                            matched = true;
                            // Highlighting searches the unstripped text. An accented candidate may
                            // therefore match here yet get no bold span.
                            CharSequence highlighted = highlightMatch(text, search);
                            CharSequence displayText;
                            CharSequence subText;
                            // If a synonym equals the display text ignoring case, it is treated as
                            // a display-text match and shows no subtext.
                            if (!highlighted.toString().equalsIgnoreCase(menuItem.getDisplayText())) {
                                // Matched on a synonym: show the item name with the matching synonym below it
                                displayText = menuItem.getDisplayText();
                                subText = highlighted;
                            } else {
                                displayText = highlighted;
                                subText = null;
                            }
                            SearchResult result = new SearchResult(menuItem, menuGroup, displayText, subText, menuItem.getIconDescriptor());
                            matchedItems.add(result);
                        }
                    }
                }
            }
        }
        return matchedItems;
    }

    /**
     * Bolds every non-overlapping case-insensitive occurrence, scanning left to right. For
     * example, "aa" in "aaaa" bolds positions 0 to 2 and 2 to 4.
     */
    public CharSequence highlightMatch(String text, String search) {
        Spannable wordtoSpan = new SpannableString(text);
        if (StringUtils.isBlank(search)) {
            return wordtoSpan;
        }

        boolean continueLoop = true;
        int startFrom = 0;
        while (continueLoop) {
            int index = text.toLowerCase().indexOf(search.toLowerCase(), startFrom);

            if (index != -1) {
                wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), index, index + search.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Resuming after the match's end prevents overlapping spans. It also guarantees
                // progress, since the search is non-blank here.
                startFrom = index + search.length();
            } else {
                continueLoop = false;
            }
        }
        return wordtoSpan;
    }
}
