/*
 * Runnable that resets the community organization load state to 0 and then starts a refresh of the
 * organizations with the stored context.
 */
package epic.mychart.android.library.customobjects;

import android.content.Context;

import epic.mychart.android.library.community.CommunityOrganizationManager;

class CommunityRefreshTask implements Runnable
{
    final CommunityUpdateReceiver receiver;
    final Context context;

    CommunityRefreshTask(CommunityUpdateReceiver receiver, Context context)
    {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run()
    {
        // The load state is reset before the refresh call starts.
        CommunityOrganizationManager.getInstance().setLoadState(context, 0);
        CommunityOrganizationManager.refreshOrganizations(context);
    }
}
