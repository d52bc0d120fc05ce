/*
 * Top level of the mixed item feed response: a list of per-account feeds under "Subjects". Gson
 * leaves the list null if the key is absent.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import java.util.List;

public class ItemFeedResponse
{
    @com.google.gson.annotations.SerializedName("Subjects")
    private List<AccountFeed> subjects;

    public List<AccountFeed> getSubjects()
    {
        return subjects;
    }
}
