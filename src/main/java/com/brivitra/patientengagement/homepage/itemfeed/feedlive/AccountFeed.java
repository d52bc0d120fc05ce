/*
 * Gson reads this class from the feed response: one account's feed block, with an account id, a
 * grouped explore-more item and a list of feed items. findPerson takes the account id and finds
 * the matching person in the session context, so each block can be linked to the person whose data
 * it shows.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.itemfeed.exploremore.ExploreMoreFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;

import java.util.List;

public class AccountFeed
{
    /**
     * A null accountId stands for the signed-in user, as findPerson shows.
     */
    @com.google.gson.annotations.SerializedName("AccountID")
    private String accountId;

    @com.google.gson.annotations.SerializedName("ExploreMoreGroupItem")
    private ExploreMoreFeedItem exploreMoreGroupItem;

    @com.google.gson.annotations.SerializedName("FeedItems")
    private List<FeedItem> feedItems;

    /**
     * Gson uses this no-argument constructor and then fills the fields by reflection.
     */
    public AccountFeed()
    {

    }

    public String getAccountId()
    {
        return accountId;
    }

    public ExploreMoreFeedItem getExploreMoreGroupItem()
    {
        return exploreMoreGroupItem;
    }

    public List<FeedItem> getFeedItems()
    {
        return feedItems;
    }

    /**
     * This constructor leaves exploreMoreGroupItem null.
     */
    public AccountFeed(String accountId, List<FeedItem> feedItems)
    {
        this.accountId = accountId;
        this.feedItems = feedItems;
    }

    /**
     * Returns null if context is null, if the person list is null, or if no id matches. A null
     * accountId skips the search and returns context.getUser().
     */
    public IPEPerson findPerson(UserContext context)
    {
        IPEPerson returnValue = null;
        if (context != null)
        {
            if (accountId == null)
            {
                returnValue = context.getUser();
            }
            else if (context.getPersons() != null)
            {
                //Find the IPEPerson object based on the serialized AccountId
                for (IPEPerson each : context.getPersons())
                {
                    // The match ignores case, so "ab12" finds a person with id "AB12". The loop
                    // stops at the first match, so if two persons share an id, the one earlier in
                    // the list wins.
                    if (each.getId().equalsIgnoreCase(accountId))
                    {
                        returnValue = each;
                        break;
                    }
                }
            }

        }
        return returnValue;
    }

}
