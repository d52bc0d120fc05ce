/*
 * Gson model of medication administration details for an event. It holds the medications, a
 * confidential-medication highlight flag, the proxies who cannot see confidential medications, and
 * groups of linked medications. Medication turns its raw fields into display text: a dose, route
 * and frequency description, a status icon and a status message built from the administration
 * action. It also acts as an inline education source keyed by the first part of its order ID.
 * LinkedMedication groups medications under an OrderLinkType, whose getName supplies the word that
 * joins them.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import android.content.Context;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.utilities.TimelineTimeFormatter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MedicationDetails {
    @SerializedName("Medications")
    private ArrayList<Medication> medications;
    /**
     * Raw flag from the server; nothing in this class acts on it.
     */
    @SerializedName("HighlightConfMeds")
    private boolean highlightConfMeds;
    @SerializedName("ProxiesWhoCantAccessConfMeds")
    private List<String> proxiesWhoCantAccessConfMeds;
    @SerializedName("LinkedMedications")
    private ArrayList<LinkedMedication> linkedMedications;

    public ArrayList<LinkedMedication> getLinkedMedications() {
        return linkedMedications;
    }

    public ArrayList<Medication> getMedications() {
        return medications;
    }

    public List<String> getProxiesWhoCantAccessConfMeds() {
        return proxiesWhoCantAccessConfMeds;
    }

    public boolean isHighlightConfMeds() {
        return highlightConfMeds;
    }

    public class Medication implements IInlineEducationSource {
        @SerializedName("Name")
        private String name;
        @SerializedName("AdminStatus")
        private AdminStatus adminStatus;
        @SerializedName("Dose")
        private String dose;
        @SerializedName("DoseUnit")
        private String doseUnit;
        @SerializedName("Route")
        private String route;
        @SerializedName("Frequency")
        private String frequency;
        @SerializedName("OrderingProvider")
        private InpatientProvider orderingProvider;
        @SerializedName("ActionName")
        private String actionName;
        @SerializedName("InstantDue")
        private Date instantDue;
        @SerializedName("InstantDueISO")
        private String instantDueIso;
        @SerializedName("InstantTaken")
        private Date instantTaken;
        @SerializedName("InstantTakenISO")
        private String instantTakenIso;
        @SerializedName("ReasonNotGiven")
        private String reasonNotGiven;
        @SerializedName("AdministeringProvider")
        private InpatientProvider administeringProvider;
        @SerializedName("HasEducationSource")
        private boolean hasEducationSource;
        @SerializedName("IsHiddenFromProxies")
        private boolean isHiddenFromProxies;
        @SerializedName("OrderID")
        private String orderId;

        /**
         * True only when a status is set and is not DUE, and the due time, taken time and action
         * name are all present. UNKNOWN, SKIPPED, CANCELED and COMPLETED all pass. For example,
         * SKIPPED with all three fields set gives true, but the same record with DUE gives false.
         */
        public Boolean isAdministrationRecorded() {
            return adminStatus != null
                    && adminStatus != AdminStatus.DUE
                    && instantDue != null
                    && instantTaken != null
                    && actionName != null;
        }

        public AdminStatus getAdminStatus() {
            return adminStatus;
        }

        public InpatientProvider getAdministeringProvider() {
            return administeringProvider;
        }

        @Override
        public boolean isEducationEnabled() {
            // Enabled when medication education is switched on through the shared provider
            // singleton, or when this record has its own education source.
            return InlineEducationContextProvider.getInstance().isTypeEnabled(getEducationType())
                    || hasEducationSource;
        }

        @Override
        public String getSourceId() {
            // Returns the text before the first caret. For example, "123^4" gives "123", and an ID
            // with no caret is returned whole.
            String[] orderIds = orderId.split("\\^");
            return orderIds[0];
        }

        /**
         * Joins dose, dose unit, route and frequency, skipping blank ones. The unit is used only
         * when a dose is present. For example, dose "5", unit "mg", route "IV" and a blank
         * frequency give "5 mg IV"; a unit with no dose is dropped.
         */
        public String getDescription() {
            String description = "";
            ArrayList<String> descriptiveElements = new ArrayList<>();
            if (!StringUtils.isBlank(dose)) {
                descriptiveElements.add(dose);
                if (!StringUtils.isBlank(doseUnit)) {
                    descriptiveElements.add(doseUnit);
                }
            }
            if (!StringUtils.isBlank(route)) {
                descriptiveElements.add(route);
            }
            if (!StringUtils.isBlank(frequency)) {
                descriptiveElements.add(frequency);
            }

            // A space is added only between parts, so the result has no leading or trailing space.
            // No parts gives "".
            for (String s : descriptiveElements) {
                if (!description.isEmpty()) {
                    description = description.concat(" ");
                }
                description = description.concat(s);
            }

            return description;
        }

        @Override
        public InlineEducationContextProvider.InlineEducationType getEducationType() {
            return InlineEducationContextProvider.InlineEducationType.MEDICATIONS;
        }

        public String getName() {
            return this.name;
        }

        public InpatientProvider getOrderingProvider() {
            return this.orderingProvider;
        }

        /**
         * COMPLETED gets the complete icon and any other status the incomplete one. A null status
         * returns -1, which is not a resource ID, so callers must check for it.
         */
        public int getStatusIconRes() {
            if (adminStatus != null) {
                switch (adminStatus) {
                    case COMPLETED:
                        return R.drawable.complete_task_or_med;
                    default:
                        return R.drawable.incomplete_task_or_med;
                }
            }
            return -1;
        }

        public boolean isHiddenFromProxies() {
            return isHiddenFromProxies;
        }

        public String getStatusMessage(Context context) {
            // Requires the status, due time, taken time and action name. If any is missing the
            // message is "". Unlike isAdministrationRecorded, a DUE status still produces a
            // message here.
            if (adminStatus != null && instantDue != null && instantTaken != null && actionName != null) {
                // As elsewhere, parsed ISO strings win and the Date fields are the fallback.
                Date due = DateUtil.parseIsoDate(instantDueIso);
                if (due == null) {
                    due = instantDue;
                }
                Date taken = DateUtil.parseIsoDate(instantTakenIso);
                if (taken == null) {
                    taken = instantTaken;
                }
                if (adminStatus == AdminStatus.COMPLETED) {
                    // When taken on the due day, shows the action and the taken time; otherwise
                    // the day label is added. For example, due at 21:00 and taken at 00:30 the
                    // next day uses the with-day string.
                    if (DateUtil.isSameDay(due, taken)) {
                        return context.getString(R.string.wp_happening_soon_medication_completed,
                                actionName,
                                DateUtil.formatDate(taken, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
                    } else {
                        return context.getString(R.string.wp_happening_soon_medication_completed_with_day,
                                actionName,
                                DateUtil.formatDate(taken, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES),
                                TimelineTimeFormatter.formatDayLabel(taken, context));
                    }
                } else {
                    // The reason is added only when it is non-blank and differs from the action
                    // name. For example, action "Held" with reason "Held" gives just "Held".
                    if (!StringUtils.isBlank(reasonNotGiven)) {
                        if (!StringUtils.equalsNullSafe(reasonNotGiven, actionName)) {
                            return context.getString(R.string.wp_happening_soon_medication_not_given_with_reason, actionName, reasonNotGiven);
                        }
                    }
                    return actionName;
                }
            } else {
                return "";
            }
        }

        @Override
        public String getSourceName() {
            return "";
        }
    }

    /**
     * Administration states sent as the codes "0" through "4".
     */
    public enum AdminStatus {
        @SerializedName("0")
        UNKNOWN,
        @SerializedName("1")
        COMPLETED,
        @SerializedName("2")
        SKIPPED,
        @SerializedName("3")
        CANCELED,
        @SerializedName("4")
        DUE
    }

    /**
     * A group of medications joined by one link type.
     */
    public class LinkedMedication {
        @SerializedName("OrderLinkType")
        private OrderLinkType orderLinkType;
        @SerializedName("Medications")
        private ArrayList<Medication> medications;

        public ArrayList<Medication> getMedications() {
            return medications;
        }

        public OrderLinkType getOrderLinkType() {
            return orderLinkType;
        }
    }

    /**
     * The JSON codes are "1", "2" and "4"; there is no code "3".
     */
    public enum OrderLinkType {
        @SerializedName("1")
        FOLLOWED_BY,
        @SerializedName("2")
        OR,
        @SerializedName("4")
        AND;

        /**
         * Gives the word shown between linked medications. A null context and FOLLOWED_BY both
         * give "", so only OR and AND produce a visible word.
         */
        public String getName(Context context) {
            if (context == null) {
                return "";
            }
            switch (this) {
                case FOLLOWED_BY:
                    return "";
                case OR:
                    return context.getString(R.string.wp_happening_soon_medications_linked_or);
                case AND:
                    return context.getString(R.string.wp_happening_soon_medications_linked_and);
                default:
                    return "";
            }
        }
    }
}
