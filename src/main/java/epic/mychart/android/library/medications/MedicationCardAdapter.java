/*
 * Binds each Medication to a card row showing its name, subtext, refill status text, a refill
 * button and an instruction area that can carry warnings. createHolder looks up and styles the
 * row's views, and bindHolder fills them for the medication at each position. A pending update
 * takes precedence over a future start date, which takes precedence over a possible-duplicate
 * warning. The refill button appears only when refill is enabled, the medication can be refilled,
 * the patient is not deceased and the adapter is not read-only, and never when a pending update or
 * a future start date is flagged.
 */
package epic.mychart.android.library.medications;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.adapters.BaseItemAdapter;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.Date;
import java.util.List;

class MedicationCardAdapter extends BaseItemAdapter<Medication>
{
    /**
     * One of the four conditions the refill button needs before it is shown.
     */
    private final boolean refillEnabled;
    List<Medication> medications;
    /**
     * Read once from Session at construction; null is treated as not deceased.
     */
    private PatientAccess patientAccess;

    /**
     * Will determine whether or not the medication activity is in read-only mode. Will disable refill if true.
     */
    private final boolean readOnly;


    private class MedicationViewHolder {
        ImageView infoIcon;
        TextView medNameText;
        TextView dosageText;
        TextView refillText;
        TextView instructionText;
        View refillButton;
    }


    MedicationCardAdapter(Context context, List<Medication> medications, boolean refillEnabled, boolean readOnly)
    {
        super(context, R.layout.wp_med_card, medications);
        this.refillEnabled = refillEnabled;
        this.medications = medications;
        this.patientAccess = Session.getCurrentPatientAccess();
        this.readOnly = readOnly;
    }

    @Override
    protected void bindHolder(int position, final Medication medication, Object tag, final Context context)
    {
        MedicationViewHolder holder = (MedicationViewHolder) tag;

        // The listener is set on every bind so that the button acts on the medication currently in
        // the row.
        holder.refillButton.setOnClickListener(new MedRefillClickListener(this, context, medication));

        holder.medNameText.setText(MedicationText.getDisplayName(medication, context));

        // Example: a start date of tomorrow with isIgnoreFutureStartDate false gives true; a
        // missing start date gives false.
        boolean isFutureStartDate = !medication.isIgnoreFutureStartDate() && medication.getStartDate() != null && medication.getStartDate().after(new Date());

        String subtext = MedicationText.getSubtext(medication, this.context);
        if (!TextHelper.isNullOrEmpty(subtext))
        {
            holder.dosageText.setText(subtext);
            holder.dosageText.setVisibility(View.VISIBLE);
        } else {
            holder.dosageText.setVisibility(View.GONE);
        }

        // Evaluates as (deceased) || readOnly; in either case bindRefillButton is never called and
        // the fallback text below is used.
        boolean hasRefillInfo = (patientAccess != null && patientAccess.isDeceased() || readOnly)
                ? false
                : MedicationText.bindRefillButton(holder.refillText, medication, false, context, readOnly);

        if (!hasRefillInfo)
        {
            String receipt = MedicationText.getRefillText(medication, this.context);
            if (!TextHelper.isNullOrEmpty(receipt))
            {
                holder.refillText.setText(receipt);

                // Deceased or read-only cards reuse the dosage text color. Otherwise refill color
                // is used only when refills remain and the medication is not expired or has no
                // expiration date; for example, an out-of-refills medication gets the notification
                // color.
                if ((patientAccess != null && patientAccess.isDeceased()) || readOnly)
                {
                    holder.refillText.setTextColor(holder.dosageText.getCurrentTextColor());
                }
                else
                {
                    if (!MedicationText.isOutOfRefills(medication) && (!medication.isExpired() || medication.getExpirationDate() == null))
                    {
                        holder.refillText.setTextColor(ViewUtils.getColorSafe(this.context, R.color.wp_refilltextcolor));
                    }
                    else
                    {
                        holder.refillText.setTextColor(ViewUtils.getColorSafe(this.context, R.color.wp_notification));
                    }
                }

                holder.refillText.setVisibility(View.VISIBLE);
            } else
            {
                holder.refillText.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.refillText.setVisibility(View.VISIBLE);
        }

        // If we have a medication with a future start date or a pending update, we clear the instruction box
        // and show the warning message in its place.
        holder.instructionText.setVisibility(View.GONE);

        // The first matching case fills the instruction text. A possible duplicate is added after
        // a pending-update or future-start warning, separated by a blank line.
        if (medication.hasPendingUpdate() || isFutureStartDate || medication.isPossibleDuplicate())
        {
            StringBuilder instructions = new StringBuilder();
            holder.infoIcon.setImageResource(R.drawable.wp_icon_warning);
            holder.infoIcon.setVisibility(View.VISIBLE);
            // A possible-duplicate-only card gets an empty content description, since
            // buildWarningText covers only the other two cases.
            holder.infoIcon.setContentDescription(buildWarningText(isFutureStartDate, medication.hasPendingUpdate(), medication.getStartDate()));

            holder.instructionText.setVisibility(View.VISIBLE);
            if (medication.hasPendingUpdate())
            {
                holder.refillButton.setVisibility(View.GONE);
                instructions.append(context.getString(R.string.wp_medicationbody_pendUpdateWarning));
                if (medication.isPossibleDuplicate())
                {
                    instructions.append("\n\n");
                    instructions.append(context.getString(R.string.wp_medicationbody_possibleduplicate_warning));
                }
            }
            else if (isFutureStartDate)
            {
                holder.refillButton.setVisibility(View.GONE);
                instructions.append(context.getString(R.string.wp_medicationbody_futureStartDateWarning, MyChartDateUtil.formatDateStyle(context, medication.getStartDate(), MyChartDateUtil.DateFormatType.LONG)));
                if (medication.isPossibleDuplicate())
                {
                    instructions.append("\n\n");
                    instructions.append(context.getString(R.string.wp_medicationbody_possibleduplicate_warning));
                }
            }
            else if (medication.isPossibleDuplicate())
            {
                instructions.append(context.getString(R.string.wp_medicationbody_possibleduplicate_warning));
                // The separator is appended even when no instructions follow; the trim below
                // removes it.
                instructions.append("\n\n");
                if (refillEnabled && medication.isCanRefill() && (patientAccess == null || !patientAccess.isDeceased()) && !readOnly)
                {
                    holder.refillButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.refillButton.setVisibility(View.GONE);
                }
                String instructionText = MedicationText.getInstructions(medication, getContext());
                if (!TextHelper.isNullOrEmpty(instructionText))
                {
                    instructions.append(instructionText);
                }
            }

            holder.instructionText.setText(instructions.toString().trim());
        }
        else
        {
            // Without warnings, the instruction view shows the instructions or is hidden when they
            // are empty, and the warning icon is hidden.
            AuthState.setTextOrHide(holder.instructionText, MedicationText.getInstructions(medication, getContext()));

            holder.infoIcon.setVisibility(View.GONE);
            if (refillEnabled && medication.isCanRefill() && (patientAccess == null || !patientAccess.isDeceased()) && !readOnly)
            {
                holder.refillButton.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.refillButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected Object createHolder(View view)
	{
    	// A view whose tag already holds a holder reuses it; otherwise the views are looked up and
    	// the button label, color and icon tint are applied once.
    	MedicationViewHolder holder = (MedicationViewHolder) view.getTag();
		if (holder == null)
		{
			holder = new MedicationViewHolder();
			holder.infoIcon = (ImageView) view.findViewById(R.id.wp_medicationitem_infoicon);
			holder.medNameText = (TextView) view.findViewById(R.id.wp_medicationitem_mednametext);
			holder.dosageText = (TextView) view.findViewById(R.id.wp_medicationitem_meddosagetext);
			holder.refillText = (TextView) view.findViewById(R.id.wp_medicationitem_medrefilltext);
			holder.instructionText = (TextView) view.findViewById(R.id.wp_medicationitem_instructiontext);
			holder.refillButton = view.findViewById(R.id.wp_medicationitem_button);

            TextView buttonText = (TextView)holder.refillButton.findViewById(R.id.wp_medicationitem_buttontext);
			buttonText.setTextColor(Session.getServerColor5());
			String label = CustomStrings.getString(buttonText.getContext(), CustomStrings.StringType.RxRefillButtonDescriptionSingle);
			buttonText.setText(label);
			ImageView buttonIcon = (ImageView) holder.refillButton.findViewById(R.id.wp_medicationitem_buttonicon);
			BrandedViewUtil.tintWithDefaultColor(buttonIcon.getDrawable());
		}

		return holder;
	}

    /**
     * Follows the same priority as bindHolder and returns an empty string when neither flag is
     * set.
     */
    private String buildWarningText(boolean isFutureStartDate, boolean hasPendingUpdate, Date startDate)
    {
        if (hasPendingUpdate)
        {
            return this.context.getString(R.string.wp_medications_pendinghhupatecondesc);
        }
        else if (isFutureStartDate)
        {
            return this.context.getString(R.string.wp_medications_futurestartdatecondesc, MyChartDateUtil.formatDateStyle(this.context, startDate, MyChartDateUtil.DateFormatType.LONG));
        } else

            return "";
    }
}
