/*
 * Binds one person's row in the personalization list and turns user input on it into edits of a
 * PersonalizeData. The constructor finds the views, tints the color swatches and attaches the
 * click listeners once per holder. bind then fills the row for whichever person the holder is
 * recycled for, holding that data and the PatientListener only through weak references. Swatch
 * taps and nickname typing come back through onColorSelected and onNicknameChanged, which change
 * the data, redraw what depends on it and call onPersonalizationChanged. Those paths read
 * personRef and listenerRef, so bind and setListener must have run first.
 */
package epic.mychart.android.library.personalize;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.general.AccessStatus;
import epic.mychart.android.library.general.BrandingManager;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.Session;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PersonalizeViewHolder extends RecyclerView.ViewHolder {
    private TextView nameTextView;
    private LinearLayout expirationContainer;
    private TextView expirationTextView;
    private TextView refusalTextView;
    private ImageView photoImageView;
    private Button photoButton;
    private TextView nicknameTextView;
    private EditText nicknameEditText;
    private TextView colorTextView;
    private LinearLayout colorPickerView;
    private Button shortcutsButton;
    /**
     * Swatch buttons are kept in the picker's child order. updateColorSelection relies on that
     * order to pick a button by color index.
     */
    private List<ImageButton> colorButtons;
    /**
     * The watcher is kept so the next bind can detach it before rewriting the field for another
     * person.
     */
    private TextWatcher nicknameWatcher;

    /**
     * The listener is held weakly, so the row never keeps it alive. Once it is collected, taps and
     * edits stop being reported.
     */
    WeakReference<PatientListener> listenerRef;
    /**
     * This is replaced on every bind. The row data stays reachable only through whatever list
     * supplied it to the adapter.
     */
    WeakReference<PersonalizeData> personRef;


    PersonalizeViewHolder(Context context, View itemView) {
        super(itemView);

        this.nameTextView = (TextView) itemView.findViewById(R.id.wp_name_text_view);
        this.expirationContainer = (LinearLayout) itemView.findViewById(R.id.wp_expiration_message_container);
        this.expirationTextView = (TextView) itemView.findViewById(R.id.wp_expiration_message_text_view);
        this.refusalTextView = (TextView) itemView.findViewById(R.id.wp_refusal_message_text_view);
        this.photoImageView = (ImageView) itemView.findViewById(R.id.wp_photo_image_view);
        this.photoButton = (Button) itemView.findViewById(R.id.wp_photo_button);
        this.nicknameTextView = (TextView) itemView.findViewById(R.id.wp_nickname_text_view);
        this.nicknameEditText = (EditText) itemView.findViewById(R.id.wp_nickname_edit_text);
        this.colorTextView = (TextView) itemView.findViewById(R.id.wp_color_text_view);
        this.colorPickerView = (LinearLayout) itemView.findViewById(R.id.wp_color_picker_view);
        this.shortcutsButton = (Button) itemView.findViewById(R.id.wp_change_shortcuts_button);

        setLabels();
        applyTheme(context);
        // Swatches must be collected before setClickListeners runs, because that method walks
        // colorButtons to attach the shared listener.
        setupColorButtons(context);
        setClickListeners(context);

        // Maximum nickname length.
        int maxChar = 20;
        // Text is first limited to the allowed character set and then capped at 20 characters.
        // Android applies these filters to setText as well as to typing.
        nicknameEditText.setFilters(new InputFilter[] { new CharacterSetInputFilter(context), new InputFilter.LengthFilter(maxChar) });
        // The button is hidden by default. bind shows it only when shortcut access is allowed.
        shortcutsButton.setVisibility(View.GONE);
    }

    private void setLabels() {
        this.nicknameTextView.setText(R.string.wp_personalize_nickname_label);
        this.colorTextView.setText(R.string.wp_personalize_color_label);
    }

    private void addNicknameWatcher() {
        // A new watcher is made per bind. bind removes the previous one first, so only one watcher
        // is attached.
        this.nicknameWatcher = new NicknameTextWatcher(this);
        this.nicknameEditText.addTextChangedListener(this.nicknameWatcher);
    }

    private void updatePhotoButton() {
        PersonalizeData person = personRef.get();
        if (person == null) {
            return;
        }
        // Only PHOTO_SET gets the edit label. NO_PHOTO and PHOTO_DELETED both get the add label.
        if (person.getPhotoStatus() == PhotoStatus.PHOTO_SET) {
            photoButton.setText(R.string.wp_personalize_edit_photo_button);
        } else {
            photoButton.setText(R.string.wp_personalize_add_photo_button);
        }
    }

    private void setClickListeners(Context context) {
        this.photoButton.setOnClickListener(new PhotoButtonClickListener(this));
        this.shortcutsButton.setOnClickListener(new ShortcutButtonClickListener(this));
        // One listener serves all swatches and tells them apart by each button's tag.
        ColorButtonClickListener colorButtonClickListener = new ColorButtonClickListener(this, context);
        for (ImageButton colorButton : colorButtons) {
            colorButton.setOnClickListener(colorButtonClickListener);
        }
    }

    private void loadPhoto(Context context) {
        PersonalizeData person = personRef.get();
        if (person == null) {
            return;
        }

        Bitmap bitmap;
        // With no photo, or after a deletion, a 150dp avatar is drawn from the display name and
        // current color. Changing the color therefore changes the avatar, which is why
        // onColorSelected calls this method again.
        if(person.getPhoto(context) != null) {
            bitmap = person.getPhoto(context);
        }
        else {
            String avatarName = person.getDisplayName();
            int desiredSize = (int) UiUtil.convertDpToPixels(context, 150);
            bitmap = BrandedViewUtil.createAvatarBitmap(context, null, person.getColor(context),
                    avatarName, desiredSize);
        }

        RoundedBitmapDrawable roundedBitmap = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // Photos and generated avatars are both clipped to a circle.
        roundedBitmap.setCircular(true);
        photoImageView.setImageDrawable(roundedBitmap);
    }

    private void updateColorSelection(Context context) {
        // The index is treated as 1-based: a color at index 3 selects colorButtons.get(2), the
        // third swatch. The data must already be bound, since personRef is read without a check.
        int index = BrandingManager.findPersonColorIndex(context, personRef.get().getColor(context));
        // Deselect all
        for (ImageButton button : colorButtons) {
            // Every swatch is cleared first, so a recycled holder does not keep the previous
            // person's checkmark beside the new one.
            button.setSelected(false);
            button.setImageDrawable(null);
        }
        // Select the previously selected ImageButton
        ImageButton selectedButton = colorButtons.get(index - 1);
        selectedButton.setSelected(true);
        selectedButton.setImageDrawable(context.getDrawable(R.drawable.wp_checkmark));
    }

    private void setupColorButtons(Context context) {
        colorButtons = new ArrayList<>();

        // Go through child views of color picker to find our buttons.
        for (int i = 0; i < colorPickerView.getChildCount(); i++) {
            View child = colorPickerView.getChildAt(i);
            // Only ImageButton children count as swatches, and other children of the picker are
            // ignored.
            if (child instanceof ImageButton) {
                ImageButton colorButton = (ImageButton) child;
                colorButtons.add(colorButton);
            }
        }

        // Set up the colored ImageButtons
        int colorButtonCount = colorButtons.size();
        for (ImageButton colorButton : colorButtons) {
            // The tag must be a numeric string. It is the same index ColorButtonClickListener
            // reads when the swatch is tapped.
            int colorIndex = Integer.parseInt((String) colorButton.getTag());
            int color = BrandingManager.getPersonColor(context, colorIndex);

            // mutate gives this button its own background state, so tinting it does not tint other
            // views that share that drawable.
            Drawable circle = colorButton.getBackground().mutate();
            circle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // For example, the third of eight swatches is described with the strings "3" and "8"
            // passed into the label format.
            colorButton.setContentDescription(context.getString(R.string.wp_personalize_color_accessibility_label,
                    String.valueOf(colorIndex), String.valueOf(colorButtonCount)));
        }
    }

    private void applyTheme(Context context) {
        // Without an organization or theme, the button and message colors stay as the layout
        // defines them.
        if (ContextProvider.getInstance().getOrganizationContext() == null ||
                ContextProvider.getInstance().getOrganizationContext().getOrganization() == null) {
            return;
        }

        IPETheme theme = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme();
        if (theme == null) {
            return;
        }

        this.expirationTextView.setTextColor(context.getResources().getColor(R.color.wp_alarm_textcolor));
        this.photoButton.setTextColor(theme.getPrimaryColor());
        this.shortcutsButton.setTextColor(theme.getPrimaryColor());
    }

    void setListener(PatientListener listener) {
        // The adapter calls this on each bind, after bind itself.
        listenerRef = new WeakReference<>(listener);
    }

    void bind(Context context, PersonalizeData personData, UserContext userContext) {
        // This is set first because loadPhoto, updatePhotoButton and updateColorSelection all read
        // the data through this reference.
        this.personRef = new WeakReference<>(personData);

        //Update name text view
        final String name = personData.getPerson().getFirstName();
        // The header shows the person's stored first name, not the pending nickname edit.
        this.nameTextView.setText(name);
        this.nameTextView.setContentDescription(context.getString(R.string.wp_personalize_name_accessibility_label, name));

        String expirationMessage = getExpirationMessage(context, personData.getPerson());
        // Each notice is cleared and hidden when absent, because a recycled holder may still show
        // text from the person it last bound.
        if (expirationMessage != null) {
            this.expirationTextView.setText(expirationMessage);
            this.expirationContainer.setVisibility(View.VISIBLE);
        } else {
            this.expirationTextView.setText("");
            this.expirationContainer.setVisibility(View.GONE);
        }

        String refusalMessage = getRefusalMessage(context, personData.getPerson());
        if (refusalMessage != null) {
            this.refusalTextView.setText(refusalMessage);
            this.refusalTextView.setVisibility(View.VISIBLE);
        } else {
            this.refusalTextView.setText("");
            this.refusalTextView.setVisibility(View.GONE);
        }

        loadPhoto(context);

        // Check if user has permission to change photo
        if (Session.patientHasFeature("PHOTOUPLOAD", Session.getPatient())) {
            // The label depends on photo status, so it is refreshed only while the button is
            // visible.
            photoButton.setVisibility(View.VISIBLE);
            updatePhotoButton();
        } else{
            photoButton.setVisibility(View.GONE);
        }

        //Update nicknames
        final String nickname = personData.getDisplayName();
        final String firstName = personData.getPerson().getFirstName();

        // Removing the watcher before setText keeps the bound text from flowing back into
        // onNicknameChanged, which would set a nickname and report a change.
        if (nicknameWatcher != null) {
            nicknameEditText.removeTextChangedListener(nicknameWatcher);
        }
        // The field holds text only when the display name differs from the first name. Otherwise
        // it is emptied and the first name shows as the hint. For example, first name Ann with
        // display name Annie shows Annie.
        if (nickname != null && !nickname.equals(firstName)) {
            nicknameEditText.setText(personData.getDisplayName());
        } else {
            nicknameEditText.setText("");
        }
        nicknameEditText.setHint(personData.getPerson().getFirstName());

        // Each bind removes the previous watcher above and attaches a new one after the text is set.
        addNicknameWatcher();

        //Update colors
        updateColorSelection(context);

        // Shortcuts appear only when the home-page component is available and grants overlay
        // access for this user context.
        IHomePageComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
        if (api != null && api.getOverlayAccess(userContext) == ComponentAccessResult.ACCESS_ALLOWED) {
            shortcutsButton.setVisibility(View.VISIBLE);
            IPEPerson person = personData.getPerson();
            // Only an IPEPatient person gets a patient context. Any other person passes null to
            // getHomeUrl.
            PatientContext patientContext = person instanceof IPEPatient ? ContextProvider.getInstance().getPatientContext(userContext.getOrganization(), userContext.getUser(), (IPEPatient) person) : null;
            String shortcutsText = api.getHomeUrl(patientContext, context);
            shortcutsButton.setText(shortcutsText);
        } else {
            shortcutsButton.setVisibility(View.GONE);
        }
    }

    private String getRefusalMessage(Context context, IPEPerson person) {
        String refusalMessage = null;
        if (person instanceof PatientAccess) {
            PatientAccess patient = (PatientAccess) person;
            // A message appears only for PatientAccess persons with at least one service area, and
            // it lists their names.
            if (patient.hasServiceAreas() && patient.getServiceAreas().size() != 0) {
                refusalMessage = context.getString(R.string.wp_personalize_refusal_message,
                        AuthState.getServiceAreaNames(context, patient));
            }
        }
        return refusalMessage;
    }

    void onColorSelected(Context context, int colorIndex) {
        personRef.get().setColorIndex(colorIndex);
        // The checkmark moves and the photo is reloaded, since a generated avatar is drawn in the
        // person's color.
        updateColorSelection(context);
        loadPhoto(context);
        if (listenerRef.get() != null) {
            // onPersonalizationChanged lets the host refresh its menu, for example a save action.
            listenerRef.get().onPersonalizationChanged();
        }
    }

    private String getExpirationMessage(Context context, IPEPerson person) {
        String expirationMessage = null;
        if (person instanceof PatientAccess) {
            PatientAccess patient = (PatientAccess) person;
            // A notice is built only for EXPIRING_SOON access with a non-blank display-till date.
            if (patient.getStatus() == AccessStatus.EXPIRING_SOON) {
                if (!StringUtils.isBlank(patient.getDisplayTillDate(context))) {
                    expirationMessage = context.getString(R.string.wp_personalize_access_expiration_message,
                            patient.getDisplayTillDate(context));
                }
            }
        }
        return expirationMessage;
    }

    void onNicknameChanged(String newName) {
        // Unlike onColorSelected, this leaves the avatar as drawn. A generated avatar shows the
        // new name only after the next bind.
        personRef.get().setDisplayName(newName);
        if (listenerRef.get() != null) {
            listenerRef.get().onPersonalizationChanged();
        }
    }
}
