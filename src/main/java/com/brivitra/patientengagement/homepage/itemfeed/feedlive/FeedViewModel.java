/*
 * Owns the LiveData of account feeds for the item feed. observeFeed registers a local broadcast
 * receiver and starts one load through a FeedLoader. The loader's organization callback and its
 * success and error listeners write shared package-private state (_loadingStatus, organizations)
 * and then call publishFeed or publishErrorFeed, which sort feeds by person and may audit
 * explore-more items. An invalidation broadcast either reloads at once or sets needsReload, which
 * onInactive consumes. removeFeedItem edits the published list in place, notifies LiveFeedObserver
 * instances and sends the item's action through a FeedDataSource.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.homepage.HomePageViewModel;
import com.brivitra.patientengagement.homepage.itemfeed.exploremore.ExploreMoreFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.exploremore.ExploreMoreItem;
import com.brivitra.patientengagement.homepage.itemfeed.exploremore.ExploreMoreServiceProvider;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ErrorFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds and loads the AccountFeed data of the item feed.
 */
@SuppressWarnings("WeakerAccess")
public class FeedViewModel extends HomePageViewModel implements LiveFeedData.OnInactiveListener {

    /**
     * OrganizationListListener replaces this on every load that is not canceled. It stays null
     * until then, and it becomes null again if a load reports no organizations.
     */
    @Nullable
    List<PEOrganizationInfo> organizations;

    /**
     * Read through hasOrganizationsChanged; written by setOrganizationsChanged and by
     * OrganizationListListener.
     */
    boolean organizationsChanged = false;

    /**
     * sortFeedByPerson moves this person's account feed to the top, and publishFeed audits for
     * this person. While it is null, feeds keep loader order and no audit runs.
     */
    @Nullable
    private IPEPerson person;

    /**
     * Gives the order of account feeds; while it is null, feeds keep loader order.
     */
    private List<IPEPerson> people;

    // Receives the feed invalidation broadcasts.
    private BroadcastReceiver invalidationReceiver;
    /**
     * Kept only to unregister the receiver in onCleared. It and invalidationReceiver are set and
     * cleared together.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Created at most once, by observeFeedWithLoader or publishFeed. loadFeed calls setValue on
     * it, so it must exist before a load starts.
     */
    LiveFeedData<List<AccountFeed>> feedLiveData;

    /**
     * FeedInvalidatedReceiver sets these when a broadcast arrives without active observers.
     * onInactive consumes them, and any load that gets past the LOADING guard resets them.
     */
    boolean needsReload;
    UserContext pendingUserContext;
    Context pendingContext;

    /**
     * Observers of this kind also learn of single-item removals from removeFeedItem, receiving the
     * current list and the removed item.
     */
    public interface LiveFeedObserver<T, I> extends Observer<T> {
        void onFeedItemRemoved(@Nullable T items, I removedItem);
    }

    public List<PEOrganizationInfo> getOrganizations() {
        return organizations;
    }

    public IPEPerson getPerson() { return person; }

    public boolean hasOrganizationsChanged() {
        return organizationsChanged;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Both fields are nulled after unregistering, so a second onCleared call does nothing.
        if (invalidationReceiver != null && broadcastManager != null) {
            broadcastManager.unregisterReceiver(invalidationReceiver);
            invalidationReceiver = null;
            broadcastManager = null;
        }
    }

    @Override
    public void onInactive() {
        // Runs the reload that FeedInvalidatedReceiver deferred, using the context and user it
        // stored.
        if (needsReload) {
            loadFeed(pendingContext, pendingUserContext, new FeedDataSource());
        }
    }

    /**
     * Observes the feed and begins the loading process. Uses context and intent filter to receive reload Broadcasts.
     */
    public LiveData<List<AccountFeed>> observeFeed(Context context, UserContext user) {
        // Registers only once per view model, so the receiver keeps the user of the first call
        // even if later calls pass another user.
        if (invalidationReceiver == null) {
            invalidationReceiver = new FeedInvalidatedReceiver(this, user);
            broadcastManager = LocalBroadcastManager.getInstance(context);
            // Any local broadcast with this action reaches FeedInvalidatedReceiver.
            broadcastManager.registerReceiver(invalidationReceiver,
                    new IntentFilter("FeedLiveModel.Feed_Invalidated"));
        }
        return observeFeedWithLoader(context, user, new FeedDataSource());
    }

    /**
     * Observes the feed and begins the loading process with the given loader.
     * @param context Context, used to get the component APIs
     * @param loader the loader used to fetch the feed.
     */
    public LiveData<List<AccountFeed>> observeFeedWithLoader(Context context, UserContext user, FeedLoader loader) {
        // Only the first call creates the live data and loads. Later calls return the same
        // instance and ignore their loader.
        if (feedLiveData == null) {
            feedLiveData = new LiveFeedData<>(this);
            loadFeed(context, user, loader);
        }
        return feedLiveData;
    }

    /**
     * Entry point for the Feed to perform a load.
     * Requires a context so that it can get the required component APIs.
     */
    final void loadFeed(Context context, UserContext user, FeedLoader loader) {
        // A load already in progress absorbs the request; any other status lets a new load start.
        if (_loadingStatus == LoadingStatus.LOADING) {
            return;
        }
        // This load satisfies any pending reload, so onInactive will not repeat it.
        needsReload = false;
        pendingUserContext = null;
        pendingContext = null;

        _loadingStatus = LoadingStatus.LOADING;
        // Observers see an empty list while the request is outstanding.
        feedLiveData.setValue(new LinkedList<>());

        // Without refApi, the list stays empty and appName stays null, so both login flags below
        // are false.
        List<IMyChartRefComponentAPI.SecondaryLoginMethod> secondaryLoginMethods = new ArrayList<>();
        String appName = null;
        IMyChartRefComponentAPI refApi = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
        if (refApi != null) {
            secondaryLoginMethods = refApi.getSecondaryLoginMethods(context);
            appName = refApi.getAppName(context);
        }
        IMyChartNowComponentAPI nowAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        // Activity types are joined with commas; for example, [a, b] becomes "a,b".
        String appActivityTypes = nowAPI == null ? "" : TextUtils.join(",", nowAPI.getActivityTypes());
        String orgId = "";
        // orgId stays empty when there is no user or no organization.
        if(user != null  && user.getOrganization() != null) {
            orgId = user.getOrganization().getId();
        }
        ClientInfoRequest clientInfoRequest = new ClientInfoRequest(context,
                secondaryLoginMethods.contains(IMyChartRefComponentAPI.SecondaryLoginMethod.PASSCODE),
                secondaryLoginMethods.contains(IMyChartRefComponentAPI.SecondaryLoginMethod.FINGERPRINT),
                appActivityTypes,
                orgId,
                appName);

        // Each listener checks for CANCELED first, so calling cancel() during the request keeps
        // the result from replacing the error feed.
        FeedLoadSuccessListener onSuccess = new FeedLoadSuccessListener(this);
        FeedLoadErrorListener onFailure = new FeedLoadErrorListener(this);
        OrganizationListListener onOrganizationsCallback = new OrganizationListListener(this);
        loader.loadFeedPage(
                user,
                clientInfoRequest,
                onSuccess,
                onFailure,
                onOrganizationsCallback);
    }

    /**
     * Convenience method for immediately publishing an error state.
     */
    final void publishErrorFeed() {
        // Builds a one-element list whose only AccountFeed holds a single ErrorFeedItem and
        // publishes it like loaded data. Both callers set a status other than SUCCESS first, so
        // publishFeed skips its audit.
        List<FeedItem> rawData;
        rawData = new ArrayList<>();
        rawData.add(new ErrorFeedItem());
        AccountFeed accountFeed = new AccountFeed(null, rawData);
        List<AccountFeed> newData = new ArrayList<>();
        newData.add(accountFeed);
        publishFeed(newData);
    }

    /**
     * Setting CANCELED before publishing makes the pending load's listeners discard their result.
     */
    public void cancel() {
        _loadingStatus = LoadingStatus.CANCELED;
        publishErrorFeed();
    }

    /**
     * Publishes new feed data to the ViewModel. This is called when new data has been loaded by the loadFeedPage method.
     * It sorts the feed by person, and additionally may perform an audit of the contents of that feed.
     * @param newValue The newly-loaded feed data.
     */
    public void publishFeed(List<AccountFeed> newValue) {
        // cancel() can publish before observeFeed has created the live data.
        if (feedLiveData == null) {
            feedLiveData = new LiveFeedData<>(this);
        }

        // sortFeedByPerson may remove entries from newValue itself.
        List<AccountFeed> sorted = sortFeedByPerson(person, people, newValue);
        feedLiveData.setValue(sorted);
        // Audits only after a successful load, using the first feed after sorting, which is the
        // person's own feed when one matched.
        if (feedLiveData.getValue().size() > 0 && _loadingStatus == LoadingStatus.SUCCESS) {
            new FeedDataSource().auditItems(person, feedLiveData.getValue().get(0).getExploreMoreGroupItem());
        }

    }

    private void sendFeedItemAudit(IPEPerson person, FeedItem item, String url, FeedLoader loader) {
        // For topic id 701, no request is sent; refApi's credentials are cleared instead when that
        // API is present.
        if (item.getTopicId() == 701) {
            IMyChartRefComponentAPI refApi = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
            if (refApi != null) {
                refApi.clearCredentials();
            }
            return;
        }
        // Any other item sends its url as a feed action, and both listeners ignore the outcome.
        loader.loadEpicHttpPage(person,
                url,
                new ActionCompleteListener(this),
                new ActionErrorListener(this));
    }

    /**
     * Sorts a list of AccountFeeds in the order of the people list, followed by the feeds that match no one in it.
     * The AccountFeed of the given person is moved to the top.
     * Returns the provided list unchanged if the person or the people list is missing; otherwise returns a new list
     * and removes the matched feeds from the provided one.
     */
    public static List<AccountFeed> sortFeedByPerson(IPEPerson userPerson, List<IPEPerson> people, List<AccountFeed> accountFeedList){
        if (userPerson == null || people == null) {

            return accountFeedList;
        }
        // Order the AccountFeeds by the people list.
        List<AccountFeed> sortedFeed = new ArrayList<>();
        // Worked example: people [A, B, C], feeds with ids [C, X, A], person C. This loop yields
        // [A, C] and leaves [X], the tail gives [A, C, X], and the move below gives [C, A, X]. Ids
        // are compared ignoring case.
        for (IPEPerson thisPerson : people) {
            for (AccountFeed accountFeed : accountFeedList) {
                if (accountFeed.getAccountId() != null && accountFeed.getAccountId().equalsIgnoreCase(thisPerson.getId())) {
                    sortedFeed.add(accountFeed);
                    // Breaking right after remove leaves the for-each before its iterator is used
                    // again, which avoids ConcurrentModificationException. It also means only the
                    // first feed per person is taken, so a duplicate stays in the tail.
                    accountFeedList.remove(accountFeed);
                    break;
                }
            }
        }
        // Feeds with a null account id, or with no matching person, keep their relative order
        // here.
        if (accountFeedList.size() > 0) {
            sortedFeed.addAll(accountFeedList);
        }

        // Find the AccountFeed of the given person.
        int index = -1;
        for (int i = 0; i < sortedFeed.size(); i++) {
            if (sortedFeed.get(i).getAccountId() != null && sortedFeed.get(i).getAccountId().equalsIgnoreCase(userPerson.getId())) {
                index = i;
                break;
            }
        }

        // Move it to the top if needed.
        if (index > 0) {
            AccountFeed accountFeed = sortedFeed.get(index);
            sortedFeed.remove(index);
            sortedFeed.add(0, accountFeed);
        }
        return sortedFeed;
    }

    public void setOrganizationsChanged(boolean organizationsChanged) {
        this.organizationsChanged = organizationsChanged;
    }

    public void setPeople(IPEPerson person, List<IPEPerson> people) {
        if (this.person != null && person != null && this.person.getId() == person.getId()) {
            return;
        }

        this.person = person;
        this.people = people;
        // Republishing re-sorts the current list for the new person and people, and it repeats the
        // explore-more audit when the status is SUCCESS.
        if (feedLiveData != null && feedLiveData.getValue() != null) {
            publishFeed(feedLiveData.getValue());
        }
    }

    // Removes the item from the first AccountFeed that contains it, notifies the observers and, for a non-blank url, sends the item's action.
    public void removeFeedItem(FeedItem item, String url){
        if (item == null || feedLiveData == null || feedLiveData.getValue() == null) {
            return;
        }
        for(AccountFeed acctFeed : feedLiveData.getValue()){
            // List.remove matches by equals, and only the first AccountFeed that held the item
            // changes.
            if(acctFeed.getFeedItems() != null && acctFeed.getFeedItems().remove(item)){
                // Observers are held weakly, and ones already collected are skipped.
                for (WeakReference<LiveFeedObserver> observer : feedLiveData.getObservers()) {
                    LiveFeedObserver obs = observer.get();
                    if (obs != null) {
                        obs.onFeedItemRemoved(feedLiveData.getValue(), item);
                    }
                }
                //Audit AFTER the feed has been removed.
                if(!StringUtils.isBlank(url)) {
                    // The person for the action comes from the feed that held the item, looked up
                    // with the context of the organization's first user.
                    sendFeedItemAudit(acctFeed.findPerson(
                            ContextProvider.getInstance().getUserContext(
                                    ContextProvider.getInstance().getOrganizationContext().getOrganization(),
                                    ContextProvider.getInstance().getOrganizationContext().getUsers().get(0)
                            )),
                            item, url, new FeedDataSource());
                }
                // Stops after the first match, so at most one feed changes and at most one action
                // is sent.
                return;
            }
        }
    }

    /**
     * Receives the organization list of a feed load; loadFeed passes an OrganizationListListener.
     */
    public interface OrganizationListCallback {
        void onOrganizationsLoaded(List<PEOrganizationInfo> organizations);
    }

    /**
     * Abstracts the feed network calls so that observeFeedWithLoader can take another loader.
     */
    public interface FeedLoader {
        void loadFeedPage(UserContext userContext,
                          ClientInfoRequest clientInfoRequest,
                          OnWebServiceCompleteListener<ItemFeedResponse> onSuccess,
                          OnWebServiceErrorListener onFailure,
                          OrganizationListCallback onOrganizationsCallback);

        void loadEpicHttpPage(IPEPerson person,
                              String linkUrl,
                              OnWebServiceCompleteListener<EmptyWebResponse> onComplete,
                              OnWebServiceErrorListener onFailure);
    }

    /**
     * Inner class bound to this view model, so other classes create it with owner.new
     * FeedDataSource().
     */
    class FeedDataSource implements FeedLoader {

        @Override
        public void loadFeedPage(UserContext userContext, ClientInfoRequest clientInfoRequest, OnWebServiceCompleteListener<ItemFeedResponse> successListener, OnWebServiceErrorListener errorListener, OrganizationListCallback onOrganizationsCallback) {
            // Without an organization that supports HOME_PAGE, the error listener gets a null
            // exception, which FeedLoadErrorListener allows for.
            if (userContext.getOrganization() != null && userContext.getOrganization().supportsFeature(SupportedFeature.HOME_PAGE)) {
                WebService service = (WebService) ItemFeedServiceLocator.getInstance().getMixedItemFeed(userContext, clientInfoRequest);
                // The chained listener hands organizations to onOrganizationsCallback before the
                // feed goes to successListener, while errors go straight to errorListener.
                service.setCompleteListener(new ChainedCompleteListener(this, onOrganizationsCallback, service, successListener))
                        .setErrorListener(errorListener)
                        .run();
            } else {
                // The home page is not available, so report a failure.
                errorListener.onWebServiceError(null);
            }

        }

        @Override
        public void loadEpicHttpPage(IPEPerson person, String linkURL, OnWebServiceCompleteListener<EmptyWebResponse> listener, OnWebServiceErrorListener errorListener) {
            // Always uses the organization's first user, whatever person the action is for.
            UserContext userContext = ContextProvider.getInstance().getUserContext(ContextProvider.getInstance().getOrganizationContext().getOrganization(), ContextProvider.getInstance().getOrganizationContext().getUsers().get(0));
            // When the organization lacks HOME_PAGE, no request is made and neither listener is
            // called.
            if (userContext.getOrganization() != null && userContext.getOrganization().supportsFeature(SupportedFeature.HOME_PAGE)) {
                UserContext patContext;
                // A patient gets its own patient context; any other person uses the user context.
                if (person instanceof IPEPatient) {
                    patContext = ContextProvider.getInstance().getPatientContext(userContext.getOrganization(), userContext.getUser(), (IPEPatient) person);
                } else {
                    patContext = userContext;
                }

                // The 11-character scheme prefix is cut off; for example, that prefix followed by
                // "x/y" becomes "x/y". Any other url is replaced.
                if (linkURL.startsWith("epichttp://")) {
                    linkURL = linkURL.substring(11);
                } else {
                    linkURL = "";
                }
                ((WebService) ItemFeedServiceLocator.getInstance()
                        .getFeedAction(patContext, linkURL))
                        .setCompleteListener(listener)
                        .setErrorListener(errorListener)
                        .run();
            }
        }

        /**
         * Performs a batch audit (view) of the Explore More items in an explore more feed.
         * @param exploreMoreFeed - the explore more feed, containing encryptedCctIds
         */
        public void auditItems(IPEPerson iPatient, ExploreMoreFeedItem exploreMoreFeed) {
            // Nothing is audited without a person or an explore-more feed.
            if (iPatient == null || exploreMoreFeed == null) {
                return;
            }

            //Get user context from context provider
            OrganizationContext organizationContext = ContextProvider.getInstance().getOrganizationContext();
            // Stops when there is no organization or no user to build a context from.
            if (organizationContext == null || organizationContext.getOrganization() == null || organizationContext.getUsers() == null || organizationContext.getUsers().size() <= 0) {
                return;
            }

            UserContext userContext = ContextProvider.getInstance().getUserContext(organizationContext.getOrganization(), ContextProvider.getInstance().getOrganizationContext().getUsers().get(0));
            // The organization must also support EXPLORE_MORE_AUDITING.
            if (userContext == null || userContext.getOrganization() == null || !userContext.getOrganization().supportsFeature(SupportedFeature.EXPLORE_MORE_AUDITING)) {
                // Access checking
                return;
            }

            // Build request object
            ArrayList<String> encryptedCctIds = new ArrayList<>();
            // Items with a blank or null encrypted id are left out, and the rest go in one batch
            // request.
            for (ExploreMoreItem exploreMoreItem : exploreMoreFeed.getExploreMoreItems()) {
                // Check if cctID exists on the item
                if (!StringUtils.isBlank(exploreMoreItem.getEncryptedCctId())) {
                    encryptedCctIds.add(exploreMoreItem.getEncryptedCctId());
                }
            }
            EncryptedCctIdsRequest request = new EncryptedCctIdsRequest(encryptedCctIds);

            // A user is audited in its user context; any other person is audited in a patient
            // context.
            if (iPatient instanceof IPEUser) {
                ExploreMoreServiceProvider.getInstance().buildViewAuditService(userContext, request).run();
            } else {
                PatientContext patientContext = ContextProvider.getInstance().getPatientContext(ContextProvider.getInstance().getOrganizationContext().getOrganization(), userContext.getUser(), (IPEPatient)iPatient);
                ExploreMoreServiceProvider.getInstance().buildViewAuditService(patientContext, request).run();
            }
        }
    }
}
