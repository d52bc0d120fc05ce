package epic.mychart.android.library.components;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.component.ComponentHostDefaults;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.R;

/**
 * A {@link Fragment} which implements the {@link IComponentHost} interface to
 * provide some default implementations and a simple way to add a host as a
 * child of another {@link Fragment}.
 *
 * To create an instance of a host, use
 * {@link ComponentHostFragment#newInstance(Fragment)}.
 */
public class ComponentHostFragment extends Fragment implements IComponentHost {

    /**
     * Instantiates a {@link ComponentHostFragment} to host whatever fragment you give it.
     *
     * @param fragment  the child fragment to host as the component.
     * @return          instance of a {@link ComponentHostFragment} to display the component.
     */
    public static Fragment newInstance(Fragment fragment) {
        // The host stores only the child's class and arguments, not the instance, so the child can
        // be rebuilt after the host is recreated.
        ComponentHostFragment componentHostFragment = new ComponentHostFragment();

        // Register the fragment arguments available for the client.
        Bundle arguments = new Bundle();
        arguments.putBundle("fragmentArguments", fragment.getArguments());
        // The class object goes in as a Serializable so createChildFragment can instantiate it
        // reflectively; the class needs a public no-argument constructor.
        arguments.putSerializable("fragmentClassName", fragment.getClass());
        componentHostFragment.setArguments(arguments);

        return componentHostFragment;
    }

    // Reset whenever an activity result arrives.
    private boolean awaitingResult = false;

    /**
     * Constructs an instance of the child fragment, using the initial arguments
     * to construct it.
     *
     * @return  the instantiated fragment, or null if there are no arguments or it could not be created.
     */
    private Fragment createChildFragment() {
        // With no arguments there is nothing to build, and onCreateView then adds no child.
        if (getArguments() == null) return null;
        Bundle componentFragmentArgs = getArguments().getBundle("fragmentArguments");

        Class<?> fragment = (Class<?>) getArguments().getSerializable("fragmentClassName");
        Fragment fragmentInstance = null;
        if (fragment != null) {
            try {
                // Instantiation failures are printed and swallowed, leaving null, so the host
                // shows an empty frame instead of crashing.
                fragmentInstance = (Fragment)fragment.newInstance();
                fragmentInstance.setArguments(componentFragmentArgs);
            }
            catch (java.lang.InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return fragmentInstance;
    }

    /**
     * Pops the child back stack if the hosted child fragment has the given id.
     *
     * @param titleResource     the id to compare with the hosted child fragment's id.
     */
    @Override
    public void setTitleResource(int titleResource) {
        // The "fragmentTag" tag is shared by every child this host adds or navigates to, so this
        // finds whichever one is current.
        Fragment childFragment = getChildFragmentManager().findFragmentByTag("fragmentTag");
        if (childFragment != null && childFragment.getId() == titleResource) {
            // Popping is skipped when the back stack is empty, so the root child is never removed
            // here.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                // If we're currently rendering the same view, pop the back stack.
                getChildFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Sets whether or not the progress indicator should be visible.
     *
     * @param visible Boolean indicating if the progress event should be visible or not visible.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        // Do nothing.
    }

    /**
     * Sets the sub-title of the current screen of this component as a String directly.
     *
     * @param subtitle  the subtitle String to display, or null to clear it.
     */
    @Override
    public void setTitleText(String subtitle) {
        // Do nothing.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result clears the flag, whatever the request code.
        awaitingResult = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.wp_com_component_fragment, container, false);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // After recreation the fragment manager restores the tagged child, so a fresh one is
        // created only when none exists; this avoids stacking duplicates.
        Fragment child = fm.findFragmentByTag("fragmentTag");
        if (child == null) {
            child = createChildFragment();
        }
        if (child != null) {
            // A restored child is already added, so only a newly created child is added to the
            // frame.
            if (!child.isAdded()) {
                ft.add(R.id.wp_component_frame, child, "fragmentTag");
            }
            // The transaction is committed only when it holds operations, so a restored child
            // leads to no empty commit.
            if (!ft.isEmpty()) {
                ft.commit();
            }
        }

        return v;
    }

    /**
     * Asks that this host open, or navigate, to a specific page. What the destination looks like
     * on top of or in relation to the current page is dependent on the {@link NavigationType}.
     *
     * @param fragment  the fragment to navigate to
     * @param navigationType navigation type of the fragment within the context of the current workflow
     */
    @Override
    public void navigateTo(Fragment fragment, NavigationType navigationType) {
        this.navigateToWithSharedElements(fragment, navigationType, null);
    }

    /**
     * Asks that this host open, or navigate, to a specific page. What the destination looks like
     * on top of or in relation to the current page is dependent on the {@link NavigationType}.
     *
     * @param fragment the fragment to navigate to.
     * @param navigationType navigation type of the fragment within the context of the current workflow.
     * @param sharedElements any sharedElements between the fragments; not used here.
     */
    @Override
    public void navigateToWithSharedElements(Fragment fragment,
                                             NavigationType navigationType,
                                             Pair<View, String>[] sharedElements) {
        // A detached host has no context for transactions or intents, so the request is dropped.
        if (getContext() == null) return;

        switch (navigationType) {
            case DRILLDOWN:
                // Drilldown replaces the current child and records the step on the back stack, so
                // back returns to the previous page.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.wp_component_frame, fragment, "fragmentTag");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
                break;

            case REPLACEMENT:
                // Remove any backstack items.
                getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft = getChildFragmentManager().beginTransaction();
                ft.replace(R.id.wp_component_frame, fragment, "fragmentTag");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // No addToBackStack here, so back cannot return to the replaced page.
                ft.commit();
                break;

            case NEW_WORKFLOW:
                // Show the fragment in a new activity
                Intent intent = ComponentActivity.createIntent(getActivity(), fragment);
                startActivity(intent);
                break;

            case ALERT:
                // Any fragment that is not a DialogFragment is ignored for ALERT.
                if (fragment instanceof DialogFragment) {
                    // Show the fragment as a popup
                    ((DialogFragment) fragment).show(getFragmentManager(), "fragmentTag");
                }
                break;
            case INFORMATION_POPOVER:
                Intent popupIntent;
                // Masking out the size bits and comparing against LARGE also covers XLARGE
                // screens, which get the popup activity.
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    // Show the fragment in a popup window, but only on large screens.
                    popupIntent = ComponentPopupActivity.createIntent(getActivity(), fragment);
                }
                else {
                    // Show the fragment in a full activity on smaller screens.
                    popupIntent = ComponentActivity.createIntent(getActivity(), fragment);
                }
                startActivity(popupIntent);
                break;
        }
    }

    /**
     * This host does not handle web service errors.
     *
     * @param wfe a {@link WebServiceFailedException}.
     * @return always false.
     */
    @Override
    public boolean handleWebServiceError(WebServiceFailedException wfe) {
        return false;
    }

    /**
     * This host does not show web service errors.
     *
     * @param wfe a {@link WebServiceFailedException}.
     * @return always false.
     */
    @Override
    public boolean showWebServiceError(WebServiceFailedException wfe) {
        return false;
    }

    /**
     * Delegates to {@link ComponentHostDefaults}.
     */
    @Override
    public boolean canGoBack() {
        return ComponentHostDefaults.canGoBack(this);
    }

    /**
     * Delegates to {@link ComponentHostDefaults}.
     */
    @Override
    public void dismissOverlay() {
        ComponentHostDefaults.dismissOverlay(this);
    }

    /**
     * Delegates to {@link ComponentHostDefaults}.
     */
    @Override
    public boolean isInForeground() {
        return ComponentHostDefaults.isInForeground(this);
    }
}
