/*
 * Turns the session's medication list into a checklist of refillable medications and sends the
 * chosen ones to MedRefillActivity. onRestore builds refillList, initialize attaches it to the
 * ListView and the Continue button, and onItemClick keeps each entry's selected flag and the
 * button state in step with the row checkboxes. saveState and restoreData carry the selected flags
 * across recreation by list position. When exactly one medication is refillable it is preselected,
 * and if med-level comments are off it is submitted straight away.
 */
package epic.mychart.android.library.medications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customviews.CustomButton;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class MedRefillListActivity extends TitledMyChartActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Medication passed in the "SelectMedication" extra; the matching refill entry is moved to the
	 * front and preselected.
	 */
	private Medication selectedMedication;
	/**
	 * Holds only medications whose isCanRefill is true; its order must match the list rows and the
	 * saved boolean arrays, which both index into it by position.
	 */
	private ArrayList<MedicationForRefill> refillList;
	private final String parcelSelectedListKey = "ParcelSelectedList";
	private CustomButton nextButton;

	/**
	 * Set from the MED_LEVEL_COMMENTS feature flag; it controls the comment controls on each row
	 * and blocks the single-item auto-submit.
	 */
	private boolean showComments;

	//region Helpers
	/**
	 * Traverses the refill list and returns whether any refills have been selected.
	 * @return Whether any refills have been selected.
	 */
	private boolean hasSelectedRefill() {
		boolean hasSelected = false;

		for (MedicationForRefill refill : refillList) {
			if (refill.getSelected()) {
				hasSelected = true;
				break;
			}
		}

		return hasSelected;
	}

	/**
	 * medicationIDsList and commentsList stay parallel, one entry per selected refill, while
	 * fillPharmaciesList holds each distinct pharmacy once. No selection shows an error instead of
	 * starting MedRefillActivity.
	 */
	private void submitSelectedRefills()
	{
		// The three arrays we'll pass over to the Refill Activity
		ArrayList<Pharmacy> fillPharmaciesList = new ArrayList<>(refillList.size());
		ArrayList<String> medicationIDsList = new ArrayList<>(refillList.size());
		ArrayList<String> commentsList = new ArrayList<>(refillList.size());

		String singlePharmacyId = null;
		boolean singlePharmacy = true;

		for (MedicationForRefill refill : refillList) {

			if (refill.getSelected()) {
				//Specify the selected medications
				medicationIDsList.add(refill.getMedicationId());
				String pharmacyNote = refill.getNote();
				commentsList.add(pharmacyNote);

				String pharmacyId = null;
				Pharmacy currentPharmacy = refill.getPharmacy();
				if (currentPharmacy != null && !StringUtils.isBlank(currentPharmacy.getId())) {
					// The first pharmacy with an ID becomes the candidate common pharmacy;
					// continue skips the line that clears singlePharmacy.
					if (fillPharmaciesList.isEmpty()) {
						pharmacyId = currentPharmacy.getId();
						singlePharmacyId = pharmacyId;
						fillPharmaciesList.add(currentPharmacy);
						continue;
					}
					else if (fillPharmaciesList.contains(currentPharmacy))
					{
						// A pharmacy equal to one already collected keeps singlePharmacy
						// unchanged.
						continue;
					}
					else {
						fillPharmaciesList.add(currentPharmacy);
					}
				}

				// Reached when a selected refill has no pharmacy ID or brings a second, different
				// pharmacy.
				singlePharmacy = false;
			}
		}

		//region Continue to refill activity if we have selected refills.
		if (medicationIDsList.size() > 0)
		{
			Intent refillIntent = new Intent(MedRefillListActivity.this, MedRefillActivity.class);
			refillIntent.putExtra("MedicationIDsList", medicationIDsList);
			refillIntent.putExtra("RefillCommentsList", commentsList);
			refillIntent.putExtra("FillPharmacies", fillPharmaciesList);
			// Example: two refills at pharmacy P1 send P1's ID; one at P1 and one at P2, or one
			// with no pharmacy, send none.
			if (singlePharmacy) {
				refillIntent.putExtra("CommonPharmacyID", singlePharmacyId);
			}

			startActivity(refillIntent);
		}
		else
		{
			showErrorMessage(R.string.wp_medicationrefill_noMedsSelected);
		}
		//endregion
	}

	//region MedRefillListActivity Overrides

	@Override
	protected boolean restoreRetainedData(Object hostData)
	{
		// Returning false reports that no retained data was used; selection comes back through
		// restoreData instead.
		return false;
	}

	@Override
	protected void displayData()
	{
	}

	@Override
	protected void loadData()
	{
	}

	@Override
	protected boolean isDataLoaded()
	{
		return false;
	}

	@Override
	protected boolean isDataDisplayed()
	{
		return false;
	}

	@Override
	protected Object createHostState()
	{
		return null;
	}

	@Override
	protected void saveState(Bundle state)
	{
		// Index i of the saved array is the selected flag of refillList entry i; an empty list
		// saves nothing.
		if (refillList != null && refillList.size() > 0)
		{
			boolean[] selectedList = new boolean[refillList.size()];
			for (int i = 0; i < refillList.size(); i++)
			{
				selectedList[i] = refillList.get(i).getSelected();
			}
			state.putBooleanArray(parcelSelectedListKey, selectedList);
		}
	}

	@Override
	protected void restoreData(Bundle data)
	{
		if (refillList != null && refillList.size() > 0)
		{
			boolean[] selectedList = data.getBooleanArray(parcelSelectedListKey);
			// The length check drops a saved array whose size no longer matches the rebuilt list,
			// leaving the current selection as it is.
			if (selectedList != null && selectedList.length == refillList.size())
			{
				for (int i = 0; i < selectedList.length; i++)
				{
					refillList.get(i).setSelected(selectedList[i]);
				}
			}
		}
	}

	@Override
	public void onRestore(Bundle instanceState)
	{
		super.onRestore(instanceState);

		Bundle extras = this.getIntent().getExtras();
		if (extras != null)
		{
			selectedMedication = extras.getParcelable("SelectMedication");
		}

		List<Medication> originalList = Session.getMedicationList();

		refillList = new ArrayList<>(originalList.size());
		showComments = Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.MED_LEVEL_COMMENTS);

		for (Medication med : originalList)
		{
			if (med.isCanRefill()) {
				MedicationForRefill newRefill = new MedicationForRefill(med, this);

				// The match uses Medication.equals; every other entry is appended in session
				// order.
				if (selectedMedication != null && selectedMedication.equals(med)) {
					newRefill.setSelected(true);
					refillList.add(0, newRefill);
				} else {
					refillList.add(newRefill);
				}
			}
		}

		// Example: if only one of five medications can be refilled, it is checked and, without
		// comments, MedRefillActivity starts at once.
		if (refillList.size() == 1) {

			refillList.get(0).setSelected(true);

			// If we are not showing comments, go ahead and submit the selected refill and skip over the list activity.
			if (!showComments) {
				submitSelectedRefills();
			}
		}
	}

	@Override
	protected void initialize()
	{
		this.setTitle(CustomStrings.getString(MedRefillListActivity.this, CustomStrings.StringType.RxRefillListHeader));

		// Set the background color
		findViewById(R.id.medicationrefilllist_container).setBackgroundColor(Session.getServerColor9());

		// Set up the Continue button
		nextButton = (CustomButton) findViewById(R.id.medicationrefilllist_nextButton);
		nextButton.setOnClickListener(new NextButtonClickListener(this));

		// Set up the empty message displayed when there are no refillable medications
		if (refillList.size() == 0) {
			TextView textView = (TextView) findViewById(R.id.medicationrefilllist_empty);
			textView.setText(CustomStrings.getString(MedRefillListActivity.this, CustomStrings.StringType.RxRefillListEmptyMessage));
			textView.setVisibility(View.VISIBLE);
			findViewById(R.id.medicationrefilllist_list).setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		} else {

			MedicationRefillAdapter adapter = new MedicationRefillAdapter(this, R.layout.wp_med_refill_row, refillList);
			ListView medList = (ListView) findViewById(R.id.medicationrefilllist_list);
			medList.setAdapter(adapter);
			medList.setOnItemClickListener(this);
			// Reflects any preselection made in onRestore or restored from saved state.
			setNextButtonEnabled(hasSelectedRefill());
		}
	}

	private void setNextButtonEnabled(boolean enabled)
	{
		nextButton.setPseudoEnabled(enabled);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The row checkbox is toggled first, and its new state then drives the model; position
		// indexes refillList in the adapter's order.
		final CheckBox selectCheckBox = (CheckBox) view.findViewById(R.id.medicationrefillrow_selectCheckBox);
		selectCheckBox.toggle();

		final TextView addCommentButton = (TextView) view.findViewById(R.id.medicationrefillrow_addCommentButton);
		final TextView enteredCommentText = (TextView) view.findViewById(R.id.medicationrefillrow_enteredCommentText);

		MedicationForRefill refill = refillList.get(position);
		if (refill != null) {
			if (selectCheckBox.isChecked()) {
				refill.setSelected(true);
				// Checking a row always enables Continue, while unchecking rescans the list,
				// because other rows may still be selected.
				setNextButtonEnabled(true);

				if (showComments) {
					addCommentButton.setVisibility(View.VISIBLE);

					String note = refill.getNote();
					// The entered comment text is shown only when the refill already has a
					// non-empty note.
					if (!TextHelper.isNullOrEmpty(note)) {
						enteredCommentText.setVisibility(View.VISIBLE);
					}
				} else {
					addCommentButton.setVisibility(View.GONE);
					enteredCommentText.setVisibility(View.GONE);
				}
			} else {
				refill.setSelected(false);
				setNextButtonEnabled(hasSelectedRefill());

				addCommentButton.setVisibility(View.GONE);
				enteredCommentText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.wp_med_refill_list;
	}

	/**
	 * Safe to call with nothing selected, because submitSelectedRefills shows the no-selection
	 * error.
	 */
	public void onNextButtonClick(View view) {
		submitSelectedRefills();
	}
	//endregion
	//endregion

}
