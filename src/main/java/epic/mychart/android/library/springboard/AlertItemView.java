package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.alerts.models.TelemedicineAlert;
import epic.mychart.android.library.customobjects.InitialsAvatarDrawable;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.telemedicine.TelemedicineApi;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * Builds the view for a single alert: a color bar, an icon, an optional secondary icon and a
 * title.
 */
class AlertItemView {
    private View root;
    private ImageView colorBar;
    private ImageView icon;
    private ImageView secondaryIcon;
    private TextView title;
    /**
     * Resource id key used to store the alert on its row so that AlertsFragment.onClick can read
     * it back.
     */
    static int tagKey = R.id.wp_key_tag_alert;

    AlertItemView(@NonNull Context context, @NonNull LayoutInflater inflater,
                    @NonNull ViewGroup container, @NonNull BaseAlert data,
                    @NonNull View.OnClickListener listener) {
        View layout = inflater.inflate(R.layout.wp_spr_main_alert_item_fragment,
                container, false);
        findViews(layout);

        bind(context, data);

        // Rows that cannot be clicked get no listener but are still tagged.
        if (isClickable(data)) {
            layout.setOnClickListener(listener);
        }

        layout.setTag(tagKey, data);
    }

    /**
     * Loads the drawable resources for the given alert and uses them to generate a new drawable
     * that represents the icon when there are multiple patients enrolled. Bitmap resources take
     * precedence. If both are non existent returns null
     *
     * @param context Context for fetching drawable resource
     * @param item    Alert to get icon resource from
     * @return The generated secondary icon, or null if resources fetched fail
     */
    @Nullable
    private Drawable createRoundedIcon(@NonNull Context context, @NonNull BaseAlert item) {
        // A supplied bitmap takes precedence over the icon resource; a resource id of 0 means
        // there is no icon.
        Bitmap bitmap = item.getSpringboardBitmap();
        if (bitmap == null) {
            int resId = item.getIconResId();
            if (resId != 0) {
                Resources res = context.getResources();
                bitmap = BitmapFactory.decodeResource(res, resId);
            }
        }

        Drawable secondaryIcon = null;
        if (bitmap != null) {
            InitialsAvatarDrawable avatar = new InitialsAvatarDrawable(context,
                    Session.getPrimaryColor(), UiUtil.getColorFromAttribute(context,
                    android.R.attr.windowBackground));
            avatar.setImage(bitmap);
            secondaryIcon = avatar;
        }

        return secondaryIcon;
    }

    /**
     * Bind an item for display
     *
     * @param context Context to bind resources to
     * @param item    Data to bind with
     */
    private void bind(@NonNull Context context, @NonNull BaseAlert item) {
        Drawable secondaryIcon = null;
        int colorBar;
        Drawable icon;
        int patientId = item.getPatientId();
        // Negative patient ids mark alerts without a patient, which use the brand color and the
        // alert's own icon.
        if (patientId >= 0) {
            colorBar = BrandedViewUtil.resolveColor(context, Session.getPatientAccess(patientId).getColor(context));
            // With several patients the main icon is the patient's avatar and the alert icon
            // becomes the secondary badge.
            if (Session.getPatientAccessCount() > 1) {
                icon = BrandedViewUtil.createPatientAvatar(context, Session.getPatientAccess(patientId));
                secondaryIcon = createRoundedIcon(context, item);
            } else {
                icon = loadDrawable(context, item);
            }
        } else {
            // Alerts without a patient
            colorBar = Session.getPrimaryColor();
            icon = loadDrawable(context, item);
        }

        setIcon(icon);
        setSecondaryIcon(secondaryIcon);
        setColorBar(colorBar);
        this.title.setText(item.getDisplayString(context));
        // Before API 21 right-to-left text is right-aligned by hand with gravity.
        if (context.getResources().getBoolean(R.bool.wp_is_right_to_left) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.title.setGravity(Gravity.RIGHT);
            this.title.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
    }

    /**
     * Get root view holding all elements to display. This is the view that should be added to its
     * parent
     *
     * @return Root view
     */
    public View getView() {
        return root;
    }

    /**
     * Gets the views from the layout file for use in binding each item
     *
     * @param layout Loaded layout
     */
    private void findViews(@NonNull View layout) {
        this.colorBar = (ImageView) layout.findViewById(R.id.wp_fragment_main_alert_item_colorbar);
        this.icon = (ImageView) layout.findViewById(R.id.wp_fragment_main_alert_item_icon);
        this.secondaryIcon = (ImageView) layout.findViewById(R.id.wp_fragment_main_alert_item_secondaryicon);
        this.title = (TextView) layout.findViewById(R.id.wp_fragment_main_alert_item_title);

        this.root = layout;
    }

    @Nullable
    private Drawable loadDrawable(@NonNull Context c, @NonNull BaseAlert item) {
        Drawable drawable = null;
        Bitmap bitmap = item.getSpringboardBitmap();
        if (bitmap != null) {
            drawable = new BitmapDrawable(c.getResources(), bitmap);
        } else {
            int resId = item.getIconResId();
            if (resId != 0) {
                drawable = ViewUtils.getDrawable(c, resId);
            }
        }
        return drawable;
    }

    /**
     * Sets the given icon in the layout or makes the view as invisible
     *
     * @param icon The icon to use
     */
    private void setSecondaryIcon(Drawable icon) {
        if (icon != null) {
            secondaryIcon.setImageDrawable(icon);
            secondaryIcon.setVisibility(View.VISIBLE);
        } else {
            secondaryIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the given icon in the layout or makes the view as invisible
     *
     * @param icon The icon to use
     */
    private void setIcon(Drawable icon) {
        if (icon != null) {
            this.icon.setImageDrawable(icon);
            this.icon.setVisibility(View.VISIBLE);
        } else {
            this.icon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the given colorbar in the layout or makes the view as invisible
     *
     * @param color The color to use
     */
    private void setColorBar(int color) {
        // A color of 0 hides the bar instead of drawing a transparent one.
        if (color != 0) {
            ColorDrawable colorDrawable = new ColorDrawable(color);
            colorBar.setImageDrawable(colorDrawable);
        } else {
            colorBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks if the alert represented by this view is clickable
     *
     * @param alert The alert to check
     * @return True if the alert is clickable
     */
    private boolean isClickable(@NonNull BaseAlert alert) {
        switch (alert.getAlertType()) {
            case WEB_ONLY: {
                return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.WEB_ONLY_ALERT_JUMP);
            }
            case TELEMEDICINE: {
                // The TELEMEDICINE type is expected to always be a TelemedicineAlert; any other
                // class would fail this cast.
                TelemedicineAlert telemedicineAlert = (TelemedicineAlert) alert;
                // Cross-organization visits are clickable only when telehealth is enabled; other
                // telemedicine alerts are always clickable.
                return telemedicineAlert.isCrossOrg() ? TelemedicineApi.isTelehealthEnabled() : true;
            }
            case PROXY_ACCESS_EXPIRATION:
                return false;
        }
        // Any type not listed above is clickable.
        return true;
    }
}
