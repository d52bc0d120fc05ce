/*
 * Serves the MyChartNow component: it gates fragment creation on an access check, turns a
 * patient's current Now encounter into activity descriptors, builds deep-link intents and
 * broadcasts badge invalidations. Loading runs loadActivities, then fetchNowInfo, which answers
 * from a per-PatientContext cache entry younger than 60 seconds or runs the NowInfo web service
 * wrapped in CachingCompleteListener. Results reach ActivitiesLoadedListener, which calls back
 * into getActivityDescriptors, or ActivitiesErrorListener. The cache map is shared by all patients
 * and emptied by refreshActivities, and the enabled flag holds whatever setContextSwitchEnabled
 * last set.
 */
package com.brivitra.patientengagement.mychartnow;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.BedsideContext;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.mychartnow.fragments.FullscreenMyChartNowFragment;
import com.brivitra.patientengagement.mychartnow.fragments.MyChartNowClassicFragment;
import com.brivitra.patientengagement.mychartnow.fragments.MyChartNowFragment;
import com.brivitra.patientengagement.mychartnow.fragments.NowSwitcher;
import com.brivitra.patientengagement.mychartnow.models.ActivityType;
import com.brivitra.patientengagement.mychartnow.models.Feature;
import com.brivitra.patientengagement.mychartnow.models.ItemFeedTheme;
import com.brivitra.patientengagement.mychartnow.models.NowActivity;
import com.brivitra.patientengagement.mychartnow.models.NowEncounter;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyChartNowComponentAPI implements IMyChartNowComponentAPI {

    /**
     * Keyed by PatientContext, so hits depend on its equals and hashCode. An entry leaves the map
     * only when read after expiry, when overwritten by cacheNowInfo, or when refreshActivities
     * clears everything.
     */
    private HashMap<PatientContext, CacheEntry> cache = new HashMap<>();
    /**
     * Starts false and changes only through setContextSwitchEnabled; isMyChartNowEnabled just
     * reports it.
     */
    private boolean enabled;

    public MyChartNowComponentAPI() {
        enabled = false;
    }

    /**
     * Creates a switcher for the given encounter and activity.
     *
     * @param encounterContext Encounter context
     * @param activityType     Activity key
     * @return The switcher
     */
    @Override
    public IMyChartNowSwitcher getSwitcher(EncounterContext encounterContext, String activityType) {
        return NowSwitcher.createSwitcher(encounterContext, ActivityType.enumFromActivity(activityType));
    }

    @Override
    public int getThemeColor(String activityName) {
        // Unknown activity names give 0; otherwise the value comes from the activity's getIcon.
        NowActivity activity = NowActivity.getValueFromString(activityName);
        if (activity == null)
            return 0;
        return activity.getIcon();
    }

    @Override
    public ComponentAccessResult getMyChartNowAccess(PatientContext context) {
        // Checks run in order: no context or patient gives NOT_AUTHENTICATED, a blank birth-date
        // string gives MISSING_SECURITY, otherwise ACCESS_ALLOWED. The three fragment getters
        // below return null for anything but ACCESS_ALLOWED, so their callers must handle null.
        if (context == null || context.getPatient() == null)
            return ComponentAccessResult.NOT_AUTHENTICATED;

        String securityValue = context.getPatient().getBirthDate();
        if (StringUtils.isBlank(securityValue))
            return ComponentAccessResult.MISSING_SECURITY;

        return ComponentAccessResult.ACCESS_ALLOWED;
    }

    @Override
    public Fragment getMyChartNowFragment(PatientContext context) {
        ComponentAccessResult access = getMyChartNowAccess(context);
        if (access != ComponentAccessResult.ACCESS_ALLOWED)
            return null;

        return FullscreenMyChartNowFragment.getInstance(context);
    }

    @Override
    public Fragment getMyChartNowHomeFragment(PatientContext context) {
        ComponentAccessResult access = getMyChartNowAccess(context);
        if (access != ComponentAccessResult.ACCESS_ALLOWED)
            return null;

        return MyChartNowFragment.getInstance(context);
    }

    @Override
    public boolean isMyChartNowEnabled() {
        return enabled;
    }

    @Override
    public List<String> getActivityTypes() {
        ArrayList<String> activityTypes = new ArrayList<>();
        // Lists every NowActivity except None, in enum declaration order, as its string form.
        for (NowActivity activity : NowActivity.values()) {
            if (activity != NowActivity.None)
                activityTypes.add(NowActivity.getStringFromValue(activity));
        }
        return activityTypes;
    }

    @Override
    public Fragment getActivitiesFragment(PatientContext context) {
        ComponentAccessResult access = getMyChartNowAccess(context);
        if (access != ComponentAccessResult.ACCESS_ALLOWED)
            return null;
        return MyChartNowClassicFragment.getInstance(context);
    }

    @Override
    public void refreshActivities() {
        // Drops the cached NowInfo of every patient, so each next fetchNowInfo goes to the
        // network.
        cache.clear();
    }

    @Override
    public void loadActivities(PatientContext context, OnMyChartNowActivitiesLoaded listener) {
        // A missing context, patient or user is reported as a successful load with a null list,
        // not through the error callback. The user check matters because the NowInfo request
        // builder reads the user's token, locale and device ID.
        if (context == null || context.getPatient() == null || context.getUser() == null) {
            listener.myChartNowActivitiesLoaded(null);
            return;
        }

        OnWebServiceCompleteListener<NowInfo> completeListener = new ActivitiesLoadedListener(this, listener, context);
        // The two listener constructors take the context and the listener in opposite orders.
        OnWebServiceErrorListener errorListener = new ActivitiesErrorListener(this, context, listener);

        fetchNowInfo(context, completeListener, errorListener);
    }

    @Override
    public IMyChartNowItemFeedTheme getItemFeedTheme(String activityName) {
        return new ItemFeedTheme(activityName);
    }

    /**
     * Always returns a list, never null; a missing response, encounter, bedside context or feature
     * list yields an empty one. Once an encounter exists it is registered with ContextProvider as
     * a one-element list, so that side effect happens even when no descriptors come back.
     */
    ArrayList<String> getActivityDescriptors(NowInfo nowInfo, PatientContext context) {
        ArrayList<String> activityDescriptors = new ArrayList<>();
        if (nowInfo == null) {
            return activityDescriptors; //no activities available
        }
        NowEncounter nowEncounter = nowInfo.getEncounter();
        if (nowEncounter == null) {
            return activityDescriptors;
        }

        ContextProvider.getInstance().setEncounters(context.getOrganization(), context.getUser(), context.getPatient(), Collections.singletonList(nowEncounter));
        BedsideContext bedsideContext = ContextProvider.getInstance().getBedsideContext(context.getOrganization(), context.getUser(), context.getPatient(), nowEncounter);
        if (bedsideContext == null) {
            return activityDescriptors;
        }

        ArrayList<Feature> features = nowEncounter.getFeatures();
        if (features == null) {
            return activityDescriptors;
        }

        // A feature counts only if it and its activity are non-null, the activity passes
        // hasSecurityForEncounter for this bedside context, and it has a descriptor. Example:
        // features [A allowed, null, B not allowed] yield just A's descriptor.
        for (Feature feature : features) {
            if (feature == null)
                continue;

            ActivityType activityType = feature.getActivity();
            if (activityType == null) {
                continue;
            }
            if (activityType.hasSecurityForEncounter(bedsideContext)) {
                String descriptor = ActivityType.getFeatureActivityDescriptor(feature.getActivity());
                if (descriptor != null) {
                    activityDescriptors.add(descriptor);
                }
            }
        }

        return activityDescriptors;
    }

    @Override
    public Intent getMyChartNowIntent(Context context, IPEPerson person, Map<String, String> parameters) {
        // A mode entry is required. The map is copied so removing mode leaves the caller's map
        // intact, and what remains becomes the query. Example: {mode=TeleHealth, x=1} gives action
        // fdiredirect with query {x=1}; any other mode returns null.
        if (person == null || context == null || parameters == null || !parameters.containsKey("mode"))
            return null;

        HashMap<String, String> queryParams = new HashMap<>(parameters);
        String mode = queryParams.get("mode");
        queryParams.remove("mode");

        String deepLinkAction = mapToDeepLinkAction(mode);
        if (deepLinkAction == null)
            return null;

        IDeepLinkComponentAPI deepLinkManager = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
        // The remaining nulls mean no deep-link component is registered, or it built no URL from
        // the action and query.
        if (deepLinkManager == null)
            return null;

        String deepLink = deepLinkManager.buildDeepLinkUrl(deepLinkAction, queryParams);
        if (deepLink == null)
            return null;

        return deepLinkManager.getDeepLinkIntent(deepLink, person, context);
    }

    @Override
    public CharSequence getActivityTitle(Context context, String activityName) {
        // Unknown activity names give null instead of a title.
        NowActivity activity = NowActivity.getValueFromString(activityName);
        if (activity == null)
            return null;
        return activity.getOtherActivityListTitle(context);
    }

    /**
     * Matching ignores case, and a null mode falls through to null because the literal is the
     * receiver of equalsIgnoreCase.
     */
    private static String mapToDeepLinkAction(String mode) {
        if ("telehealth".equalsIgnoreCase(mode))
            return "fdiredirect";

        return null;
    }

    @Override
    public void setContextSwitchEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    public synchronized void showEncounterActivity(Context context, EncounterContext encounterContext, String activity) {
        Intent intent = new Intent("MyChartNowComponentAPI#MCN_BADGE_INVALIDATED");
        intent.putExtra("MyChartNowComponentAPI#MCN_BADGE_INVALIDATED_KEY_ENCOUNTER", encounterContext);
        intent.putExtra("MyChartNowComponentAPI#MCN_BADGE_INVALIDATED_KEY_ACTIVITY", activity);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Fetch the NowInfo for the given patient context.
     * If a cached instance exists that hasn't expired, return it.
     *
     * @param context       The Patient Context to fetch a NowInfo for
     * @param completeListener The listener to notify with the NowInfo
     * @param errorListener The listener to notify of an error
     */
    public void fetchNowInfo(PatientContext context,
                             OnWebServiceCompleteListener<NowInfo> completeListener,
                             OnWebServiceErrorListener errorListener) {
        // A cache hit calls completeListener right away on the caller's thread; a miss completes
        // whenever the service does. Only network results pass through CachingCompleteListener, so
        // a hit never refreshes the entry's time, and errors are never cached. The request always
        // asks for non-original features.
        NowInfo cached = getCachedNowInfo(context);
        if (cached != null) {
            completeListener.onWebServiceComplete(cached);
        } else {
            NowWebServiceFactory.getInstance().createNowInfoService(context, true)
                    .setCompleteListener(new CachingCompleteListener(this, context, completeListener))
                    .setErrorListener(errorListener)
                    .run();
        }
    }

    void cacheNowInfo(PatientContext context, NowInfo nowInfo) {
        CacheEntry existingEntry = cache.get(context);
        if (existingEntry != null) {
            cache.remove(context);
        }
        // Each store starts a new 60-second window for this context. A null nowInfo is stored as
        // well, but getCachedNowInfo then returns null, which fetchNowInfo treats as a miss.
        cache.put(context, new CacheEntry(nowInfo));
    }

    private NowInfo getCachedNowInfo(PatientContext context) {
        if (context == null) {
            return null;
        }

        CacheEntry cacheEntry = cache.get(context);
        if (cacheEntry == null) {
            return null;
        }

        // Expired entries are evicted on read. Example: stored at t=0, still returned at t=60000
        // ms, evicted at t=60001 because the test is strictly greater.
        if (cacheEntry.isExpired()) {
            cache.remove(context);
            return null;
        }

        return cacheEntry.getInfo();
    }

    /**
     * Pairs a NowInfo with the wall-clock time in milliseconds at which it was stored.
     */
    private class CacheEntry {
        Long timestamp;
        NowInfo info;

        CacheEntry(NowInfo info) {
            this.info = info;
            this.timestamp = System.currentTimeMillis();
        }

        NowInfo getInfo() {
            return info;
        }

        boolean isExpired() {
            return System.currentTimeMillis() - this.timestamp > 60000;
        }
    }
}
