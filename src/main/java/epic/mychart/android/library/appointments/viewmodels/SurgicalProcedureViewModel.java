/*
 * Holds the display texts and optional image for one surgical procedure. The constructor fills
 * them from the procedure. Each getter resolves its TextSource against a Context and returns null
 * for any text that was never set.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.SurgicalProcedure;
import epic.mychart.android.library.customobjects.TextSource;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import epic.mychart.android.library.images.ProviderImageSource;
import epic.mychart.android.library.sharedmodel.Provider;

public class SurgicalProcedureViewModel
{
	private TextSource surgeonDescription;
	private TextSource procedureName;
	private TextSource surgeonName;
	private ProviderImageSource providerImage;

	public String getSurgeonDescriptionText(Context context)
	{
		return surgeonDescription == null ? null : surgeonDescription.getString(context);
	}

	public String getProcedureNameText(Context context)
	{
		return procedureName == null ? null : procedureName.getString(context);
	}

	public String getSurgeonNameText(Context context)
	{
		return surgeonName == null ? null : surgeonName.getString(context);
	}

	public void setSurgeonDescription(TextSource surgeonDescription)
	{
		this.surgeonDescription = surgeonDescription;
	}

	public void setProcedureName(TextSource procedureName)
	{
		this.procedureName = procedureName;
	}

	public void setSurgeonName(TextSource surgeonName)
	{
		this.surgeonName = surgeonName;
	}

	public ProviderImageSource getProviderImage()
	{
		return providerImage;
	}

	public void setProviderImage(ProviderImageSource providerImage)
	{
		this.providerImage = providerImage;
	}

	/**
	 * The procedure name is always set. The surgeon description, name and image are set only when
	 * the provider exists and has a non-blank name, so a procedure without a surgeon returns null
	 * from both surgeon getters and from getProviderImage.
	 */
	public SurgicalProcedureViewModel(SurgicalProcedure procedure)
	{
		this.setProcedureName(new TextSource.StaticTextSource(procedure.getName()));

		Provider surgeonObject = procedure.getProvider();
		String surgeonString = surgeonObject == null ? null : surgeonObject.getName();
		if (!StringUtils.isBlank(surgeonString))
		{
			this.setSurgeonDescription(new TextSource.ResourceTextSource(R.string.wp_appointment_primary_surgeon_for_procedure, surgeonString));
			this.setSurgeonName(new TextSource.StaticTextSource(surgeonString));

			// The provider itself serves as the image source, and only when a cached image exists;
			// otherwise the image stays null.
			if (ProviderImageView.hasCachedImage(surgeonObject))
			{
				this.setProviderImage(surgeonObject);
			}
		}
	}
}
