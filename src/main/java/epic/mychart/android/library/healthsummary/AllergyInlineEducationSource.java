package epic.mychart.android.library.healthsummary;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/* package */ class AllergyInlineEducationSource implements IInlineEducationSource {

    final Allergy allergy;

    AllergyInlineEducationSource(Allergy item) {
        allergy = item;
    }

    /**
     * Returns whether inline education can be shown for this allergy.
     *
     * @return True if the allergy can be identified and allergy education is enabled, otherwise false
     */
    @Override
    public boolean isEducationEnabled() {
        // With an active organization, only the name can identify the allergy. Without one, either
        // the id or the name is enough.
        if ((allergy.hasActiveOrganization() && StringUtils.isBlank(allergy.getName())) || //If source has active organization, getting education based on name only.
                (!allergy.hasActiveOrganization() && StringUtils.isBlank(allergy.id) && StringUtils.isBlank(allergy.getName()))) {
            return false;
        }

        return InlineEducationContextProvider.getInstance().isTypeEnabled(this.getEducationType());
    }

    /**
     * Returns source id based on the object. Use "" when there is no id, instead of null.
     *
     * @return the source id
     */
    @Override
    public String getSourceId() {
        return allergy.hasActiveOrganization() || StringUtils.isBlank(allergy.id) ? "" : allergy.id;
    }

    /**
     * Returns source type based on the object eg. such as Allergies or Immunization.
     *
     * @return the source type
     */
    @Override
    public InlineEducationContextProvider.InlineEducationType getEducationType() {
        return InlineEducationContextProvider.InlineEducationType.ALLERGIES;
    }

    /**
     * Returns source name which will be used if source id is not specified. Use "" when there is no
     * source name, instead of null.
     *
     * @return the source name
     */
    @Override
    public String getSourceName() {
        // The name is returned only when it is not blank and either an active organization exists
        // or the id is blank. Otherwise the id identifies the item and "" is returned.
        return StringUtils.isBlank(allergy.getName()) ? "" : allergy.hasActiveOrganization() || StringUtils.isBlank(allergy.id) ? allergy.getName() : "";
    }
}
