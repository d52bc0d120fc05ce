package epic.mychart.android.library.pushnotifications;

import epic.mychart.android.library.utilities.TextHelper;

/**
 * A class that tells us if push notification state has changed.
 *
 */
public final class PushNotificationState {
    /**
     * This field holds a copy of the server value taken from PushNotificationData by
     * capturePnidServer.
     */
    private String pnidServer = "";
    private boolean deferredLaunch = false;
    private boolean deferredUpdate  = false;
    private boolean pendingNotification = false;

    private static PushNotificationState instance = null;

    /**
     * This lazy init isn't synchronized, so the class assumes it is only reached from one thread.
     */
    public static PushNotificationState getInstance()
    {
        if (PushNotificationState.instance == null)
        {
            PushNotificationState.instance = new PushNotificationState();
        }

        return PushNotificationState.instance;
    }

    /**
     * This method returns the value of pending notification and resets it when consumed
     * @param consumePending flag that decides if the pending notification is to be consumed for this particular call
     */
    public boolean consumePendingNotification(boolean consumePending){
        // Passing false only peeks at the flag. Passing true reads it and resets it to false.
        if(!consumePending){
            return pendingNotification;
        }

        boolean v = pendingNotification;
        pendingNotification = false;
        return v;
    }

    /**
     * This method sets the boolean of pendingNotification
     * @param pendingNotification indicator that we have opened from a notification
     */
    public void setPendingNotification(boolean pendingNotification) {
        this.pendingNotification = pendingNotification;
    }

    /**
     * This method returns the deferred launch or not.
     */
    public boolean getDeferredLaunch(){
        return deferredLaunch;
    }

    /**
     * Capture the PNID server from the push notification data.
     *
     */
    public void capturePnidServer()
    {
        pnidServer = PushNotificationData.getInstance().getPnidServer();
    }

    /**
     * This method returns the value of the last PNID server captured.
     */
    public String getPnidServer(){
        return pnidServer;
    }

    /**
     * This method sets the deferred launch.
     * @param deferredLaunch whether a launch is deferred
     */
    public void setDeferredLaunch(boolean deferredLaunch){
        this.deferredLaunch = deferredLaunch;
    }

    /**
     * Compares the stored PNID server against the current server. On a mismatch a deferred update is marked and the
     * PNID server captured; on a match the captured value is cleared and a deferred launch is marked if requested.
     *
     * @param launch whether or not to mark a deferred launch on a match.
     */
    public void processPushState(boolean launch){
        // Nothing changes when the notification carries no server value.
        if(!TextHelper.isNullOrEmpty(PushNotificationData.getInstance().getPnidServer())) {

            if(!PushNotificationHelper.isServerMatch(PushNotificationData.getInstance().getPnidServer())){
                // On a mismatch the server is kept so it can be used after switching. On a match
                // it is cleared because it has already been handled.
                deferredUpdate = true;
                capturePnidServer();
            }
            else{
                clearPnidServer();
                if(launch){
                    deferredLaunch = true;
                }
            }
        }
    }

    /**
     * Clear the PNID server value.
     */
    public void clearPnidServer()
    {
        pnidServer = "";
    }

    /**
     * Returns the deferred update flag, clearing it if requested.
     *
     * @param consumeUpdate Whether the flag should be cleared.
     */
    public boolean consumeDeferredUpdate(boolean consumeUpdate){
        if(!consumeUpdate){
            return deferredUpdate;
        }

        boolean v = deferredUpdate;
        deferredUpdate = false;
        return v;
    }

    /**
     * Stores push notification data to push notification state and saves the PNID
     *
     * @param tagName The tab the notification came from.
     * @param orgId The value stored as the org ID.
     * @param pnidServerUrl The value stored as the PNID server for push notification tabs.
     */
    void storeNotificationData(String tagName, String orgId, String pnidServerUrl) {
        PushNotificationData.getInstance().setOrgId(orgId);

        // The server value is kept only for notifications from the "PushNotifications" tab. Any
        // other tab, or a null one, clears it.
        if (tagName != null && tagName.equals("PushNotifications")) {
            PushNotificationData.getInstance().setPnidServer(pnidServerUrl);
        }
        else{
            PushNotificationData.getInstance().clearPnidServer();
        }
        // The capture always happens, so this state mirrors the server value that was just set or
        // cleared.
        capturePnidServer();
    }
}
