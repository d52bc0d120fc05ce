/*
 * Declares four home-feed web calls, each of which returns an IWebService set up for one request.
 * The argument marked @Context supplies the server URL, the token and the header values.
 * ItemFeedServiceLocator supplies the implementation.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

public interface ItemFeedService
{
    IWebService<ItemFeedResponse> getMixedItemFeed(@Context UserContext context, ClientInfoRequest clientInfoRequest);
    /**
     * queryString is added to the path after the patient index segment.
     */
    IWebService<FastPassResponse> getFastPassStatus(@Context PatientContext context, String queryString);
    IWebService<EmptyOrganizationResult> postAuditFeedItem(@Context UserContext context, FeedItemAudit feedItemAudit);
    /**
     * queryString fills the action segment of the path, as getFastPassStatus does.
     */
    IWebService<EmptyWebResponse> getFeedAction(@Context UserContext context, String queryString);
}
