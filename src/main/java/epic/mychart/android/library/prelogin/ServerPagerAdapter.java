/*
 * Adapts the list of organization servers to swipeable login pages, one inflated login item per
 * server, and exposes per-position queries and actions that delegate to a LoginViewHandler. A page
 * exists only while the pager keeps it instantiated: instantiateItem stores each view in a
 * SparseArray keyed by position and destroyItem removes it, so most queries first check that the
 * position is both live and within the server list. The server list is the same object the
 * activity passed in, and getItemPosition makes the pager rebuild every page when told the data
 * changed.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;

import java.util.ArrayList;

/**
 * An adapter for the login swipe pages.
 */
public class ServerPagerAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final LoginViewHandler viewBinder;
    private final ArrayList<WebServer> servers;
    private final SparseArray<View> pageViews;
    private final LoginActivity activity;

    public ServerPagerAdapter(LoginActivity activity,
                              ArrayList<WebServer> servers) {
        this.activity = activity;
        this.servers = servers;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewBinder = new LoginViewHandler(activity);
        this.pageViews = new SparseArray<>();
    }

    /**
     * A position is valid only if its page is currently instantiated and still maps to a server;
     * for example, after the list shrinks to two servers, a cached page at position 3 is rejected.
     */
    private boolean isValidPosition(int position) {
        return position >= 0 &&
                pageViews.indexOfKey(position) > -1 &&
                position < servers.size();
    }

    public void setPageBusy(int position, boolean busy) {
        View page = pageViews.get(position);
        viewBinder.setAccessibilityImportant(page, busy);
    }

    public void setPageDimmed(int position, boolean dimmed) {
        View page = pageViews.get(position);
        viewBinder.setDimmed(page, dimmed);
    }

    public boolean isPageReady(int position) {
        if (!isValidPosition(position))
            return false;

        View page = pageViews.get(position);
        WebServer server = servers.get(position);
        return viewBinder.canNavigateBack(page, server);
    }

    public boolean isPageLoadable(int position) {
        if (!isValidPosition(position))
            return false;

        View page = pageViews.get(position);
        WebServer server = servers.get(position);
        return viewBinder.isWebViewHidden(page, server);
    }

    public boolean isPageEditable(int position) {
        if (!isValidPosition(position))
            return false;

        View page = pageViews.get(position);
        WebServer server = servers.get(position);
        return viewBinder.isEditable(page, server);
    }

    public void resetPage(int position) {
        View page = pageViews.get(position);
        viewBinder.clearPassword(page);
    }

    public void hidePage(int position) {
        if (!isValidPosition(position))
            return;

        View page = pageViews.get(position);
        viewBinder.animateWebViewTransition(page);
    }

    public void showPage(int position) {
        if (!isValidPosition(position))
            return;

        View page = pageViews.get(position);
        viewBinder.onConfigurationChanged(page);
    }

    /**
     * Every live page, not just the given one, has its background reset to the default branding
     * image before the given page is shown.
     */
    public void resetBackgroundsAndShow(int position) {
        for (int i = 0; i < pageViews.size(); i++) {
            View pv = pageViews.valueAt(i);
            ImageView iv = (ImageView) pv.findViewById(R.id.wp_Loginitem_Background_ImageView);
            iv.setImageResource(R.drawable.branding_login_background);
        }

        showPage(position);
    }

    @Override
    public int getCount() {
        return servers != null ? servers.size() : 0;
    }

    public void refreshPage(int position) {
        if (!isValidPosition(position))
            return;

        View page = pageViews.get(position);
        WebServer server = servers.get(position);

        // A loadable page (web view hidden) goes through hidePage; otherwise a page whose web view
        // can navigate back is reset; a page in neither state is left alone.
        if (isPageLoadable(position)) {
            hidePage(position);
        } else if (isPageReady(position)) {
            viewBinder.resetWebView(page, server);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WebServer server = servers.get(position);

        // The view is inflated without attaching and then added explicitly, and the same view is
        // returned as the page key that isViewFromObject compares.
        View loginItem = inflater.inflate(R.layout.wp_login_item, container, false);
        viewBinder.bindLoginItem(loginItem, server, position);
        container.addView(loginItem);

        pageViews.put(position, loginItem);

        // Each instantiation requests the switch-organization onboarding while didShowOnboarding
        // reports false, except in branded apps.
        boolean onboardingDone = SwitchOrganizationOnboardingView.didShowOnboarding();
        if (!onboardingDone && !MyChartManager.isBrandedApp()) {
            activity.showSwitchOnboarding();
        }

        return loginItem;
    }


    @Override
    public String getPageTitle(int position) {
        return servers.get(position).getDisplayName();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View loginItem = (View) object;
        container.removeView(loginItem);
        // Detaches the username watcher and drops the cached view, after which the guarded methods
        // treat this position as invalid.
        viewBinder.removeUsernameWatcher(loginItem);
        pageViews.remove(position);
    }

    @Override
    public int getItemPosition(Object object) {
        //Tells view pager to consider the page to be completely new.
        return PagerAdapter.POSITION_NONE;
    }

    public void setPageSelected(int position, boolean selected) {
        View page = pageViews.get(position);
        viewBinder.setCredentialsEnabled(page, selected);
    }

    public void bindPage(int position, WebServer server) {
        View page = pageViews.get(position);
        viewBinder.updateRememberUser(page, server);
    }

    /**
     * Updates the view and its neighbors (view at position-1 and position+1)
     * @param selected true if the server is selected; false otherwise
     * @param position position of the view to update and its neighbors
     */
    public void updatePageAndNeighbors(boolean selected, int position) {
        // Bounds are checked against the server list, and each neighbor is refreshed only if its
        // page is instantiated, all with the same selected flag; for example, position 0 of 3
        // refreshes pages 0 and 1.
        if (position < 0 || position >= servers.size())
            return;

        View page = pageViews.get(position);
        if (page == null)
            return;
        
        viewBinder.refreshLoginItem(page, servers.get(position), selected);

        if (position > 0) {
            page = pageViews.get(position - 1);
            if (page != null) {
                viewBinder.refreshLoginItem(page, servers.get(position - 1), selected);
            }
        }
        if (position < servers.size() - 1) {
            page = pageViews.get(position + 1);
            if (page != null) {
                viewBinder.refreshLoginItem(page, servers.get(position + 1), selected);
            }
        }
    }
}
