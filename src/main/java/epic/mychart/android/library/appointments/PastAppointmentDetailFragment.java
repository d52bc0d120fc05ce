/*
 * Shows one past appointment or hospital admission: a header with visit type, provider,
 * department, dates and external organization names, and a visit-summary area filled at runtime.
 * onCreateView inflates the layout, caches its views and reads the PastAppointment from the
 * arguments bundle that newInstance writes. onViewCreated then calls populateViews, which relies
 * on those cached views. The summary area gets one of three contents: a see-website notice for
 * visits canShowVisitSummary rejects, a clickable row for each AVS PDF, or sections built from the
 * appointment's section list. The host activity must implement OnAvsPdfSelectedListener, held in
 * listener from onAttach until onDetach.
 */
package epic.mychart.android.library.appointments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.AvsPdf;
import epic.mychart.android.library.appointments.Models.PastAppointment;
import epic.mychart.android.library.appointments.Models.Vitals;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.medications.Medication;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.CommunityUtils;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.UnitConverter;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.List;

/**
 * Shows the details and visit summary of a past appointment.
 */
public class PastAppointmentDetailFragment extends MyChartFragment {
    /**
     * Shown with extOrgView only for appointments at an external organization when the H2G feature
     * is on; otherwise hidden in populateViews.
     */
    private ImageView extIconView;
    private TextView extOrgView;

    /**
     * Read from the arguments in onCreateView; stays null when the key is missing, and
     * populateViews then hides the whole scroll view.
     */
    private PastAppointment appointment;
    private TextView visitTypeView;
    private TextView dateView;
    private TextView providerNameView;
    private TextView departmentView;
    private LinearLayout visitSummaryLayout;
    /**
     * Package-private; non-null only between onAttach and onDetach.
     */
    OnAvsPdfSelectedListener listener;
    private ScrollView parentScroll;

    private boolean canShowVisitSummary(PastAppointment apt) {
        // Having any AVS PDF makes the summary showable regardless of the exclusions below.
        if (apt.getAvsPdfs() != null && apt.getAvsPdfs().size() > 0) {
            return true;
        }

        // Without PDFs, ED visits, appointments with reasons and past admissions get no summary;
        // e.g. an office visit with no reasons returns true.
        return !(apt.isEdVisit() || apt.hasReasons() || apt.isPastAdmission());
    }

    /**
     * Helper function. Returns whether at least 1 item in {@code meds} is a potential duplicate.
     */
    private boolean hasMedicationWarning(List<Medication> meds) {
        // meds must be non-null; an empty list returns false.
        for (Medication med : meds) {
            if (med.isPossibleDuplicate()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Helper function. Adds a section to the visit summary layout of form title text.
     *
     * @param inflater - LayoutInflater from activity
     * @param itemView - ViewGroup to add new row to
     * @param title    - Section title
     * @param text     - Section content
     */
    private void addTextSection(LayoutInflater inflater, ViewGroup itemView, String title, String text) {
        // Passing a null icon makes addSection hide the section's image view.
        addClickableSection(inflater, itemView, title, text, null, null);
    }

    /**
     * Helper function. Used when a part of the summary should respond to a click event.
     *
     * @param listener - Click event listener implementation
     * */
    private void addClickableSection(LayoutInflater inflater, ViewGroup itemView, String title, String text, Drawable icon, android.view.View.OnClickListener listener) {
        LinearLayout section = addSection(inflater, itemView, title, icon);
        // The listener goes on the item container that addSection returns, not on the whole
        // inflated section with its header.
        section.setOnClickListener(listener);
        addDetailItem(inflater, section, text);
    }

    /**
     * Helper function. Adds a text item, or a "no data" item when the text is empty.
     */
    private void addDetailItem(LayoutInflater inflater, LinearLayout section, String detailText) {
        // Inflated with attachToRoot false so it gets layout params from section, then added
        // explicitly at the end.
        TextView item = (TextView) inflater.inflate(R.layout.wp_apt_past_detail_item, section, false);
        // detailText must be non-null; an empty string shows the no-data text in the muted label
        // color instead.
        if (detailText.length() > 0) { // show text
            item.setText(detailText);
        }
        else { // show no data
            item.setText(R.string.wp_pastappointment_nodata);
            item.setTextColor(ViewUtils.getColor(getResources(), R.color.wp_PastAppointments_VitalLabelsTextColor));
        }
        section.addView(item);
    }

    /**
     * Helper function. Appends a section at the bottom of the layout. Packages the layout with
     * {@code section_header} layout template, followed by a container for any number of list items.
     */
    private LinearLayout addSection(LayoutInflater inflater, ViewGroup itemView, String title, Drawable icon) {
        View section = inflater.inflate(R.layout.wp_apt_past_appointment_section, itemView, false);

        TextView headerView = (TextView)section.findViewById(R.id.PastAppointment_SectionHeader);
        // A null title hides the header, as for AVS PDF rows, which pass no title.
        if (title != null) {
            headerView.setText(title);
            headerView.setTextColor(Session.getServerColor1());
        }
        else {
            headerView.setVisibility(View.GONE);
        }

        ImageView icoView = (ImageView) section.findViewById(R.id.wp_item_image);
        if (icon != null) {
            icoView.setImageDrawable(icon);
        } else {
            icoView.setVisibility(View.GONE);
        }

        itemView.addView(section);
        // Callers get the inner item container, so detail items land beneath the header and icon.
        return (LinearLayout) section.findViewById(R.id.wp_appointment_detail_item_container);
    }

    private void addSeeWebsiteItem(ViewGroup itemView) {
        Activity activity = getActivity();
        // Returns without adding anything when the fragment is no longer attached to an activity.
        if (activity == null) { return; }

        TextView item = (TextView) activity.getLayoutInflater().inflate(R.layout.wp_apt_past_detail_item, itemView, false);
        item.setText(R.string.wp_pastappointment_seewebsite);

        itemView.addView(item);
    }

    /**
     * Helper function. Adds vitals section to the details view. Mainly populates a template layout
     * that contains "NoData" and "withData" views within it. When the appointment has vitals,
     * all views shall be hidden/shown or filled with respective data.
     *
     * Otherwise, shows only the "NoData" view and formats it.
     */
    private void addVitalsSection(LayoutInflater inflater, ViewGroup itemView) {
        Vitals vitals = appointment.getVitals();

        // The two-argument inflate attaches the layout to itemView and returns itemView itself, so
        // the lookups below search the whole summary layout.
        View vitalSection = inflater.inflate(R.layout.wp_apt_pastappointment_vitals, itemView);

        TextView headerView = (TextView) vitalSection.findViewById(R.id.wp_appointment_past_vitals_header);
        headerView.setTextColor(Session.getServerColor1());
        // The header's singular or plural form is chosen by the vitals count.
        headerView.setText(getResources().getQuantityString(R.plurals.wp_pastappointment_vitals, vitals.getCount()));

        // Dual views for templating vitals
        TextView vitalNoDataView = (TextView) vitalSection.findViewById(R.id.PastAppointment_VitalsNoData);
        View vitalHasDataView = vitalSection.findViewById(R.id.PastAppointment_Vitals);

        // Detail views by vital type
        TextView bpView = (TextView)vitalSection.findViewById(R.id.PastAppointment_BPText);
        TextView pulseView = (TextView)vitalSection.findViewById(R.id.PastAppointment_PulseText);
        TextView tempView = (TextView)vitalSection.findViewById(R.id.PastAppointment_TempText);
        TextView respirationView = (TextView)vitalSection.findViewById(R.id.PastAppointment_RespirationText);
        TextView heightView = (TextView)vitalSection.findViewById(R.id.PastAppointment_HeightText);
        TextView weightView = (TextView)vitalSection.findViewById(R.id.PastAppointment_WeightText);

        // In the no-data branch the no-data view keeps the visibility it has in the layout and
        // only gets the muted text color.
        if (vitals.hasVitals()) {
            vitalNoDataView.setVisibility(View.GONE);
            vitalHasDataView.setVisibility(View.VISIBLE);
            vitalHasDataView.setBackgroundColor(Session.getServerColor9());

            // Each blank reading is replaced by the no-reading text, so a visit with only a pulse
            // shows that text in the other five rows.
            bpView.setText(valueOrNoReading(vitals.getBloodPressure()));
            pulseView.setText(valueOrNoReading(vitals.getPulse()));
            // The temperature is formatted first; a blank formatted result still falls back to the
            // no-reading text.
            tempView.setText(valueOrNoReading(UnitConverter.formatTemperature(vitals.getTemperature())));
            respirationView.setText(valueOrNoReading(vitals.getRespiration()));
            heightView.setText(valueOrNoReading(vitals.getHeight()));
            weightView.setText(valueOrNoReading(vitals.getWeight()));

        } else {
            vitalHasDataView.setVisibility(View.GONE);
            vitalNoDataView.setTextColor(ViewUtils.getColor(getResources(), R.color.wp_PastAppointments_VitalLabelsTextColor));
        }
    }

    private void addListSection(LayoutInflater inflater, ViewGroup itemView, String title, List<?> items) {
        LinearLayout section = addSection(inflater, itemView, title, null);
        // items must be non-null.
        int count = items.size();

        if (count > 0) {
            // Loops through items, and add a separator in between.
            for(int i=0; i < count; i++) {
                // Separators go only between entries, so n entries get n-1 separators.
                if (i != 0) {
                    section.addView(inflater.inflate(R.layout.wp_thin_separator, itemView, false));
                }

                String text = items.get(i).toString();
                // A blank entry adds no row but its separator is still added; e.g. ["A", " ", "B"]
                // gives A, separator, separator, B.
                if (!StringUtils.isBlank(text)) {
                    addDetailItem(inflater, section, text);
                }
            }
        }
        else {
            // An empty list shows a single no-data row through the empty-string case of
            // addDetailItem.
            addDetailItem(inflater, section, "");
        }
    }

    /**
     * Helper function for handling medications parsing. Determine how to layout and populate
     * medication details based on server responses. If they contain a potential duplicate, add a
     * warning message at the beginning of the section.
     */
    private void addMedicationsSection(LayoutInflater inflater, ViewGroup itemView, String title, List<Medication> meds){
        // Only shown when the medications review feature is available.
        if (!Session.patientAtHasFeature("MEDSREVIEW", Session.getLocalUserIndex())) {
            return;
        }

        // Adds as if it were a regular list section.
        if (!hasMedicationWarning(meds)) {
            addListSection(inflater, itemView, title, meds);
            return;
        }

        // Otherwise, this implies that there is warning.
        View medsSection = inflater.inflate(R.layout.wp_apt_past_medications, itemView, false);

        TextView headerView = (TextView) medsSection.findViewById(R.id.PastAppointment_MedicationsHeader);
        headerView.setText(title);
        headerView.setTextColor(Session.getServerColor1());
        // The section is attached before its rows are filled; rows appended to its container
        // afterwards still show.
        itemView.addView(medsSection);

        TextView warningView = (TextView) medsSection.findViewById(R.id.wp_pastappointment_warningsholder);
        warningView.setText(R.string.wp_pastappointment_duplicatemedswarning);

        LinearLayout container = (LinearLayout) medsSection.findViewById(R.id.wp_appointment_meds_item_container);
        for(int i=0; i < meds.size(); i++) {
            if (i != 0) { container.addView(inflater.inflate(R.layout.wp_thin_separator, itemView, false)); }

            Medication med = meds.get(i);
            String text = med.toString();
            // A duplicate with empty text falls through to addDetailItem and shows the no-data
            // text without warning styling.
            if (med.isPossibleDuplicate() && text.length() > 0) {
                View warningItem = inflater.inflate(R.layout.wp_apt_past_detail_item_warning,
                        container, false);
                TextView warningItemView = (TextView) warningItem.findViewById(R.id.wp_PastAppointment_Section_Item_Warning_Text);
                warningItemView.setText(text);
                container.addView(warningItem);
            }
            else { addDetailItem(inflater, container, text); }
        }
    }
    private void addAvsPdfs() {
        Activity activity = getActivity();
        if (activity == null) { return; }

        // One drawable instance, tinted once, is shared by every PDF row.
        Drawable iconDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.wp_icon_statements);
        BrandedViewUtil.tintWithDefaultColor(iconDrawable);

        LayoutInflater inflater = activity.getLayoutInflater();
        List<AvsPdf> pdfs = appointment.getAvsPdfs();

        // Each row's click listener is given the PDF's list index i, the same kind of index
        // OnAvsPdfSelectedListener.onAvsPdfSelected takes.
        for (int i=0; i < pdfs.size(); i++) {
            AvsPdf pdf = pdfs.get(i);
            addClickableSection(inflater, visitSummaryLayout, null, pdf.toString(), iconDrawable, new ItemClickListener(this, i));
        }

    }

    /**
     * Helper function. Controls the parsing process of visit summary. Goes through each of the items listed
     * within the {@code sections} property, and parse them accordingly.
     */
    private void addVisitSections() {
        Activity activity = getActivity();
        if (activity == null) { return; }

        LayoutInflater inflater = activity.getLayoutInflater();
        // Sections are appended in the order getSections returns them; any section value without a
        // case below adds nothing.
        for (PastAppointment.PastAppointmentSection section : appointment.getSections()) {
            // Parses based on types: Reasons, Diagnoses, PatientInstructions,
            // FollowUpInstructions, Medications and Vitals
            switch(section) {
                case ReasonForVisit: {
                    int count = appointment.getReasons().size();
                    // The header's plural form follows the count, e.g. one reason gives the
                    // singular header.
                    String reasonHeader = getResources().getQuantityString(R.plurals.wp_pastappointment_reasons, count);
                    addListSection(inflater, visitSummaryLayout, reasonHeader, appointment.getReasons());
                    break;
                }
                case Diagnosis: {
                    int count = appointment.getDiagnoses().size();
                    String diagnosesHeader = getResources().getQuantityString(R.plurals.wp_pastappointment_diagnosis, count);
                    addListSection(inflater, visitSummaryLayout, diagnosesHeader, appointment.getDiagnoses());
                    break;
                }
                case PatientInstructions: {
                    String patientInstructionsHeader = getString(R.string.wp_pastappointment_patientinstructions);
                    String text = appointment.getPatientInstructions();
                    addTextSection(inflater, visitSummaryLayout, patientInstructionsHeader, text);
                    break;
                }
                case FollowUp: {
                    String followUpHeader = getString(R.string.wp_pastappointment_followupinstructions);
                    String followUpText = appointment.getFollowUpInstructions();
                    addTextSection(inflater, visitSummaryLayout, followUpHeader, followUpText);
                    break;
                }
                case Medications: {
                    int count = appointment.getMedications().size();
                    String medsHeaderText = getResources().getQuantityString(R.plurals.wp_pastappointment_medications, count);
                    addMedicationsSection(inflater, visitSummaryLayout, medsHeaderText, appointment.getMedications());
                    break;
                }
                case Vitals: {
                    addVitalsSection(inflater, visitSummaryLayout);
                    break;
                }
            }
        }
    }

    /**
     * Formats text fields where data may not be sent.
     *
     * @param text  - String input to determine if there is data
     * @return      - Returns "No reading" for empty string inputs, otherwise returns the text as-is.
     */
    private String valueOrNoReading(String text) {
        // getContext must be non-null here; it is reached only from populateViews after that
        // method has checked the context.
        return (StringUtils.isBlank(text))?
                getContext().getString(R.string.wp_pastappointment_vital_noreading) : text;
    }

    private void populateViews() {
        Context context = getContext();
        // A missing appointment or a detached fragment hides all content.
        if (appointment == null || context == null) {
            parentScroll.setVisibility(View.GONE);
            return;
        } else {
            parentScroll.setVisibility(View.VISIBLE);
        }

        // Admissions use the hospital visit type and other appointments the appointment type, both
        // resolved to text with the context.
        String visitTypeText = (appointment.isPastAdmission())?
                                     appointment.getHospitalVisitType().getString(context) :
                                     appointment.getAppointmentType().getString(context);
        // The color is applied only when setTextIfPresent returns true.
        if (AuthState.setTextIfPresent(visitTypeView, visitTypeText)){
            visitTypeView.setTextColor(Session.getServerColor8());
        }

        Provider provider = appointment.getProvider();
        String providerNameText = (provider != null) ? provider.getName() : "";
        if (AuthState.setTextIfPresent(providerNameView, providerNameText)) {
            providerNameView.setTextColor(Session.getServerColor8());
        }

        // Admissions use the location name; other appointments use the provider's department, or
        // an empty string when there is no provider.
        String departmentNameText = (appointment.isPastAdmission()) ?
                                            appointment.getLocationName() : (provider != null) ?
                                            provider.getDisplayDepartmentName() : "";
        AuthState.setTextIfPresent(departmentView, departmentNameText);

        String dateStr = "";
        // For admissions both dates may appear, joined by a newline, e.g. admitted and discharged
        // lines; with only a discharge date no leading newline is added because dateStr is still
        // blank.
        if (appointment.isPastAdmission()) {
            // Past admission dates
            if (appointment.getAdmissionDate() != null) {
                String dateFormat = MyChartDateUtil.formatDateStyle(context, appointment.getAdmissionDate(), MyChartDateUtil.DateFormatType.LONG);
                dateStr += context.getString(R.string.wp_appointment_admission_date_string, dateFormat);
            }

            if (appointment.getDischargeDate() != null) {
                if (!StringUtils.isBlank(dateStr)) {
                    dateStr += "\n";
                }

                String dateFormat = MyChartDateUtil.formatDateStyle(context, appointment.getDischargeDate(), MyChartDateUtil.DateFormatType.LONG);
                dateStr += context.getString(R.string.wp_appointment_discharged_date_string, dateFormat);
            }
        } else {
            // Standard appointment date
            dateStr = MyChartDateUtil.formatDateStyle(context, appointment.getDateTime(), appointment.isTimeNull()? MyChartDateUtil.DateFormatType.LONG : MyChartDateUtil.DateFormatType.MEDIUM_DATE_AND_TIME);
        }

        AuthState.setTextIfPresent(dateView, dateStr);

        // Handles appointment if provider is external.
        if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED)
                && appointment.getOrgInfo().isExternal()) {
            List<OrganizationInfo> orgList = appointment.getOrgInfoList();

            if (orgList != null) {
                extIconView.setVisibility(android.view.View.VISIBLE);
                extOrgView.setVisibility(android.view.View.VISIBLE);

                StringBuilder orgNames = new StringBuilder();
                // Names are joined with newlines and no trailing newline, e.g. two organizations
                // give "A\nB".
                for(int i = 0; i < orgList.size(); i++) {
                    orgNames.append(orgList.get(i).getOrganizationName());
                    if(i != (orgList.size() - 1)) {
                        orgNames.append("\n");
                    }
                }
                extOrgView.setText(orgNames.toString());
                // The portrait comes from the appointment's own organization, not from the list.
                CommunityUtils.loadOrgPortrait(getContext(), appointment.getOrgInfo(), extIconView);
            }
        }
        else {
            extIconView.setVisibility(android.view.View.GONE);
            extOrgView.setVisibility(android.view.View.GONE);
        }


        // PDFs take priority over visit sections whenever the visit summary is allowed.
        if (!canShowVisitSummary(appointment)) { // rule excludes certain types of appointment from showing visit summary list view.
            addSeeWebsiteItem(visitSummaryLayout);
        } else if (appointment.getAvsPdfs() != null && appointment.getAvsPdfs().size() > 0) {
            addAvsPdfs();
        }
        else {
            addVisitSections();
        }
    }

    /**
     * The argument is typed Appointment but onCreateView casts it to PastAppointment, so callers
     * must pass a PastAppointment; the key must match the one read there.
     */
    public static PastAppointmentDetailFragment newInstance(Appointment appointment) {
        Bundle parameters = new Bundle();
        parameters.putParcelable("epic.mychart.android.library.appointments$appointment", appointment);

        PastAppointmentDetailFragment fragment = new PastAppointmentDetailFragment();
        fragment.setArguments(parameters);

        return fragment;
    }
    /**
     * The framework recreates fragments through this no-argument constructor, so all data travels
     * in the arguments bundle.
     */
    public PastAppointmentDetailFragment() {
        // Required empty public constructor
    }

    public interface OnAvsPdfSelectedListener {
        void onAvsPdfSelected(int index);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes onAttach throw ClassCastException.
        if (context instanceof OnAvsPdfSelectedListener) {
            listener = (OnAvsPdfSelectedListener)context;
        } else {
            throw new ClassCastException(context.toString() + " must implement " + OnAvsPdfSelectedListener.class.getName());
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.wp_apt_avs_notes_fragment, container, false);
        view.setBackgroundColor(Session.getServerColor9());

        parentScroll = view.findViewById(R.id.wp_PastAppointment_Parent);
        parentScroll.setBackgroundColor(Session.getServerColor9());

        visitTypeView = (TextView) view.findViewById(R.id.wp_PastAppointment_VisitType);
        dateView = (TextView) view.findViewById(R.id.wp_PastAppointment_Date);
        providerNameView = (TextView) view.findViewById(R.id.wp_PastAppointment_ProviderName);
        departmentView = (TextView) view.findViewById(R.id.wp_PastAppointment_DepartmentName);
        visitSummaryLayout = (LinearLayout) view.findViewById(R.id.wp_PastAppointment_VisitSummary);
        extIconView = view.findViewById(R.id.wp_PastAppointment_ExtIcon);
        extOrgView = view.findViewById(R.id.wp_PastAppointment_ExtOrg);

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("epic.mychart.android.library.appointments$appointment")) {
            appointment = (PastAppointment)bundle.getParcelable("epic.mychart.android.library.appointments$appointment");
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the fragment from holding the detached activity.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has cached the views; populateViews appends to
        // visitSummaryLayout without clearing it first.
        populateViews();
    }
}
