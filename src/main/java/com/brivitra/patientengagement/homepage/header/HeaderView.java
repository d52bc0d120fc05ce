/*
 * Builds the home page header in code as a centered vertical column: organization name, person
 * photo, person name, and a switch action hidden until a listener is set. setup fills it from a
 * user context and a person and paints the brand primary color. setPlainStyle turns off that color
 * and the name, and later setup calls keep to the plain style. Order matters, because turning
 * plain style off does not bring back the background or the name until setup runs again.
 */
package com.brivitra.patientengagement.homepage.header;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.PersonImageView;
import com.brivitra.patientengagement.homepage.R;

/**
 * The top of the home page: the organization's name, the photo of the person whose record is
 * shown, that person's name and, for a user with several persons, the switch action.
 */
public class HeaderView extends LinearLayout {

    private final TextView organizationNameTextView;
    private final PersonImageView patientImage;
    private final TextView personNameTextView;
    private final TextView switchTextView;
    private boolean plainStyle;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 16dp of padding on all sides, converted with the display density: at density 2 that is
        // 32 pixels.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        organizationNameTextView = new TextView(context);
        addView(organizationNameTextView);
        // The photo is a fixed 64dp square, which is 128 pixels at density 2.
        int imageSize = Math.round(64 * getResources().getDisplayMetrics().density);
        patientImage = new PersonImageView(context);
        addView(patientImage, new LayoutParams(imageSize, imageSize));
        personNameTextView = new TextView(context);
        personNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(personNameTextView);
        switchTextView = new TextView(context);
        // Hidden until setOnSwitchListener gives it a listener.
        switchTextView.setVisibility(GONE);
        addView(switchTextView);
    }

    /**
     * Shows the organization of the user context and the given person, or the user when the
     * person is null.
     */
    public void setup(UserContext userContext, IPEPerson person) {
        if (person == null) {
            person = userContext.getUser();
        }
        organizationNameTextView.setText(userContext.getOrganization().getDisplayName());
        // A user with no patient record of their own gets the switch accounts text; a user with a
        // record gets the switch patients text.
        switchTextView.setText(userContext.getUser().getPatient() == null ? R.string.wp_home_header_switch_accounts : R.string.wp_home_header_switch_patients);
        IPETheme theme = userContext.getOrganization().getTheme();
        // With no theme, or in plain style, the background is left as it is.
        if (theme != null && !plainStyle) {
            setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BRAND_PRIMARY));
        }
        // Null here only when the user context has no user either; the photo and name then keep
        // what they showed before.
        if (person != null) {
            patientImage.setPerson(person, 0);
            personNameTextView.setText(person.getDisplayName(getContext(), true));
            // Visibility is reset on each setup, so a plain header keeps the name hidden.
            personNameTextView.setVisibility(plainStyle ? GONE : VISIBLE);
        }
    }

    /**
     * A plain header has no brand background and no name under the photo.
     */
    public void setPlainStyle(boolean plainStyle) {
        this.plainStyle = plainStyle;
        // Only turning plain style on changes the view now; turning it off waits for the next
        // setup.
        if (plainStyle) {
            setBackground(null);
            personNameTextView.setVisibility(GONE);
        }
    }

    /**
     * Shows the switch action (Switch patients, or Switch accounts for a user without a record),
     * which calls the listener; a null listener hides it.
     */
    public void setOnSwitchListener(OnClickListener listener) {
        switchTextView.setOnClickListener(listener);
        switchTextView.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public View getPatientImage() {
        return patientImage;
    }
}
