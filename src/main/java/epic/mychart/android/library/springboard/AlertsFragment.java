package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertCacheHelper;
import epic.mychart.android.library.alerts.AlertLoader;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.PatientAccessNames;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Fragment that displays a popover modal window listing the current alerts.
 * <p>
 * The {@link #newInstance()} factory method is used to get an instance of this fragment.
 */
public class AlertsFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach from the host activity and cleared in onDetach, so it is null whenever the
     * fragment is detached.
     */
    private AlertSelectionListener listener;
    ViewGroup container;
    /**
     * Set while building alert rows when a push-notification-registration alert is shown; on
     * dismiss, alerts of that type are then removed.
     */
    boolean hasPushAlert;
    /**
     * True only between openMainPage and onDetach, so the web session is ended exactly once for
     * each start.
     */
    boolean webSessionOpened = false;

    /**
     * Interface for handler of user actions
     */
    public interface AlertSelectionListener {
        void onAlertSelected(int patientId);
    }

    private List<BaseAlert> getAlerts() {
        return AlertManager.getInstance().getAllAlerts();
    }

    /**
     * Gets the Display Size for a window
     * @return point object with x and y attributes containing the size of the window
     */
    @NonNull
    private Point getScreenSize() {
        //Get screen boundary
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // dimensions as given by window manager
        // note: navigation bar is already excluded
        display.getSize(size);
        return size;
    }

    /**
     * Gets the height of the Status Bar.
     * @return height of Status Bar in pixels, or 0 if the resource is not found
     */
    private int getStatusBarHeight() {
        int result = 0;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id != 0) {
            result = getResources().getDimensionPixelSize(id);
        }
        return result;
    }

    /**
     * Opens the web app main page and keeps the web session open until this fragment detaches.
     */
    private void openMainPage(){
        // The session is started before the page opens and is ended in onDetach, so the flag must
        // be set together with the start.
        WebSessionManager.suspendSession();
        webSessionOpened = true;

        WebAppHelper.requestUrl(getContext(), "localeawaremainpage", "",
                Collections.emptyMap(),
                0, new WebUrlCallback(this));
    }

    /**
     * Adds a proxy access alert to the given list for the proxies returned by
     * {@link AlertCacheHelper#getProxyIdsToAlert(List)}.
     *
     * @param context The context to use to localize string resources
     * @param alerts  List to add to
     */
    public static void addAlerts(@NonNull Context context, @NonNull List<BaseAlert> alerts) {
        // The proxy alert is built from the ids the cache helper picks from the current list, so
        // this must run before blank alerts are filtered out.
        Set<Integer> proxies = AlertCacheHelper.getProxyIdsToAlert(alerts);
        addProxyAccessAlerts(context, alerts, proxies);
    }

    private void sizeWindow() {
        // getDialog() and the decor view are only available once the dialog exists, which is why sizing
        // runs from onResume and not from onCreateView.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        Point dimension = getScreenSize();
        // Device sizes
        float actionBarHeight = BrandedViewUtil.getDimensionValue(getContext(), android.R.attr.actionBarSize);
        float margin = getResources().getDimension(R.dimen.wp_general_mintouchable);
        // Width leaves one minimum-touch margin free; for a 1080 px wide screen and a 48 px margin
        // the cap is 1032 px.
        int widthSize = calcWidth(dimension, margin);
        // Height also subtracts the action bar and the status bar, so the popover fits below the
        // action bar and does not run off screen.
        int heightSize = calcHeight(dimension, actionBarHeight, margin);
        // The content is measured with AT_MOST limits, so a short list gives a smaller window than
        // the caps.
        Point measure = measureContent(widthSize, heightSize);
        lp.width = measure.x;
        lp.height = measure.y;
        // Gravity follows layout direction so the popover is anchored to the leading edge.
        if(!getResources().getBoolean(R.bool.wp_is_right_to_left)){
            lp.gravity = Gravity.TOP | Gravity.LEFT;
        }
        else{
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
        }
        // Clearing the dim flag keeps the screen behind the popover undimmed.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Offsetting by the action bar height places the popover just below the action bar.
        lp.y = Math.round(actionBarHeight);
        window.setAttributes(lp);
    }

    @NonNull
    private Point measureContent(int widthMax, int heightMax) {
        // The caps are the fallback size if measuring throws.
        Point containerDimension = new Point();
        containerDimension.y = heightMax;
        containerDimension.x = widthMax;
        try {
            //Get PopupWindow root view
            View root = getDialog().getWindow().getDecorView();

            //Specify the desired width and height to test for
            int widthSpec = View.MeasureSpec.makeMeasureSpec(widthMax, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(heightMax, View.MeasureSpec.AT_MOST);

            //Some layouts may not actually draw all their contents until Layout is called
            // This ensures the fragments are drawn before measuring
            getChildFragmentManager().executePendingTransactions();

            // The measured size is never larger than the caps because both specs are AT_MOST.
            root.measure(widthSpec, heightSpec);

            //Get what the height and width ended up being after the measurement
            containerDimension.y = root.getMeasuredHeight();
            containerDimension.x = root.getMeasuredWidth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return containerDimension;
    }

    private void populateAlerts() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // While alerts are still loading, a spinner is inflated above whatever alerts are already
        // cached.
        if (AlertManager.getInstance().hasPendingLoads()) {
            inflater.inflate(R.layout.wp_loading_dialog, container);
        }

        // getAlerts is called again here, and addAlertViews adds to and removes from the list it
        // returns.
        if (!getAlerts().isEmpty()) {
            addAlertViews(inflater, container, getAlerts());
        } else {
            inflater.inflate(R.layout.wp_spr_main_alert_empty_fragment, container);
        }
    }

    public static AlertsFragment newInstance() {
        return new AlertsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AlertSelectionListener) {
            this.listener = (AlertSelectionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement " + AlertSelectionListener.class.getName());
        }
    }

    @Override
    public void onClick(View v) {
        // Every row is tagged with its alert in AlertItemView, so the tag is never null for a row
        // that has a click listener.
        BaseAlert alert = (BaseAlert) v.getTag(AlertItemView.tagKey);
        // Web-only alerts open the web main page and do not need a launch intent or a patient
        // switch.
        if (alert.getAlertType() == AlertType.WEB_ONLY){
            openMainPage();
            return;
        }

        int patientId = alert.getPatientId();
        Intent intent = alert.getLaunchIntent(getContext());
        if (intent != null) {
            // A negative id marks an alert that is not tied to any patient, and index 0 is passed
            // instead; the patient only changes when the id differs from the current user.
            if (patientId < 0) {
                //Alerts not tied to a patient have a negative patient id
                listener.onAlertSelected(0);
            } else if (Session.getLocalUserIndex() != patientId) {
                //Update the active patient to that pertaining to the selected alert
                listener.onAlertSelected(alert.getPatientId());
            }

            //Launch the feature specified by the alert
            startActivity(intent);
            // The dialog is dismissed only after a launch; when there is no intent the click does
            // nothing.
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = R.style.WP_Compat_Dialog_Light_Notification;
        setStyle(STYLE_NO_TITLE, style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.wp_spr_main_alert_fragment, container, false);
        this.container = (LinearLayout) v.findViewById(R.id.wp_fragment_main_alert_root);
        populateAlerts();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Ends the web session opened by openMainPage, and only if one was opened.
        if (webSessionOpened) {
            WebSessionManager.resumeSession();
            webSessionOpened = false;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Push registration alerts are removed once they have been shown, so they appear only
        // once.
        if (hasPushAlert) {
            AlertManager.getInstance().removeAlertsOfType(getActivity(), Session.getCurrentPatientAccess(),
                    AlertType.PUSH_NOTIFICATION_REGISTRATION);
        }
    }

    /**
     * Reloads the alerts of every patient, after the web main page may have changed them.
     */
    void refreshAlerts() {
        AlertManager.getInstance().refreshAll(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        sizeWindow();
    }

    private void addAlertViews(@NonNull LayoutInflater inflater, @NonNull ViewGroup container,
                               @NonNull List<BaseAlert> alerts) {
        addAlerts(getContext(), alerts);
        // The loop runs backwards so that removing by index does not skip the next element.
        for (int i = alerts.size() - 1; i >= 0; --i) {
            if (StringUtils.isBlank(alerts.get(i).getDisplayString(getContext()))) {
                alerts.remove(i);
            }
        }

        if (alerts.isEmpty()) {
            return;
        }

        for (BaseAlert alert : alerts) {
            View view = new AlertItemView(getContext(), inflater, container, alert, this).getView();
            container.addView(view);
            if (alert.getAlertType() == AlertType.PUSH_NOTIFICATION_REGISTRATION) {
                hasPushAlert = true;
            }
        }
    }

    /**
     * Add proxy alerts to list
     *
     * @param context The context to localize items with
     * @param alerts  List to add alerts to
     * @param proxies Proxies to generate alerts for
     */
    private static void addProxyAccessAlerts(@NonNull Context context, List<BaseAlert> alerts,
                                             Set<Integer> proxies) {
        // Nothing is added when there are no proxies or when proxy alerts are turned off.
        if (proxies.isEmpty() || !AlertLoader.isAlertsFeatureEnabled()) {
            return;
        }

        List<String> names = new ArrayList<>();
        for (Integer id : proxies) {
            // Each id is assumed to resolve to a patient access, because the result is used
            // without a null check.
            PatientAccess patient = Session.getPatientAccess(id);
            if (patient.shouldShowFullName()) {
                names.add(PatientAccessNames.getDisplayName(patient));
            } else {
                names.add(patient.getNickname());
            }
        }
        // The id -1 makes this a patient-less alert, shown with the brand color and no patient
        // switch.
        alerts.add(AlertCacheHelper.createProxyAlert(context, names, -1));
    }

    private int calcWidth(@NonNull Point bounds, float margin) {
        return Math.round(bounds.x - margin);
    }

    private int calcHeight(@NonNull Point bounds, float actionBarHeight, float margin) {
        // The status bar height is 0 if the system resource is missing.
        int statusBarHeight = getStatusBarHeight();
        return Math.round(bounds.y - actionBarHeight - margin - statusBarHeight);
    }
}
