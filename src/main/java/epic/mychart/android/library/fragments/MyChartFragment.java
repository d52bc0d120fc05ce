package epic.mychart.android.library.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.ChartController;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * Fragment that forwards alerts, loading dialogs and failures to its hosting ChartController.
 */
public class MyChartFragment extends Fragment
{
    /**
     * Set only while the hosting activity implements ChartController, between onAttach and
     * onDetach; every forwarding call below checks it for null and silently does nothing
     * otherwise.
     */
    private ChartController _myChartFragmentHost;

    /**
     * Displays a non-error alert with an OK button through the host.
     * @param title The title of the alert.
     * @param message The message of the alert.
     * @param unique indicates whether this is an alert that can be displayed more than once or not.
     */
    public final void displayOkAlertForFragment(String title, String message, boolean unique)
    {
        if (_myChartFragmentHost != null)
        {
            _myChartFragmentHost.save(title, message, unique);
        }
    }

    /**
     * Displays a non-error alert with an OK button through the host.
     * @param title The ID of the string resource to be used as the title of the alert.
     * @param messageRes The ID of the string resource to be used as the message of the alert.
     * @param unique indicates whether this is an alert that can be displayed more than once or not.
     * @param additionalFormatArgs Additional arguments to pass through to String.format
     */
    public final void displayOkAlertForFragment(int title, int messageRes, boolean unique, Object... additionalFormatArgs)
    {
        if (_myChartFragmentHost != null)
        {
            _myChartFragmentHost.update(title, messageRes, unique, additionalFormatArgs);
        }
    }

    protected void finishFragment()
    {
        if (_myChartFragmentHost != null)
        {
            // Hands this fragment to the host so the host can act on it; with no attached host the
            // request is dropped.
            _myChartFragmentHost.setListener(this);
        }
    }

    /**
     * Builds the toolbar background from the session's server color, or from the theme when that
     * color is not usable.
     */
    protected Drawable getToolbarBackgroundDrawable()
    {
        int value = Session.getServerColor5();

        // Only a fully opaque server color is used; otherwise fall back to the theme's primary color
        if ((value & 0xff000000) == 0xff000000)
        {
            return new ColorDrawable(value);
        }
        else
        {
            // Needs an attached fragment, because getContext() is null after onDetach.
            int primaryColor = UiUtil.getColorFromAttribute(getContext(), R.attr.colorPrimary);
            return new ColorDrawable(primaryColor);
        }
    }

    /**
     * Hides the loading dialog of the host.
     */
    protected final void hideLoadingDialog()
    {
        if (_myChartFragmentHost != null)
        {
            _myChartFragmentHost.reset();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive while not logged in are dropped, so subclasses override
        // onPostLoginActivityResult rather than onActivityResult.
        if (AuthState.isLoggedIn())
        {
            onPostLoginActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called from onActivityResult when the user is logged in.
     *
     * @param requestCode The request code of the finished activity.
     * @param resultCode The result code of the finished activity.
     * @param data The data passed back by the finished activity.
     */
    protected void onPostLoginActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that does not implement ChartController is accepted without error, and every host
        // call then becomes a no-op.
        if (context instanceof ChartController)
        {
            _myChartFragmentHost = (ChartController) context;
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared after super so that no call forwards to an activity that is no longer attached.
        _myChartFragmentHost = null;
    }

    /**
     * Passes a failed web service task on to the host.
     * @param result The server response from the web service task.
     * @param hasNotConnectedToInternet Passed through to the host with the response.
     */
    public final void onWebServiceTaskFailed(ServerResponse result, boolean hasNotConnectedToInternet)
    {
        if (_myChartFragmentHost != null)
        {
            _myChartFragmentHost.setDisplay(result, hasNotConnectedToInternet);
        }
    }

    /**
     * Shows a loading dialog through the host.
     * @param message The message to display in the loading dialog.
     */
    protected final void showLoadingDialog(String message)
    {
        if (_myChartFragmentHost != null)
        {
            _myChartFragmentHost.remove(message);
        }
    }
}
