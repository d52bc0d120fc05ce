/*
 * Horizontal bar of patient tabs, one per patient access copied from the session when the fragment
 * is constructed, each showing an avatar, a name, an alert badge and an optional now icon. The
 * host context must implement PatientSelectionListener; a tab tap or a call to the public switch
 * method stores the index in the session, notifies the host and restyles the old and new tabs. The
 * selected index lives in _ptIndex and survives instance state. Each tab view carries its patient
 * index and its view holder as tags, and later lookups depend on both. While resumed, the fragment
 * listens to the alert manager and recounts each tab's badge; the public did-change methods
 * refresh one tab's color, image or name.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertCacheHelper;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.customobjects.InitialsAvatarDrawable;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.PatientAccessNames;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.Session;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PatientBarFragment extends MyChartFragment implements View.OnClickListener, AlertManager.AlertListener {
    //region Members
    private static final String KEY_STATE_PATIENTINDEX = ".springboard.WPBarFragment#_ptIndex";

    /**
     * Copied once when the instance is constructed, so later session changes show up here only
     * where didChangePatientNickname patches a nickname.
     */
    private final ArrayList<PatientAccess> _patients = new ArrayList<>(Session.getPatientAccessList());
    /**
     * Set in onAttach and cleared in onDetach; onClick returns early while it is null.
     */
    private PatientSelectionListener _listener;
    /**
     * Index of the selected patient, which is also the position of its tab in _bar, because tabs
     * are added in list order.
     */
    private int _ptIndex = 0;
    /**
     * Read from resources in onCreateView; when true, the bar scrolls to its end after layout, and
     * API 17 uses a separate tab layout.
     */
    private boolean _rightToLeft;
    private ViewGroup _bar;
    HorizontalScrollView _scrollView;
    //endregion

    //region Definitions
    interface PatientSelectionListener {
        /**
         * Called with the full copied patient list and the newly chosen index, after
         * Session.setLocalUserIndex has already been updated.
         */
        void onPatientSelected(List<PatientAccess> patients, int ptIndex);
    }

    /**
     * Caches one tab's child views and stores itself as a tag on the tab root, so getViewHolder
     * and markActiveTab can retrieve it without searching the view tree again.
     */
    class TabViewHolder {
        final View rootView;
        final TextView nameText;
        final View indicator;
        final ImageView patientImage;
        final TextView badgeText;
        final View foreground;
        final ImageView nowIcon;
        final View nowEndSpacer;

        TabViewHolder(View rootView) {
            this.rootView = rootView;
            this.nameText = (TextView) rootView.findViewById(R.id.wp_fragment_main_bar_item_text);
            this.indicator = rootView.findViewById(R.id.wp_fragment_main_bar_item_indicator);
            this.patientImage = (ImageView) rootView.findViewById(R.id.wp_fragment_main_bar_item_pt);
            this.badgeText = (TextView) rootView.findViewById(R.id.wp_fragment_main_bar_item_notification);
            this.foreground = rootView.findViewById(R.id.wp_fragment_main_bar_item_foreground);
            this.nowIcon = (ImageView) rootView.findViewById(R.id.wp_fragment_main_bar_item_now_icon);
            this.nowEndSpacer = rootView.findViewById(R.id.wp_fragment_main_bar_item_now_end_spacer);
            // markActiveTab reads and casts this tag directly, so every tab must be built through
            // this constructor before it is marked active or inactive.
            rootView.setTag(R.id.wp_key_tag_viewholder, this);
        }
    }
    //endregion

    //region Lifecycle
    public static PatientBarFragment newInstance() {
        return new PatientBarFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, rather than on the first tab tap, when the host cannot receive
        // selections.
        if (!(context instanceof PatientSelectionListener)) {
            throw new ClassCastException(context.toString() + " must implement " + PatientSelectionListener.class.getName());
        }

        _listener = (PatientSelectionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        _listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Restored before the tabs are built, so the saved selection is the one drawn as active.
        restoreState(savedInstanceState);
        _rightToLeft = getResources().getBoolean(R.bool.wp_is_right_to_left);
        final ViewGroup campaignFragmentView = (ViewGroup)inflater.inflate(R.layout.wp_spr_main_bar_fragment,
                container, false);
        _bar = (LinearLayout) campaignFragmentView.findViewById(R.id.wp_main_bar);
        _scrollView = (HorizontalScrollView) campaignFragmentView.findViewById(R.id.wp_main_bar_scroll);

        int numberOfTabs = _patients.size();
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        float tabWidth = getContext().getResources().getDimension(R.dimen.wp_main_pt_bar_item_width);
        boolean isGreedy = true;
        // BrandedViewUtil fits a tab width from the screen width, the nominal tab dimension and
        // the tab count in greedy mode. The rounded result is applied to every tab.
        float progTabFitWidth = BrandedViewUtil.computeItemSize(screenWidth, tabWidth, numberOfTabs, isGreedy);
        addPatientTabs(inflater, _bar, _patients, _ptIndex, Math.round(progTabFitWidth));

        if (_rightToLeft) {
            // Posted so it runs after layout, when the scroll range is known; right-to-left bars
            // start at their far end.
            _scrollView.post(new ScrollToEndRunnable(this));
        }

        return campaignFragmentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registers for updates and starts an immediate load, so badges are current each time the
        // fragment returns to the foreground; onPause unregisters it.
        AlertManager.getInstance().addListener(this);
        AlertManager.getInstance().loadAlertsForListener(getContext(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AlertManager.getInstance().removeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the selected index is saved; the patient list is copied from the session again when
        // a new instance is constructed.
        outState.putInt(KEY_STATE_PATIENTINDEX, _ptIndex);
    }

    @Override
    public void onClick(View view) {
        // Check for null listener.
        if (_listener == null) {
            return;
        }

        int id = view.getId();
        // Only taps on a tab root are handled; the patient index comes from the tag set in
        // addPatientTabs.
        if (id == R.id.wp_fragment_main_bar_item_root) {
            // Which patient?
            final Integer index = (Integer) view.getTag(R.id.wp_key_tag_patientindex);
            if (index != null) {
                switchToPatientAtIndex(view, index);
            }
        }
    }
    //endregion

    //region Actions
    public void switchToPatientAtIndex(int index) {
        // Finds the tab whose index tag matches. If none matches, view stays null: the session and
        // listener are still updated, but no tab is highlighted.
        View view = null;
        for (int i = 0; i < _bar.getChildCount(); i++) {
            View child = _bar.getChildAt(i);
            Object childTag = child.getTag(R.id.wp_key_tag_patientindex);
            // equals on the boxed tag compares Integer values, because the int argument is
            // autoboxed.
            if (childTag != null && childTag.equals(index)) {
                view = child;
            }
        }
        switchToPatientAtIndex(view, index);
    }

    private void switchToPatientAtIndex(View view, int index) {
        // Choosing the already active patient does nothing, so repeated taps do not notify the
        // host again.
        if (index != _ptIndex) {
            Session.setLocalUserIndex(getContext(), index);
            _listener.onPatientSelected(_patients, index);
            // Runs after the listener call while _ptIndex still holds the old index, so
            // markActiveTab can restyle the previous tab before it records the new one.
            markActiveTab(view, index);
        }
    }
    //endregion

    //region Patient Color
    /**
     * @param index int of the patient who's color was changed.
     * <p/>
     * Notification that the user has changed a color for the patient at index, [index].
     */
    public void didChangePatientColor(int index) {
        // Check to see if we need updating
        if (_patients.size() > index && Session.getPatientAccessCount() > index) {
            // Change the corresponding colors for the patient at [index].
            View children = getViewForPatientIndex(index);
            // Was found?
            if (children == null) {
                return;
            }

            // Get view holder.
            TabViewHolder holder = getViewHolder(children);

            // Set the ID for the patient indicator, which will display the patient color.
            int ptColor = BrandedViewUtil.getBrandColor(children.getContext(), index);
            // Only the indicator strip is recolored; the selected background overlay keeps the
            // color it was given earlier.
            holder.indicator.setBackgroundColor(ptColor);
        }
    }
    //endregion

    //region View Lookup
    private View getViewForPatientIndex(int index) {
        // Returns null before onCreateView has built the bar.
        if (_bar == null) {
            return null;
        }

        for (int i = 0; i < _bar.getChildCount(); i++) {
            Object ptIndex = _bar.getChildAt(i).getTag(R.id.wp_key_tag_patientindex);
            // Children whose tag is missing or not an Integer are skipped; the cast unboxes the
            // tag, so values compare by number.
            if (ptIndex == null ||
                    !(ptIndex instanceof Integer) ||
                    (Integer)ptIndex != index) {
                continue;
            }

            return _bar.getChildAt(i);
        }

        return null;
    }

    private TabViewHolder getViewHolder(View child) {
        TabViewHolder viewHolder = (TabViewHolder) child.getTag(R.id.wp_key_tag_viewholder);

        // A child without a holder tag gets a new holder, and the constructor also tags the child
        // with it.
        if (viewHolder == null) {
            viewHolder = new TabViewHolder(child);
        }

        return viewHolder;
    }
    //endregion

    //region Restore State
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Keeps the current index when the key is absent.
            _ptIndex = savedInstanceState.getInt(KEY_STATE_PATIENTINDEX, _ptIndex);
        }
    }
    //endregion

    //region Change Image 
    /**
     * @param index int index of the patient's photo that should be displayed.
     *
     */
    public void didChangePatientImage(int index) {
        // Ignores calls made before the view exists or with an index past the copied list.
        if (_bar == null || _patients.size() <= index) {
            return;
        }

        // Check to see if we need updating
        View children = getViewForPatientIndex(index);

        // Was found?
        if (children == null) {
            return;
        }

        PatientAccess patient = _patients.get(index);

        // Get view holder.
        TabViewHolder holder = getViewHolder(children);
        // The selected tab keeps a full-color photo; the other tabs get the desaturated version.
        setPatientImage(holder, patient, index == _ptIndex);
    }
    //endregion

    //region Change Nickname
    /**
     * @param index int index of the patient's nickname to display.
     *
     */
    public void didChangePatientNickname(int index) {
        // Check to see if we need updating
        if (_patients.size() > index && Session.getPatientAccessCount() > index) {
            // Get the corresponding nicknames for the patient at [index].
            _patients.get(index).setNickname(Session.getPatientNickname(index));
        }

        // Runs even when the index was out of range above; then no tab carries that index tag, the
        // lookup returns null and the method returns.
        View children = getViewForPatientIndex(index);

        // Was found?
        if (children == null) {
            return;
        }

        // Get view holder.
        TabViewHolder holder = getViewHolder(children);

        // The name choice below reads the patient from the session, not from _patients.
        PatientAccess patient = Session.getPatientAccess(index);

        // Same rules as addPatientTabs: "Me" for the first tab of an inactive user without service
        // areas, the refusal message when the patient has service areas, otherwise the session
        // nickname.
        if (index == 0 && !Session.isUserActive() && !patient.hasServiceAreas()) {
            // Set the user name text field to be "Me".
            holder.nameText.setText(R.string.wp_fragment_bar_me);
        } else {
            if (patient.hasServiceAreas()) {
                holder.nameText.setText(PatientAccessNames.getRefusalMessage(getContext(), patient, true));
            } else {
                holder.nameText.setText(Session.getPatientNickname(index));
            }
        }
    }
    //endregion

    //region Alerts
    @Override
    public void onAlertsUpdated(PatientAccess patient, List<BaseAlert> alerts) {
        // Every tab is recomputed from the manager's full alert list on each update, whichever
        // patient triggered it.
        List<BaseAlert> allAlerts = AlertManager.getInstance().getAllAlerts();

        if (_bar == null || _bar.getChildCount() <= 0) {
            return;
        }

        for (int j = 0; j < _bar.getChildCount(); j++) {
            TabViewHolder holder = getViewHolder(_bar.getChildAt(j));

            List<BaseAlert> localAlerts = new ArrayList<>();
            for (BaseAlert alert : allAlerts) {
                // An alert belongs to a tab when its patient id equals the tab's position. For
                // example, with three tabs, alerts with patient id 2 go to the third tab.
                if (alert.getPatientId() == j) {
                    localAlerts.add(alert);
                }
            }

            displayAlerts(holder, localAlerts);
        }
    }

    @Override
    public void onAlertsFailed(PatientAccess patient) {
    }

    /**
     * Adds a notification bubble to the patient tab.
     * <p/>
     * This is the "1" or "2" or "3" in the icon for a patient tab
     *
     * @param holder Holder for the tab in the bar for the patient
     * @param alerts List of alerts to display immediately.
     */
    private void displayAlerts(TabViewHolder holder, List<BaseAlert> alerts) {
        AlertCacheHelper.cacheAlerts(alerts);

        int numAlerts = getAlertBadgeNumber(alerts);
        if (numAlerts > 0) {
            // Formatted with the app's format locale, so the digits follow the chosen locale.
            holder.badgeText.setText(String.format(LocaleUtil.getFormatLocale(), "%1$d", numAlerts));
            holder.badgeText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the tab layout does not
            // shift.
            holder.badgeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds the counts of visible, non-critical alerts, treating a count of -1 as 1. It subtracts
     * the telemedicine counts when upcoming appointment alerts are also present, then adds one if
     * any critical alert exists and one for a critical new insurance invoice. Example: upcoming
     * appointment 2, telemedicine 1, an uncounted message (-1) and two critical alerts: 2+1+1=4,
     * minus 1 is 3, plus 1 gives 4.
     */
    private int getAlertBadgeNumber(List<BaseAlert> alerts) {
        // Ignore hidden alerts
        int numberOfAlerts = 0;

        if (alerts == null || alerts.isEmpty()) {
            return 0;
        }

        boolean isTelemedicineAlert = false;
        boolean isUpcomingAppointmentAlert = false;
        boolean shouldAddCriticalAlert = false;
        boolean shouldAddNewInsuranceAlert = false;

        int numberOfUpcomingAppointmentAlerts = 0;
        int numberOfTelemedicineAlerts = 0;

        for (BaseAlert alert : alerts) {
            // Proxy access expiration alerts and hidden alerts never affect the badge.
            if (alert.getAlertType().equals(AlertType.PROXY_ACCESS_EXPIRATION) || alert.isHidden()) {
                continue;
            }
            // Do any of the sections want to be counted 'crit' ([!])?
            if (alert.isCritical()) {
                if (alert.getAlertType() == AlertType.NEW_INSURANCE_INVOICE) {
                    shouldAddNewInsuranceAlert = true;
                } else {
                    shouldAddCriticalAlert = true;
                }
                // Critical alerts add no count of their own; they only set a flag, so any number
                // of them adds at most one.
                continue;
            } else if (alert.getAlertType().equals(AlertType.UPDATE_NOTIFICATION_PREFERENCES)) {
                // Non-critical update notification preferences alerts are never counted.
                continue;
            }

            // Reassigned on each pass, so they describe only the current alert; the running totals
            // are kept separately below.
            isTelemedicineAlert = alert.getAlertType().equals(AlertType.TELEMEDICINE);
            isUpcomingAppointmentAlert = alert.getAlertType().equals(AlertType.UPCOMING_APPOINTMENT);

            // Add number of alerts for a section to summary if not crit.
            int count = alert.getCount();

            // Some alert sections don't have a count.
            if (count == -1) {
                count = 1;
            }

            if (isTelemedicineAlert) {
                numberOfTelemedicineAlerts += count;
            }
            if (isUpcomingAppointmentAlert) {
                numberOfUpcomingAppointmentAlerts += count;
            }

            numberOfAlerts += count;
        }
        // Telemedicine counts come off only when both kinds are present; either kind alone is
        // counted in full.
        if (numberOfUpcomingAppointmentAlerts > 0 && numberOfTelemedicineAlerts > 0) {
            numberOfAlerts -= numberOfTelemedicineAlerts;
        }
        if (shouldAddCriticalAlert) {
            numberOfAlerts += 1;
        }
        if (shouldAddNewInsuranceAlert) {
            numberOfAlerts += 1;
        }
        return numberOfAlerts;
    }
    //endregion

    //region // Build Views
    private void addPatientTabs(LayoutInflater inflater, ViewGroup container,
                                ArrayList<PatientAccess> patientAccessList, int selectedIndex, int itemWidth) {
        // index is both the tab's tag and its position in the container. After the loop,
        // markActiveTab gets selectedIndex, which equals _ptIndex here, so only its activation
        // branch runs.
        int index = 0;
        for (PatientAccess ptAccess : patientAccessList) {
            // Create tab view.
            View tabView = inflater.inflate((_rightToLeft && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1)
                            ? R.layout.wp_spr_main_bar_item_fragment_rtl_v17
                            : R.layout.wp_spr_main_bar_item_fragment, container, false);
            // Set the tag.
            tabView.setTag(R.id.wp_key_tag_patientindex, index);
            // Inflating with the container as parent and attach false gives the view non-null
            // layout params, which then take the fitted width.
            ViewGroup.LayoutParams params = tabView.getLayoutParams();
            params.width = itemWidth;

            TabViewHolder holder = new TabViewHolder(tabView);

            // Every indicator starts with server color 5; markActiveTab replaces the active tab's
            // color with the brand color for its index.
            int ptColor = Session.getServerColor5();
            holder.indicator.setBackgroundColor(ptColor);

            // First tab of an inactive user without service areas uses 'Me'.
            // With service areas, use the refusal message; otherwise the nickname.
            if (index == 0 && !Session.isUserActive() && !ptAccess.hasServiceAreas()) {
                holder.nameText.setText(R.string.wp_fragment_bar_me);
            } else {
                if (ptAccess.hasServiceAreas()) {
                    holder.nameText.setText(PatientAccessNames.getRefusalMessage(getContext(), ptAccess, true));
                } else {
                    holder.nameText.setText(ptAccess.getNickname());
                }
            }

            // Set the patient picture of the inner image view
            boolean isActivePatient = index == _ptIndex;
            setPatientImage(holder, ptAccess, isActivePatient);
            // The active tab is enlarged and tinted from its account's color here; markActiveTab,
            // called after the loop, then replaces that overlay with the brand color.
            if (isActivePatient) {
                expandPtImage(holder);
                selectBackground(holder, BrandedViewUtil.getColorForName(getContext(), ptAccess.getAccountId()));
            } else {
                contractPtImage(holder);
                unselectBackground(holder);
            }

            // MyChart Now icon, if the component is available.
            IMyChartNowComponentAPI myChartNowComponentAPI = ComponentAPIProvider.getInstance().getApi(
                    ComponentAPIKey.MyChartNow,
                    IMyChartNowComponentAPI.class
            );
            // The now icon appears only for a patient with a non-blank birth date when the
            // component API is registered; its end spacer follows the icon's visibility.
            if (!StringUtils.isBlank(ptAccess.getBirthDate()) && myChartNowComponentAPI != null) {
                // Specify icon.
                holder.nowIcon.setImageResource(myChartNowComponentAPI.getThemeColor(
                        ptAccess.getBirthDate()));
                holder.nowIcon.setColorFilter(Session.getServerColor8());
                holder.nowIcon.setVisibility(View.VISIBLE);
                holder.nowEndSpacer.setVisibility(View.VISIBLE);
            } else {
                // Deactivate if missing.
                holder.nowIcon.setVisibility(View.GONE);
                holder.nowEndSpacer.setVisibility(View.GONE);
            }

            // Register for tab clicks
            tabView.setOnClickListener(this);

            // Add the tab to the view.
            container.addView(tabView);

            // At build time the badge counts all alerts without per-patient filtering;
            // onAlertsUpdated later filters them by patient id.
            displayAlerts(holder, AlertManager.getInstance().getAllAlerts());
            index++;
        }

        // Activate selected patient tab.
        markActiveTab(container.getChildAt(selectedIndex), selectedIndex);
    }


    /**
     * Left edge plus half the width difference centers the tab. Example: a tab at 400 that is 100
     * wide in a 300-wide scroll view gives 400 + (100 - 300) / 2 = 300; a negative result is
     * clamped to 0.
     */
    private void centerScrollViewToChild(HorizontalScrollView scrollView, View viewToJumpTo) {
        // Get the position of the tab
        int left = viewToJumpTo.getLeft() + (viewToJumpTo.getWidth() - scrollView.getWidth()) / 2;
        int finalLeft = left < 0 ? 0 : left;
        // Scroll to that position.
        scrollView.smoothScrollTo(finalLeft, 0);
    }

    //region Tab Activating

    private void markActiveTab(View activeTabView, int index) {
        // Unlit previous?
        if (index != _ptIndex) {
            // Finds the previous tab by position _ptIndex and reads its holder tag directly, so
            // this must run before _ptIndex is reassigned at the end.
            TabViewHolder prevAHolder = (TabViewHolder) _bar.getChildAt(_ptIndex).getTag(R.id.wp_key_tag_viewholder);
            prevAHolder.indicator.setVisibility(View.INVISIBLE);
            contractPtImage(prevAHolder);
            // Rebuilds the previous patient's avatar from session data at that index, desaturated
            // because it is now inactive.
            setPatientImage(prevAHolder, Session.getPatientAccess(_ptIndex), false);
            unselectBackground(prevAHolder);
        }

        // With a null view, no tab is activated, but _ptIndex still moves to index.
        if (activeTabView != null) {
            // Get viewHolder.
            TabViewHolder activeHolder = (TabViewHolder) activeTabView.getTag(R.id.wp_key_tag_viewholder);
            // Activate current.
            int brandColor = BrandedViewUtil.getBrandColor(activeTabView.getContext(), index);
            activeHolder.indicator.setBackgroundColor(brandColor);
            activeHolder.indicator.setVisibility(View.VISIBLE);
            // Scrolls so that the newly active tab is centered in the bar.
            centerScrollViewToChild(_scrollView, activeHolder.rootView);
            expandPtImage(activeHolder);
            selectBackground(activeHolder, brandColor);
            ((InitialsAvatarDrawable) activeHolder.patientImage.getDrawable()).setTintFilter(null);
        }

        // Mark active so if reloaded shows active.
        _ptIndex = index;
    }

    /**
     * Fill-after keeps the enlarged state once the animation ends; the overshoot tension of 4
     * makes the image bounce past its final size first.
     */
    private void expandPtImage(TabViewHolder viewHolder) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.wp_expand);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setInterpolator(new OvershootInterpolator(4f));

        viewHolder.patientImage.startAnimation(animation);
    }


    /**
     * Builds a new avatar on each call. For an inactive patient with a photo, a zero-saturation
     * color matrix turns it grayscale; avatars without a photo stay untinted. markActiveTab clears
     * the tint on the active tab.
     */
    private void setPatientImage(TabViewHolder viewHolder, PatientAccess ptAccess, boolean isActivePatient) {
        InitialsAvatarDrawable drawable = BrandedViewUtil.createPatientAvatar(getContext(), ptAccess);

        if (!isActivePatient) {
            ColorMatrix matrix = new ColorMatrix();
            boolean hasImage = drawable.getImage() != null;
            if (hasImage) {
                matrix.setSaturation(0.0f);
                drawable.setTintFilter(new ColorMatrixColorFilter(matrix));
            }
        }

        viewHolder.patientImage.setImageDrawable(drawable);

    }

    /**
     * Uses the same fill settings as expandPtImage, so the shrunken state persists after the
     * animation.
     */
    private void contractPtImage(TabViewHolder viewHolder) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.wp_contract);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);

        viewHolder.patientImage.startAnimation(animation);
    }

    private void selectBackground(TabViewHolder viewHolder, int patientColor) {
        // The configured alpha is blended into the patient color to make a translucent overlay on
        // the foreground view; unselectBackground removes it.
        int alpha = getContext().getResources().getInteger(R.integer.wp_fragment_bar_pt_selected_alpha);
        int selectedColor = BrandedViewUtil.blendColorAlpha(alpha, patientColor);
        ColorDrawable selectedDrawable = new ColorDrawable(selectedColor);
        viewHolder.foreground.setBackground(selectedDrawable);
    }

    private void unselectBackground(TabViewHolder viewHolder) {
        viewHolder.foreground.setBackground(null);
    }
    //endregion
    //endregion
}
