/*
 * Shows the details of one medication passed in the launching intent: its name, subtext,
 * prescription number, source organization, refill state and button, pharmacy contact and any
 * warning cards. onRestore reads the medication and the refill flags from the intent and the
 * session. initialize then looks up the views and calls showMedication, which fills them in
 * through updateOrganizationInfo, showRefills, showPharmacy and showMedicationStatus. Those
 * helpers share the view fields and flags set in the two earlier steps, so initialize relies on
 * onRestore having run first. Tapping the refill button opens the refill list with this medication
 * passed along.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import epic.mychart.android.library.general.AuditItem;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.Date;

/**
 * An Activity responsible for displaying the details of a particular {@link Medication}.
 */
public class MedicationBodyActivity extends TitledMyChartActivity {
    private Medication medication;
    /**
     * True only when the session allows refills and the current patient has the MEDSREFILL
     * feature; onRestore also clears it for an external medication when h2gEnabled is set.
     */
    private boolean refillEnabled;
    /**
     * Read from the intent extra in onRestore; when true, the refill button is shown but disabled.
     */
    private boolean admittedForRefill;
    /**
     * Container for the warning cards that showMedicationStatus builds with createWarningView, in
     * the order they are added.
     */
    private LinearLayout warningsHolder;
    /**
     * Session feature flag; it blocks refills of external medications and picks the community
     * wording of the duplicate warning.
     */
    private boolean h2gEnabled;
    private TextView prescribedDateView;
    private ProviderImageView prescriberImage;
    private TextView refillsView;
    private View pharmacyLayout;
    private TextView receivedFromView;
    private ImageView externalDataIcon;
    /**
     * Pixel size of the icons beside the refill, call and directions labels; getDimension returns
     * a float, which is truncated when stored here.
     */
    private int iconSize;

    /**
     * Hands the current medication to the refill list activity under the SelectMedication extra
     * key.
     */
    private void openMedRefillList() {
        Intent intent = new Intent(this, MedRefillListActivity.class);
        intent.putExtra("SelectMedication", medication);
        startActivity(intent);
    }

    /**
     * A null organization leaves the received-from label and external icon as the layout defines
     * them. An external one shows its name with the icon, and any other organization hides both.
     */
    private void updateOrganizationInfo(final OrganizationInfo organizationInfo) {
        if (organizationInfo == null) {
            return;
        }

        if (organizationInfo.isExternal()) {
            receivedFromView.setText(organizationInfo.getOrganizationName());
            receivedFromView.setVisibility(View.VISIBLE);
            externalDataIcon.setVisibility(View.VISIBLE);
        } else {
            receivedFromView.setVisibility(View.GONE);
            externalDataIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A medication with a pending update gets only a pending-update warning, with the pharmacy,
     * instructions and prescriber cards hidden. Otherwise a future start date adds its own warning
     * and hides the pharmacy, and the instructions and the prescriber line are filled in. The
     * possible-duplicate check runs in both cases, so the holder can end up with two warnings.
     */
    private void showMedicationStatus(final Medication medication) {
        LayoutInflater inflater = getLayoutInflater();
        final View instructionCard = findViewById(R.id.wp_medicationbody_instructionscard);
        final View priorAuthHelpText = findViewById(R.id.wp_medicationbody_priorauthhelp);
        View warningView;

        if (medication.hasPendingUpdate()) {
            pharmacyLayout.setVisibility(View.GONE);
            instructionCard.setVisibility(View.GONE);
            findViewById(R.id.wp_medicationbody_prescribercard).setVisibility(View.GONE);
            warningView = createWarningView(inflater, getString(R.string.wp_medicationbody_pendUpdateWarning), getString(R.string.wp_medicationbody_pendUpdateHelp));
            warningsHolder.addView(warningView);
        } else {
            Date prescribedDate = null;

            // Skipped when the medication asks to ignore a future start date or has no start date;
            // a start date that is not strictly after the current time counts as started.
            if (!medication.isIgnoreFutureStartDate() && medication.getStartDate() != null && medication.getStartDate().after(new Date())) {
                // Warn the user that this prescription is for the future.
                pharmacyLayout.setVisibility(View.GONE);
                warningView = createWarningView(inflater, getString(R.string.wp_medicationbody_futureStartDateWarning, MyChartDateUtil.formatDateStyle(this, medication.getStartDate(), MyChartDateUtil.DateFormatType.LONG)), null);
                warningsHolder.addView(warningView);
            }

            AuthState.setTextOrHide(instructionCard, (TextView) findViewById(R.id.wp_medicationbody_instructions), MedicationText.getInstructions(medication, this));
            if (medication.isWaitingForInsuranceAuthorization()) {
                // Only ever made visible here; otherwise the layout's own visibility stands.
                priorAuthHelpText.setVisibility(View.VISIBLE);
            }

            if(medication.getOrderingDate()!=null) {
                prescribedDate = medication.getOrderingDate();
            }

            // Patient-reported medications show who documented them in place of an approval date.
            // Every other reported type, and a missing type, fall back to showPrescribedDate.
            if(medication.getMedicationReportedType() != null) {
                switch (medication.getMedicationReportedType()) {
                    case kWPMedReportedPatient:
                        //If the new "reported" types give a sentence to display, use it.
                        prescribedDateView.setText(
                                getString(R.string.wp_medicationbody_documented_by, medication.getProvider()));
                        showPrescriber(prescriberImage);
                        break;

                    default:
                        showPrescribedDate(prescribedDate);
                        break;
                }
            } else {
                // Otherwise display old info.
                showPrescribedDate(prescribedDate);
            }
        }

        if (medication.isPossibleDuplicate()) {
            // With h2gEnabled the community wording of the duplicate warning is used. Both
            // variants share one explanation, which becomes the tap-to-read note.
            View possibleDuplicateView = createWarningView(inflater, h2gEnabled ? getString(R.string.wp_medicationbody_community_possibleduplicate_warning) : getString(R.string.wp_medicationbody_possibleduplicate_warning), getString(R.string.wp_medicationbody_possibleduplicate_explanation));
            warningsHolder.addView(possibleDuplicateView);
        }
    }

    /**
     * Four outcomes. Pending text with a visible button puts the text in the subtext line. Pending
     * text without a button puts it in refillsView in a status color. No text and no button hides
     * the whole refill container. A visible container then sets up the refill frame as enabled,
     * disabled or hidden.
     */
    private void showRefills(final Medication medication) {
        boolean visible = true;

        View refillContainer = findViewById(R.id.wp_medicationbody_refilltextcontainer);
        TextView refillSubtext = (TextView) findViewById(R.id.wp_medicationbody_refills_subtext);

        String refillString = MedicationText.getRefillText(medication, this);
        // Any non-blank refill text counts as refills pending; for example an empty string means
        // none.
        boolean areRefillsPending = !StringUtils.isBlank(refillString);

        // The button may offer a new refill only when nothing is pending and refills are enabled.
        // The returned flag records whether a button is shown at all.
        final boolean refillButtonVisible = MedicationText.bindRefillButton(refillsView, medication, !areRefillsPending && refillEnabled, this, admittedForRefill);
        if (areRefillsPending) {
            if (refillButtonVisible) {
                // When there are refills in progress and you can refill this medication again, display a subtext
                // entry that only contains the refills in progress language.
                refillSubtext.setVisibility(View.VISIBLE);
                refillSubtext.setText(refillString);
            } else {
                refillsView.setText(refillString);
                // Uses the notification color when the medication is out of refills, or is expired
                // with a known expiration date. Otherwise it uses the normal refill color.
                if (MedicationText.isOutOfRefills(medication) || (medication.isExpired() && medication.getExpirationDate() != null)) {
                    refillsView.setTextColor(ViewUtils.getColorSafe(this, R.color.wp_notification));
                } else {
                    refillsView.setTextColor(ViewUtils.getColorSafe(this, R.color.wp_refilltextcolor));
                }
            }
        } else if (!refillButtonVisible) {
            // No pending text and no button leave nothing to show, so the container is hidden
            // below.
            visible = false;
        }

        if (visible) {
            View refillButton = findViewById(R.id.wp_medicationbody_refillsframe);
            TextView refillButtonText = (TextView) findViewById(R.id.wp_medicationbody_refillbutton_text);
            refillButtonText.setTextColor(Session.getServerColor5());
            // A false refillEnabled or an external organization hides only the button frame, so
            // pending text still shows. getOrganization is not null here because onRestore fills
            // in a default.
            if (refillEnabled && !this.medication.getOrganization().isExternal()){
                // When the patient is deceased, refills should not be allowed.
                PatientAccess patient = Session.getCurrentPatientAccess();
                // Because && binds tighter than ||, this reads as (known patient and deceased) or
                // admitted or not refillable. A null patient on its own does not disable the
                // button.
                if (patient != null && patient.isDeceased() || admittedForRefill || !medication.isCanRefill()) {
                    refillButtonText.setText(CustomStrings.getString(this, CustomStrings.StringType.RxRefillButtonTextDisabled));
                    BrandedViewUtil.setIconAndTint(this, refillButtonText, R.drawable.wp_icon_refresh_alt, iconSize, ViewUtils.getColorSafe(this, R.color.wp_text_disabled));
                    // Both the frame and its label are disabled so that both draw in the disabled
                    // state, matching the disabled tint set just above.
                    refillButton.setEnabled(false);
                    refillButtonText.setEnabled(false);
                } else {
                    refillButtonText.setText(CustomStrings.getString(this, CustomStrings.StringType.RxRefillButtonTextEnabled));
                    BrandedViewUtil.setIconAndTint(this, refillButtonText, R.drawable.wp_icon_refresh_alt, iconSize, Session.getServerColor5());
                    refillButton.setEnabled(true);
                    refillButtonText.setEnabled(true);
                }
            } else {
                refillButton.setVisibility(View.GONE);
            }
        } else {
            refillContainer.setVisibility(View.GONE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // TitledMyChartActivity
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    @Override
    protected void displayData() {

    }

    @Override
    public void loadData() {

    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        return false;
    }

    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected boolean isDataLoaded() {
        return false;
    }

    @Override
    protected void restoreData(Bundle state) {

    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        super.onRestore(savedInstanceState);

        // The extras must be present and must carry a Medication under the Medication key. A
        // missing parcelable leaves medication null, which then fails at getOrganization below.
        medication = getIntent().getExtras().getParcelable("Medication");
        refillEnabled = Session.isRxRefillAllowed() && Session.currentPatientHasFeature("MEDSREFILL");
        // A missing key reads as false.
        admittedForRefill = getIntent().getExtras().getBoolean(".medications.MedicationBodyActivity#isAdmittedForMedRefill");
        h2gEnabled = Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED);
        // Fills in a default organization marked non-external, so every later isExternal check can
        // call getOrganization without a null test.
        if (medication.getOrganization() == null) {
            OrganizationInfo organizationInfo = new OrganizationInfo();
            organizationInfo.setExternal("false");
            medication.setOrganization(organizationInfo);
        }

        // Medications from external organizations can not be refilled
        if (h2gEnabled && medication.getOrganization().isExternal()) {
            refillEnabled = false;
        }

        // Logs a medication-details audit entry each time onRestore runs.
        AuthState.logAudit(new AuditItem(AuditItem.AuditType.Medication, AuditItem.AuditAction.Get, "medication details"));
        iconSize = (int) getResources().getDimension(R.dimen.wp_textview_icon_size);
    }

    @Override
    protected void saveState(Bundle savedInstanceState) {

    }

    @Override
    protected void initialize() {
        setTitle(SpringboardFeature.MEDICATIONS_LIST.getName(this));
        findViewById(R.id.wp_medicationbody_container).setBackgroundColor(Session.getServerColor9());
        warningsHolder = (LinearLayout) findViewById(R.id.wp_medicationbody_warningsholder);
        prescribedDateView = (TextView) findViewById(R.id.wp_medicationbody_prescribeddate);
        prescriberImage = (ProviderImageView) findViewById(R.id.wp_medicationbody_prescriberimage);
        refillsView = (TextView) findViewById(R.id.wp_medicationbody_refills);
        pharmacyLayout = findViewById(R.id.wp_medicationbody_pharmacylayout);
        receivedFromView = (TextView) findViewById(R.id.wp_medication_received_from);
        externalDataIcon = (ImageView) findViewById(R.id.wp_external_data_icon);

        // Runs last because showMedication and its helpers read the view fields looked up just
        // above.
        showMedication(medication);
    }

    ///////////////////////////////////////////////////////////////////////////
    // MedicationBodyActivity
    ///////////////////////////////////////////////////////////////////////////

    public static Intent createIntent(final Context context, String medID, int medLabel) {
        return null;
    }

    /**
     * With a date, the text gives the long-format date and the provider; without one, it gives
     * only the provider. The prescriber photo is handled in both cases.
     */
    private void showPrescribedDate(Date prescribedDate) {
        // Otherwise add information about when it was prescribed and who prescribed it.
        if (prescribedDate != null) {
            prescribedDateView.setText(
                    getString(R.string.wp_medicationbody_approved_on_date,
                            MyChartDateUtil.formatDateStyle(this, prescribedDate, MyChartDateUtil.DateFormatType.LONG), medication.getProvider()));
        } else {
            prescribedDateView.setText(getString(R.string.wp_medicationbody_approved_by, medication.getProvider()));
        }

        showPrescriber(prescriberImage);
    }

    /**
     * Shows the photo only when the medication has one; otherwise the image view is removed from
     * the layout.
     */
    private void showPrescriber(ProviderImageView prescriber) {
        if (ProviderImageView.hasProviderPhoto(medication)) {
            prescriber.setVisibility(View.VISIBLE);
            prescriber.loadImage(medication, medication.getProvider());
        } else {
            prescriber.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the pharmacy card. Each of phone and address either gets its branded button, text and
     * click listeners, or has its text and button hidden. The card is dropped when there is no
     * pharmacy, or when the name, phone and address are all blank.
     */
    private void showPharmacy(Medication medication) {
        final Pharmacy pharmacy = medication.getPharmacy();

        if (pharmacy != null) {
            // Show the pharmacy name.
            AuthState.setTextOrHide((TextView) findViewById(R.id.wp_medicationbody_pharmacyname), pharmacy.getName());

            // Show the pharmacy phone.
            TextView pharmacyPhone = (TextView) findViewById(R.id.wp_medicationbody_pharmacyphone);
            final View callButton = findViewById(R.id.wp_medicationbody_pharmacycallbutton);
            TextView callButtonText = (TextView) callButton.findViewById(R.id.wp_medicationbody_pharmacycalltext);
            final String phone = pharmacy.getPhone();

            // A blank phone hides both the number and the call button. Otherwise the number and
            // the button get different listeners: the number's listener receives only the phone
            // string, and the button's receives the whole pharmacy.
            if (!StringUtils.isBlank(phone)) {
                BrandedViewUtil.setIconAndTint(this, callButtonText, R.drawable.wp_icon_call, iconSize, Session.getServerColor5());
                pharmacyPhone.setText(phone);
                pharmacyPhone.setOnClickListener(new MedicationBodyClickListener(this, phone));
                callButton.setOnClickListener(new PharmacyPhoneClickListener(this, pharmacy));
            } else {
                pharmacyPhone.setVisibility(View.GONE);
                callButton.setVisibility(View.GONE);
            }

            // Show the pharmacy address.
            TextView tv = (TextView) findViewById(R.id.wp_medicationBody_pharmacydirection);
            View directionButton = findViewById(R.id.wp_medicationbody_pharmacydirectionbutton);
            TextView directionButtonText = (TextView) directionButton.findViewById(R.id.wp_medicationbody_pharmacydirectiontext);
            final String address = pharmacy.getAddress();

            // The address text and the directions button share the same listener type, so both
            // taps act the same.
            if (!StringUtils.isBlank(address)) {
                BrandedViewUtil.setIconAndTint(this, directionButtonText, R.drawable.wp_icon_directions, iconSize, Session.getServerColor5());
                tv.setText(TextHelper.removeCarriageReturns(address));
                tv.setOnClickListener(new PharmacyAddressClickListener(this, pharmacy));
                directionButton.setOnClickListener(new PharmacyAddressClickListener(this, pharmacy));
            } else {
                tv.setVisibility(View.GONE);
                directionButton.setVisibility(View.GONE);
            }

            // Hide the whole pharmacy layout when there is nothing to show.
            if (StringUtils.isBlank(pharmacy.getName()) && tv.getVisibility() == View.GONE && pharmacyPhone.getVisibility() == View.GONE) {
                pharmacyLayout.setVisibility(View.GONE);
            }

        } else {
            // No pharmacy at all hides the layout.
            pharmacyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the header parts directly, then delegates the remaining sections. showMedicationStatus
     * runs last, so its warnings and its hiding of the pharmacy and prescriber cards apply after
     * the refill and pharmacy sections are filled.
     */
    private void showMedication(Medication medication) {
        TextView medicationName = (TextView) findViewById(R.id.wp_medicationbody_productname);
        medicationName.setText(MedicationText.getDisplayName(medication, this));
        medicationName.setTextColor(Session.getServerColor8());

        String commonName = MedicationText.getSubtext(medication, this);
        TextView commonNameView = (TextView) findViewById(R.id.wp_medicationbody_commonname);
        if (!StringUtils.isBlank(commonName)) {
            commonNameView.setText(commonName);
        } else {
            // A blank subtext hides its line instead of leaving an empty gap.
            commonNameView.setVisibility(View.GONE);
        }

        // A blank prescription number passes null in place of a formatted Rx label.
        AuthState.setTextOrHide((TextView) findViewById(R.id.wp_medicationbody_prescriptionnumber), StringUtils.isBlank(medication.getPrescriptionNumber()) ? null : getString(R.string.wp_medicationbody_rxlabel, medication.getPrescriptionNumber()));

        // Reads the field, not the parameter; initialize passes the field in, so both refer to the
        // same medication.
        updateOrganizationInfo(this.medication.getOrganization());
        showRefills(medication);
        showPharmacy(medication);
        showMedicationStatus(medication);
    }

    private View createWarningView(LayoutInflater inflater, String warningText, String warningNoteText) {
        // Passing warningsHolder with attachToRoot false gives the card the holder's layout
        // params; the caller adds it to the holder itself.
        CardView warningView = (CardView) inflater.inflate(R.layout.wp_med_body_warnings, warningsHolder, false);
        TextView warningTextView = (TextView) warningView.findViewById(R.id.wp_medicationbody_warningtext);

        // Only a warning with a note gets the help icon and a click listener; a warning without
        // one is plain text.
        if (!StringUtils.isBlank(warningNoteText)) {
            SpannableStringBuilder bldr = new SpannableStringBuilder();
            Drawable circleHelp = ViewUtils.getDrawable(this, R.drawable.wp_icon_help);
            int sz = getResources().getDimensionPixelSize(R.dimen.wp_general_row_icon_small_size);
            // The bounds make the icon a square of the small row-icon size, for example 16 by 16
            // when the dimension resolves to 16 pixels.
            circleHelp.setBounds(0, 0, sz, sz);
            BrandedViewUtil.applyColorFilter(circleHelp, ViewUtils.getColorSafe(this, R.color.wp_text_tertiary));
            ImageSpan span = new ImageSpan(circleHelp, ImageSpan.ALIGN_BASELINE);
            // Appends two spaces and places the image span on the last one. The first space
            // separates the text from the icon, and the second is drawn as the icon.
            bldr.append(warningText).append("  ");
            bldr.setSpan(span, bldr.length() - 1, bldr.length(), 0);
            warningTextView.setText(bldr);
            // Tapping anywhere on the card shows the note text.
            warningView.setOnClickListener(new MedicationNoteClickListener(this, warningNoteText));
        } else {
            warningTextView.setText(warningText);
        }

        return warningView;
    }

    /**
     * Plays the pulse animation on the tapped view, then opens the refill list.
     */
    public void onRefillButtonClick(View button) {
        BrandedViewUtil.playPulseAnimation(button);
        openMedRefillList();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_med_medication_body;
    }
}
