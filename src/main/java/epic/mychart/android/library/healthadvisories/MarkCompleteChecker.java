package epic.mychart.android.library.healthadvisories;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

/**
 * Contains code intended to determine whether a mark-complete functionality should be available for the given {@link HealthAdvisory}.
 */
public class MarkCompleteChecker
{
    /**
     * Specifies whether "mark complete" actions should be offered on a {@link HealthAdvisoryViewHolder}.
     */
    enum MarkCompleteAvailability
    {
        MARK_COMPLETE_AVAILABLE,  // no update is pending for this health advisory, and it may be marked complete.
        NO_ACTION_AVAILABLE // no "mark complete" action is available.
    }

    /**
     * Indicates whether we should show a mark-complete option for the given {@link HealthAdvisory}.
     * @param advisory The {@link HealthAdvisory} that we are checking for "mark-complete" availability.
     */
    static MarkCompleteAvailability getMarkCompleteAvailability(HealthAdvisory advisory)
    {
        // The mark-complete option needs both the HMMARKASCOMPLETE feature and the user's
        // secondary feature. If either is missing, the advisory itself is never inspected.
        if (!isMarkCompleteEnabled() || !hasMarkCompletePermission())
        {
            return MarkCompleteAvailability.NO_ACTION_AVAILABLE;
        }

        // whether this advisory may be marked "completed".
        final boolean canMarkAsComplete = advisory.getUpdateInfo().isCanMarkAsComplete();

        // whether there is a pending update to this advisory topic.
        final boolean isUpdatePending = advisory.getUpdateInfo().isUpdatePending();

        // whether this advisory topic needs further action. If it doesn't, don't display any mark-complete option.
        final boolean needsAction = advisory.needsAction();

        // only offer "mark complete" if no other update is pending
        if (canMarkAsComplete && !isUpdatePending && needsAction)
        {
            return MarkCompleteAvailability.MARK_COMPLETE_AVAILABLE;
        }
        else
        {
            return MarkCompleteAvailability.NO_ACTION_AVAILABLE;
        }
    }

    /**
     * Whether the "HMMARKASCOMPLETE" feature is enabled.
     */
    static boolean isMarkCompleteEnabled()
    {
        return Session.currentPatientHasFeature("HMMARKASCOMPLETE");
    }

    /**
     * Whether the currently-logged-in user has the {@code MARK_HMTOPIC_COMPLETE} secondary feature.
     */
    static boolean hasMarkCompletePermission()
    {
        return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.MARK_HMTOPIC_COMPLETE);
    }
}
