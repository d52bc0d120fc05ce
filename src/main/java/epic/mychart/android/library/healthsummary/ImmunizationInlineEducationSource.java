package epic.mychart.android.library.healthsummary;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.inlineeducation.InlineEducationContextProvider;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/* package */ class ImmunizationInlineEducationSource implements IInlineEducationSource {

    final Immunization immunization;

    ImmunizationInlineEducationSource(Immunization item) {
        immunization = item;
    }

    /**
     * Returns whether inline education can be shown for this immunization.
     *
     * @return True if the immunization can be identified and immunization education is enabled, otherwise false
     */
    @Override
    public boolean isEducationEnabled() {
        // An immunization is identifiable when it has either an id or a name. Only when both are
        // blank is education turned off.
        if (StringUtils.isBlank(immunization.getImmunizationId()) && StringUtils.isBlank(immunization.getName())) {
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
        // A null name becomes "" to keep the rule that the source id is never null.
        return immunization.getName() != null ? immunization.getName() : "";
    }

    /**
     * Returns source type based on the object eg. such as Allergies or Immunization.
     *
     * @return the source type
     */
    @Override
    public InlineEducationContextProvider.InlineEducationType getEducationType() {
        return InlineEducationContextProvider.InlineEducationType.IMMUNIZATIONS;
    }

    /**
     * Returns source name which will be used if source id is not specified. Use "" when there is no
     * source name, instead of null.
     *
     * @return the source name
     */
    @Override
    public String getSourceName() {
        // The id is passed as the name only when the name is blank. When a name exists this
        // returns "", because the name is already given through getSourceId.
        return StringUtils.isBlank(immunization.getName()) ? immunization.getImmunizationId() : "";
    }
}
